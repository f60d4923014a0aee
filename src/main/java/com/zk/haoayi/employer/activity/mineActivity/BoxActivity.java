/*
 * Creates the request queue, then inflates the toolbox layout and title bar. The activity itself
 * holds no list logic.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.base.BaseActivity;

/**
 * 工具箱：列表在RelativeFragment中
 */
public class BoxActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueue = getRequestQueue();
		setContentView(R.layout.activity_box);
		initTopLayout(getString(R.string.box));
	}
}
