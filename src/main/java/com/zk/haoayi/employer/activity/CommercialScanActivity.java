/*
 * Shows the merchant browsing screen: it sets the layout and puts this screen's title in the
 * shared title bar, with no further logic.
 */
package com.zk.haoayi.employer.activity;

import android.os.Bundle;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 商家浏览
 */
public class CommercialScanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commercial_scan);
		initTopLayout(getString(R.string.commercial_scan));
	}
}
