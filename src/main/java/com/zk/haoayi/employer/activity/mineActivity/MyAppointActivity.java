/*
 * Shows three appointment lists in a pager with a tab indicator titled from TITLES. When a page is
 * selected, the listener looks up that page's fragment and calls refresh for the booked and rated
 * pages; the interview page gets no call here.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.appointfragment.AppointCriticalFragment;
import com.zk.haoayi.employer.activity.appointfragment.AppointFragment;
import com.zk.haoayi.employer.activity.appointfragment.AppointInterviewFragment;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.viewpagerindicator.RecordTabPageIndicator;

/**
 * 我的预约：已预约、面试、评价
 */
public class MyAppointActivity extends BaseActivity {

	/**
	 * Its length sets the page count, so adding a title needs a matching branch in getItem.
	 */
	private static final String[] TITLES = { "已预约", "面试", "评价" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_pin_record);
		initTopLayout(getString(R.string.my_appoint));
		mRequestQueue = getRequestQueue();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position past 1 falls through to the rated list.
				return position == 0 ? new AppointFragment() : position == 1 ? new AppointInterviewFragment() : new AppointCriticalFragment();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}
		});
		RecordTabPageIndicator indicator = (RecordTabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// 切换到的页重新加载（面试页在onResume中加载）
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Looks up the fragment by the tag FragmentPagerAdapter gives it, built from the
				// pager id and the position. If the page is not yet created, the lookup yields
				// null and neither instanceof branch runs.
				Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
				if (page instanceof AppointFragment)
					((AppointFragment) page).refresh();
				else if (page instanceof AppointCriticalFragment)
					((AppointCriticalFragment) page).refresh();
			}
		});
	}
}
