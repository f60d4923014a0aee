/*
 * Shows the static ordering-process layout under a title bar set to the process string.
 */
package com.zk.haoayi.employer.activity;

import android.os.Bundle;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 下单流程
 */
public class ProcessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process);
		initTopLayout(getString(R.string.process));
	}
}
