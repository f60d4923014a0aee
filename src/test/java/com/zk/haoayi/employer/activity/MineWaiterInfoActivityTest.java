/*
 * Tests MineWaiterInfoActivity, reached from WaiterScanActivity's worker grid and from an order's
 * applicant list in ZhaoPinRecordActivity. Helpers for grids, pages, row views, drags and calls
 * are borrowed from WaiterScanActivityTest and ZhaoPinRecordTest. Every test resets the
 * ReplacementServer and logs an employer in, and reads the résumé only once its content view is
 * visible. Visibility marks that the server's answer has been shown. The static helpers below, for
 * opening a résumé, reaching a page's list, seeding a paid package and running the call flow, are
 * public or package-visible so other tests can share them.
 */
package com.zk.haoayi.employer.activity;

import static com.zk.haoayi.employer.activity.WaiterScanActivityTest.callDialog;
import static com.zk.haoayi.employer.activity.WaiterScanActivityTest.drag;
import static com.zk.haoayi.employer.activity.WaiterScanActivityTest.outgoingCall;
import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.myRecruitment;
import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.page;
import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.rows;
import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.mineActivity.MyAppointActivity;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordActivity;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPingListActivity;
import com.zk.haoayi.employer.widget.CustomGallery;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A worker's résumé: her header and tabs, adding her to the appointments, storing her for an order, calling her.
 */
@RunWith(RobolectricTestRunner.class)
public class MineWaiterInfoActivityTest {

	private ReplacementServer server;
	private Store.Employer employer;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
		employer = AppServer.logIn();
	}

	/** The résumé opened with the intent, once the server's answer is shown. */
	static MineWaiterInfoActivity open(Intent intent) throws Exception {
		ActivityController<MineWaiterInfoActivity> controller = Robolectric.buildActivity(MineWaiterInfoActivity.class, intent).setup();
		AppServer.await(() -> controller.get().findViewById(R.id.content).getVisibility() == View.VISIBLE);
		return controller.get();
	}

	/** The rows of a résumé page's pull-to-refresh list. */
	static ListView list(Fragment page, int id) {
		// A page holds a PullToRefreshListView. The adapter sits on the ListView it wraps, and
		// that adapter's count includes a header and a footer row.
		return ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
	}

	/** The employer bought and paid the résumé package (30 calls). */
	public static void paidResumePackage(ReplacementServer server, Store.Employer employer) throws Exception {
		// Takes the last package listed under "1039" in the seed data, adds a package order for
		// the employer and sets its status to "1".
		JSONArray packs = server.store.seed.getJSONObject("packages").getJSONArray("1039");
		server.store.addPackOrder(employer, packs.getJSONObject(packs.length() - 1)).put("status", "1");
	}

	/** Calls from the résumé's call button: confirmed, dialled, and the interview reported once back from the phone. */
	public static Intent callAndReport(ActivityController<MineWaiterInfoActivity> controller) throws Exception {
		MineWaiterInfoActivity resume = controller.get();
		// On an order's résumé the left button leads to the call dialog, and that dialog's right
		// button confirms and starts the dial intent this helper returns.
		resume.findViewById(R.id.leftButton).performClick();
		callDialog().findViewById(R.id.right).performClick();
		Intent call = shadowOf(resume).getNextStartedActivity();
		outgoingCall(resume);
		// outgoingCall stands in for the call, and pause then resume for coming back from the
		// phone. Only after that does the screen show the alert whose positive button reports the
		// interview.
		controller.pause().resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return call;
	}

	@Test
	public void theResumeFromTheListShowsHerTabsAndAddsHerToTheAppointments() throws Exception {
		WaiterScanActivity scan = WaiterScanActivityTest.yuesao().get();
		GridView grid = WaiterScanActivityTest.grid(scan);
		// The grid gets its adapter only after the worker list loads; its first worker is opened.
		AppServer.await(() -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0);
		Intent toResume = shadowOf(scan).getNextStartedActivity();
		MineWaiterInfoActivity resume = open(toResume);
		View screen = resume.getWindow().getDecorView();
		assertEquals("王秀兰", text(screen, R.id.name));
		assertEquals("42岁", text(screen, R.id.age));
		assertEquals("四川成都", text(screen, R.id.place));
		// The salary field shows one line for each service she offers.
		assertEquals("8800元/月  (月嫂)\n6500元/月  (育婴师)", text(screen, R.id.salary));
		assertTrue(resume.findViewById(R.id.star5).isEnabled()); // 4.6

		Fragment base = page(resume, 0);
		assertEquals("高中", text(base.getView(), R.id.tv_waiter_edu));
		assertEquals("40次", text(base.getView(), R.id.tv_haoping));
		assertEquals(2, list(page(resume, 1), R.id.list_for_workExperience).getAdapter().getCount() - 2); // with the list's header and footer
		Fragment reviews = page(resume, 2);
		// Reviews load separately from the résumé, so their list's adapter is awaited.
		AppServer.await(() -> list(reviews, R.id.list_for_critical).getAdapter() != null);
		ListView reviewList = list(reviews, R.id.list_for_critical);
		assertEquals(10, reviewList.getAdapter().getCount() - 2);
		// The first load brings 10 reviews. Selecting the last one and dragging up (false) loads
		// more, giving 12. With the header at adapter position 0, position 12 is the twelfth
		// review.
		reviewList.setSelection(reviewList.getCount() - 2); // the last review, above the list's footer
		shadowOf(Looper.getMainLooper()).idle();
		drag(reviews.getView().findViewById(R.id.list_for_critical), false);
		AppServer.await(() -> reviewList.getAdapter().getCount() - 2 == 12);
		assertEquals("张女士", text(reviewList.getAdapter().getView(12, null, reviewList), R.id.name));
		Fragment certificates = page(resume, 3);
		// The gallery has two certificates, and the description appears only after the first is
		// shown.
		assertEquals(2, ((CustomGallery) certificates.getView().findViewById(R.id.gallery)).getAdapter().getCount());
		AppServer.await(() -> "健康证".equals(text(certificates.getView(), R.id.description)));
		page(resume, 4).getView().findViewById(R.id.video).performClick();
		Intent video = shadowOf(resume).getNextStartedActivity();
		assertEquals("https://www.app-server.example/upload/video/w1.mp4", video.getStringExtra("videoUrl"));
		// The video page passes the URL on, and VideoActivity is set up with that intent.
		Robolectric.buildActivity(VideoActivity.class, video).setup();

		// 加入预约, then again
		assertEquals("加入预约", text(screen, R.id.leftButton));
		server.failing.add("es.addEmployerAppointInfo"); // the server fails: the wait ends with a message
		resume.findViewById(R.id.leftButton).performClick();
		AppServer.await(() -> "预约失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failure must also close the waiting dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.failing.clear();
		resume.findViewById(R.id.leftButton).performClick();
		AppServer.await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject appoint = server.store.appoints.get(0);
		assertEquals("appoint", appoint.getString("kind"));
		// The appointment stores the first salary on the résumé, 8800, as expectSalary.
		assertEquals("8800", appoint.getString("expectSalary"));
		resume.findViewById(R.id.leftButton).performClick();
		AppServer.await(() -> "您已预约过该服务人员".equals(ShadowToast.getTextOfLatestToast()));
		// A second add is refused by the server, so the store still holds one appointment.
		assertEquals(1, server.store.appoints.size());

		resume.findViewById(R.id.rightButton).performClick(); // 一键发布
		Intent dispatch = shadowOf(resume).getNextStartedActivity();
		assertEquals(DispatchOrderActivity.class.getName(), dispatch.getComponent().getClassName());
		assertEquals(0, dispatch.getIntExtra("position", -1));
		resume.findViewById(R.id.right).performClick(); // 预约单
		assertEquals(MyAppointActivity.class.getName(), shadowOf(resume).getNextStartedActivity().getComponent().getClassName());

		// her reviews fail to load, on opening and on a pull down; a pull up then shows them
		server.failing.add("ws.queryWaiterAppraise");
		// A second screen on the same intent while the reviews fail. The first load and a pull
		// down (true) end without rows, so the wait is only for refreshing to stop. After the
		// failure is cleared, a pull up brings the first 10 reviews.
		ActivityController<MineWaiterInfoActivity> again = Robolectric.buildActivity(MineWaiterInfoActivity.class, toResume).setup();
		AppServer.await(() -> again.get().findViewById(R.id.content).getVisibility() == View.VISIBLE);
		PullToRefreshListView failed = (PullToRefreshListView) page(again.get(), 2).getView().findViewById(R.id.list_for_critical);
		drag(failed, true);
		AppServer.await(() -> !failed.isRefreshing());
		server.failing.clear();
		drag(failed, false);
		AppServer.await(() -> failed.getRefreshableView().getAdapter() != null && failed.getRefreshableView().getAdapter().getCount() - 2 == 10);

		// closed, the résumé no longer follows the phone's state
		long listeners = WaiterScanActivityTest.callStateListeners(again.get());
		// Counted before destroy, so a drop of exactly one shows that this screen's call-state
		// listener was removed.
		again.destroy();
		assertEquals(listeners - 1, WaiterScanActivityTest.callStateListeners(again.get()));
	}

	@Test
	public void theResumeOfAnOrdersWorkerStoresHerOnceAndReportsTheInterviewAfterACall() throws Exception {
		// An order the employer posted, w3's application to it and a paid résumé package make w3
		// the order's single applicant.
		JSONObject order = server.store.newOrder(employer, "02", "看护", "4500", new JSONObject());
		server.store.apply(order, "w3"); // she answered the order in the workers' app
		paidResumePackage(server, employer);
		ZhaoPingListActivity orders = myRecruitment();
		ListView orderRows = (ListView) orders.findViewById(R.id.mlist);
		AppServer.await(() -> orderRows.getAdapter() != null && orderRows.getAdapter().getCount() == 1);
		orderRows.getAdapter().getView(0, null, orderRows).performClick();
		ZhaoPinRecordActivity record = Robolectric.buildActivity(ZhaoPinRecordActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		Fragment applicants = page(record, 0);
		AppServer.await(() -> rows(applicants) != null);
		// The applicant row's intent ties the résumé to the order. It is kept to reopen the same
		// résumé later.
		rows(applicants).getView(0, null, null).performClick();
		Intent intent = shadowOf(record).getNextStartedActivity();
		// A controller is kept here, unlike in open, because callAndReport needs it to pause and
		// resume.
		ActivityController<MineWaiterInfoActivity> controller = Robolectric.buildActivity(MineWaiterInfoActivity.class, intent).setup();
		MineWaiterInfoActivity resume = controller.get();
		AppServer.await(() -> resume.findViewById(R.id.content).getVisibility() == View.VISIBLE);

		server.failing.add("es.addEmployerOrderCollectInfo"); // the server fails: the waits end with a message
		resume.findViewById(R.id.rightButton).performClick();
		AppServer.await(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The call button first asks the server how many workers the employer has seen. A failure
		// there gives its own toast and also closes the dialog.
		server.failing.add("es.queryEmployerSeeWaiterNum");
		resume.findViewById(R.id.leftButton).performClick();
		AppServer.await(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.failing.clear();
		resume.findViewById(R.id.rightButton).performClick(); // 收藏
		AppServer.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful store the button is disabled. A fresh résumé on the same intent sends
		// the store again, and the server refuses the duplicate.
		assertFalse(resume.findViewById(R.id.rightButton).isEnabled());
		open(intent).findViewById(R.id.rightButton).performClick();
		AppServer.await(() -> "您已收藏过该服务人员".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.store.orderWaiters.size()); // her application and her place on the 收藏 page
		// Opened from the record's third page, her résumé starts with the button disabled.
		Fragment stored = page(record, 2);
		AppServer.await(() -> rows(stored) != null);
		rows(stored).getView(0, null, null).performClick();
		assertFalse(open(shadowOf(record).getNextStartedActivity()).findViewById(R.id.rightButton).isEnabled());

		// The call dials the phone seeded for w3. Once reported, a third order-worker record of
		// kind interview ties w3 to the order. The store notes the sighting under the key made of
		// the employer id, "|" and "w3".
		assertEquals("tel:13900000003", callAndReport(controller).getDataString());
		AppServer.await(() -> server.store.orderWaiters.size() == 3);
		JSONObject interview = server.store.orderWaiters.get(2);
		assertEquals("interview", interview.getString("kind"));
		assertEquals("w3", interview.getString("waiterId"));
		assertEquals(order.getString("id"), interview.getString("orderId"));
		assertTrue(server.store.seenWaiters.contains(employer.id + "|w3"));
	}
}
