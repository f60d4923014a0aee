/*
 * Collects a phone number, nickname and password for a new employer account and checks them on
 * submit. When the checks pass, it configures and starts the location client shared through the
 * application object. register() posts the credentials plus the location read from CommonValue to
 * the server, wrapped as a functionId and a JSON params string. It finishes the activity when the
 * server answers with result "0". During onCreate the activity also stores itself in the
 * application object's activity field.
 */
package com.zk.haoayi.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.baidumap.LocationApplication;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.entity.MyLocation;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterNextActivity extends BaseActivity{

	private TextView protocal;
	private EditText nicheng;
	private EditText phone;
	private EditText pswd;
	private EditText re_pswd;
	private Button submit;
	private LocationClient mLocationClient;
	/**
	 * Set from the phone field on every submit click, before validation; register() sends this
	 * value, not a fresh read of the EditText.
	 */
	private String tel;
	/**
	 * Mode and coordinate type below are applied by InitLocation each time a submit passes
	 * validation.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		initTopLayout(getString(R.string.register));
		// The location client belongs to the application object; this activity only configures,
		// starts and stops it.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		((LocationApplication) getApplication()).activity = this;
		initView();
	}
	
	private void initView(){
		mRequestQueue = getRequestQueue();
		phone = (EditText) findViewById(R.id.phone);
		nicheng = (EditText) findViewById(R.id.nicheng);
		pswd = (EditText) findViewById(R.id.pswd);
		re_pswd = (EditText) findViewById(R.id.re_pswd);
		protocal = (TextView) findViewById(R.id.protocal);
		submit = (Button) findViewById(R.id.submit);
		
		protocal.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.submit:
			tel = phone.getText().toString().trim();
			// Checks run in order and stop at the first failure: phone format, empty password,
			// then mismatch with the repeated password; location starts only when all three pass.
			if(!isPhoneValidate(tel)){
				showToast("电话号码有误", Toast.LENGTH_LONG);
			}else if(pswd.getText().toString().trim().equals("")){
				showToast("密码不能为空", Toast.LENGTH_LONG);
			}else if(!pswd.getText().toString().trim().equals(re_pswd.getText().toString().trim())){
				showToast("两次密码不一致", Toast.LENGTH_LONG);
			}else{
				// Options must be set before start() so the client runs in high-accuracy mode with
				// gcj02 coordinates and address info.
				InitLocation();
				mLocationClient.start();
			}
			break;
		case R.id.protocal:
			Intent intent = new Intent(context,UserProtocalActivity.class);
			context.startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The shared client is stopped whenever the screen leaves the foreground; a later submit
		// configures and starts it again.
		mLocationClient.stop();
	}
	
	/**
	 * 注册
	 */
	public void register() {
		// Without a network only the progress dialog opened by InitLocation is closed; no request
		// is queued.
		if(isNetworkPrepared()){
			String url = "https://www.api-server.example:8080/client?";
            StringRequest mRequest = new MyStringRequest(Method.POST, 
        			url,    
        			new Response.Listener<String>() {   
						@Override  
                        public void onResponse(String response) {
							// The dialog is closed before parsing, so it goes away even when the
							// body is not valid JSON.
							showProgressDialog(false);
                			try{  
                                JSONObject jObject = new JSONObject(response);  
                	            String res = jObject.getString("Result"); 
                	            // Result codes: 0 closes the screen, 1 shows a generic failure, 11
                	            // reports that the account exists; any other code changes nothing
                	            // on screen.
                	            if("0".equals(res)){
                	            	finish();
                	            }else if("1".equals(res)){
                	            	showToast("失败", Toast.LENGTH_SHORT);
                	            }else if("11".equals(res)){
                	            	showToast("帐号已存在", Toast.LENGTH_LONG);
                	            }
                            }catch(Exception e){  
                                // Parse errors, such as a missing Result key, are only printed and
                                // leave the form as it was.
                                e.printStackTrace();  
                            }  
                        }  
                    }, failureListener("失败")) {  
                @Override  
                protected Map<String, String> getParams() throws AuthFailureError {  
                	Map<String, String> pm = new HashMap<String, String>();
                	// Coordinates come from the location stored through CommonValue at the moment
                	// the request body is built.
                	MyLocation location = CommonValue.getLocation(context);
            		pm.put("phone", tel);
            		pm.put("type", "1");
            		// Only the MD5 digest of the trimmed password is sent.
            		pm.put("password", getMD5(pswd.getText().toString().trim()));
            		pm.put("loginName", nicheng.getText().toString().trim());
            		pm.put("longitude", location.longitude);
            		pm.put("latitude", location.latitude);
                    // The six fields become one JSON object; the map is then reused as the outer
                    // form, where functionId names the server operation and params carries that
                    // JSON as a string.
                    JSONObject params = new JSONObject(pm);
                    pm.clear();
                    pm.put("functionId", "es.registerEmployerInfo");
                    pm.put("params", params.toString()); 
                    return pm;  
                }  
            };  
            mRequestQueue.add(mRequest); 
		}else{
			showProgressDialog(false);
		}
	}
	
	/**
	 * Opens the progress dialog that register() later closes, then hands the options to the shared
	 * client.
	 */
	private void InitLocation(){
		showProgressDialog(true);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setCoorType(tempcoor);//设置坐标类型
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	
	
}
