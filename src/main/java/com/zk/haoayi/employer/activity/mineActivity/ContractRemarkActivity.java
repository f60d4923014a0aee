/*
 * Saves a remark for the contract whose id arrives in the "contractId" extra. The right button in
 * the title bar, labelled save, posts the trimmed remark and that id. A Result of "0" confirms and
 * closes the screen; any other reply, a parse failure or a network error shows the submit-failed
 * text.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.SystemConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 合同备注：保存后写入合同（extra "contractId"）
 */
public class ContractRemarkActivity extends BaseActivity {

	private EditText remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_remark);
		initTopLayout(getString(R.string.contract_remark));
		setTitleRight(getString(R.string.save));
		mRequestQueue = getRequestQueue();
		remark = (EditText) findViewById(R.id.remark);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The short-circuit means isNetworkPrepared runs only for the save button, so other clicks
		// never raise the network toast. Calling super.onClick first keeps the back button
		// working.
		if (v.getId() == R.id.right && isNetworkPrepared()) {
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					showProgressDialog(false);
					try {
						if ("0".equals(new JSONObject(response).getString("Result"))) {
							showToast("备注已保存", Toast.LENGTH_SHORT);
							finish();
						} else {
							showToast(getString(R.string.submit_fail), Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						showToast(getString(R.string.submit_fail), Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			mRequestQueue.add(new MyStringRequest(Request.Method.POST, SystemConfig.SERVER_URL, strListener, failureListener(getString(R.string.submit_fail))) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> pm = new HashMap<String, String>();
					// An empty remark is still sent, as an empty string after trimming.
					pm.put("contractId", getIntent().getStringExtra("contractId"));
					pm.put("remark", remark.getText().toString().trim());
					// The JSON is built from the two fields before the map is reused for the outer
					// form of function id and params.
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", SystemConfig.CONTRACT_REMARK);
					pm.put("params", params.toString());
					return pm;
				}
			});
		}
	}
}
