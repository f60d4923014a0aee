/*
 * Shows the user's coupons as tabbed pages: CreditFragmentAdapter supplies the ViewPager, and
 * RecordTabPageIndicator is bound to that pager for the tab headers. The right action in the title
 * bar opens CreditActiveActivity to activate a new coupon. initView must run before setViewPager,
 * because it looks up the pager and the indicator.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.adapter.CreditFragmentAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.viewpagerindicator.RecordTabPageIndicator;

/**
 * 我的积分
 * @ClassName: CreditActivity 
 */
public class CreditActivity extends BaseActivity{
	
	private RecordTabPageIndicator indicator;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		initTopLayout(getString(R.string.yh_quan));
		setTitleRight(getString(R.string.active));
		initView();
		setViewPager();
	}
	
	/**
	 * 初始化View
	 * @Title: initView 
	 */
	private void initView(){
		mRequestQueue = getRequestQueue();
		indicator = (RecordTabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
	}
	
	/**
	 * 设置ViewPager，加载数据
	 * @Title: setViewPager 
	 */
	private void setViewPager() {
		// Built on the support fragment manager, so the adapter's fragments belong to this
		// activity.
		CreditFragmentAdapter adapter = new CreditFragmentAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		// The pager already has its adapter when the indicator is bound to it.
		indicator.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Handles the right-hand title view whose text onCreate sets to the activate label,
		// opening the coupon activation screen.
		case R.id.right: //积分激活
			Intent intent = new Intent(context,CreditActiveActivity.class);
			context.startActivity(intent);
			break;
		}
	}

}
