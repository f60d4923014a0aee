/*
 * Shows the static activity_partin layout with the title "我的参与" in the top bar and loads no data.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 我的参与
 * 
 */
public class PartinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partin);
		initTopLayout("我的参与");
	}
}
