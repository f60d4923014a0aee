/*
 * Each step sends a right D-pad key press to the gallery, then reposts itself one second later,
 * starting from construction.
 */
package com.zk.haoayi.employer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * 每秒自动向后滚动一张的Gallery，destroy()后停止
 */
public class MyGallery extends Gallery implements Runnable {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		postDelayed(this, 1000);
	}

	@Override
	public void run() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		postDelayed(this, 1000);
	}

	/**
	 * Call this when the view is done; otherwise the runnable keeps rescheduling itself.
	 */
	public void destroy() {
		removeCallbacks(this);
	}
}
