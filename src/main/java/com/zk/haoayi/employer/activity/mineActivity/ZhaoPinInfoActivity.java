/*
 * Shows the static activity_zhao_pin_info layout and nothing else; unlike the sibling screens, it
 * sets no top-bar title.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 招聘详情
 * 
 */
public class ZhaoPinInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_pin_info);
	}
}
