/*
 * Shows the static user-agreement layout under a title bar set to the user_protocal string.
 */
package com.zk.haoayi.employer.activity;

import android.os.Bundle;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 用户协议
 */
public class UserProtocalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocal);
		initTopLayout(getString(R.string.user_protocal));
	}
}
