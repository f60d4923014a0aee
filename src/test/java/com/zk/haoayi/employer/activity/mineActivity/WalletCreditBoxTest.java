/*
 * Tests the wallet, coupon and toolbox screens of the 我的 tab against the replacement server. setUp
 * resets the server without logging in, so each test decides when, or whether, to log in. Each
 * test starts its screen from the intent the tab row fired, drives it, and then checks what the
 * screen shows, the toasts, and the store's records such as the balance, tickets, paid top-ups and
 * stored boxes. Server failures are switched on by adding a function id to server.failing and
 * cleared afterwards.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.ViewActivity;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的钱包, 优惠券 and 工具箱, each opened from its row of the 我的 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCreditBoxTest {

	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
	}

	/** Clicks a row of the 我的 tab and answers the screen it starts. */
	private static Intent fromMineTab(int row) {
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.rb_mine).performClick();
		main.findViewById(row).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds a throwaway row view from the adapter, so it reads the data as the adapter binds
		// it, not a view on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The list of the coupon tab at that position. */
	private static ListView couponList(CreditActivity credit, int position) {
		// Idling the main looper lets the pager attach its fragments, which are then looked up by
		// their FragmentPagerAdapter tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) credit.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
				.getView().findViewById(R.id.mListView);
	}

	@Test
	public void walletShowsBalanceAndDetailsAndCreditsOnlyAPaidTopUp() throws Exception {
		Store.Employer employer = AppServer.logIn();
		server.store.topUp(employer, "50"); // an earlier top-up the payment service confirmed
		ActivityController<YuEActivity> controller = Robolectric.buildActivity(YuEActivity.class, fromMineTab(R.id.mine_wallet)).setup();
		YuEActivity wallet = controller.get();
		TextView remain = (TextView) wallet.findViewById(R.id.remain);
		// A balance of 50 is shown as "50.00元", with two decimals.
		AppServer.await(() -> "50.00元".equals(remain.getText().toString()));

		wallet.findViewById(R.id.wallet_details).performClick();
		WalletDeailsActivity details = Robolectric.buildActivity(WalletDeailsActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
		ListView list = (ListView) details.findViewById(R.id.mlist);
		AppServer.await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("账户充值", rowText(list, 0, R.id.typeName));

		wallet.findViewById(R.id.wallet_charge).performClick();
		WalletChargeActivity charge = Robolectric.buildActivity(WalletChargeActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
		charge.findViewById(R.id.charge).performClick();
		// The empty-amount toast is asserted without a wait, so it appears synchronously on the
		// click.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) charge.findViewById(R.id.money)).setText("100");
		charge.findViewById(R.id.charge).performClick();
		AppServer.await(() -> "支付未完成，充值失败".equals(ShadowToast.getTextOfLatestToast()));
		// Without a confirmed payment the top-up fails: the balance stays 50 and the charge screen
		// stays open for another try.
		assertEquals(50, employer.balance, 0);
		assertFalse(charge.isFinishing());

		server.store.paidTopUps.add(employer.id); // the payment service confirms the next top-up
		charge.findViewById(R.id.charge).performClick();
		AppServer.await(charge::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// The wallet reloads on resume and shows 50 + 100 = "150.00元".
		controller.pause().resume();
		AppServer.await(() -> "150.00元".equals(remain.getText().toString()));
	}

	@Test
	public void couponTabsListTheEmployersCouponsAndALongPressDeletesOne() throws Exception {
		Store.Employer employer = AppServer.logIn();
		// coupons issued to the employer by other programs, one of them since used
		server.store.ticket(employer, "HAY0301A", "1");
		server.store.ticket(employer, "HAY0501B", "2");
		CreditActivity credit = Robolectric.buildActivity(CreditActivity.class, fromMineTab(R.id.mine_credit)).setup().get();
		ListView unused = couponList(credit, 0);
		ListView history = couponList(credit, 1);
		AppServer.await(() -> unused.getAdapter() != null && history.getAdapter() != null);
		assertEquals("三八妇女节活动(满1000减100)", rowText(unused, 0, R.id.active));
		assertEquals("劳动节活动(立减50)", rowText(history, 0, R.id.active));

		// the server fails: each tab's delete ends its wait with a message
		server.failing.add("es.deleteEmployerTicketDated");
		for (ListView list : new ListView[] { history, unused }) {
			// Resetting clears the previous toast, so each loop's wait sees its own 删除失败 and not
			// the one from the other tab.
			ShadowToast.reset();
			list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
			AppServer.await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
			// The waiting dialog is closed on failure as well as on success.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		server.failing.clear();

		View row = unused.getAdapter().getView(0, null, unused);
		unused.getOnItemLongClickListener().onItemLongClick(unused, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		AppServer.await(() -> unused.getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Only the unused coupon was deleted, and the history one remains in the store.
		assertEquals(1, server.store.tickets.size());
	}

	@Test
	public void aLicenceCodeActivatesItsCouponOnce() throws Exception {
		AppServer.logIn();
		ActivityController<CreditActivity> controller = Robolectric.buildActivity(CreditActivity.class, fromMineTab(R.id.mine_credit)).setup();
		ListView unused = couponList(controller.get(), 0);
		AppServer.await(() -> unused.getAdapter() != null);
		// A freshly logged-in employer starts with no coupons here.
		assertEquals(0, unused.getAdapter().getCount());

		controller.get().findViewById(R.id.right).performClick();
		CreditActiveActivity active = Robolectric.buildActivity(CreditActiveActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
		EditText licence = (EditText) active.findViewById(R.id.licence);
		licence.setText("HAY0601C");
		server.failing.add("es.saveEmployerTicketLicence"); // the server fails
		active.findViewById(R.id.active).performClick();
		AppServer.await(() -> "激活失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.failing.clear();
		// An unknown code fails too, without the failure switch.
		licence.setText("HAY0000X");
		active.findViewById(R.id.active).performClick();
		AppServer.await(() -> "激活失败".equals(ShadowToast.getTextOfLatestToast()));
		licence.setText("HAY0601C");
		active.findViewById(R.id.active).performClick();
		AppServer.await(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful activation clears the field.
		assertEquals("", licence.getText().toString());
		// Reusing a code that is already activated fails.
		licence.setText("HAY0601C");
		active.findViewById(R.id.active).performClick();
		AppServer.await(() -> "激活失败".equals(ShadowToast.getTextOfLatestToast()));

		// Resuming reloads the coupon list, which now holds the one coupon HAY0601C activated.
		controller.pause().resume();
		AppServer.await(() -> unused.getAdapter().getCount() == 1);
		assertEquals("新用户礼包(满500减30)", rowText(unused, 0, R.id.active));
	}

	@Test
	public void toolboxListsTheLinksOpensOneAndStoresItOnce() throws Exception {
		BoxActivity box = Robolectric.buildActivity(BoxActivity.class, fromMineTab(R.id.mine_box)).setup().get();
		ListView links = (ListView) box.findViewById(R.id.mListView);
		// The toolbox list loads even though nobody is logged in.
		AppServer.await(() -> links.getAdapter() != null);
		assertEquals(3, links.getAdapter().getCount());
		View row = links.getAdapter().getView(0, null, links);
		assertEquals("宝宝疫苗时间表", ((TextView) row.findViewById(R.id.name)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		AppServer.await(() -> icon.getDrawable() != null); // from the server's files

		row.performClick();
		ViewActivity page = Robolectric.buildActivity(ViewActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
		assertEquals("宝宝疫苗时间表", ((TextView) page.findViewById(R.id.title)).getText().toString());
		// Opening a link shows it in ViewActivity, with the link's name as title and its URL
		// loaded in the web view.
		assertEquals("http://www.box.example/vaccine.html", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());

		row.findViewById(R.id.store).performClick(); // nobody logged in
		AppServer.await(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed store records nothing.
		assertTrue(server.store.storedBoxes.isEmpty());
		Store.Employer employer = AppServer.logIn();
		row.findViewById(R.id.store).performClick();
		AppServer.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second store of the same link is answered with 已收藏 and adds nothing.
		row.findViewById(R.id.store).performClick();
		AppServer.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		// The store keys stored links as employer id, "|", link id, so the single entry ending in
		// "|b1" means the link was stored once, for this employer.
		assertEquals(Collections.singleton(employer.id + "|b1"), server.store.storedBoxes);
	}
}
