/*
 * Resets the password once the typed code matches the one this screen was opened with. onClick
 * checks the form, then updatePassword posts the stored phone, the MD5 hex of the new password and
 * the code. The Result in the JSON reply chooses between the success toast, which also closes the
 * screen, and the failure toast.
 */
package com.zk.haoayi.employer.activity;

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
import com.zk.haoayi.employer.system.SystemConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码：核对短信验证码后设置新密码
 */
public class ForgetActivity extends BaseActivity {

	private EditText code, pswd, re_pswd;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initTopLayout(getString(R.string.forget_pswd));
		initView();
	}

	private void initView() {
		mRequestQueue = getRequestQueue();
		code = (EditText) findViewById(R.id.code);
		pswd = (EditText) findViewById(R.id.pswd);
		re_pswd = (EditText) findViewById(R.id.re_pswd);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.submit) {
			// The checks run in this order and stop at the first failure, so the network check
			// comes last. The typed code is trimmed and compared with the "code" extra; if that
			// extra is absent, every attempt is refused as a wrong code.
			if (!code.getText().toString().trim().equals(getIntent().getStringExtra("code"))) {
				showToast("验证码错误", Toast.LENGTH_LONG);
			} else if (pswd.getText().toString().trim().equals("")) {
				showToast("密码不能为空", Toast.LENGTH_LONG);
			} else if (!pswd.getText().toString().trim().equals(re_pswd.getText().toString().trim())) {
				showToast("两次密码不一致", Toast.LENGTH_LONG);
			} else if (isNetworkPrepared()) {
				updatePassword();
			}
		}
	}

	private void updatePassword() {
		showProgressDialog(true);
		Response.Listener<String> resListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				showProgressDialog(false);
				try {
					JSONObject jObject = new JSONObject(response);
					if ("0".equals(jObject.getString("Result"))) {
						showToast("密码修改成功", Toast.LENGTH_LONG);
						finish();
					} else {
						showToast("密码修改失败", Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("密码修改失败", Toast.LENGTH_LONG);
				}
			}
		};
		// Inside getParams the fields form one JSON object. The same map is then cleared and
		// refilled with just the params string and the function id.
		StringRequest request = new MyStringRequest(Request.Method.POST, SystemConfig.SERVER_URL,
				resListener, failureListener("密码修改失败")) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("phone", CommonValue.getUserPhone(context));
				pm.put("password", getMD5(pswd.getText().toString().trim()));
				pm.put("code", code.getText().toString().trim());
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("params", params.toString());
				pm.put("functionId", SystemConfig.FIND_PSWD);
				return pm;
			}
		};
		mRequestQueue.add(request);
	}
}
