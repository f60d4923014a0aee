/*
 * Pages between two contract-list fragments with a tab indicator and calls refresh on whichever
 * page becomes selected, so its data reloads. The adapter records each fragment it instantiates,
 * new or restored, in pages, which the page listener then reads.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.contractfragment.InValidContractFragment;
import com.zk.haoayi.employer.activity.contractfragment.ValidContractFragment;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.viewpagerindicator.RecordTabPageIndicator;

/**
 * 我的合同：生效中、已失效（作废和过期）两个页签，切换时刷新（作废的合同移到已失效）
 */
public class ContractListActivity extends BaseActivity {

	/**
	 * Index 0 holds the valid-contracts fragment and index 1 the invalid one. The slots fill only
	 * as the adapter instantiates pages.
	 */
	private Fragment[] pages = new Fragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_pin_record);
		initTopLayout(getString(R.string.my_contract));
		mRequestQueue = getRequestQueue();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new ValidContractFragment() : new InValidContractFragment();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Capturing the fragment here rather than in getItem also catches fragments the
				// manager restores after recreation, which getItem never builds.
				pages[position] = (Fragment) super.instantiateItem(container, position);
				return pages[position];
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "生效中" : "已失效";
			}

			@Override
			public int getCount() {
				// Fixed at two, matching the two casts in the page listener.
				return 2;
			}
		});
		RecordTabPageIndicator indicator = (RecordTabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					((ValidContractFragment) pages[0]).refresh();
				} else {
					((InValidContractFragment) pages[1]).refresh();
				}
			}
		});
	}
}
