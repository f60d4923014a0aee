/*
 * Gives the pager many more pages than there are images, so the banner can be swiped a long way in
 * both directions. Each page's fragment receives the full ids array and its own position.
 */
package com.zk.haoayi.employer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 首页广告轮播：第position页显示ids[position % ids.length]，页数足够向两边循环翻页
 */
public class TestFragmentAdapter extends FragmentStatePagerAdapter {

	private Context context;
	private int[] ids;

	public TestFragmentAdapter(Context context, FragmentManager fm, int[] ids) {
		super(fm);
		this.context = context;
		this.ids = ids;
	}

	@Override
	public Fragment getItem(int position) {
		return TestFragment.newInstance(context, ids, position);
	}

	@Override
	public int getCount() {
		// For example, three images give 1800 pages.
		return ids.length * 600;
	}
}
