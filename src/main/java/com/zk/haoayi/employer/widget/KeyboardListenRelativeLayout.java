/*
 * Infers the soft keyboard from layout heights. The tallest bottom seen so far is kept as
 * maxBottom, and any shorter layout counts as keyboard shown. The listener is told only when that
 * state flips.
 */
package com.zk.haoayi.employer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘显示与隐藏的RelativeLayout：布局高度变矮为键盘显示(-3)，恢复为键盘隐藏(-2)
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener listener;
	private int maxBottom;
	private boolean hasKeyboard;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		maxBottom = Math.max(maxBottom, b);
		// For example, bottoms of 1800, then 1000, then 1800 give no call, then -3, then -2; a
		// repeated 1000 gives nothing.
		if (hasKeyboard != (b < maxBottom)) {
			hasKeyboard = b < maxBottom;
			if (listener != null)
				listener.onKeyboardStateChanged(hasKeyboard ? -3 : -2);
		}
	}
}
