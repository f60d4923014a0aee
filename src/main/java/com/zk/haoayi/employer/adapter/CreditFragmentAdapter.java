/*
 * Supplies the two coupon pages to a pager: position 0 builds the unused-coupon fragment and any
 * other position the history fragment. Both the tab titles and the page count come from TITLES.
 */
package com.zk.haoayi.employer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zk.haoayi.employer.activity.creditfragment.CreditHistoryFragment;
import com.zk.haoayi.employer.activity.creditfragment.CreditUnUseFragment;

/**
 * 优惠券页签：未使用、历史记录
 */
public class CreditFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Its length of two fixes the page count.
	 */
	private static final String[] TITLES = { "未使用", "历史记录" };

	public CreditFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? new CreditUnUseFragment() : new CreditHistoryFragment();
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
