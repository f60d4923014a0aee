/*
 * Exercises LinshiOrderActivity, a form that collects an address, a start time from a
 * date-and-time dialog and a number of hours. On submit it sends an order and a package order to
 * the ReplacementServer, then hands the package to BuyResumeActivity for payment. setUp resets the
 * server and saves a user address in CommonValue, which the form shows as its starting address.
 * Without a logged-in user the form starts UserLoginActivity instead. The price per hour, the hour
 * limits and the two-hour lead rule are all checked through the texts the form displays.
 */
package com.zk.haoayi.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.AddressActivity;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinshiOrderActivityTest {

	/**
	 * Saved as the user's address in setUp. The form must show it and put it on the order
	 * unchanged.
	 */
	private static final String HOME = "浦东新区世纪大道100号";

	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
		// the address the user picked before
		CommonValue.saveUserAddress(RuntimeEnvironment.getApplication(), HOME);
	}

	private static String text(LinshiOrderActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks the day and time in the time dialog and confirms. */
	private static void pickTime(LinshiOrderActivity activity, Calendar day, int hour) {
		// Opens the dialog by clicking the time field; the latest alert dialog is taken to be that
		// dialog.
		activity.findViewById(R.id.time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(hour);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the confirm click queued, so the caller can read
		// the time field or the warning toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTemporaryOrderGoesToPaymentOfItsPackage() throws Exception {
		// The package order must carry the id of the employer logIn returns.
		Store.Employer employer = AppServer.logIn();
		final LinshiOrderActivity linshi = Robolectric.buildActivity(LinshiOrderActivity.class).setup().get();
		assertEquals("临时下单", text(linshi, R.id.title));
		assertEquals(HOME, text(linshi, R.id.address));
		// another is picked in the address book, as the order forms do
		linshi.findViewById(R.id.address).performClick();
		// The address click only opens AddressActivity in select mode. No result is delivered back
		// here, so the order keeps the saved address.
		Intent toAddress = shadowOf(linshi).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), toAddress.getComponent().getClassName());
		assertTrue(toAddress.getBooleanExtra("isSelect", false));

		// Thirty days ahead at 10:00 keeps the time well past the two-hour lead. The expected text
		// is built from the same Calendar with the pattern the field shows.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 30);
		pickTime(linshi, day, 10);
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.set(Calendar.MINUTE, 0);
		String time = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(day.getTime());
		assertEquals(time, text(linshi, R.id.time));
		// Hours start at 2, so two clicks give 4 hours. At 30 per hour that makes 120.
		linshi.findViewById(R.id.plus).performClick();
		linshi.findViewById(R.id.plus).performClick();
		assertEquals("总金额：120元", text(linshi, R.id.totalMoney));
		((EditText) linshi.findViewById(R.id.other)).setText("请带清洁工具");

		linshi.findViewById(R.id.dispatch).performClick();
		AppServer.await(() -> shadowOf(linshi).peekNextStartedActivity() != null);
		// The first entries in the store are the ones just submitted. The order's id is also saved
		// through CommonValue.
		JSONObject order = server.store.orders.get(0);
		assertEquals("04", order.getString("workNo"));
		assertEquals(time + "|4|" + HOME + "|120|请带清洁工具", order.getString("serverTime") + "|" + order.getString("serverDuration") + "|"
				+ order.getString("address") + "|" + order.getString("money") + "|" + order.getString("remark"));
		assertEquals(order.getString("id"), CommonValue.getUserOrderId(linshi));
		JSONObject pack = server.store.packOrders.get(0);
		assertEquals(employer.id + "|2|120|小时工", pack.getString("employerId") + "|" + pack.getString("status") + "|"
				+ pack.getString("money") + "|" + pack.getString("typeName"));
		// Submitting finishes the form as well as starting payment.
		assertTrue(linshi.isFinishing());

		// pays the package order
		Intent toBuy = shadowOf(linshi).getNextStartedActivity();
		// Payment receives the package order's number as the ServicePackage no. The pay button
		// passes that number and the amount 120 on.
		assertEquals("支付订单", toBuy.getStringExtra("title"));
		assertEquals(pack.getString("no"), ((ServicePackage) toBuy.getSerializableExtra("sp")).no);
		BuyResumeActivity buy = Robolectric.buildActivity(BuyResumeActivity.class, toBuy).setup().get();
		assertEquals("小时工", ((TextView) buy.findViewById(R.id.typeName)).getText().toString());
		buy.findViewById(R.id.pay).performClick();
		Intent toPay = shadowOf(buy).getNextStartedActivity();
		assertEquals(pack.getString("no") + "|120", toPay.getStringExtra("orderformNo") + "|" + toPay.getStringExtra("payMoney"));
	}

	@Test
	public void hoursStayWithin2To12AndATimeTooSoonIsWarnedAnOrderWithoutTimeRefused() throws Exception {
		AppServer.logIn();
		LinshiOrderActivity linshi = Robolectric.buildActivity(LinshiOrderActivity.class).setup().get();
		// Hours stay between 2 and 12. A minus at the starting 2 leaves 2 (60). Eleven plus clicks
		// from 2 would reach 13 but stop at 12 (360).
		linshi.findViewById(R.id.minus).performClick();
		assertEquals("2|总金额：60元", text(linshi, R.id.count) + "|" + text(linshi, R.id.totalMoney));
		for (int i = 0; i < 11; i++)
			linshi.findViewById(R.id.plus).performClick();
		assertEquals("12|总金额：360元", text(linshi, R.id.count) + "|" + text(linshi, R.id.totalMoney));

		// With no time picked, the submit is refused and nothing reaches the store.
		linshi.findViewById(R.id.dispatch).performClick();
		AppServer.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.orders.isEmpty() && server.store.packOrders.isEmpty());

		// today at midnight is less than 2 hours ahead: not taken
		pickTime(linshi, Calendar.getInstance(), 0);
		assertEquals("为了给您提供良好的服务，请提前2小时下单", ShadowToast.getTextOfLatestToast());
		// The time that is too soon is not kept, so the field stays empty.
		assertEquals("", text(linshi, R.id.time));

		// the server fails: the wait ends with a message
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 30);
		pickTime(linshi, day, 10);
		server.failing.add("ed.addCleanOrderform");
		// The first refused submit left an identical toast. Resetting makes the wait below see
		// only this submit's toast.
		ShadowToast.reset();
		linshi.findViewById(R.id.dispatch).performClick();
		AppServer.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// The waiting dialog is dismissed on failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theTitleImageShowsTheProcessAndALoggedOutUserIsSentToLogIn() {
		LinshiOrderActivity linshi = Robolectric.buildActivity(LinshiOrderActivity.class).setup().get();
		// With nobody logged in, opening the form starts UserLoginActivity with extra linshi set
		// to 1.
		Intent toLogin = shadowOf(linshi).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals(1, toLogin.getIntExtra("linshi", 0));

		linshi.findViewById(R.id.right_img).performClick();
		// The title bar's right image opens ProcessActivity with the same extra.
		Intent toProcess = shadowOf(linshi).getNextStartedActivity();
		assertEquals(1, toProcess.getIntExtra("linshi", 0));
		ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, toProcess).setup().get();
		assertEquals("下单流程", ((TextView) process.findViewById(R.id.title)).getText().toString());
	}
}
