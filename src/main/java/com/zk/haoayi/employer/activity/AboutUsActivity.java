/*
 * Shows the static about-us layout under a title bar set to the about_us string, with no other
 * behaviour.
 */
package com.zk.haoayi.employer.activity;

import android.os.Bundle;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initTopLayout(getString(R.string.about_us));
	}
}
