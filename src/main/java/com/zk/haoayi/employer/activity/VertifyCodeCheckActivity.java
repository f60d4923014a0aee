/*
 * Second registration step: compares the code the user types with the "code" extra of the
 * launching intent. On a match it opens RegisterNextActivity and closes itself, and on a mismatch
 * it only shows a toast.
 */
package com.zk.haoayi.employer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.system.CommonValue;

/**
 * 确定手机及验证码
 * 短信验证
 */
public class VertifyCodeCheckActivity extends BaseActivity {

	private TextView tip;
	private EditText code;
	private Button next;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vertify_code_check);
		initTopLayout(getString(R.string.register));
		initView();
		initData();
	}
	
	private void initView(){
		tip = (TextView) findViewById(R.id.tip);
		code = (EditText) findViewById(R.id.code);
		next = (Button) findViewById(R.id.next);
		
		next.setOnClickListener(this);
	}
	
	private void initData(){
		// The number shown is whatever CommonValue last stored, so it must be saved before this
		// screen opens.
		tip.setText("验证码短信已发送到  " + CommonValue.getUserPhone(context));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next:
			// 与传入的验证码比对，无验证码时不处理
			String vercode = getIntent().getStringExtra("code");
			if (vercode == null || vercode.equals("")){
				
			} else if (vercode.equals(code.getText().toString().trim())){
				Intent intent = new Intent(context, RegisterNextActivity.class);
				context.startActivity(intent);
				finish();
			} else{
				showToast("验证码错误", Toast.LENGTH_LONG);
			}
			break;

		default:
			break;
		}
	}

}
