/*
 * Starts ReplacementServer, then builds the activity named by the manifest's launch intent and
 * idles the main looper. It prints the app label with the activity's class name. It then clicks
 * each radio button in the tab group and prints the visible texts of the tab host's current view.
 */
package com.zk.haoayi.employer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zk.haoayi.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: starts the replacement server, launches the manifest's launcher activity under
 * Robolectric (the host) through the app's own Application, and prints what the main screen shows, tab by tab
 * (texts, and the descriptions of the pictures).
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ReplacementServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so the screen is laid out
		// before it is read.
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + app.getString(app.getApplicationInfo().labelRes) + " (" + main.getClass().getSimpleName() + ")");
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg);
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabhost);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			tab.performClick();
			// Idling after each click lets the tab switch and any posted work finish before the
			// texts are collected.
			shadowOf(Looper.getMainLooper()).idle();
			StringBuilder texts = new StringBuilder();
			collect(tabHost.getCurrentView(), texts);
			System.out.println("[" + tab.getText() + "]" + texts);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden view is skipped along with its whole subtree. A non-empty TextView adds its
		// text, otherwise a content description is used, so a line reads like "[tab] | a | b" in
		// tree order.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			texts.append(" | ").append(view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
