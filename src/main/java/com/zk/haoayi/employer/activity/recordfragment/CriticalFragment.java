/*
 * Shows the waiters who have ratings on the current user's order in a pull-to-refresh list, and
 * lets a long-pressed rating be deleted through a bottom dialog. getCriticalWaiterList posts a
 * query when the activity is created, on each pull and from refresh(), and each successful reply
 * replaces data and binds a new CriticalAdapter. A long press stores the row view and index in
 * currentView and currentPosition and opens MyDialog. Its delete callback sends a delete request
 * that reads those same fields, then drops the row locally once the server answers with Result
 * "0". onAttach must run first, since every path uses the stored activity.
 */
package com.zk.haoayi.employer.activity.recordfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordActivity;
import com.zk.haoayi.employer.adapter.CriticalAdapter;
import com.zk.haoayi.employer.entity.SPICWaiter;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.employer.widget.MyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CriticalFragment extends Fragment implements MyDialog.IOnClickListener {
	
	/**
	 * Host screen, cast in onAttach; supplies the network check, toasts, the failure listener and
	 * the shared Volley queue.
	 */
	private ZhaoPinRecordActivity activity;
	private PullToRefreshListView mListView;
	/**
	 * Rows from the last successful query; replaced on each reload and shrunk by one on a
	 * confirmed delete.
	 */
	private List<SPICWaiter> data;
	private CriticalAdapter adapter;
	private MyDialog myDialog;
	/**
	 * Row view and data index of the last long press, written by showDialog and read by the delete
	 * request and its callback.
	 */
	private View currentView;
	private int currentPosition;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_critical, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mListView);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time before reloading.
				String label = DateUtils.formatDateTime(
						activity.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getCriticalWaiterList();
			}
		});
		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ListView position counts the pull-to-refresh header row, so subtracting one
				// gives the index into data; the first data row arrives as 1 and becomes 0.
				showDialog(view,position - 1);
				return false;
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads here, after onCreateView has set mListView, because the response handler calls
		// onRefreshComplete on it.
		getCriticalWaiterList();
	}
	/**
	 * 获取好评上的服务人员
	 */
	private void getCriticalWaiterList() {
		if(activity.isNetworkPrepared()) {
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Ends the refresh spinner before parsing, so it stops whether or not the
					// reply is valid.
					mListView.onRefreshComplete();
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						// Result "0" means success; any other value, a missing key or unparsable
						// JSON all end in the same toast.
						if("0".equals(res)) {
							data = HttpClientUtils.getWaiterList(object);
							// A null list leaves the rows already on screen untouched.
							if(data != null) {
								setData();
							}
						}else {
							activity.showToast("获取数据失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("获取数据失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST,
					"https://www.service.example:8080/client?", strListener, activity.failureListener(mListView, "获取数据失败")) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Wraps orderId in a JSON object sent as one form field: orderId "17" becomes
					// params={"orderId":"17"} next to functionId. The map is cleared only after
					// JSONObject has copied its entries, so the two outer fields replace the inner
					// one.
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("orderId", CommonValue.getUserOrderId(activity));
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.queryEmployerOrderAppraiseList");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.mRequestQueue.add(mRequest);
		}
	}
	private void setData() {
		// A new adapter per load binds the list to the freshly returned data list.
		adapter = new CriticalAdapter(activity, mListView.getRefreshableView(), data);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 显示底部Dialog
	 */
	@SuppressWarnings("deprecation")
	private void showDialog(View view,int position) {
		myDialog = new MyDialog(activity,this,R.style.MyDialogStyle);
		int[] location = new int[2];  
		currentView = view;
		currentPosition = position;
		// Greys the pressed row while the dialog is open; the cancel listener below restores it.
		currentView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		currentView.getLocationOnScreen(location);
		DisplayMetrics displayMetrics= new DisplayMetrics();  
		Display display =  getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();  
		params.gravity = Gravity.BOTTOM ;
		// With bottom gravity, y is measured up from the screen bottom, so the dialog's lower edge
		// meets the row's top: on a 1920 px screen with the row top at 1500, y is 420.
		params.y=display.getHeight() - location[1]; 
		myDialog.getWindow().setAttributes(params);  
		myDialog.setCanceledOnTouchOutside(true);
		// Runs on an outside touch, on back, and on the cancel() in deleteOnClick, so the row
		// background is reset in each case.
		myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				currentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_layout_shape));
			}
		});
		myDialog.show();  
	}
	
	@Override
	public void deleteOnClick() {
		// The request is queued before cancel(), and cancel() fires the listener above.
		deteteTask();
		myDialog.cancel();
	}
	/**
	 * 删除好评
	 */
	private void deteteTask() {
		if(activity.isNetworkPrepared()) {
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if("0".equals(res)) {
							// The row is removed only after the server confirms; on failure it
							// stays in data.
							data.remove(data.get(currentPosition));
						}else {
							activity.showToast("删除失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("删除失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
					// The background reset and adapter refresh run whether or not the delete
					// succeeded.
					currentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_layout_shape));
					adapter.notifyDataSetChanged();
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST,
					"https://www.service.example:8080/client?", strListener, null) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					// Volley calls getParams when it sends the request, so currentPosition is read
					// then, not when deteteTask ran.
					pm.put("appraiseId", data.get(currentPosition).getId());
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.deleteWaiterAppraise");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.mRequestQueue.add(mRequest);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a ZhaoPinRecordActivity, or this cast throws ClassCastException.
		this.activity = (ZhaoPinRecordActivity) activity;
	}
	/**
	 * Runs the same query as a pull, without updating the header label.
	 */
	public void refresh() {
		getCriticalWaiterList();
	}
}
