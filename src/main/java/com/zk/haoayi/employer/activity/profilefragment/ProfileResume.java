/*
 * Shows the waiter's work-experience list, first from the host activity's profileResList. A
 * pull-to-refresh runs AsyncDataTask, which fetches the full waiter record with
 * ws.queryWaiterInfo. On success it writes the base info, resumes, videos and verifications back
 * into the host's shared fields, then rebuilds the list. This fragment therefore refreshes data
 * that the other profile fragments read from the same activity.
 */
package com.zk.haoayi.employer.activity.profilefragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.MineWaiterInfoActivity;
import com.zk.haoayi.employer.adapter.ProfileResAdapter;
import com.zk.haoayi.employer.entity.ProfileBase;
import com.zk.haoayi.employer.entity.ProfileRes;
import com.zk.haoayi.employer.entity.ProfileVer;
import com.zk.haoayi.employer.entity.ProfileVid;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.utils.MyAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 工作经历Fragment
 */
public class ProfileResume extends Fragment {
	
private PullToRefreshListView lv;
	private MineWaiterInfoActivity activity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.profile_resume, null);
		
		lv = (PullToRefreshListView) view.findViewById(R.id.list_for_workExperience);
		
		// There is no setMode call, so the list keeps the pull-to-refresh library's default
		// gesture mode.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Each pull re-requests the whole waiter record; there is no paging.
				asyncDataTask();
			}
		});
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows whatever list the host already loaded.
		setProfileRes(activity.profileResList);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MineWaiterInfoActivity) activity;
	}
	
	
	private void asyncDataTask(){
		AsyncDataTask task = new AsyncDataTask();
		task.execute();
	}
	
	
	private void setProfileRes(List<ProfileRes> list){
		
		// A new adapter on each call replaces any earlier list contents.
		ProfileResAdapter adapter = new ProfileResAdapter(activity,list);
		lv.setAdapter(adapter);
	}
	class AsyncDataTask extends MyAsyncTask<Void, Void, JSONObject>{

		@Override
		public JSONObject doTaskBackground(Void... params) {
			
			
			Map<String, String> pm = new HashMap<String, String>();
			
			
			// Only waiterId goes into the inner JSON body; the map is then cleared and reused for
			// the outer form fields.
			pm.put("waiterId", activity.waiterId);
			
			JSONObject body = new JSONObject(pm);
			

			pm.clear();
			
			
			pm.put("functionId", "ws.queryWaiterInfo");
			pm.put("params", body.toString());
			
			return HttpClientUtils.sendPost("https://www.app-server.example:8080/client?", pm);
		}
		
		@Override
		public void doPostExecute(JSONObject result) {
			// Ends the refresh indicator before parsing, so it also stops on failure.
			lv.onRefreshComplete();
			// An empty default makes a null result or a missing Result key skip the update.
			String res = "";
			try {
				res = result.getString("Result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if("0".equals(res)){
				// The parser's map is keyed by section name; the keys read below must match the
				// ones it writes.
				activity.map = HttpClientUtils.getUserBaseInfo(result);
				
				activity.profileBase = (ProfileBase) activity.map.get("baseInfo");
				// These casts are unchecked; a value of another type would fail only when the list
				// is used.
				activity.profileResList = (List<ProfileRes>) activity.map.get("resumes");
				activity.profileVidList = (List<ProfileVid>) activity.map.get("videos");
				activity.profileVerList = (List<ProfileVer>) activity.map.get("vertifies");
				
				// Redraws from the host field just updated, so the host and the list stay in step.
				setProfileRes(activity.profileResList);
			}
		}
	}
}
