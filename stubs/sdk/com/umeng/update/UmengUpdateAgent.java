package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update service (not available here): every check answers
 * "no update" (status 1) to the listener, on the main thread.
 */
public class UmengUpdateAgent {

	public static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener current = listener;
		if (current == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				current.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	/** There is never an update to show. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	/** There is never an update to force. */
	public static void forceUpdate(Context context) {
	}
}
