/*
 * Maps each pager position to a new profile fragment and uses TITLES for the tab labels and the
 * page count of five.
 */
package com.zk.haoayi.employer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zk.haoayi.employer.activity.profilefragment.ProfileBaseInfo;
import com.zk.haoayi.employer.activity.profilefragment.ProfileCritical;
import com.zk.haoayi.employer.activity.profilefragment.ProfileResume;
import com.zk.haoayi.employer.activity.profilefragment.ProfileVertify;
import com.zk.haoayi.employer.activity.profilefragment.ProfileVideo;

/**
 * 简历页签：基本信息、工作经历、评价、认证、视频
 */
public class ProfileFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * The order here must match the switch in getItem, because titles and fragments are paired
	 * only by index.
	 */
	private static final String[] TITLES = { "基本信息", "工作经历", "评价", "认证", "视频" };

	public ProfileFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions follow the TITLES order. The default branch covers 4 and any higher index and
		// returns the video fragment.
		switch (position) {
		case 0:
			return new ProfileBaseInfo();
		case 1:
			return new ProfileResume();
		case 2:
			return new ProfileCritical();
		case 3:
			return new ProfileVertify();
		default:
			return new ProfileVideo();
		}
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
