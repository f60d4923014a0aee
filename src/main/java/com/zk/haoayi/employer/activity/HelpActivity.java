/*
 * Shows the static help layout under a title bar set to the help string.
 */
package com.zk.haoayi.employer.activity;

import android.os.Bundle;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initTopLayout(getString(R.string.help));
	}
}
