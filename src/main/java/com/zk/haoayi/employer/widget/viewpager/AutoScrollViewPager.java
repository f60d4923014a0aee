/*
 * Pages forward on a timer. next advances one page when the adapter has more than one and reposts
 * itself every interval, start and stop add and remove it on the handler, and dispatchTouchEvent
 * pauses it while a finger is down. The constructor swaps the pager's scroller for one that scales
 * each page animation's duration.
 */
package com.zk.haoayi.employer.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager：每隔interval毫秒翻到下一页，触摸时可暂停
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean stopScrollWhenTouch = true;
	private boolean isAutoScroll;
	private boolean stoppedByTouch;
	private DurationScroller scroller;
	private Handler handler = new Handler();

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			// Reposts even without a page change, so the timer keeps running until stopAutoScroll.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// If either reflective lookup fails, scroller stays null and setScrollDurationFactor
			// has no effect.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller = new DurationScroller(context, (Interpolator) interpolator.get(null));
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing the runnable first keeps only one pending, so repeated starts do not speed up
		// paging.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(next);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 翻页动画时长的倍数 */
	public void setScrollDurationFactor(double factor) {
		if (scroller != null)
			scroller.factor = factor;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			// stoppedByTouch marks pauses caused by a touch, so lifting the finger restarts only a
			// pager that was auto scrolling when touched.
			if (ev.getAction() == MotionEvent.ACTION_DOWN && isAutoScroll) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
				stoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private static class DurationScroller extends Scroller {

		double factor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// A requested 600 ms with factor 2.0 becomes 1200 ms; the cast truncates any fraction.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
