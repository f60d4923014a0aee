package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.Random;

/**
 * Stand-in for the Baidu push service (not available here). startWork binds this install:
 * it keeps a user id and channel id of its own and delivers them to the app's push receiver
 * as a bind broadcast, as the service would after registering the device.
 */
public class PushManager {

	public static void startWork(Context context, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		if (!sp.contains("userId")) {
			Random random = new Random();
			sp.edit().putString("userId", String.valueOf(Math.abs(random.nextLong())))
					.putString("channelId", String.valueOf(Math.abs(random.nextLong()))).commit();
		}
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, sp.getString("userId", ""));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, sp.getString("channelId", ""));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}
}
