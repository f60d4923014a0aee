/*
 * A screen that pays for an order from the employer's account after a verification code has been
 * checked. It reads the order number and amount from the launching intent, lets the user request a
 * code through a countdown button, and on confirm posts the code with the order details to the
 * server. Both requests go through the activity's Volley queue as POSTs whose form carries a
 * functionId and a JSON params string. A Result of 0 on payment opens PayResultActivity.
 */
package com.zk.haoayi.employer.activity;

import android.content.Intent;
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
import com.zk.haoayi.employer.widget.CountDownButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPayActivity extends BaseActivity{

	private EditText code;
	private Button confirm;
	private CountDownButton codeButton;
	/**
	 * Taken from the intent extras orderformNo and payMoney and sent unchanged as orderNo and
	 * money; they are null if the extras are absent.
	 */
	private String orderNo;
	private String payMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_pay);
		initTopLayout(getString(R.string.account_pay));
		initView();
	}
	
	private void initView(){
		// The queue is assigned before any click can fire, because both request methods add to
		// mRequestQueue.
		mRequestQueue = getRequestQueue();
		orderNo = getIntent().getStringExtra("orderformNo");
		payMoney = getIntent().getStringExtra("payMoney");
		
		code = (EditText) findViewById(R.id.code);
		confirm = (Button) findViewById(R.id.confirm);
		codeButton = (CountDownButton) findViewById(R.id.code_button);
		
		// Only confirm is routed through this activity's onClick; the code button gets its own
		// listener in initCountDownButton.
		confirm.setOnClickListener(this);
		
		initCountDownButton();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm:
			goToAccountPay();
			break;
		}
	}
	
	private void initCountDownButton(){
        codeButton.setOnCountDownListener(new CountDownButton.OnCountDownListener() {

			@Override
			public void onTick() {
				
			}
			
			@Override
			public void onFinish() {
				// Re-enabling happens only when the countdown ends, so a new code can be requested
				// only after the full count has run.
				codeButton.setEnabled(true);
			}
		});
        
        codeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	getCode();
            }
        });
    }
    
	private void getCode(){
		// Clears the old code, locks the button for a 60-count countdown and then requests a new
		// code. Because the button is disabled first, repeated taps cannot send another request
		// until the countdown finishes.
		code.setText("");
    	codeButton.setCount(60);
    	codeButton.setEnabled(false);
    	codeButton.runCountButton();
    	getVerCode();
	}
	private void getVerCode(){
		if(isNetworkPrepared()){
			
			Response.Listener<String> strListener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject dataJson = new JSONObject(response);
						String res = dataJson.getString("Result");
						if("0".equals(res)){
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			};
			
			StringRequest mRequest = new MyStringRequest(Request.Method.POST,
					"https://www.app-server.example:8080/client?", strListener, null){
                @Override  
                protected Map<String, String> getParams() throws AuthFailureError {  
                	// Nests the phone number into a JSON string under params, next to functionId
                	// ea.addCaptcha, which is the same envelope the payment request uses.
                	Map<String, String> pm = new HashMap<String, String>();
        			pm.put("phone", CommonValue.getUserPhone(context));
        			JSONObject jsonParam = new JSONObject(pm);
        			pm.clear();
        			pm.put("functionId", "ea.addCaptcha");
        			pm.put("params", jsonParam.toString());
                    return pm;  
                }  
            };
            mRequestQueue.add(mRequest);
		}
	}
	
	private void goToAccountPay(){
		if(isNetworkPrepared()){
			// Input that is only whitespace counts as empty, so no request is sent and no progress
			// dialog is shown.
			if("".equals(code.getText().toString().trim())){
				showToast("请输入验证码", Toast.LENGTH_SHORT);
			} else {
				showProgressDialog(context);
				Response.Listener<String> strListener = new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The dialog is dismissed before parsing, so it closes for every response
						// that reaches this listener, including unknown Result codes and malformed
						// JSON.
						dismissProgressDialog();
						try {
							JSONObject dataJson = new JSONObject(response);
							String res = dataJson.getString("Result");
							// A Result of 0 means the payment succeeded, and payMoney is passed on
							// to the result screen. A Result of 20 is a wrong code and 21 an
							// expired one, and any other value shows nothing.
							if("0".equals(res)){
								Intent intent = new Intent(context, PayResultActivity.class);
								intent.putExtra("payMoney", payMoney);
								startActivity(intent);
							} else if("20".equals(res)){
								showToast("验证码有误", Toast.LENGTH_SHORT);
							} else if("21".equals(res)){
								showToast("验证码已过期，请重新获取验证码", Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				
				StringRequest mRequest = new MyStringRequest(Request.Method.POST,
						"https://www.app-server.example:8080/client?", strListener, null){
	                @Override  
	                protected Map<String, String> getParams() throws AuthFailureError {  
	                	Map<String, String> pm = new HashMap<String, String>();
	        			pm.put("employerId", CommonValue.getUserId(context));
	        			pm.put("orderNo", orderNo);
	        			pm.put("money", payMoney);
	        			// The code field is read and trimmed again here, so the value sent is the
	        			// one that passed the empty check unless the field is edited in between.
	        			pm.put("code", code.getText().toString().trim());
	        			JSONObject jsonParam = new JSONObject(pm);
	        			pm.clear();
	        			pm.put("functionId", "ea.updateEmployerAccount");
	        			pm.put("params", jsonParam.toString());
	                    return pm;  
	                }  
	            };
	            mRequestQueue.add(mRequest);
			}
		}
	}
	

}
