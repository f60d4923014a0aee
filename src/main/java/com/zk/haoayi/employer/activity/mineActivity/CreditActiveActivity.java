/*
 * Lets the user type a coupon licence code and activate it for the signed-in employer with a
 * Volley POST. activeCredit checks the network, shows the progress dialog and queues a
 * MyStringRequest. The request's listener hides the dialog and reports the outcome by toast, while
 * the failureListener from the base class handles transport errors.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 积分兑换券
 * @ClassName: CreditActiveActivity 
 */
public class CreditActiveActivity extends BaseActivity{
	private EditText licence;
	private Button active;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_active);
		initTopLayout(getString(R.string.credit));
		initView();
	}
	
	/**
	 * 初始化View
	 * @Title: initView 
	 */
	private void initView(){
		// The queue has to be set here before activeCredit adds a request to it.
		mRequestQueue = getRequestQueue();
		licence = (EditText) findViewById(R.id.licence);
		active = (Button) findViewById(R.id.active);
		active.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.active: //激活
			activeCredit();
			break;
		}
	}

	/**
	 * 激活积分兑换券
	 * @Title: activeCredit 
	 */
	private void activeCredit(){
		if(isNetworkPrepared()){
			showProgressDialog(true);
			Response.Listener<String> strListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Hidden before parsing, so the dialog closes whether the reply parses or not.
					showProgressDialog(false);
					try {
						JSONObject result = new JSONObject(response);
						String res = result.getString("Result");
						// Only a Result of exactly "0" counts as success, and then the input box
						// is cleared.
						if("0".equals(res)){
							licence.setText("");
							showToast("激活成功", Toast.LENGTH_SHORT);
						}else{
							showToast("激活失败", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						showToast("激活失败", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			};
			StringRequest mRequest = new MyStringRequest(Request.Method.POST,"https://www.service.example:8080/client?",strListener,failureListener("激活失败")){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Builds a two-level body. employerId and the trimmed licence are serialised
					// into a JSON string first, then the map is cleared and reused for the outer
					// form fields functionId and params. JSONObject copies the map's entries, so
					// clearing pm afterwards does not empty params.
					Map<String,String> pm =new HashMap<>();
					pm.put("employerId", CommonValue.getUserId(context));
					pm.put("licence",licence.getText().toString().trim());
					JSONObject params = new JSONObject(pm);
					pm.clear();
					pm.put("functionId", "es.saveEmployerTicketLicence");
					pm.put("params", params.toString());
					return pm;
				}
			};
			mRequestQueue.add(mRequest);
		}
	}
}
