/*
 * Shows a waiter's basic profile text, such as degree, language, address and self-introduction,
 * inside a fragment hosted by MineWaiterInfoActivity. The fragment lifecycle sets the order:
 * onAttach stores the host, onCreateView inflates the layout and initView looks up the text views,
 * and onActivityCreated fills them from the host's profileBase. Filling must come after the
 * lookup, or the view fields would still be null. The inner AsyncDataTask posts a
 * ws.queryWaiterInfo request for the host's waiterId and, when the reply's Result is "0", passes
 * the parsed ProfileBase to the same setProfile.
 */
package com.zk.haoayi.employer.activity.profilefragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.MineWaiterInfoActivity;
import com.zk.haoayi.employer.entity.ProfileBase;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.utils.MyAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息基本信息Fragment
 */
public class ProfileBaseInfo extends Fragment {
	
	/**
	 * Host activity stored in onAttach; it supplies profileBase, waiterId and the inflation
	 * context.
	 */
	private MineWaiterInfoActivity activity;
	
	private PopupWindow pWindow;
	private View f_select;
	private ProgressBar pb;
	private ImageView img_arrow_down;
	private TextView tv_state;
	private TextView tv_state_select;
	private String atHome;
	
	private TextView tv_waiter_edu;
	private TextView tv_waiter_language;
	private TextView tv_waiter_property;
	private TextView tv_waiter_star_property;
	private TextView tv_waiter_address;
	private TextView tv_haoping;
	private TextView tv_shuangyue;
	private TextView tv_waiter_self_introduction;
	
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Works because onAttach has already set activity. The root is null, so the layout is not
		// attached here and the fragment manager adds the returned view itself.
		view = LayoutInflater.from(activity).inflate(R.layout.profile_base_info, null);
		initView();
		return view;
	}

	/**
	 * Caches every text view that setProfile writes to; it must run before setProfile.
	 */
	private void initView() {
		
		tv_waiter_edu = (TextView) view.findViewById(R.id.tv_waiter_edu);
		tv_state_select = (TextView) view.findViewById(R.id.tv_state_select);
		tv_waiter_language = (TextView) view.findViewById(R.id.tv_waiter_language);
		tv_waiter_property = (TextView) view.findViewById(R.id.tv_waiter_property);
		tv_waiter_star_property = (TextView) view.findViewById(R.id.tv_waiter_star_property);
		tv_waiter_address = (TextView) view.findViewById(R.id.tv_waiter_address);
		tv_haoping = (TextView) view.findViewById(R.id.tv_haoping);
		tv_shuangyue = (TextView) view.findViewById(R.id.tv_shuangyue);
		tv_waiter_self_introduction = (TextView) view.findViewById(R.id.tv_waiter_self_introduction);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the host has no profileBase yet, setProfile does nothing and the views keep their
		// layout text.
		setProfile(activity.profileBase);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MineWaiterInfoActivity) activity;
	}
	
	/**
	 * A null info is ignored so that a missing or failed profile never clears text already shown;
	 * each getter maps to exactly one text view.
	 */
	private void setProfile(ProfileBase info){
		if(info != null){
			tv_waiter_edu.setText(info.getDegree());
			tv_state_select.setText(info.getResideHome());
			tv_waiter_language.setText(info.getLanguage());
			tv_waiter_property.setText(info.getAnimals());
			tv_waiter_star_property.setText(info.getConstellation());
			tv_waiter_address.setText(info.getAddress());
			tv_haoping.setText(info.getGood());
			tv_shuangyue.setText(info.getPass());
			tv_waiter_self_introduction.setText(info.getDescription());
		}
	}

	private void showProgress(boolean show){
		f_select.setEnabled(!show);
		pb.setVisibility(show ? View.VISIBLE : View.GONE);
		img_arrow_down.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
	
	/**
	 * AsyncTask获取数据
	 */
	private void asyncDataFromServer(){
		AsyncDataTask task = new AsyncDataTask();
		task.execute();
	}
	
	class AsyncDataTask extends MyAsyncTask<Void, Void, JSONObject>{

		@Override
		public JSONObject doTaskBackground(Void... params) {
			
			
			Map<String, String> pm = new HashMap<String, String>();
			
			// The inner body carries only waiterId; it becomes the JSON value of the outer params
			// field.
			pm.put("waiterId", activity.waiterId);
			
			JSONObject body = new JSONObject(pm);
			

			// The JSONObject constructor has already copied the entries, so the map can be cleared
			// and reused for the outer form fields.
			pm.clear();
			
			
			pm.put("functionId", "ws.queryWaiterInfo");
			pm.put("params", body.toString());
			
			return HttpClientUtils.sendPost("https://www.app-server.example:8080/client?", pm);
		}
		
		@Override
		public void doPostExecute(JSONObject result) {
			// Starts empty, so a null result or a missing Result key (its exception is caught
			// below) fails the "0" check and changes nothing.
			String res = "";
			try {
				res = result.getString("Result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// "0" is the server's success code; any other value leaves the displayed profile as it
			// is.
			if("0".equals(res)){
				//如果获取个人基本信息成功
				ProfileBase info = HttpClientUtils.getProfileBaseInfo(result);
				if(info != null){
					setProfile(info);
				}
			}
		}
	}
}
