/*
 * Shows the signed-in employer's service-package orders that the server returns for status "2" as
 * a list, and reloads them from the server every time the fragment resumes. Every server call
 * posts a functionId plus a JSON-encoded params string through the host activity's request queue,
 * and its listener treats a reply whose "Result" is "0" as success. The fragment's data list is
 * shared with the adapter: cancelling removes a row from it, tapping a row fetches that order's
 * details, and the pay button opens the purchase screen. Every request needs onAttach to have
 * stored the host first.
 */
package com.zk.haoayi.employer.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.BuyResumeActivity;
import com.zk.haoayi.employer.activity.mineActivity.OrderManagementActivity;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.HttpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderUndoneFragment extends Fragment{
	
	/**
	 * Set in onAttach; every request uses its network check, progress dialog, toasts and request
	 * queue. The cast there throws ClassCastException if any other activity hosts this fragment.
	 */
	private OrderManagementActivity activity;
	/**
	 * Rows from the last successful list query, one map per order with string values under id, no,
	 * type, typeName, code, money and description. A reload replaces the whole list; a successful
	 * cancel shrinks it.
	 */
	private List<Map<String, String>> data;
	private unDoneAdapter adapter;
	private ListView mListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_undone, null);
		mListView  = (ListView) view.findViewById(R.id.mListView);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (OrderManagementActivity) activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Because the fetch happens here, the list is queried again each time the fragment comes
		// back into view, not only on first display.
		getOrderList();
	}
	
	private void getOrderList(){
		// When the network is not ready nothing is sent and no message is shown, so the list keeps
		// whatever it showed before.
		if(activity.isNetworkPrepared()){
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					
					try {
						// A missing key, a non-string value or malformed JSON all land in the
						// catch below and show the same toast as a non-zero Result.
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if("0".equals(res)){
							JSONArray jArray = object.getJSONArray("RD");
							// A fresh list and a fresh adapter are built on each successful reload
							// instead of updating the old ones in place.
							data = new ArrayList<Map<String,String>>();
							for(int i=0; i<jArray.length(); i++){
								JSONObject obj = jArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", obj.getString("id"));
								map.put("no", obj.getString("no"));
								map.put("type", obj.getString("type"));
								map.put("typeName", obj.getString("typeName"));
								map.put("code", obj.getString("code"));
								map.put("money", obj.getString("money"));
								map.put("description", obj.getString("description"));
								data.add(map);
							}
							if(data != null){
								adapter = new unDoneAdapter();
								mListView.setAdapter(adapter);
							}
						}else{
							activity.showToast("请求失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service-host.example:8080/client?", strListener, null){
				
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Two-step body: the order filter goes into an inner JSON object, for example
					// {"employerId":"<id>","status":"2"}, and the same map is then cleared and
					// refilled with functionId and that JSON text. JSONObject(Map) copies the
					// entries, so clearing pm afterwards leaves params intact.
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(activity));
					pm.put("status", "2");
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.queryEmployerPackOrderList");
					pm.put("params", params.toString());
					return pm;
				}
			};
			
			activity.mRequestQueue.add(mRequest);
		}
	}
	
	/**
	 * Asks the server to set the row's order to status "0" and, on success, removes that row
	 * locally instead of reloading the whole list.
	 */
	private void cancleOrder(final int position){
		if(activity.isNetworkPrepared()){
			activity.showProgressDialog(true);

			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Each listener hides the dialog first, so it closes on success, on a failed
					// Result and on a parse error alike.
					activity.showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if("0".equals(res)){
							// Uses the position captured when the button was clicked; the
							// adapter's removal then shifts every later row up by one.
							adapter.updata(position);
							activity.showToast("取消成功", Toast.LENGTH_SHORT);
						}else{
							activity.showToast("取消失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("取消失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service-host.example:8080/client?", strListener, null){
				
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					// Volley calls getParams when it builds the request body, so the id is read
					// from data at send time, not at click time.
					pm.put("orderId", data.get(position).get("id"));
					pm.put("status", "0");
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.updateEmployerPackOrderCancel");
					pm.put("params", params.toString());
					return pm;
				}
			};
			
			activity.mRequestQueue.add(mRequest);
		}
	}
	
	/**
	 * Sends the row's code with the employer id and opens the purchase screen with a package
	 * parsed from the top level of the reply. The pay button in getView opens the same screen
	 * directly without calling this method.
	 */
	private void payOrder(final int position){
		if(activity.isNetworkPrepared()){
			activity.showProgressDialog(true);
			
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					activity.showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if("0".equals(res)){
							// The package is read from the whole reply object, unlike
							// getOrderInfo, which reads it from the nested "PD" object.
							ServicePackage sp = HttpClientUtils.getServicePackage(object);
							Intent intent = new Intent(activity,BuyResumeActivity.class);
							intent.putExtra("sp", sp);
							intent.putExtra("title", getString(R.string.pay_order));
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
			
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service-host.example:8080/client?", strListener, null){
				
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(activity));
					pm.put("code", data.get(position).get("code"));
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.addEmployerPackOrderInfo");
					pm.put("params", params.toString());
					return pm;
				}
			};
			
			activity.mRequestQueue.add(mRequest);
		}
	}
	
	/**
	 * Fetches one order by its id and opens OrderDetailsActivity with the parsed package under the
	 * extra "info".
	 */
	private void getOrderInfo(final int position){
		if(activity.isNetworkPrepared()){
			activity.showProgressDialog(true);

			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					activity.showProgressDialog(false);
					try {
						JSONObject object = new JSONObject(response);
						String res = object.getString("Result");
						if("0".equals(res)){
							JSONObject obj = object.getJSONObject("PD");
							ServicePackage info = HttpClientUtils.getServicePackage(obj);
							Intent intent = new Intent(activity, OrderDetailsActivity.class);
							intent.putExtra("info", info);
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
			
			StringRequest mRequest = new MyStringRequest(Method.POST, "https://www.service-host.example:8080/client?", strListener, null){
				
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("orderId", data.get(position).get("id"));
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.queryEmployerPackOrderInfo");
					pm.put("params", params.toString());
					return pm;
				}
			};
			
			activity.mRequestQueue.add(mRequest);
		}
	}
	
	/**
	 * Reads the fragment's data field directly rather than holding its own copy.
	 */
	class unDoneAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is only the row position, so it changes whenever a row above it is removed.
			return position;
		}
		
		/**
		 * Removes the row and redraws; for rows [A, B, C], removing position 1 leaves C at
		 * position 1, and the next getView rebinds its buttons to that new position.
		 */
		public void updata(int position){
			data.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are reused; all three click listeners are set again on every call, so
			// each one captures the position the row now shows.
			if (convertView == null) {
	            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_undone, null);
	        }
			TextView tip = (TextView) convertView.findViewById(R.id.tip);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView desc = (TextView) convertView.findViewById(R.id.desc);
			Button cancle = (Button) convertView.findViewById(R.id.cancle);
			Button pay = (Button) convertView.findViewById(R.id.pay);
			// All four fields are read from the row map as stored, with no number formatting
			// applied to money.
			price.setText("价格：￥"+data.get(position).get("money")+"元");
			tip.setText("App开通服务："+data.get(position).get("typeName"));
			desc.setText(data.get(position).get("description"));
			icon.setImageResource(getResId(data.get(position).get("code")));
			
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancleOrder(position);
				}
			});
			
			pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,BuyResumeActivity.class);
					// The package is built locally from the row's no, code, type and money, so no
					// server request happens before the purchase screen opens.
					intent.putExtra("sp", new ServicePackage(data.get(position).get("no"), data.get(position).get("code"), data.get(position).get("type"), data.get(position).get("money")));
					intent.putExtra("title", getString(R.string.pay_order));
					activity.startActivity(intent);
				}
			});
			
			// A tap anywhere else on the row starts the details request for that row.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getOrderInfo(position);
				}
			});
	            
	        return convertView;
		}
		
		// Maps a service package code to its icon; -1 when no icon matches
		public int getResId(String code) {
			// Exact codes are checked before the substring tests, so "00_01_00" maps to resume
			// even though later tests only look for a fragment; a code such as "02_00_05" contains
			// "02_00" and maps to month_sister.
			int resId = -1;
			if("00_01_00".equals(code)){
				resId = R.drawable.resume;
			}else if("01_00_00".equals(code)){
				resId = R.drawable.employ;
			}else if(code.contains("02_00")){
				resId = R.drawable.month_sister;
			}else if(code.contains("02_01")){
				resId = R.drawable.babycare;
			}else if("".equals(code)){
				resId = R.drawable.linshi_orderform;
			}
			return resId;
		}
	}

}
