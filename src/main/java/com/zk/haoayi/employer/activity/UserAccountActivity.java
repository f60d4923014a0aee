/*
 * Displays and edits the employer's nickname and address, with the phone number only displayed. On
 * create it fills the fields from values cached in CommonValue. It then requests the current
 * profile from the server, stores the returned fields back into CommonValue and refills the
 * fields. Tapping the address opens SelectAddressActivity for a result, which updates the address
 * text, the stored address and addressId. The right title button submits nickname, phone, address
 * and addressId, and on success saves the nickname and address locally.
 */
package com.zk.haoayi.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountActivity extends BaseActivity {
	
	/**
	 * Request code that onActivityResult matches to the SelectAddressActivity result.
	 */
	private static final int REQ = 1;
	
	private EditText nick_name;
	private TextView phone;
	private TextView address;
	/**
	 * Stays empty until an address is picked, so saving without picking sends an empty addressId.
	 */
	private String addressId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_account);
		initTopLayout(getString(R.string.my_account));
		setTitleRight(getString(R.string.submit));
		mRequestQueue = getRequestQueue();
		setData();
		asyncUserInfo();
	}
	
	/**
	 * Runs once from onCreate with cached values and again after each successful profile response,
	 * so it only looks up views and sets text and the listener.
	 */
	private void setData(){

		nick_name = (EditText) findViewById(R.id.nick_name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		
		address.setOnClickListener(this);
		
		nick_name.setText(CommonValue.getUserLoginName(context));
		phone.setText(CommonValue.getUserPhone(context));
		address.setText(CommonValue.getUserAddress(context));
	}
	
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		// The right-hand title button added by setTitleRight triggers a save.
		case R.id.right:
			saveUserInfo();
			break;
		case R.id.address:
			Intent intent = new Intent(context,SelectAddressActivity.class);
			// The picked address comes back in onActivityResult under REQ.
			startActivityForResult(intent, REQ);
			break;
		}
	}
	
	/**
	 * 异步加载用户账户信息
	 */
	private void asyncUserInfo(){
		// Without a network nothing is requested and the cached values stay on screen.
		if(isNetworkPrepared()){
			Response.Listener<String> resListener = new Response.Listener<String>() {  
		        @Override  
		        public void onResponse(String response) {  
		            try{  
		            	JSONObject jObject = new JSONObject(response);  
		                String res = jObject.getString("Result"); 
			            if("0".equals(res)){
			            	JSONArray jArray = jObject.getJSONArray("INFO");
			            	// Only the first INFO element is read; an empty array throws, is
			            	// caught below and leaves the cached values shown.
			            	JSONObject object = jArray.getJSONObject(0);
			            	CommonValue.saveUserPhone(context, object.getString("phone"));
			            	CommonValue.saveUserAddress(context, object.getString("address"));
			            	CommonValue.saveUserLoginName(context, object.getString("loginName"));
			            	// The head image value is cached for other screens; this one does not
			            	// display it.
			            	CommonValue.saveUserHeadImg(context, object.getString("headImg"));
			            	setData();
			            }
		            }catch(Exception e){
		                e.printStackTrace();  
		            }
		        }  
		    };
		    String url = "https://www.api-server.example:8080/client?";
	        StringRequest request = new MyStringRequest(Method.POST, url,    
	        		resListener, null) {  
	            @Override  
	            protected Map<String, String> getParams() throws AuthFailureError {  
	            	Map<String, String> pm = new HashMap<String, String>();
	        		pm.put("employerId", CommonValue.getUserId(context));
	                JSONObject params = new JSONObject(pm);
	                pm.clear();
	                pm.put("params", params.toString());
	                pm.put("functionId", "es.queryEmployerInfo");
	                return pm;  
	            }  
	        };  
	        mRequestQueue.add(request); 
		}
	}
	
	private void saveUserInfo(){
		// An empty nickname is rejected before any network check.
		if("".equals(nick_name.getText().toString().trim())){
			showToast(getString(R.string.no_nick_name), Toast.LENGTH_LONG);
		}else if(isNetworkPrepared()){
			Response.Listener<String> resListener = new Response.Listener<String>() {   
		        @Override  
		        public void onResponse(String response) {  
		            try{  
		                JSONObject jObject = new JSONObject(response);  
		                String res = jObject.getString("Result"); 
			            // Result 0 saves locally, 12 reports a missing account, and any other code
			            // or a JSON error shows the generic failure.
			            if("0".equals(res)){
			            	// Local copies are written only after the server accepts, using
			            	// whatever the fields hold when the response arrives.
			            	CommonValue.saveUserLoginName(context, nick_name.getText().toString().trim());
			            	saveUserAddressInfo(addressId,address.getText().toString().trim(),false);
			            	showToast(getString(R.string.modify_success), Toast.LENGTH_LONG);
			            }else if("12".equals(res)){
			            	showToast(getString(R.string.account_not_exsist), Toast.LENGTH_LONG);
			            }else{
			            	showToast(getString(R.string.submit_fail), Toast.LENGTH_LONG);
			            }
		            }catch(JSONException e){  
		                e.printStackTrace();  
		                showToast(getString(R.string.submit_fail), Toast.LENGTH_LONG);
		            }
		        }  
		    };
		    String url = "https://www.api-server.example:8080/client?";
	        StringRequest mRequest = new MyStringRequest(Method.POST, 
	        		url, resListener, null) {  
	            @Override  
	            protected Map<String, String> getParams() throws AuthFailureError {  
	            	Map<String, String> pm = new HashMap<String, String>();
	        		pm.put("phone", phone.getText().toString().trim());
	        		pm.put("address", address.getText().toString().trim());
	        		// May be empty when no address was picked in this session.
	        		pm.put("addressId", addressId);
	        		pm.put("loginName",nick_name.getText().toString().trim());
	        		pm.put("employerId", CommonValue.getUserId(context));
	                JSONObject params = new JSONObject(pm);
	                pm.clear();
	                pm.put("functionId", "es.updateEmployerInfo");
	                pm.put("params", params.toString()); 
	                return pm;  
	            }  
	        };  
	        mRequestQueue.add(mRequest); 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ:
			if(resultCode == RESULT_OK){
				if(data != null){
					// Both extras come from SelectAddressActivity when a row is tapped.
					String addStr = data.getExtras().getString("address");
					addressId = data.getExtras().getString("addressId");
					address.setText(addStr);
					// The address text is cached locally at once, before any submit, while
					// addressId lives only in the field.
					CommonValue.saveUserAddress(context, addStr);
				}
			}
			break;
		}
		// The superclass still receives every result after this screen handles REQ.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
