/*
 * Shows the employer's interview appointments in a list that can be pulled down to refresh.
 * onAttach stores the host activity, and every load depends on it for the network check, toasts,
 * the request queue and the failure listener. A load starts when the view is created, on each
 * pull-down, and on every resume once a load has been started. A successful response replaces data
 * and installs a new adapter built from it.
 */
package com.zk.haoayi.employer.activity.appointfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.MyAppointActivity;
import com.zk.haoayi.employer.adapter.AppointInterviewAdapter;
import com.zk.haoayi.employer.entity.SPICWaiter;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.widget.MyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 面试邀请
 */
public class AppointInterviewFragment extends Fragment{
	
	private PullToRefreshListView mListView;
	private MyAppointActivity activity;
	private AppointInterviewAdapter adapter;
	/**
	 * Cleared by the first call to getWaiterList, so onResume only reloads after a load has begun.
	 */
	private boolean isFirstLoading=true;
	private List<SPICWaiter> data;
	private MyDialog myDialog;
	private View currentView;
	private int currentPosition;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interview, null);
		mListView = (PullToRefreshListView)view.findViewById(R.id.mListView);
		mListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The "last updated" label shows the moment this pull started, as an abbreviated
				// date and time.
				String label = DateUtils.formatDateTime(
						activity.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getWaiterList();
			}
		});
		getWaiterList();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!isFirstLoading)
			getWaiterList();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void refresh(){
		
	}
	

	/**
	 * 获取技师列表
	 */
	private void getWaiterList(){
		// Cleared before the network check, so later resumes retry even if this call found no
		// network.
		isFirstLoading = false;
		if(activity.isNetworkPrepared()){
			Response.Listener<String> strListener = new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					// Stops the refresh spinner before parsing, so it stops on both success and a
					// malformed reply; the failure listener also receives mListView.
					mListView.onRefreshComplete();
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						// "0" marks success. Any other Result shows the toast, and a reply without
						// Result throws and reaches the catch, which shows the same toast.
						if("0".equals(res)){
							data = HttpClientUtils.getWaiterList(object);
							if(data!=null)
								setData();
						}else{
							activity.showToast("获取数据失败",Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("获取数据失败",Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			
			StringRequest mRequest = new MyStringRequest(Method.POST,"https://www.service.example:8080/client?",strListener,activity.failureListener(mListView, "获取数据失败")){
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// The employer id goes into a nested JSON string, so the body becomes
					// functionId plus params={"employerId":"…"}. The JSONObject copies the map's
					// entries, so clearing pm and reusing it for the outer fields leaves params
					// intact.
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(activity));
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.queryEmployerAppointInterviewList");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.mRequestQueue.add(mRequest);
		}
	}
	
	/**
	 * 显示预约数据
	 */
	private void setData(){
		// A new adapter is created on every successful load instead of updating the old one.
		adapter = new AppointInterviewAdapter(activity, mListView.getRefreshableView(), data);
		mListView.setAdapter(adapter);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the host to be MyAppointActivity; any other host throws ClassCastException
		// here.
		this.activity = (MyAppointActivity)activity;
	}
	
}
