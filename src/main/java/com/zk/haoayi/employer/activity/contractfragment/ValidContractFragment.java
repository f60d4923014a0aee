/*
 * Shows the employer's in-force contracts in a list and lets each row be voided or opened.
 * getContractList posts a query through the host activity's Volley queue, parses CONTRACTLIST into
 * the shared data list of string maps and binds a fresh ValidAdapter. The adapter renders those
 * maps, opens details on a row tap and, after a confirm dialog, calls cancle, which removes the
 * row only once the server answers Result "0". onAttach must run before any request, because every
 * call reads the host ContractListActivity for its network check, user id, toasts and queue.
 */
package com.zk.haoayi.employer.activity.contractfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.ContractDetailsActivity;
import com.zk.haoayi.employer.activity.mineActivity.ContractListActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生效中合同界面
 *
 */
@SuppressLint("ValidFragment")
public class ValidContractFragment extends Fragment{

	/**
	 * Host cast in onAttach; a host that is not a ContractListActivity fails there with
	 * ClassCastException.
	 */
	private ContractListActivity activity;
	private ListView mListView;
	private ValidAdapter adapter;
	/**
	 * Shared by the fragment and its adapter; it stays null until the first successful list
	 * response, and each success assigns a new list.
	 */
	private List<Map<String, String>> data;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_list, null);
		mListView = (ListView) view.findViewById(R.id.mListView);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ContractListActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getContractList();
	}

	/**
	 * Lets the host reload: it re-runs the same query and binds a new adapter on success.
	 */
	public void refresh(){
		getContractList();
	}
	
	/**
	 * 请求合同列表数据
	 */
	private void getContractList() {
		// When the host reports no usable network, nothing is sent and the current list stays as
		// it is.
		if (!activity.isNetworkPrepared()) {
			return;
		}
		Listener<String> strListener = new Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String res = object.getString("Result");
					if ("0".equals(res)) {
						JSONArray jArray = object.getJSONArray("CONTRACTLIST");
						// A new list is built for each response, so rows from an earlier load
						// never mix with this one; a missing key in any element throws and is
						// reported by the catch as a failed request.
						data = new ArrayList<Map<String, String>>();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("contractId", obj.getString("contractId"));
							map.put("waiterName", obj.getString("waiterName"));
							map.put("createTime", obj.getString("createTime"));
							map.put("status", obj.getString("status"));
							data.add(map);
						}
						if (data != null) {
							setData();
						}
					} else {
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					activity.showToast("请求失败", Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}
		};

		// The body holds form fields: functionId names the server operation, and params carries
		// the arguments as one JSON string, here employerId and type "0".
		MyStringRequest mRequest = new MyStringRequest(Method.POST,
				"https://www.app.example:8080/client?", strListener, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("employerId", CommonValue.getUserId(activity)); 
				pm.put("type", "0"); 
				// The JSONObject constructor copies the map's entries, so clearing pm afterwards
				// leaves params intact and lets pm be reused for the outer fields.
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "ct.queryContract");
				pm.put("params", params.toString());
				return pm;
			}
		};

		activity.mRequestQueue.add(mRequest);
	}
	
	/**
	 * 更新数据
	 */
	private void setData() {
		// Binding a new adapter makes the ListView read the freshly assigned data from the first
		// row.
		adapter = new ValidAdapter();
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 作废合同
	 */
	private void cancle(final int position){
		if (!activity.isNetworkPrepared()){
			return;
		}
		// The map is captured now, so the removal on success targets this contract even if rows
		// shift while the request is in flight.
		final Map<String, String> contract = data.get(position);
		Listener<String> strListener = new Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					String res = obj.getString("Result");
					if ("0".equals(res)){
						// updata removes by equals, which drops the first map holding the same
						// four values, then redraws.
						adapter.updata(contract);
						activity.showToast("已作废", Toast.LENGTH_SHORT);
					}else{
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					activity.showToast("请求失败", Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}
		};
		
		MyStringRequest mRequest = new MyStringRequest(Method.POST,
				"https://www.app.example:8080/client?", strListener, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("contractId", contract.get("contractId")); 
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "ct.updateContractStatus");
				pm.put("params", params.toString());
				return pm;
			}
		};

		activity.mRequestQueue.add(mRequest);
	}
	
	class ValidAdapter extends BaseAdapter{

		public int getCount() {
			// Reached only after setData, so data is non-null here.
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void updata(Map<String, String> contract){
			data.remove(contract);
			notifyDataSetChanged();
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text and both listeners are set again on each bind; a
			// reused view never keeps the previous row's position.
			if (convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_contract_valid, null);
			}
			
			TextView name = (TextView)convertView.findViewById(R.id.name);
			TextView status = (TextView)convertView.findViewById(R.id.status);
			TextView time = (TextView)convertView.findViewById(R.id.time);
			name.setText("乙方签订人："+data.get(position).get("waiterName"));
			// The status text is fixed for this tab; the row's status value is stored but not
			// displayed.
			status.setText("合同状态：生效中");
			time.setText("生成时间："+data.get(position).get("createTime"));
			
			Button cancle = (Button)convertView.findViewById(R.id.cancle);
			cancle.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 showAlertDialog(position);
				}
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					contractDetails(position);
				}
			});
			
			return convertView;
		}
		/**
		 * 合同详情
		 */
		private void contractDetails(final int position){
			if (!activity.isNetworkPrepared()){
				return;
			}
			Listener<String> strListener = new Listener<String>() {
				@Override
				public void onResponse(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						String res = obj.getString("Result");
						// On Result "0" the server's contractUrl is handed to
						// ContractDetailsActivity; no local data changes.
						if ("0".equals(res)){
							Intent intent = new Intent();
							intent.setClass(activity, ContractDetailsActivity.class);
							intent.putExtra("contractUrl", obj.getString("contractUrl"));
							activity.startActivity(intent);
						}else{
							activity.showToast("请求失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			
			MyStringRequest mRequest = new MyStringRequest(Method.POST,
					"https://www.app.example:8080/client?", strListener, null) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					// getParams runs when Volley builds the request body, so position is looked up
					// in data at send time, not at tap time.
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
		
		private void showAlertDialog(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			SpannableString sp = new SpannableString("确定");
			// Only the confirm label is coloured, with a main_green span covering its whole text.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.main_green)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setMessage("        您确定要作废掉该合同？")
					.setNegativeButton("取消", null)
					.setPositiveButton(sp,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Voiding starts only from this positive button; the negative
									// button just closes the dialog.
									cancle(position);
								}
							}).create().show();
		}
	}
}
