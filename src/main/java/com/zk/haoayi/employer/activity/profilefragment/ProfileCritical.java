/*
 * Lists the ratings and comments for a waiter page by page in a pull-to-refresh list that can be
 * pulled both ways. Pulling down resets to page 1 and rebuilds the adapter, and pulling up
 * requests the next page and appends it. The shared state pageNum and isRefresh is set by
 * refreshCritical and read and advanced by AsyncDataTask's result handler. onActivityCreated
 * starts the first load.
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
import com.zk.haoayi.employer.adapter.ProfileCriaAdapter;
import com.zk.haoayi.employer.entity.ProfileCria;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.utils.MyAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 针对个人资料评级评论Fragment
 */
public class ProfileCritical extends Fragment {
	
	
	/**
	 * Rows requested per page; it is sent as a string form value.
	 */
	private static final String PAGESIZE = "10";
	
	private MineWaiterInfoActivity activity;
	
	private PullToRefreshListView lv;
	
	private ProfileCriaAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.profile_critical, null);
		lv = (PullToRefreshListView) view.findViewById(R.id.list_for_critical);
		// BOTH enables the pull-down gesture (refresh) and the pull-up gesture (next page).
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// The current mode tells which gesture fired, so any pull other than pull-down
				// loads more.
				if(lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH){
					refreshCritical();
				}else {
					getMoreData();
				}
				
			} 
		});
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MineWaiterInfoActivity) activity;
	}
	
	protected void refreshCritical(){
		// Back to the first page. isRefresh makes the result replace the adapter instead of
		// appending to it.
		pageNum = 1;
		isRefresh = true;
		asyncDataFromServer();
	}
	
	protected void getMoreData(){
		// Uses the current pageNum, which rises only after a non-empty page. For example, page 1
		// with 10 rows makes pageNum 2, and the next pull-up asks for page 2.
		asyncDataFromServer();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshCritical();
		
	}
	
	private void asyncDataFromServer(){
		AsyncDataTask task = new AsyncDataTask();
		task.execute();
	}
	
	class AsyncDataTask extends MyAsyncTask<Void, Void, JSONObject>{

		@Override
		public JSONObject doTaskBackground(Void... params) {
			
			
			Map<String, String> pm = new HashMap<String, String>();
			JSONObject object;
			// With no host there is no waiterId, so no request is sent. The null result then fails
			// in doPostExecute and lands in its else branch.
			if(activity == null){
				object = null;
			}else {
				pm.put("waiterId", activity.waiterId);
				pm.put("pageNumber", pageNum+"");
				pm.put("pageSize", PAGESIZE);
				
				JSONObject body = new JSONObject(pm);
				

				pm.clear();
				
				
				pm.put("functionId", "ws.queryWaiterAppraise");
				pm.put("params", body.toString());
				
				object = HttpClientUtils.sendPost("https://www.app-server.example:8080/client?", pm);
			}
			
			
			return object;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		public void doPostExecute(JSONObject result) {
			// Ends the refresh animation first, so it stops even when the request fails.
			lv.onRefreshComplete();
			String res = null;
			try {
				res = result.getString("Result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if("0".equals(res)){
				List<ProfileCria> info = HttpClientUtils.getProfileCriaInfo(result);
				
				// An empty page leaves pageNum and the adapter unchanged, so the next pull-up asks
				// for the same page again.
				if(info != null && info.size() > 0){
					pageNum ++;
					// A null adapter means nothing is listed yet, so even a pull-up result must
					// create the adapter.
					if(isRefresh || adapter == null){
						isRefresh = false;
						refreshData(info);
					}else {
						upDateData(info);
					}
				}
			}else {
				// A failed or unreadable reply clears isRefresh; a later result still creates the
				// adapter if none exists.
				isRefresh = false;
			}
		}
		
	}
	
	/**
	 * Page number for the next request; it starts at 1.
	 */
	private int pageNum = 1;
	private boolean isFirstLoading = true;
	private boolean isRefresh = true;
	
	public void upDateData(List<ProfileCria> info){
		// Appends to the existing adapter; it is reached only when adapter is non-null.
		adapter.upDateData(info);
	}
	
	public void refreshData(List<ProfileCria> info){
		// Replaces the whole list with a fresh adapter built from this page.
		adapter = new ProfileCriaAdapter(activity, info);
		lv.setAdapter(adapter);
		
	}
	
}
