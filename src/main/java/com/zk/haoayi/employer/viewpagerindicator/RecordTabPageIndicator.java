/*
 * Horizontal strip of equal-width text tabs bound to a ViewPager. setViewPager builds one tab per
 * adapter page and installs the strip as the pager's page change listener, so page changes and tab
 * taps both end in select. The pager keeps only that one listener, so outside code registers
 * through setOnPageChangeListener here and receives every event forwarded.
 */
package com.zk.haoayi.employer.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.haoayi.employer.R;

/**
 * 页签条：每页一个标题（取自适配器的getPageTitle），点击切换页面，选中页高亮
 */
public class RecordTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	/**
	 * Outside listener that receives each pager event after the strip has handled it; it may be
	 * null.
	 */
	private ViewPager.OnPageChangeListener listener;

	public RecordTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The pager must already have its adapter, which is read here. The tabs reflect the page count
	 * at this call, so call again after the count changes.
	 */
	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.setOnPageChangeListener(this);
		// Clears earlier tabs and any children inflated from layout XML, so select can treat every
		// child as a tab TextView.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// setPadding takes pixels, not dp.
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the strip's width.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Highlights the current page at once, since onPageSelected fires only for later changes.
		select(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		listener = pageChangeListener;
	}

	/**
	 * Marks only the tab at position as selected and green, and all others gray. A position
	 * outside the range leaves every tab gray.
	 */
	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.main_green : android.R.color.darker_gray));
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}
