/*
 * Signs an employer in: login() posts the typed phone number and the getMD5 result of the typed
 * password through a Volley queue, and the response listener reads the "Result" code. On "0" it
 * stores login state, phone, id and login name through CommonValue, calls initWithApiKey, returns
 * RESULT_OK when the launching intent asked for a result, and closes the screen. The title-bar
 * right button and the forget link both open RegisterActivity, and only their title and flag
 * extras tell the two apart.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity {

	private EditText phone, password;
	private Button login;
	private TextView forget;
	private RequestQueue mRequestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		initTopLayout(getString(R.string.login));
		setTitleRight(getString(R.string.reg));
		initView();
	}
	
	private void initView(){
		// The queue is built here rather than in login(), so one queue serves every login attempt
		// on this screen, and login() relies on it already existing.
		mRequestQueue = Volley.newRequestQueue(context);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.pswd);
		login = (Button) findViewById(R.id.login);
		forget = (TextView) findViewById(R.id.forget);
		
		login.setOnClickListener(this);
		forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right:
			Intent it1 = new Intent(context, RegisterActivity.class);
			it1.putExtra("title", "用户注册");
			it1.putExtra("flag", 0);
			context.startActivity(it1);
			break;
		case R.id.login:
			login();
			break;
			
		case R.id.forget:
			Intent forget = new Intent(context, RegisterActivity.class);
			forget.putExtra("title", "找回密码");
			forget.putExtra("flag", 3);
			context.startActivity(forget);
			break;
		default:
			break;
		}
	}
	
	private void login(){
		// When isNetworkPrepared returns false, nothing is sent and no progress dialog is opened.
		if (isNetworkPrepared()) {
			showProgressDialog(true);
			// 创建一个Listener的实例用来接收服务器端的响应
			Response.Listener<String> resListener = new Response.Listener<String>() {// 匿名类对象
				// 重写onResponse方法
				@Override
				public void onResponse(String response) {
					// The dialog is closed before parsing, so it goes away whatever the Result
					// value is, even if the JSON cannot be read.
					showProgressDialog(false);
					try {
						JSONObject jObject = new JSONObject(response);
						String res = jObject.getString("Result");
						// Only "0", "1" and "12" are handled; any other Result leaves the screen
						// open with no message.
						if ("0".equals(res)) {
							JSONObject object = jObject.getJSONObject("INFO");
							CommonValue.saveUserLoginState(context, true);
							CommonValue.saveUserPhone(context, phone.getText()
									.toString().trim());
							CommonValue.saveUserId(context,object.getString("id"));
							CommonValue.saveUserLoginName(context,object.getString("loginName"));
							initWithApiKey();
							// Callers that did not pass isResult=true get no result set before
							// finish().
							if (getIntent().getBooleanExtra("isResult", false)){
								setResult(RESULT_OK, new Intent());
							}
							finish();
						} else if ("1".equals(res)) {
							showToast("登录失败", Toast.LENGTH_LONG);
						} else if ("12".equals(res)) {
							showToast("用户名或密码不正确", Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			StringRequest request = new MyStringRequest(Request.Method.POST,
					"https://api.example:8080/client?", resListener, failureListener("登录失败")) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// 在这里设置需要post的参数
					Map<String, String> pm = new HashMap<String, String>();
					pm.put("phone", phone.getText().toString().trim());
					pm.put("password", getMD5(password.getText().toString()
							.trim()));
					JSONObject params = new JSONObject(pm);// post方式参数只需要再封装一次
					// The JSONObject already holds its own copy of phone and password, so pm can
					// be emptied and reused for the outer form. The body becomes
					// params={"phone":...,"password":...} plus functionId=es.employerLogin.
					pm.clear();
					pm.put("params", params.toString());
					pm.put("functionId", "es.employerLogin");
					return pm;
				}
			};

			mRequestQueue.add(request);
		}
	}

}
