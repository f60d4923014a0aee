/*
 * Fills in and submits each of DispatchOrderActivity's four forms, chosen by the position extra 0
 * to 3, and checks the order the replacement server stored. setUp logs in and saves HOME as the
 * user's address. open(position) then keeps the controller and the activity in fields for the
 * helpers. Child screens are built from the intent the form started, and their results go back
 * through receiveResult. openOther must therefore run before backFromOther, which reads toOther.
 * submit waits for the form to start TransitionActivity and reads the first stored order. fields
 * joins the chosen values so one string comparison covers the whole order.
 */
package com.zk.haoayi.employer.activity.worktypefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.DispatchOrderActivity;
import com.zk.haoayi.employer.activity.TransitionActivity;
import com.zk.haoayi.employer.activity.mineActivity.AddressActivity;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordActivity;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The four recruitment forms of DispatchOrderActivity, each with its other-requirements screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormsTest {

	/**
	 * Saved as the user's address in setUp. A form that keeps it sends it unchanged.
	 */
	private static final String HOME = "浦东新区世纪大道100号";
	/**
	 * Added to the address book by pickAddress. A form that picks it sends it instead of HOME.
	 */
	private static final String OFFICE = "徐汇区漕溪北路200号";

	private ReplacementServer server;
	/**
	 * Kept so that pickAddress can pause and resume the form.
	 */
	private ActivityController<DispatchOrderActivity> controller;
	private DispatchOrderActivity dispatch;
	/**
	 * The intent the form last started for its other-requirements screen. openOther sets it and
	 * backFromOther reads it.
	 */
	private Intent toOther;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
		AppServer.logIn();
		// the address the user picked before
		CommonValue.saveUserAddress(RuntimeEnvironment.getApplication(), HOME);
	}

	/** Opens the forms as WaiterScanActivity and MineWaiterInfoActivity do. */
	private void open(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatchOrderActivity.class).putExtra("position", position);
		controller = Robolectric.buildActivity(DispatchOrderActivity.class, intent).setup();
		dispatch = controller.get();
		// Drains the looper so the chosen fragment is attached before a test looks it up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) dispatch.findViewById(id)).getText().toString();
	}

	/** Taps the address row, adds the address in the address book and picks it. */
	private void pickAddress() throws Exception {
		dispatch.findViewById(R.id.address).performClick();
		Intent toAddress = shadowOf(dispatch).getNextStartedActivity();
		// The form opens the address book in select mode.
		assertTrue(toAddress.getBooleanExtra("isSelect", false));
		AddressActivity book = Robolectric.buildActivity(AddressActivity.class, toAddress).setup().get();
		final ListView list = (ListView) book.findViewById(R.id.mlist);
		// The list gets an adapter once the book's first load returns.
		AppServer.await(() -> list.getAdapter() != null);
		((EditText) book.findViewById(R.id.mark)).setText("家");
		((EditText) book.findViewById(R.id.address)).setText(OFFICE);
		book.findViewById(R.id.add).performClick();
		// The new entry is the one at position 0, which the click below picks.
		AppServer.await(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// The form shows the picked address only after a pause and resume, as when the user comes
		// back from the book.
		controller.pause().resume();
		assertEquals(OFFICE, text(R.id.address));
	}

	/** Picks the day 30 days ahead in the date dialog and answers how the form shows it. */
	private String pickDate() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 30);
		dispatch.findViewById(R.id.time).performClick();
		// Calendar months are 0-based, as DatePicker.updateDate expects, so the month is passed
		// through unchanged.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		confirm(dialog);
		// The form shows the date as yyyy/MM/dd. The submit tests expect the same text in the
		// order's serverTime.
		String date = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
		assertEquals(date, text(R.id.time));
		return date;
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the looper after the press so the form's update has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the other-requirements row and answers the screen it opens. */
	private <T extends Activity> T openOther(Class<T> screen) {
		dispatch.findViewById(R.id.other).performClick();
		// Stored in toOther for backFromOther.
		toOther = shadowOf(dispatch).getNextStartedActivity();
		return Robolectric.buildActivity(screen, toOther).setup().get();
	}

	/** Confirms the other-requirements screen and hands its result back to the form, as Android does. */
	private void backFromOther(Activity other) {
		other.findViewById(R.id.ok).performClick();
		// The ok button must finish the screen with its result set.
		assertTrue(other.isFinishing());
		shadowOf(dispatch).receiveResult(toOther, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
	}

	/** Taps the item of a grid as it stands on the screen. */
	private static void tick(Activity activity, int grid, int position) {
		// Drains the looper first so the grid has laid out its children. getChildAt sees only the
		// children on screen, so the position counts from the first visible item.
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) activity.findViewById(grid)).getChildAt(position).performClick();
	}

	private static void tap(Activity activity, int... ids) {
		for (int id : ids)
			activity.findViewById(id).performClick();
	}

	/** Submits the form and answers the order the server stored. */
	private JSONObject submit(String workNo) throws Exception {
		dispatch.findViewById(R.id.dispatch).performClick();
		// Peeks without consuming, so the intent is still queued for the check on the next line.
		AppServer.await(() -> shadowOf(dispatch).peekNextStartedActivity() != null);
		assertEquals(TransitionActivity.class.getName(), shadowOf(dispatch).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dispatch.isFinishing());
		// Reads the first stored order. Each test submits at most one successful order.
		JSONObject order = server.store.orders.get(0);
		// The new order's id is also saved in CommonValue.
		assertEquals(order.getString("id"), CommonValue.getUserOrderId(dispatch));
		assertEquals(workNo, order.getString("workNo"));
		return order;
	}

	private static String fields(JSONObject order, String... keys) throws Exception {
		// Puts a bar after each value: keys a and b with values 1 and 2 give "1|2|".
		StringBuilder values = new StringBuilder();
		for (String key : keys)
			values.append(order.getString(key)).append('|');
		return values.toString();
	}

	@Test
	public void yueSaoPostsAnOrderAndTheTransitionOpensItsRecords() throws Exception {
		open(0);
		// Position 0 shows the YueSao fragment in the content container.
		assertTrue(dispatch.getSupportFragmentManager().findFragmentById(R.id.content) instanceof YueSaoFragment);
		String date = pickDate();
		pickAddress();
		((SeekBar) dispatch.findViewById(R.id.seekbar)).setProgress(250);
		// With the seek bar at 250, the form sends money 8000.
		YueSaoOtherActivity other = openOther(YueSaoOtherActivity.class);
		// After item 0 of the other grid is ticked and vertification and require are tapped, the
		// other grid is hidden.
		tick(other, R.id.otherGridView, 0);
		tap(other, R.id.vertification, R.id.require);
		assertEquals(View.GONE, other.findViewById(R.id.otherGridView).getVisibility());
		tick(other, R.id.verGridView, 1);
		// The summary lists both ticks, in either order.
		assertTrue(((TextView) other.findViewById(R.id.other)).getText().toString().matches("月子餐，健康证|健康证，月子餐"));
		// After no, only 月子餐 comes back to the form and into the order's remark.
		tap(other, R.id.no);
		backFromOther(other);
		assertEquals("月子餐", text(R.id.other));
		JSONObject order = submit("00");
		// Expected: the picked date, the office address, money 8000, remark 月子餐 and work 月嫂.
		assertEquals(date + "|" + OFFICE + "|8000|月子餐|月嫂|", fields(order, "serverTime", "address", "money", "remark", "work"));

		// A new TransitionActivity built here, not the one the form started.
		ActivityController<TransitionActivity> shown = Robolectric.buildActivity(TransitionActivity.class).setup();
		final TransitionActivity transition = shown.get();
		// The back key does not finish the transition screen.
		transition.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(transition.isFinishing());
		// the user looks at another app and comes back: the count goes on
		shown.pause().stop();
		shown.restart().start().resume();
		// Waits until the count text shows a number of pushed workers, then until the screen
		// finishes by itself and starts the records screen with fromOrder set to true.
		AppServer.await(() -> ((TextView) transition.findViewById(R.id.num)).getText().toString().matches("已经为您推送 \\d+ 位服务人员"));
		AppServer.await(transition::isFinishing);
		Intent toRecords = shadowOf(transition).getNextStartedActivity();
		assertEquals(ZhaoPinRecordActivity.class.getName(), toRecords.getComponent().getClassName());
		assertTrue(toRecords.getBooleanExtra("fromOrder", false));
	}

	@Test
	public void yuerSendsTheAgeOfItsOtherRequirements() throws Exception {
		// Position 1 is the form that submits work number 01.
		open(1);
		String date = pickDate();
		((SeekBar) dispatch.findViewById(R.id.seekbar)).setProgress(899);
		// With the seek bar at 899, the form sends money 7000.
		YuerOtherActivity other = openOther(YuerOtherActivity.class);
		tap(other, R.id.age);
		// Tapping age hides the place view.
		assertEquals(View.GONE, other.findViewById(R.id.placeView).getVisibility());
		// age2 gives 35-48岁 in the remark and 35_48 as the age field. more opens the grid whose
		// item 0 gives 做饭.
		tap(other, R.id.age2, R.id.more);
		tick(other, R.id.moreView, 0);
		backFromOther(other);
		JSONObject order = submit("01");
		assertEquals(date + "|" + HOME + "|7000|35-48岁，做饭|35_48|", fields(order, "serverTime", "address", "money", "remark", "age"));
	}

	@Test
	public void kanHuSendsDayOrLiveIn() throws Exception {
		open(2);
		// The day option is sent as isStayHome 1.
		tap(dispatch, R.id.day);
		KanHuOtherActivity other = openOther(KanHuOtherActivity.class);
		// Sex item 1 gives 女 and look item 0 gives 老人. The remark joins them with a full-width
		// comma.
		tick(other, R.id.sexView, 1);
		tap(other, R.id.look);
		tick(other, R.id.lookView, 0);
		backFromOther(other);
		JSONObject order = submit("02");
		// Money 2500 is sent without the seek bar being touched.
		assertEquals("1|" + HOME + "|2500|女，老人|", fields(order, "isStayHome", "address", "money", "remark"));
	}

	@Test
	public void zhongDianSendsTimeWeekdaysAndHours() throws Exception {
		open(3);
		dispatch.findViewById(R.id.time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(9);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(30);
		// The time 9:30 is sent as serverTime 09:30.
		confirm(dialog);
		dispatch.findViewById(R.id.freq).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// List items 0 and 2 become 周一,周三, joined by a plain comma.
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getListView().performItemClick(null, 2, 2);
		confirm(dialog);
		// Three plus taps and one minus give 4 hours, so the count started at 2: 2 + 3 - 1 = 4.
		tap(dispatch, R.id.plus, R.id.plus, R.id.plus, R.id.minus);
		assertEquals("4小时", text(R.id.count));
		((SeekBar) dispatch.findViewById(R.id.seekbar)).setProgress(450);
		// With the seek bar at 450, the form sends money 40.
		ZhongDianOtherActivity other = openOther(ZhongDianOtherActivity.class);
		// the grid shows all its rows: 上海 is the ninth province
		tick(other, R.id.placeView, 8);
		// age3 gives 49岁以上 in the remark and 49_100 as the age field.
		tap(other, R.id.age, R.id.age3);
		backFromOther(other);
		JSONObject order = submit("03");
		assertEquals("09:30|周一,周三|4|" + HOME + "|40|49岁以上，上海|49_100|",
				fields(order, "serverTime", "frequency", "serverDuration", "address", "money", "remark", "age"));
	}

	@Test
	public void aFormWithoutItsTimeOrAddressIsRefused() throws Exception {
		open(0);
		// The first form, with no date or address picked, is refused with 提交失败.
		dispatch.findViewById(R.id.dispatch).performClick();
		AppServer.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));

		// the nursing form, switched to, sends no time; without an address it is refused too
		CommonValue.saveUserAddress(dispatch, "");
		ShadowToast.reset();
		((RadioGroup) dispatch.findViewById(R.id.tabs)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dispatch.getSupportFragmentManager().findFragmentById(R.id.content) instanceof KanHuFragment);
		// With the saved address cleared, the nursing form shows an empty address row.
		assertEquals("", text(R.id.address));
		dispatch.findViewById(R.id.dispatch).performClick();
		AppServer.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refused submit stored an order or closed the form.
		assertTrue(server.store.orders.isEmpty());
		assertFalse(dispatch.isFinishing());

		// the server fails: each form's wait ends with a message
		server.failing.addAll(Arrays.asList("ed.addMatronOrderform", "ed.addChildrenOrderform", "ed.addNurseOrderform", "ed.addHourOrderform"));
		// The loop selects each tab and resets the toasts, so only that tab's failure ends the
		// wait. It then checks that the latest dialog has closed.
		for (int tab = 0; tab < 4; tab++) {
			((RadioGroup) dispatch.findViewById(R.id.tabs)).getChildAt(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowToast.reset();
			dispatch.findViewById(R.id.dispatch).performClick();
			AppServer.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
