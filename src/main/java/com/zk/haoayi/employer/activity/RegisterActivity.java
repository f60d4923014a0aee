/*
 * Asks the server to send an SMS verification code to a phone number, for a purpose chosen by the
 * flag intent extra. A valid number and a network are required before the button starts a
 * 60-second countdown and sends the request. The reply's Result code decides between moving on to
 * the next screen with the returned code, showing a toast, or showing a dialog for numbers already
 * registered in another client.
 */
package com.zk.haoayi.employer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.http.MyStringRequest;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.employer.utils.Type;
import com.zk.haoayi.employer.widget.CountDownButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private EditText phone;
	private CountDownButton btn_count;
	private String title, tel;

	/**
	 * The flag selects both the code type sent to the server and the screen opened on success. It
	 * stays -1 if the intent has no flag extra.
	 */
	private int flag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		flag = getIntent().getIntExtra("flag", -1);
		title = getIntent().getStringExtra("title");

		initTopLayout(title);
		initView();
	}

	private void initView() {
		mRequestQueue = getRequestQueue();
		phone = (EditText) findViewById(R.id.phone);

		btn_count = (CountDownButton) findViewById(R.id.submit);
		initCountDownButton();
	}

	private void initCountDownButton() {

		btn_count.setOnCountDownListener(new CountDownButton.OnCountDownListener() {

			@Override
			public void onTick() {

			}

			@Override
			public void onFinish() {
				// The button is disabled when a request starts and only re-enabled here, so at
				// most one request runs per 60-second countdown.
				btn_count.setEnabled(true);

			}
		});

		btn_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPrepared()) {
					btn_count.setCount(60);
					btn_count.setEnabled(false);
					btn_count.runCountButton();
					getVerCode();
				}
			}
		});

	}

	/**
	 * A bad phone format shows a toast, while a missing network is handled by isNetworkPrepared.
	 * Only when both checks pass is tel updated and true returned.
	 */
	private boolean isPrepared() {
		boolean isPre = false;

		tel = phone.getText().toString().trim();

		if (!isPhoneValidate(tel)) {
			showToast("电话号码格式不正确", Toast.LENGTH_LONG);
		} else {
			if (isNetworkPrepared()) {

				isPre = true;
			}
		}
		return isPre;
	}

	private Response.Listener<String> resListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				String code;
				JSONObject jObject = new JSONObject(response);
				String res = jObject.getString("Result");
				if ("0".equals(res)) {
					code = jObject.getString("msm");
					Intent intent = null;
					// Only flags 0 and 3 choose a target. For any other flag, intent stays null,
					// the next line throws, and the exception ends in the catch below without
					// navigating.
					switch (flag) {
					case 0:// 注册
						intent = new Intent(context,
								VertifyCodeCheckActivity.class);
						break;
					case 3:// 找回密码
						intent = new Intent(context, ForgetActivity.class);
						break;
					default:
						break;
					}
					// The code returned by the server under "msm" is handed to the next screen,
					// presumably so it can compare what the user types.
					intent.putExtra("code", code);
					context.startActivity(intent);
					finish();
				} else if ("1".equals(res)) {
					showToast(getString(R.string.failure), Toast.LENGTH_SHORT);
				} else if ("11".equals(res)) {
					showToast(getString(R.string.account_exsit), Toast.LENGTH_LONG);
				}else if ("30".equals(res)) {
					showRegisterFailDialog("   您已注册示例家政阿姨客户端，请选择对应的客户端登录，如有疑问请联系客服");
				}else if ("31".equals(res)) {
					showRegisterFailDialog("   您已注册示例家政雇主客户端，请选择对应的客户端登录，如有疑问请联系客服");
				}else if ("32".equals(res)) {
					showRegisterFailDialog("   您已注册示例家政经纪人客户端，请选择对应的客户登录，如有疑问请联系客服");
				} else if ("2".equals(res)) {
					showToast("您当天获取验证码的次数不能超过3次的噢...", Toast.LENGTH_LONG);
				} 

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void getVerCode() {
		// The phone is stored before the request is sent, so it is saved even if the request later
		// fails.
		CommonValue.saveUserPhone(context, tel);

		StringRequest mRequest = new MyStringRequest(
				com.android.volley.Request.Method.POST, "https://api.service.example:8080/client?", resListener,
				null) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// phone and type form the inner JSON string under "params", and functionId selects
				// the captcha action. The same map is cleared and refilled for these outer fields.
				Map<String, String> pm = new HashMap<String, String>();
				pm.put("phone", tel);
				pm.put("type", getType(flag));
				JSONObject params = new JSONObject(pm);
				pm.clear();
				pm.put("functionId", "cm.addCaptchaInfo");
				pm.put("params", params.toString());
				return pm;
			}

		};

		mRequestQueue.add(mRequest);

	}

	/**
	 * Maps flags 0 to 3 to the Type constants for register, login, pay and password recovery. Any
	 * other flag sends an empty type.
	 */
	protected String getType(int flag) {
		String type = "";
		switch (flag) {
		case 0:
			type = Type.REG;
			break;
		case 1:
			type = Type.LOG;
			break;
		case 2:
			type = Type.PAY;
			break;
		case 3:
			type = Type.QUR;
			break;
		default:
			break;
		}
		return type;
	}

	public void showRegisterFailDialog(String msg) {
		View messageView = LayoutInflater.from(context).inflate(
				R.layout.dialog_dial, null);
		final TextView message = (TextView) messageView
				.findViewById(R.id.message);
		// On versions before Honeycomb, the message text is forced to white, presumably to stay
		// readable on that platform's dark dialog style.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			message.setTextColor(Color.WHITE);
		}
		message.setText(msg);
		// This local phone is the support-number label inside the dialog layout, not the
		// activity's input field. Tapping it opens the dialer with its text after "tel:".
		final TextView phone = (TextView) messageView
				.findViewById(R.id.phone);
		phone.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+phone.getText().toString()));
				context.startActivity(intent);
			}});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提醒！").setView(messageView)
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		builder.create().show();
	}

}
