/*
 * Checks what a push message broadcast does under three settings in the "pref" preferences. By
 * default it posts notification 1 with the message as its text, opening MainTabActivity, with
 * vibration and no sound. With vibrate off and ringtone on it uses sound only, and with message
 * off it posts nothing.
 */
package com.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

	@Test
	public void aPushMessagePostsANotificationThatOpensTheMainScreenAsTheSettingsAsk() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("night", false).commit();
		Intent push = new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, "有阿姨应聘了您的召聘单");
		app.sendBroadcast(push);
		// Idling the main looper lets the broadcast be delivered and handled before the
		// notification is read.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("有阿姨应聘了您的召聘单", shadowOf(notification).getContentText().toString());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Masking to the vibrate and sound bits ignores any other default flags the notification
		// sets.
		assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults & (Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND));

		// 振动 off, 声音 on; then 新消息提醒 off
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("vibrate", false).putBoolean("ringtone", true).commit();
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		notification = shadowOf(manager).getNotification(1);
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults & (Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND));
		// Cancelling first means a null below shows that no new notification was posted, rather
		// than an old one being left over.
		manager.cancelAll();
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("message", false).commit();
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(manager).getNotification(1));
	}
}
