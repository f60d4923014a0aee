/*
 * Stores the push-binding flag under the key bind_flag in the default shared preferences and
 * commits it synchronously.
 */
package com.baidu.push;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * 推送绑定状态
 */
public class Utils {

	public static void setBind(Context context, boolean flag) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("bind_flag", flag);
		editor.commit();
	}
}
