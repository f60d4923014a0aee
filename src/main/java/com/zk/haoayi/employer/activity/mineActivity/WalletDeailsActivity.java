/*
 * Fetches the current employer's account detail records once, on creation, and lists them.
 * asyncWalletDetails posts functionId es.queryEmployerAccountDetailsList with the user id taken
 * from CommonValue. On a Result of "0", each entry of the "MB" array becomes a WalletInfo, and
 * setData then attaches a new WalletAdapter over the list. Any other result, or a parse error,
 * shows a short failure toast and leaves the list without an adapter.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.adapter.WalletAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.WalletInfo;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包明细
 * 
 */
public class WalletDeailsActivity extends BaseActivity {
	private ListView mlist;
	private WalletAdapter adapter;
	private List<WalletInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_deails);
		initTopLayout(getString(R.string.wallet_details));
		initView();
		asyncWalletDetails();
	}

	private void initView() {
		mRequestQueue = super.getRequestQueue();
		mlist = (ListView) findViewById(R.id.mlist);
	}

	private void setData() {
		adapter = new WalletAdapter(context, list);
		mlist.setAdapter(adapter);
	}

	private void asyncWalletDetails() {
		// Without a usable network nothing is sent and no progress dialog appears.
		if (super.isNetworkPrepared()) {
			super.showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// The dialog is hidden before parsing, so it closes on every response path,
					// including parse errors.
					showProgressDialog(false);
					try {
						JSONObject obj = new JSONObject(response);
						String res = obj.getString("Result");
						if ("0".equals(res)) {
							// A fresh list is built for each successful response; an empty MB
							// array yields an empty list and still sets the adapter.
							list = new ArrayList<WalletInfo>();
							JSONArray jArray = obj.getJSONArray("MB");
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject object = jArray.getJSONObject(i);
								WalletInfo info = new WalletInfo();
								// A field that is missing or JSON null becomes an empty string, so
								// the adapter receives no null fields from here; for example,
								// {"money":null} gives money "".
								info.setId(object.isNull("id") ? "" : object
										.getString("id"));
								info.setCreateTime(object.isNull("createTime") ? ""
										: object.getString("createTime"));
								info.setMoney(object.isNull("money") ? ""
										: object.getString("money"));
								info.setPackNo(object.isNull("packNo") ? ""
										: object.getString("packNo"));
								info.setTypeName(object.isNull("typeName") ? ""
										: object.getString("typeName"));
								info.setType(object.isNull("type") ? "" : object
										.getString("type"));
								list.add(info);
							}
							setData();
						} else {
							showToast("请求失败", Toast.LENGTH_SHORT);

						}
					} catch (Exception e) {
						showToast("请求失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST,
					"https://www.appserver.example:8080/client?", strListener, null) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// The employer id is read from CommonValue when Volley builds the request
					// body.
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(context));
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.queryEmployerAccountDetailsList");
					pm.put("params", params.toString());
					return pm;
				}
			};
			mRequestQueue.add(mRequest);
		}
	}
}
