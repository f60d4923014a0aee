/*
 * Covers 我的召聘 and the record of one order. It also holds the static helpers that
 * MyAppointActivityTest imports for its pagers: page switches a tab and finds its fragment, rows
 * unwraps the list's header adapter, text reads a TextView, and failingPull checks a pull against
 * a failing function. The record takes its order from the id CommonValue saves; the order row's
 * click sets it in the first test, and the other tests set it directly. Tests seed orders and
 * workers in the replacement server's store and assert on both the screen and the JSON records the
 * store changes in place.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.WaiterScanActivityTest;
import com.zk.haoayi.employer.activity.ZhaoPinCriticalActivity;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的召聘: the employer's orders, and the record of one order (applicants, interviews, stored workers, reviews).
 */
@RunWith(RobolectricTestRunner.class)
public class ZhaoPinRecordTest {

	/**
	 * Fresh per test: setUp resets the server and logs in, and the tests seed orders for this
	 * employer.
	 */
	private ReplacementServer server;
	private Store.Employer employer;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
		employer = AppServer.logIn();
	}

	/**
	 * Reads the text of a TextView found by id within a row or any other view.
	 */
	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The page of the record's (or the contracts') pager, after its tab was clicked. */
	public static Fragment page(android.support.v4.app.FragmentActivity activity, int position) {
		((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(position).performClick();
		// Advancing the main looper by 150 ms runs the tasks the tab click posted, so the page's
		// fragment exists before it is looked up by its FragmentPagerAdapter tag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The rows of a record page's pull-to-refresh list (without its header), null before the server answered. */
	public static ListAdapter rows(Fragment page) {
		// The refreshable ListView's adapter stays null until the page's first answer sets it.
		ListAdapter adapter = ((PullToRefreshListView) page.getView().findViewById(R.id.mListView)).getRefreshableView().getAdapter();
		// The list has a header, so the adapter it was given is a HeaderViewListAdapter;
		// unwrapping it gives the data rows starting at position 0.
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/** A pull down on the page while the server fails the function of its list: the pull ends with a message. */
	static void failingPull(ReplacementServer server, Fragment page, String functionId) throws Exception {
		// The id stays failing after this call, so callers clear server.failing themselves.
		server.failing.add(functionId);
		// Resetting the toast first keeps an earlier 获取数据失败 from satisfying this wait.
		ShadowToast.reset();
		PullToRefreshListView view = (PullToRefreshListView) page.getView().findViewById(R.id.mListView);
		WaiterScanActivityTest.drag(view, true);
		// Both conditions are needed: the refresh must have ended, not just the message shown.
		AppServer.await(() -> !view.isRefreshing() && "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 我的 → 我的召聘, from the launcher. */
	public static ZhaoPingListActivity myRecruitment() {
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.rb_mine).performClick();
		main.findViewById(R.id.mine_zhaopin).performClick();
		// The launcher path sets up a MainTabActivity, opens the 我的 tab, and builds
		// ZhaoPingListActivity from the intent the row click started.
		return Robolectric.buildActivity(ZhaoPingListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void myRecruitmentListsTheOrdersByStatusDeletesOneAndOpensItsRecord() throws Exception {
		JSONObject yuesao = server.store.newOrder(employer, "00", "月嫂", "8000", new JSONObject());
		JSONObject kanhu = server.store.newOrder(employer, "02", "看护", "4500", new JSONObject());
		// Only 月嫂 stays 显示中, so the two statuses can be told apart by the filter below.
		kanhu.put("status", "不显示"); // a worker is bound on it
		ZhaoPingListActivity list = myRecruitment();
		ListView orders = (ListView) list.findViewById(R.id.mlist);
		AppServer.await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals("月嫂", text(row, R.id.pos));
		assertEquals("8000", text(row, R.id.salary));
		assertEquals("显示中", text(row, R.id.check));

		// the title's popup: 不显示
		list.findViewById(R.id.titleLayout).performClick();
		ListView filter = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		// Popup item 2 filters to 不显示, leaving only 看护 and renaming the title.
		filter.performItemClick(null, 2, 2);
		AppServer.await(() -> orders.getAdapter().getCount() == 1);
		assertEquals("不显示", text(list.findViewById(R.id.titleLayout), R.id.title));
		assertEquals("看护", text(orders.getAdapter().getView(0, null, orders), R.id.pos));
		server.failing.add("es.deleteEmployerOrderInfo"); // the server fails: the wait ends with a message
		orders.getAdapter().getView(0, null, orders).findViewById(R.id.delete).performClick();
		AppServer.await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the waiting dialog is closed and the order stays listed, so the same row can
		// be deleted again below.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.failing.clear();
		orders.getAdapter().getView(0, null, orders).findViewById(R.id.delete).performClick();
		AppServer.await(() -> orders.getAdapter().getCount() == 0);
		// Only 月嫂's order remains in the store.
		assertEquals(1, server.store.orders.size());

		list.findViewById(R.id.titleLayout).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list))
				.performItemClick(null, 1, 1);
		// Popup item 1 shows 月嫂's order, the only one left.
		AppServer.await(() -> orders.getAdapter().getCount() == 1);
		orders.getAdapter().getView(0, null, orders).performClick();
		assertEquals(ZhaoPinRecordActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The row click saves the order id through CommonValue, which is how ZhaoPinRecordActivity
		// learns which order to show.
		assertEquals(yuesao.getString("id"), CommonValue.getUserOrderId(list));

		// Back: to the 我的 tab under it, or, come from a posted order, to the 我的 tab started anew
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Without fromOrder, Back just finishes the list.
		assertTrue(list.isFinishing());
		ZhaoPingListActivity fromOrder = Robolectric.buildActivity(ZhaoPingListActivity.class,
				new Intent(list, ZhaoPingListActivity.class).putExtra("fromOrder", true)).setup().get();
		// With fromOrder, the key-down alone starts MainTabActivity with index 2.
		fromOrder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent toMain = shadowOf(fromOrder).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(2, toMain.getIntExtra("index", 0));
	}

	@Test
	public void theRecordListsItsWorkersAndTheInterviewStepsChangeTheirState() throws Exception {
		JSONObject order = server.store.newOrder(employer, "00", "月嫂", "8000", new JSONObject());
		// what the workers' app and the employer's calls recorded on the order
		server.store.apply(order, "w1");
		server.store.apply(order, "w2");
		server.store.collect(order, "w3");
		JSONObject first = server.store.interview(order, "w1");
		JSONObject second = server.store.interview(order, "w2");
		CommonValue.saveUserOrderId(RuntimeEnvironment.getApplication(), order.getString("id")); // as the order's row saves it
		// Built without extras: the record finds its order through the saved id alone.
		ActivityController<ZhaoPinRecordActivity> controller = Robolectric.buildActivity(ZhaoPinRecordActivity.class).setup();
		ZhaoPinRecordActivity record = controller.get();

		Fragment applicants = page(record, 0);
		AppServer.await(() -> rows(applicants) != null);
		// Two applicants, w1 and w2. w3, which is only collected, is not listed on this page.
		assertEquals(2, rows(applicants).getCount());
		assertEquals("王秀兰", text(rows(applicants).getView(0, null, null), R.id.name));
		assertEquals("李春梅", text(rows(applicants).getView(1, null, null), R.id.name));

		Fragment interviews = page(record, 1);
		AppServer.await(() -> rows(interviews) != null);
		// Row 0 is the interview held in first.
		View row = rows(interviews).getView(0, null, null);
		assertEquals("不合适", text(row, R.id.left));
		assertEquals("未绑定", text(row, R.id.right));
		row.findViewById(R.id.right).performClick(); // bind
		// The bind updates the row in place, so the same view is polled.
		AppServer.await(() -> "已绑定".equals(text(row, R.id.right)));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("签订电子合同", text(row, R.id.left_down));
		assertEquals("1", first.getString("status"));
		// Binding a worker sets the order's status to 不显示, and the no-show below sets it back to
		// 显示中.
		assertEquals("不显示", order.getString("status"));
		row.findViewById(R.id.right).performClick(); // unbind
		// Clicking the bound button starts the review screen with type "3". The intent is taken
		// but never run, so first stays bound.
		assertEquals("3", shadowOf(record).getNextStartedActivity().getStringExtra("type"));

		// pass on the second, then a no-show of the first: each with a review
		rows(interviews).getView(1, null, null).findViewById(R.id.left).performClick();
		Intent toPass = shadowOf(record).getNextStartedActivity();
		assertEquals("2", toPass.getStringExtra("type"));
		review(toPass, 2, "不会做月子餐");
		assertEquals("2", second.getString("status"));
		// On the bound first row, the left button now starts a type "4" review, the no-show.
		row.findViewById(R.id.left).performClick();
		Intent toNoShow = shadowOf(record).getNextStartedActivity();
		assertEquals("4", toNoShow.getStringExtra("type"));
		review(toNoShow, 1, "约好上户没有来");
		assertEquals("4", first.getString("status"));
		assertEquals("显示中", order.getString("status"));
		// the passed interview is over: reviewing it again is refused
		ZhaoPinCriticalActivity again = Robolectric.buildActivity(ZhaoPinCriticalActivity.class, toPass).setup().get();
		again.findViewById(R.id.confirm).performClick();
		AppServer.await(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));

		controller.pause().resume(); // back from the reviews
		// Both interviews ended (status "2" and "4"), so the reloaded page is empty.
		AppServer.await(() -> rows(interviews).getCount() == 0);

		Fragment stored = page(record, 2);
		AppServer.await(() -> rows(stored) != null);
		assertEquals(1, rows(stored).getCount());
		// 张桂芳 is w3, the only collected worker.
		assertEquals("张桂芳", text(rows(stored).getView(0, null, null), R.id.name));

		Fragment reviews = page(record, 3);
		// Two reviews: 不会做月子餐 on second and 约好上户没有来 on first, in that order on the page.
		AppServer.await(() -> rows(reviews) != null && rows(reviews).getCount() == 2);
		View reviewed = rows(reviews).getView(1, null, null);
		assertEquals("王秀兰", text(reviewed, R.id.name));
		assertEquals("约好上户没有来", text(reviewed, R.id.critical));
		assertEquals(1, ((RatingBar) reviewed.findViewById(R.id.starLevel)).getRating(), 0);
		ListView list = ((PullToRefreshListView) reviews.getView().findViewById(R.id.mListView)).getRefreshableView();
		// Position 1 in the header-wrapped list is data row 0, the 不会做月子餐 review, so the one left
		// in the store is 约好上户没有来.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		AppServer.await(() -> rows(reviews).getCount() == 1);
		assertEquals(1, server.store.appraises.size());
		assertEquals("约好上户没有来", server.store.appraises.get(0).getString("content"));
	}

	@Test
	public void whenTheServerFailsAPullEndsWithAMessageAndABindToo() throws Exception {
		JSONObject order = server.store.newOrder(employer, "00", "月嫂", "8000", new JSONObject());
		server.store.interview(order, "w1");
		JSONObject stored = server.store.collect(order, "w3");
		CommonValue.saveUserOrderId(RuntimeEnvironment.getApplication(), order.getString("id"));
		ZhaoPinRecordActivity record = Robolectric.buildActivity(ZhaoPinRecordActivity.class).setup().get();
		// The function ids are in page order, so page i is pulled while its own list fails.
		String[] lists = { "es.queryEmployerOrderApplyList", "es.queryEmployerOrderInterviewList", "es.queryEmployerOrderCollectList",
				"es.queryEmployerOrderAppraiseList" };
		for (int i = 0; i < lists.length; i++) {
			Fragment page = page(record, i);
			// Each page must have loaded once before the failing pull, so the wait that follows is
			// on the refresh alone.
			AppServer.await(() -> rows(page) != null);
			failingPull(server, page, lists[i]);
		}
		server.failing.clear();

		// the worker is no longer stored: the pull empties the page
		Fragment storedPage = page(record, 2);
		// The stored page is already loaded, so its one row can be counted at once.
		assertEquals(1, rows(storedPage).getCount());
		// Taking w3's collect record out of the store leaves nothing for the pull to list.
		server.store.orderWaiters.remove(stored);
		WaiterScanActivityTest.drag(storedPage.getView().findViewById(R.id.mListView), true);
		AppServer.await(() -> rows(storedPage).getCount() == 0);

		// With the bind function failing, the toast shows 绑定失败, the waiting dialog closes and the
		// button stays 未绑定.
		server.failing.add("es.updateEmployerWithWaiter");
		// page(record, 1) switches back to the interview page before the row is read.
		View row = rows(page(record, 1)).getView(0, null, null);
		row.findViewById(R.id.right).performClick(); // bind
		AppServer.await(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("未绑定", text(row, R.id.right));
	}

	/** Rates and comments on ZhaoPinCriticalActivity as the interview row opened it. */
	private static void review(Intent toCritical, int stars, String comment) throws Exception {
		// Built from the intent the interview row started, so the review carries that row's type.
		ZhaoPinCriticalActivity critical = Robolectric.buildActivity(ZhaoPinCriticalActivity.class, toCritical).setup().get();
		((RatingBar) critical.findViewById(R.id.starLevel)).setRating(stars);
		((EditText) critical.findViewById(R.id.critical)).setText(comment);
		critical.findViewById(R.id.confirm).performClick();
		// The screen finishes only once the review is accepted, and the toast then reads 评论成功.
		AppServer.await(critical::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}
}
