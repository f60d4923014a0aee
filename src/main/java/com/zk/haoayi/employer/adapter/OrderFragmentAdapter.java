/*
 * Supplies the order-management pager: position 0 builds the unpaid-order fragment and any other
 * position the paid one. TITLES gives both the tab labels and the page count of two.
 */
package com.zk.haoayi.employer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zk.haoayi.employer.activity.order.OrderDoneFragment;
import com.zk.haoayi.employer.activity.order.OrderUndoneFragment;

/**
 * 订单管理的两页：未支付、已支付
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "未支付", "已支付" };

	public OrderFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? new OrderUndoneFragment() : new OrderDoneFragment();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
}
