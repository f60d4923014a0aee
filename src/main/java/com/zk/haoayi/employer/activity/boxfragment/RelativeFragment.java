/*
 * Loads the box list from the server once the host activity exists and shows it in a plain
 * ListView; refresh() runs the same load again. Requests go through the host's request queue, and
 * the response handler hides the host's progress dialog before parsing. A successful reply
 * replaces list and installs a new adapter.
 */
package com.zk.haoayi.employer.activity.boxfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.BoxActivity;
import com.zk.haoayi.employer.adapter.BoxAdapter;
import com.zk.haoayi.employer.entity.Box;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.utils.HttpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RelativeFragment extends Fragment{
	
	private BoxActivity activity;
	
	private ListView mListView;
	
	private List<Box> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_relative, null);
		mListView = (ListView)view.findViewById(R.id.mListView);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here, after onCreateView has set mListView, which setData needs.
		asyncBox();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the host to be BoxActivity; any other host throws ClassCastException here.
		this.activity = (BoxActivity)activity;
	}
	
	private void asyncBox(){
		
		Response.Listener<String> strListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The progress dialog is hidden before parsing, so it closes whether or not the
				// reply is usable.
				activity.showProgressDialog(false);
				try {
					JSONObject object = new JSONObject(response);
					String res = object.getString("Result");
					// Only Result "0" updates the list; any other value, or a parse error, leaves
					// the current list as it is and shows nothing to the user.
					if("0".equals(res)){
						list = HttpClientUtils.getBoxList(object);
						setData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		StringRequest mRequest = new MyStringRequest(Method.POST,"https://www.service.example:8080/client?",strListener,null){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Only functionId is sent, with no user id, unlike the employer-scoped requests.
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("functionId", "cm.queryBoxList");
				return pm;
			}
		};
		activity.mRequestQueue.add(mRequest);
	}
	
	private void setData(){
		BoxAdapter adapter = new BoxAdapter(activity, mListView, list, false);
		mListView.setAdapter(adapter);
	}
	
	public void refresh(){
		asyncBox();
	}
}
