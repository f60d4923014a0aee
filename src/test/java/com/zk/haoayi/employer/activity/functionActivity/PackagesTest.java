/*
 * Drives the package screens one after another against the ReplacementServer that AppServer.reset
 * returns, whose store the assertions read. Each screen is built by hand from the Intent the
 * previous one started, so the first test follows one purchase from the tile's package list
 * through order creation, balance payment with an SMS code, the result page and the order list,
 * and back to the main tab. The second test checks that a package detail screen sends an anonymous
 * user to login and places no order until the user is logged in. Server failures are set up by
 * naming a call in server.failing and are cleared before the next step.
 */
package com.zk.haoayi.employer.activity.functionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.AccountPayActivity;
import com.zk.haoayi.employer.activity.BuyResumeActivity;
import com.zk.haoayi.employer.activity.PayResultActivity;
import com.zk.haoayi.employer.activity.UserLoginActivity;
import com.zk.haoayi.employer.activity.mineActivity.OrderManagementActivity;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.employer.utils.HttpClientUtils;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner gives each test an in-process Android runtime, so the Intents that
 * activities start are recorded for the test to read instead of being launched.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

	/**
	 * A new server for each test. Its store holds the seeded packages and the orders, SMS messages
	 * and account records that the screens create. Its failing collection makes the named calls
	 * fail.
	 */
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		// Resetting before each test keeps orders and failures from leaking into the next test.
		// The second test depends on this when it asserts that packOrders is empty before login.
		server = AppServer.reset();
	}

	/** What HomeFragment hands on from cm.queryPackList (type 1039) for its 猎聘 (01) or 套餐 (02) tile. */
	private Intent home(Class<?> screen, String code) throws Exception {
		// Reads the seeded list for type 1039 directly from the store rather than calling the
		// server.
		JSONArray packs = server.store.seed.getJSONObject("packages").getJSONArray("1039");
		ArrayList<ServicePackage> list = new ArrayList<ServicePackage>();
		for (int i = 0; i < packs.length(); i++) {
			// This is a prefix match on the code. With "01", a package coded 01_00_00 goes to
			// LiePinActivity and one coded 02_01_02 does not.
			if (packs.getJSONObject(i).getString("code").startsWith(code))
				list.add(HttpClientUtils.getServicePackage(packs.getJSONObject(i)));
		}
		// The title is passed as a string resource id (an int), not as text.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("list", list).putExtra("title", R.string.buy_service);
	}

	@Test
	public void buyTheLiePinServiceAndPayFromTheBalance() throws Exception {
		Store.Employer employer = AppServer.logIn();
		final LiePinActivity liePin = Robolectric.buildActivity(LiePinActivity.class, home(LiePinActivity.class, "01")).setup().get();
		// The pager and its dot row must hold the same count: one dot per page.
		assertEquals(2, ((ViewPager) liePin.findViewById(R.id.liepin_page)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) liePin.findViewById(R.id.ll_points)).getChildCount());
		server.failing.add("es.addEmployerPackOrderInfo"); // the server fails: the wait ends with a message
		// With the order call failing, the click must still end in the failure toast, and the
		// latest dialog (the wait) must be dismissed.
		liePin.findViewById(R.id.right).performClick();
		AppServer.await(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.failing.clear();
		liePin.findViewById(R.id.right).performClick();
		// The order is created asynchronously, so the test waits until a start is recorded. peek
		// leaves the Intent queued for the getNextStartedActivity call that follows.
		AppServer.await(() -> shadowOf(liePin).peekNextStartedActivity() != null);
		Intent toBuy = shadowOf(liePin).getNextStartedActivity();
		assertTrue(toBuy.getBooleanExtra("tdBuy", false));
		JSONObject order = server.store.packOrders.get(0);
		assertEquals("01_00_00", order.getString("code"));
		// Status "2" is the unpaid order. It must turn "1" once the balance payment below goes
		// through.
		assertEquals("2", order.getString("status"));

		BuyResumeActivity buy = Robolectric.buildActivity(BuyResumeActivity.class, toBuy).setup().get();
		assertEquals("购买服务", ((TextView) buy.findViewById(R.id.title)).getText().toString());
		assertEquals("猎聘服务", ((TextView) buy.findViewById(R.id.typeName)).getText().toString());
		buy.findViewById(R.id.pay).performClick();
		Intent toPay = shadowOf(buy).getNextStartedActivity();
		// The pay Intent carries the order number the server stored, and the price as a string.
		assertEquals(order.getString("no"), toPay.getStringExtra("orderformNo"));
		assertEquals("1999", toPay.getStringExtra("payMoney"));

		// the payment service confirms a top-up of the wallet
		server.store.topUp(employer, "2000");
		final AccountPayActivity pay = Robolectric.buildActivity(AccountPayActivity.class, toPay).setup().get();
		pay.findViewById(R.id.code_button).performClick();
		// The code button sends its SMS through the server. The code typed next is read back from
		// the server's outbox.
		AppServer.await(() -> server.store.smsOutbox.size() == 1);
		assertEquals(employer.phone, server.store.smsOutbox.get(0).phone);
		((EditText) pay.findViewById(R.id.code)).setText(server.store.smsOutbox.get(0).code);
		pay.findViewById(R.id.confirm).performClick();
		AppServer.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("1", order.getString("status"));
		// A 2000 top-up minus a 1999 payment leaves 1.0. The 0.001 delta absorbs floating-point
		// error in the stored balance.
		assertEquals(1.0, employer.balance, 0.001);
		// The second account record, not the first, must reference the paid order's number.
		assertEquals(order.getString("no"), server.store.accountDetails.get(1).getString("packNo"));

		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		assertEquals("成功支付1999元！", ((TextView) result.findViewById(R.id.result)).getText().toString());
		result.findViewById(R.id.ok).performClick();
		Intent toOrders = shadowOf(result).getNextStartedActivity();
		final OrderManagementActivity orders = Robolectric.buildActivity(OrderManagementActivity.class, toOrders).setup().get();
		// The order list must open on page index 1. The fragment on that page is found by the tag
		// FragmentPagerAdapter gives it: android:switcher:<pager id>:<position>.
		assertEquals(1, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
		final ListView paid = (ListView) orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.mListView);
		AppServer.await(() -> paid.getAdapter() != null);
		assertEquals(1, paid.getAdapter().getCount());

		// Back from the order list must start MainTabActivity with its mine tab selected.
		orders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		assertEquals("mine", ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void aTaoCanTileBuysItsPackageOnceLoggedIn() throws Exception {
		// No one is logged in yet: the list and detail screens open without a user.
		TaoCanActivity taoCan = Robolectric.buildActivity(TaoCanActivity.class, home(TaoCanActivity.class, "02")).setup().get();
		taoCan.findViewById(R.id.zuan_yuer).performClick();
		Intent toDetail = shadowOf(taoCan).getNextStartedActivity();
		// The zuan_yuer tile must hand on package id 4 and code 02_01_02.
		assertEquals(4, toDetail.getIntExtra("id", -1));
		assertEquals("02_01_02", toDetail.getStringExtra("code"));

		final TaoCanDetailActivity detail = Robolectric.buildActivity(TaoCanDetailActivity.class, toDetail).setup().get();
		detail.findViewById(R.id.left).performClick();
		// The left button starts a dial Intent. Only its data URI is compared.
		assertEquals("tel:400-555-0100", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.right).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Without a user, the right button goes to login and must not place an order.
		assertTrue(server.store.packOrders.isEmpty());

		AppServer.logIn();
		server.failing.add("es.addEmployerPackOrderInfo");
		detail.findViewById(R.id.right).performClick();
		AppServer.await(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.failing.clear();
		detail.findViewById(R.id.right).performClick();
		AppServer.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// The Serializable package handed on carries the number of the order the server just
		// created, which ties the bought package to that order.
		ServicePackage sp = (ServicePackage) shadowOf(detail).getNextStartedActivity().getSerializableExtra("sp");
		assertEquals("02_01_02", sp.getCode());
		assertEquals("钻石育儿套餐", sp.typeName);
		assertEquals(server.store.packOrders.get(0).getString("no"), sp.no);
	}
}
