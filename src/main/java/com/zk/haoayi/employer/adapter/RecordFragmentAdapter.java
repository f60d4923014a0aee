package com.zk.haoayi.employer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zk.haoayi.employer.activity.recordfragment.CriticalFragment;
import com.zk.haoayi.employer.activity.recordfragment.InterviewFragment;
import com.zk.haoayi.employer.activity.recordfragment.StoreFragment;
import com.zk.haoayi.employer.activity.recordfragment.YingPinFragment;

/**
 * 招聘记录页签：应聘、面试、收藏、评价
 */
public class RecordFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "应聘", "面试", "收藏", "评价" };

	private YingPinFragment yingPin = new YingPinFragment();
	private InterviewFragment interview = new InterviewFragment();
	private StoreFragment store = new StoreFragment();
	private CriticalFragment critical = new CriticalFragment();

	public RecordFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return new Fragment[] { yingPin, interview, store, critical }[position];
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
		switch (position) {
		case 0:
			yingPin.refresh();
			break;
		case 1:
			interview.refresh();
			break;
		case 2:
			store.refresh();
			break;
		case 3:
			critical.refresh();
			break;
		}
	}
}
