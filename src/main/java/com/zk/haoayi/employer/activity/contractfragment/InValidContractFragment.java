/*
 * Lists the employer's voided and expired contracts, opens a contract's details on tap and deletes
 * one through a dialog on long press. onActivityCreated (and refresh) call getContractList, which
 * parses the reply into string maps in data; InValidAdapter reads that field directly for every
 * row. A long press calls showDialog, which records currentView and currentPosition. The dialog's
 * delete callback, deleteOnClick, calls deteteTask, which uses currentPosition both in the request
 * and to remove the row after success. A tap sends a detail request and starts
 * ContractDetailsActivity with the returned contract URL.
 */
package com.zk.haoayi.employer.activity.contractfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.ContractDetailsActivity;
import com.zk.haoayi.employer.activity.mineActivity.ContractListActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.widget.MyDialog;
import com.zk.haoayi.employer.widget.MyDialog.IOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已作废和过期
 */
public class InValidContractFragment extends Fragment implements  IOnClickListener{
	private ContractListActivity activity;
	private ListView mListView;
	private InValidAdapter adapter;
	/**
	 * Each map holds contractId, waiterName, createTime and status. The list is shared by the
	 * adapter, the detail request and the delete request, and each successful load replaces it.
	 */
	private List<Map<String, String>> data;
	private MyDialog myDialog;
	/**
	 * Set by showDialog and read by the cancel listener and by the delete flow, so they always
	 * refer to the row last long-pressed.
	 */
	private View currentView;
	private int currentPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
		mListView = (ListView)view.findViewById(R.id.mListView);
		return view;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the host to be ContractListActivity; any other host throws ClassCastException
		// here.
		this.activity = (ContractListActivity)activity;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getContractList();
	}

	
	public void refresh(){
		getContractList();
	}

	/**
	 * 获取合同列表
	 */
	protected void getContractList() {
		if (activity.isNetworkPrepared()) {
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						// Each entry must have all four keys, or getString throws and the catch
						// shows the failure toast.
						if ("0".equals(res)) {
							JSONArray jArray = object
									.getJSONArray("CONTRACTLIST");
							data = new ArrayList<Map<String, String>>();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject obj = jArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("contractId",
										obj.getString("contractId"));
								map.put("waiterName",
										obj.getString("waiterName"));
								map.put("createTime",
										obj.getString("createTime"));
								map.put("status", obj.getString("status"));
								data.add(map);
							}
							if (data != null)
								setData();
						} else {
							activity.showToast("请求失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Method.POST,"https://www.service.example:8080/client?",
					strListener, null) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					// The employer id and type "1" are wrapped into a nested JSON string under
					// params, next to functionId.
					pm.put("employerId",CommonValue.getUserId(activity));
					pm.put("type", "1");
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "ct.queryContract");
					pm.put("params", params.toString());
					return pm;
				}

			};
			activity.mRequestQueue.add(mRequest);
		}
	}

	private void setData() {
		adapter = new InValidAdapter();
		mListView.setAdapter(adapter);
	}
	
	/*
	 * 弹出对话框
	 */
	private void showDialog(View view, int position) {
		myDialog = new MyDialog(activity, this, R.style.MyDialogStyle);
		int location[] = new int[2];
		this.currentView = view;
		currentPosition = position;
		currentView.setBackgroundColor(getResources().getColor(
				android.R.color.darker_gray));
		currentView.getLocationOnScreen(location);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);

		LayoutParams params = myDialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.y = display.getHeight() - location[1];
		myDialog.getWindow().setAttributes(params);
		myDialog.setCanceledOnTouchOutside(true);
		// Restores the row's normal background whenever the dialog is cancelled, including by an
		// outside touch, Back, or the cancel() call in deleteOnClick.
		myDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				currentView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.item_layout_shape));
			}
		});
		myDialog.show();
	}

	/**
	 * The final position is read again when the request body is built, so data must still have
	 * that index at that time.
	 */
	private void contractDetails(final int position) {
		if (activity.isNetworkPrepared()) {
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if ("0".equals(res)) {
							Intent intent = new Intent();
							intent.setClass(activity, ContractDetailsActivity.class);
							// The detail screen receives only the returned contractUrl.
							intent.putExtra("contractUrl", object.getString("contractUrl"));
							activity.startActivity(intent);
						} else {
							activity.showToast("请求失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}

				}
			};
			StringRequest mRequest = new MyStringRequest(Method.POST,
					"https://www.service.example:8080/client?", strListener, null) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("contractId", data.get(position).get("contractId"));
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "ct.queryContractDetail");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.mRequestQueue.add(mRequest);
		}
	}

	/**
	 * Reads the data field directly, so assigning a new list changes what this adapter shows.
	 * getItem returns the position, not the row's map.
	 */
	class InValidAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Removes by index and redraws the list at once.
		 */
		public void updata(int position) {
			data.remove(position);
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_contract_invalid, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView status = (TextView) convertView.findViewById(R.id.status);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			name.setText("乙方签订人：" + data.get(position).get("waiterName"));
			String st;
			// Status "2" shows the voided label and icon; any other value, including a missing
			// one, shows the expired label and icon.
			if ("2".equals(data.get(position).get("status")))
				st = "作废";
			else
				st = "过期";
			status.setText("合同状态：" + st);
			time.setText("生成时间：" + data.get(position).get("createTime"));
			icon.setImageResource("2".equals(data.get(position).get("status")) ? R.drawable.zuofei
					: R.drawable.guoqi);
			// Listeners are set again on every bind, so a recycled row always captures its current
			// position.
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showDialog(v, position);
					return true;
				}
			});
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					contractDetails(position);
				}
			});
			return convertView;
		}
	}

	@Override
	public void deleteOnClick() {
		deteteTask();
		myDialog.cancel();
	}
	
	/**
	 * 删除合同
	 */
	private void deteteTask(){
		if(activity.isNetworkPrepared()){
			activity.showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Hidden first, so the progress dialog closes on success, on a failure result
					// and on a parse error.
					activity.showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if("0".equals(res)){
							// Removes the row recorded by showDialog; currentPosition must still
							// index the same contract when the reply arrives.
							data.remove(data.get(currentPosition));
							adapter.notifyDataSetChanged();
							activity.showToast("删除成功", Toast.LENGTH_SHORT);
						}else{
							activity.showToast("删除失败",Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("删除失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}
			};
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service.example:8080/client?", strListener, activity.failureListener("删除失败")){
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					// currentPosition is read when Volley builds the request body, not when
					// deteteTask runs.
					pm.put("contractId", data.get(currentPosition).get("contractId"));
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "ct.updateContractEnable");
					pm.put("params", params.toString());
					return pm;
				}
			};
			activity.mRequestQueue.add(mRequest);
		}
	}
	
}
