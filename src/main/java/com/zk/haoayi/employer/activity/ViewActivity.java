/*
 * Loads the page from the url extra into a WebView and uses the title extra as the title-bar text;
 * no WebView settings are changed.
 */
package com.zk.haoayi.employer.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 网页：显示extra "url"，标题为extra "title"
 */
public class ViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		initTopLayout(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.web)).loadUrl(getIntent().getStringExtra("url"));
	}
}
