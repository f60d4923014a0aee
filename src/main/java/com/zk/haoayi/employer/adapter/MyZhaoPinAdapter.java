/*
 * Lists the employer's recruitment orders, one row each with work, pay, number, creation time and
 * status text. Tapping a row saves the order id through CommonValue and opens
 * ZhaoPinRecordActivity, so the id goes by way of CommonValue, not as an intent extra. Tapping
 * delete posts es.deleteEmployerOrderInfo and, on success, removes the order from the shared list
 * and refreshes the rows.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordActivity;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPingListActivity;
import com.zk.haoayi.employer.entity.ZhaoPinOrder;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyZhaoPinAdapter extends BaseAdapter {

	private List<ZhaoPinOrder> list;

	/**
	 * The constructor casts the Context, so it must be a ZhaoPingListActivity or a
	 * ClassCastException is thrown.
	 */
	private ZhaoPingListActivity activity;

	public MyZhaoPinAdapter(Context context, List<ZhaoPinOrder> list) {
		activity = (ZhaoPingListActivity) context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.zhaopin_item, null);
		}
		TextView pos = (TextView) convertView.findViewById(R.id.pos);
		TextView salary = (TextView) convertView.findViewById(R.id.salary);
		TextView code = (TextView) convertView.findViewById(R.id.code);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView check = (TextView) convertView.findViewById(R.id.check);
		TextView del = (TextView) convertView.findViewById(R.id.delete);
		
		pos.setText(list.get(position).getWork());
		salary.setText(list.get(position).getMoney());
		code.setText(list.get(position).getNo());
		time.setText(list.get(position).getCreateTime());
		check.setText(list.get(position).getStatus());
		// Each bind attaches new listeners that capture this position, replacing those left on a
		// recycled row.
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteZhaoPinOrder(position);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ZhaoPinRecordActivity.class);
				// The id is saved before the activity starts, so it is already stored when the
				// next screen opens.
				CommonValue.saveUserOrderId(activity, list.get(position).getId());
				activity.startActivity(intent);
				
			}
		});
		return convertView;
	}
	/**
	 * Skipped entirely without network. getParams reads the order id when the request is sent, and
	 * the listener removes by the same captured index, so the list must not shift between the tap
	 * and the reply.
	 */
	protected void deleteZhaoPinOrder(final int position) {
		if(activity.isNetworkPrepared()){
			activity.showProgressDialog(true);
			
			Response.Listener<String> strListener=new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					activity.showProgressDialog(false);
					try {
						String res = new JSONObject(response).getString("Result");
						if("0".equals(res)){
							// Removal moves later items down one index; notifyDataSetChanged
							// rebinds the rows so their listeners capture the new positions.
							list.remove(position);
							notifyDataSetChanged();
						}else{
							activity.showToast("删除失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						activity.showToast("删除失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest=new MyStringRequest(Request.Method.POST, "https://service.example:8080/client?", strListener, activity.failureListener("删除失败")){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// orderId and type "0" travel as one JSON string under params, beside
					// functionId.
					Map<String, String> pm = new HashMap<String, String>();
			        pm.put("orderId", list.get(position).getId());
			        pm.put("type", "0");
			        JSONObject params = new JSONObject(pm);
			        pm.clear();
	                pm.put("functionId","es.deleteEmployerOrderInfo");
	                pm.put("params", params.toString());
					return pm;
				}
			};
			activity.mRequestQueue.add(mRequest);
		}
		
	}

}
