/*
 * Shows order records in a ViewPager fed by OrderFragmentAdapter, with a RecordTabPageIndicator
 * bound to it. When the starting intent carries the boolean extra "tdBuy", onResume rebuilds the
 * pager and shows page 1. In that case both the title-bar back image and the back key open
 * MainTabActivity with index 2 and FLAG_ACTIVITY_CLEAR_TOP, then finish this screen.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.employer.adapter.OrderFragmentAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.viewpagerindicator.RecordTabPageIndicator;

/**
 * 订单管理
 * 
 */
public class OrderManagementActivity extends BaseActivity {
	private TextView tv;
	private RecordTabPageIndicator indicator;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_management);
		initTopLayout(getString(R.string.order_manager));
		initView();
		setViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so with tdBuy the adapter is created twice on
		// first display; page index 1 is the second tab.
		if (getIntent().getBooleanExtra("tdBuy", false)) {
			setViewPager();
			pager.setCurrentItem(1);
		}
	}

	private void initView() {
		mRequestQueue = super.getRequestQueue();
		indicator = (RecordTabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	private void setViewPager() {
		OrderFragmentAdapter adapter = new OrderFragmentAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Without tdBuy, clicks fall through to the base class handling only.
		if (getIntent().getBooleanExtra("tdBuy", false)) {
			switch (v.getId()) {
			case R.id.backimg_layout:
				Intent intent = new Intent(context, MainTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("index", 2);
				context.startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when the back key was handled here; every other key, and back without
		// tdBuy, goes to the base class.
		boolean result = false;
		if (getIntent().getBooleanExtra("tdBuy", false) && keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index", 2);
			context.startActivity(intent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
