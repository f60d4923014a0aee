/*
 * Reuses the generic web layout to load the page at the contractUrl extra. Its title is the fixed
 * contract-details string rather than one passed in.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 合同详情：显示合同页面（extra "contractUrl"）
 */
public class ContractDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		initTopLayout(getString(R.string.details_contract));
		((WebView) findViewById(R.id.web)).loadUrl(getIntent().getStringExtra("contractUrl"));
	}
}
