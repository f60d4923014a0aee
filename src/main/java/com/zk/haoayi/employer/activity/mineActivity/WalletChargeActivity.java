/*
 * Tops up the employer's wallet. A tap on the charge button reads the amount, refuses an empty
 * one, and posts it with the stored user id. Result "0" shows success and closes the screen, any
 * other result says the payment was not completed, and a bad reply or a network error shows the
 * charge-failed toast.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.system.SystemConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 余额充值：支付成功后金额记入余额
 */
public class WalletChargeActivity extends BaseActivity {
	private EditText money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_charge);
		initTopLayout(getString(R.string.wallet_charge));
		mRequestQueue = getRequestQueue();
		money = (EditText) findViewById(R.id.money);
		findViewById(R.id.charge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.charge: //充值
			chargeWallet();
			break;
		}
	}

	private void chargeWallet() {
		// The amount is read once into a final local, so the request sends exactly the text
		// checked here. Only emptiness is checked, so any non-empty text such as "50" goes to the
		// server as typed.
		final String m = money.getText().toString().trim();
		if (m.length() == 0) {
			showToast("请输入充值金额", Toast.LENGTH_SHORT);
			return;
		}
		if (isNetworkPrepared()) {
			// The progress dialog is closed on every path: in the listener before parsing, and by
			// failureListener on a network error.
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					showProgressDialog(false);
					try {
						JSONObject result = new JSONObject(response);
						if ("0".equals(result.getString("Result"))) {
							showToast("充值成功", Toast.LENGTH_SHORT);
							finish();
						} else {
							showToast("支付未完成，充值失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						showToast("充值失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST, SystemConfig.SERVER_URL, strListener, failureListener("充值失败")) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("employerId", CommonValue.getUserId(context));
					pm.put("money", m);
					// The fields are wrapped into one JSON object first. The map is then cleared
					// and reused for the outer form, keyed by SystemConfig's constants.
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put(SystemConfig.FUNCTION_ID, SystemConfig.CHARGE_MY_WALLET);
					pm.put(SystemConfig.PARAMAS, params.toString());
					return pm;
				}
			};
			mRequestQueue.add(mRequest);
		}
	}
}
