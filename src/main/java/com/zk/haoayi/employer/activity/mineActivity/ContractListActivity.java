package com.zk.haoayi.employer.activity.mineActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.contractfragment.InValidContractFragment;
import com.zk.haoayi.employer.activity.contractfragment.ValidContractFragment;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.viewpagerindicator.RecordTabPageIndicator;

/**
 * 我的合同：生效中、已失效（作废和过期）两个页签，切换时刷新
 */
public class ContractListActivity extends BaseActivity {

	private ValidContractFragment valid = new ValidContractFragment();
	private InValidContractFragment invalid = new InValidContractFragment();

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
				return position == 0 ? valid : invalid;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "生效中" : "已失效";
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		RecordTabPageIndicator indicator = (RecordTabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					valid.refresh();
				} else {
					invalid.refresh();
				}
			}
		});
	}
}
