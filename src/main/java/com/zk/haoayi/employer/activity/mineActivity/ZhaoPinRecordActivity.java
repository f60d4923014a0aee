/*
 * Shows recruitment records in a ViewPager fed by RecordFragmentAdapter, with a
 * RecordTabPageIndicator attached. When the indicator reports a page change, the adapter is asked
 * to update that page after a 150 ms delay through mHandler. When the activity is started with the
 * "fromOrder" extra, the back image and the back key open ZhaoPingListActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and fromOrder set.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.adapter.RecordFragmentAdapter;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.viewpagerindicator.RecordTabPageIndicator;

/**
 * 招聘记录
 * 
 */
public class ZhaoPinRecordActivity extends BaseActivity {
	private RecordTabPageIndicator indicator;
	private ViewPager pager;
	public boolean isStored = false, isInterviewed = false;
	public boolean isFirstInterviewed = true;
	public boolean fromOrder=false;
	private RecordFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_pin_record);
		initTopLayout(getString(R.string.zhaopin_record));
		initView();
		setViewPager();
	}

	private void initView() {
		mRequestQueue = super.getRequestQueue();
		// Read once during onCreate; onClick and onKeyDown use this copy rather than the intent.
		fromOrder=getIntent().getBooleanExtra("fromOrder", false);
		indicator = (RecordTabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	private void setViewPager() {
		adapter = new RecordFragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(final int position) {
						// position is final so the Runnable can read it; quick swipes post one
						// update per selection, and they run in order.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								adapter.update(position);
							}
						}, 150);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	/**
	 * Although declared after setViewPager, this is an instance field initializer, so it is
	 * assigned before onCreate runs and is never null when pages change.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (fromOrder) {
			switch (v.getId()) {
			case R.id.backimg_layout:
				Intent intent=new Intent(context,ZhaoPingListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fromOrder", true);
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed without calling finish(); under FLAG_ACTIVITY_CLEAR_TOP,
		// Android removes this screen if ZhaoPingListActivity is already below it in the task.
		boolean result = true;
		if (fromOrder && keyCode==KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(context,ZhaoPingListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromOrder", true);
			context.startActivity(intent);
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
