/*
 * Covers the settings tab of MainTabActivity: four toggles kept in the "pref" shared preferences,
 * the version dialog, the rows that start other screens, and log-out both when it succeeds and
 * when it is refused. openSettings builds a new activity and selects the pref tab, so a second
 * call shows what a new screen reads back from storage. Log-out goes through confirmLogOut, which
 * presses the confirm dialog's positive button. The tests then wait on the login state or on the
 * failure toast before they check the store and the views.
 */
package com.zk.haoayi.employer.activity.tabsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.AboutUsActivity;
import com.zk.haoayi.employer.activity.CropViewActivity;
import com.zk.haoayi.employer.activity.HelpActivity;
import com.zk.haoayi.employer.activity.UserAccountActivity;
import com.zk.haoayi.employer.activity.UserLoginActivity;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferenceFragmentTest {

	/**
	 * The phone the logged-in header shows. A successful log-out must remove its token from the
	 * store.
	 */
	private static final String PHONE = "13800000002";

	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
	}

	private static MainTabActivity openSettings() {
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.rb_pref).performClick();
		return main;
	}

	private static String opens(MainTabActivity main, int row) {
		main.findViewById(row).performClick();
		// Consumes the next started intent, so each call reports only the screen its own click
		// started.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private static void confirmLogOut(MainTabActivity main) {
		main.findViewById(R.id.login_out).performClick();
		// Presses the positive button of the dialog that the log-out row opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static boolean checked(Activity activity, int id) {
		return ((ToggleButton) activity.findViewById(id)).isChecked();
	}

	@Test
	public void togglesAreKeptAndTheUpdateCheckShowsTheVersion() {
		MainTabActivity main = openSettings();
		// The settings views are shown once the pref tab is selected.
		assertTrue(main.findViewById(R.id.message).isShown());
		// Defaults: message, vibrate and night are on, ringtone is off.
		assertTrue(checked(main, R.id.message) && !checked(main, R.id.ringtone) && checked(main, R.id.vibrate) && checked(main, R.id.night));
		assertFalse(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating()); // only a tap on 振动 vibrates
		// One click on each flips all four.
		for (int id : new int[] { R.id.message, R.id.ringtone, R.id.vibrate, R.id.night }) {
			main.findViewById(id).performClick();
		}
		SharedPreferences pref = main.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Each default passed to getBoolean is the opposite of the expected value, so a missing
		// key fails the check. After the clicks, message, vibrate and night are stored false and
		// ringtone true.
		assertTrue(!pref.getBoolean("message", true) && pref.getBoolean("ringtone", false));
		assertTrue(!pref.getBoolean("vibrate", true) && !pref.getBoolean("night", true));

		// A new activity shows the flipped values read back from storage.
		MainTabActivity again = openSettings();
		assertTrue(!checked(again, R.id.message) && checked(again, R.id.ringtone) && !checked(again, R.id.vibrate) && !checked(again, R.id.night));

		again.findViewById(R.id.version_update).performClick();
		// The version dialog comes up through the main looper, so the looper is drained before the
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("版本号:1.0", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.confirm).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		MainTabActivity main = openSettings();
		// While logged out, both the account row and the log-out row start UserLoginActivity.
		assertEquals(UserLoginActivity.class.getName(), opens(main, R.id.user_account));
		assertEquals(UserLoginActivity.class.getName(), opens(main, R.id.login_out));
		assertEquals(AboutUsActivity.class.getName(), opens(main, R.id.about_us));
		assertEquals(HelpActivity.class.getName(), opens(main, R.id.help));
		// Logging in while the same activity stays open changes where the account row leads, so
		// the row checks the login state when it is clicked.
		AppServer.logIn();
		assertEquals(UserAccountActivity.class.getName(), opens(main, R.id.user_account));

		Activity about = Robolectric.setupActivity(AboutUsActivity.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());
		Activity help = Robolectric.setupActivity(HelpActivity.class);
		assertEquals("帮助", ((TextView) help.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void logOutClearsTheUserAndTheNewAvatar() throws Exception {
		AppServer.logIn();
		// Stores a token for the phone, which a successful log-out must remove.
		server.store.phoneTokens.put(PHONE, new JSONObject());
		final MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.rb_mine).performClick();
		// a new avatar: the crop screen answers MainTabActivity's request (REQ_CODE_CROP 13) with the picture
		File picture = new File(main.getCacheDir(), "avatar.jpg");
		// A real 40x30 JPEG, so the crop screen has an image at the path.
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent toCrop = new Intent(main, CropViewActivity.class).putExtra("path", picture.getPath());
		CropViewActivity crop = Robolectric.buildActivity(CropViewActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.right).performClick();
		// Calls onActivityResult directly with request code 13, because this crop screen was not
		// started by the activity.
		main.onActivityResult(13, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		AppServer.await(() -> main.user_head.getVisibility() == View.VISIBLE);

		main.findViewById(R.id.rb_pref).performClick();
		confirmLogOut(main);
		// Log-out is complete when the login state turns false. At that point the user id is
		// empty, the token is gone, the head image is hidden and bm is null.
		AppServer.await(() -> !CommonValue.getUserLoginState(main));
		assertEquals("", CommonValue.getUserId(main));
		assertFalse(server.store.phoneTokens.containsKey(PHONE));
		assertEquals(View.GONE, main.user_head.getVisibility());
		assertNull(main.bm);
		main.findViewById(R.id.rb_mine).performClick();
		assertEquals("登录/注册", ((TextView) main.findViewById(R.id.user_phone)).getText().toString());
	}

	@Test
	public void refusedLogOutKeepsTheUser() throws Exception {
		AppServer.logIn();
		// With no employers in the store, the server refuses the log-out. This gives the 退出失败
		// toast, and the user stays logged in.
		server.store.employers.clear();
		final MainTabActivity main = openSettings();
		confirmLogOut(main);
		AppServer.await(() -> "退出失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(CommonValue.getUserLoginState(main));

		server.failing.add("es.employerLoginOutByAndroid"); // the server fails: the wait ends with a message
		// Clears the toasts so the wait needs a new toast, not the one left by the first refusal.
		ShadowToast.reset();
		confirmLogOut(main);
		AppServer.await(() -> "退出失败".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog shown for the request is closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(CommonValue.getUserLoginState(main));
	}
}
