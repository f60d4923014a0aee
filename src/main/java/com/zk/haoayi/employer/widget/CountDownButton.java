/*
 * Call setCount, then runCountButton. That saves the current text and starts a tick on a handler
 * of the constructing thread; the tick reposts itself each second until the count reaches zero,
 * then restores the text and calls onFinish.
 */
package com.zk.haoayi.employer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮：获取验证码后按秒倒数，结束时恢复原文字
 */
public class CountDownButton extends Button {

	public interface OnCountDownListener {
		void onTick();

		void onFinish();
	}

	private OnCountDownListener listener;
	private int count;
	private CharSequence text;
	private Handler handler = new Handler();

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// With count 3, the texts 3, 2 and 1 appear at 0, 1 and 2 seconds, with three onTick
			// calls, and the saved text returns at 3 seconds. Count ends at 0, so set it again
			// before the next run.
			if (count > 0) {
				setText(count + "秒后重新获取");
				count--;
				if (listener != null)
					listener.onTick();
				handler.postDelayed(this, 1000);
			} else {
				setText(text);
				if (listener != null)
					listener.onFinish();
			}
		}
	};

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCountDownListener(OnCountDownListener listener) {
		this.listener = listener;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void runCountButton() {
		text = getText();
		// Drops a pending tick so that repeated calls do not run two countdowns at once.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}
}
