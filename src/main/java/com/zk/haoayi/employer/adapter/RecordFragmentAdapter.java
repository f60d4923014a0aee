/*
 * Drives the hiring-record pager with four fragments and keeps a reference to each instantiated
 * page, so update can call refresh on the page at a given position. Titles and page count come
 * from TITLES.
 */
package com.zk.haoayi.employer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zk.haoayi.employer.activity.recordfragment.CriticalFragment;
import com.zk.haoayi.employer.activity.recordfragment.InterviewFragment;
import com.zk.haoayi.employer.activity.recordfragment.StoreFragment;
import com.zk.haoayi.employer.activity.recordfragment.YingPinFragment;

/**
 * 招聘记录页签：应聘、面试、收藏、评价
 */
public class RecordFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "应聘", "面试", "收藏", "评价" };

	/**
	 * Slot i holds the fragment last instantiated at position i. A slot stays null until the pager
	 * first creates that page.
	 */
	private Fragment[] pages = new Fragment[TITLES.length];

	public RecordFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new YingPinFragment();
		case 1:
			return new InterviewFragment();
		case 2:
			return new StoreFragment();
		default:
			return new CriticalFragment();
		}
	}

	/**
	 * 记下每页的Fragment（新建的或恢复的），供update刷新
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		pages[position] = (Fragment) super.instantiateItem(container, position);
		return pages[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	/**
	 * 刷新选中的页
	 */
	public void update(int position) {
		// Each case casts to the type getItem builds for that position, so the switches here and
		// in getItem must stay aligned. Positions outside 0 to 3 do nothing.
		switch (position) {
		case 0:
			((YingPinFragment) pages[0]).refresh();
			break;
		case 1:
			((InterviewFragment) pages[1]).refresh();
			break;
		case 2:
			((StoreFragment) pages[2]).refresh();
			break;
		case 3:
			((CriticalFragment) pages[3]).refresh();
			break;
		}
	}
}
