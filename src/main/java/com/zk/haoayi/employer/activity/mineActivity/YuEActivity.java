/*
 * Shows the employer's wallet balance and links to the detail and charge screens. The balance is
 * requested in onResume, so it is fetched on first display and again each time the user comes
 * back, for example after WalletChargeActivity closes. When Result is "0", the reply's "remain"
 * value is shown with the suffix "元"; otherwise a short failure toast appears.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的余额
 * 
 */
public class YuEActivity extends BaseActivity {
	/**
	 * remain shows the balance; the other two views act as buttons handled in onClick.
	 */
	private TextView remain, wallet_details, wallet_charge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_e);
		initTopLayout(getString(R.string.my_wallet));
		initView();
	}

	private void initView() {
		mRequestQueue = super.getRequestQueue();
		remain = (TextView) findViewById(R.id.remain);
		wallet_details = (TextView) findViewById(R.id.wallet_details);
		wallet_charge = (TextView) findViewById(R.id.wallet_charge);
		wallet_details.setOnClickListener(this);
		wallet_charge.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		asyncMywalletInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.wallet_details: {
			Intent intent = new Intent(context, WalletDeailsActivity.class);
			context.startActivity(intent);
			break;
		}
		case R.id.wallet_charge: {
			Intent charge = new Intent(context, WalletChargeActivity.class);
			context.startActivity(charge);
			break;
		}
		default:
			break;
		}
	}

	private void asyncMywalletInfo() {
		if (super.isNetworkPrepared()) {
			// The progress dialog is shown only after the network check passes, and it is hidden
			// at the start of every response.
			super.showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					showProgressDialog(false);
					try {
						JSONObject obj = new JSONObject(response);
						String res = obj.getString("Result");
						if ("0".equals(res)) {
							// remain is read with getString, so a missing key throws and lands in
							// the catch with the same failure toast; a value of 12.5 displays as
							// "12.5元".
							remain.setText(obj.getString("remain") + "元");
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
					Map<String, String> pm = new HashMap<String, String>();
					// The body has the same form shape as the wallet detail request: functionId
					// plus a params JSON holding employerId.
					pm.put("employerId", CommonValue.getUserId(context));
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.queryEmployerAccountInfo");
					pm.put("params", params.toString());
					return pm;
				}
			};
			mRequestQueue.add(mRequest);
		}
	}
}
