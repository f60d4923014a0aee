/*
 * Shows a static layout under a fixed title text; it loads no data.
 */
package com.zk.haoayi.employer.activity;

import android.os.Bundle;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

public class ShuangYueActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuang_yue);
		initTopLayout("爽约评价");
	}
	
	
	
	
}
