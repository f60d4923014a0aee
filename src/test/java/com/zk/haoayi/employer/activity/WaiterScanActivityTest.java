package com.zk.haoayi.employer.activity;

import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.adapter.WaiterAdapter;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import java.util.stream.StreamSupport;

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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The workers of a work type, as the home tile opens them: browse, filter, search, dispatch, and call one.
 */
@RunWith(RobolectricTestRunner.class)
public class WaiterScanActivityTest {

	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
	}

	/** WaiterScanActivity as the 月嫂 tile starts it. */
	static ActivityController<WaiterScanActivity> yuesao() {
		// The extras the 月嫂 tile passes; position is handed on unchanged to the dispatch form, as
		// the end of the first test checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaiterScanActivity.class).putExtra("workType", "00").putExtra("position", 0);
		// setup() runs the activity up to resumed, so the first page has been requested but its
		// answer still has to be awaited.
		return Robolectric.buildActivity(WaiterScanActivity.class, intent).setup();
	}

	static GridView grid(WaiterScanActivity scan) {
		// The adapter and the selection live on the inner GridView, not on the pull-to-refresh
		// wrapper.
		return ((PullToRefreshGridView) scan.findViewById(R.id.mGridView)).getRefreshableView();
	}

	/** The names the grid shows, in order, once the server answered. */
	static String names(WaiterScanActivity scan) {
		GridView grid = grid(scan);
		StringBuilder names = new StringBuilder();
		// Gives an empty string while the adapter is null, so await conditions can poll it before
		// the first answer. Rows are built with getView rather than read from the grid's children,
		// so rows outside the visible area count too.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			names.append(names.length() == 0 ? "" : " ").append(text(grid.getAdapter().getView(i, null, grid), R.id.waiterName));
		return names.toString();
	}

	/** The grid after a pull up at its end, once the next page (or the toast that there is none) arrived. */
	static void pullUp(WaiterScanActivity scan) throws Exception {
		PullToRefreshGridView view = (PullToRefreshGridView) scan.findViewById(R.id.mGridView);
		// The pull from the bottom is taken only with the grid at its last item, so the selection
		// comes first and the looper is idled for the layout to follow it.
		view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(view, false);
		// Refreshing ends once the next page or the toast has arrived.
		AppServer.await(() -> !view.isRefreshing());
	}

	/** A finger's drag from the pull-to-refresh view's edge, downwards or upwards, far enough to refresh. */
	public static void drag(View view, boolean down) {
		long time = SystemClock.uptimeMillis();
		// Starts 10 px inside the top or bottom edge and moves 400 px in the pull's direction:
		// downwards from y=10 to y=410, upwards from height-10 to height-410.
		int from = down ? 10 : view.getHeight() - 10, by = down ? 400 : -400;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, from, 0));
		// Twenty moves of 20 px, 10 ms apart, then the up event at 210 ms, so the view sees a
		// gradual drag past its touch slop.
		for (int i = 1; i <= 20; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, from + by * i / 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 210, MotionEvent.ACTION_UP, 100, from + by, 0));
		// A drag that fell short of the refresh threshold fails here rather than in the caller's
		// later wait.
		assertTrue("no pull", ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) view).isRefreshing());
	}

	/** The dialog of a call (how many calls are left: confirm, or buy the package), once the server answered. */
	public static View callDialog() throws Exception {
		// Requiring R.id.sub_msg skips any other dialog that is latest meanwhile, such as the wait
		// shown while the server answers.
		AppServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.sub_msg) != null);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The phone system's outgoing-call broadcast, delivered as Android delivers it to the receivers an activity registered: with the activity as their context. */
	public static void outgoingCall(Activity activity) {
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		// Receivers registered through the activity are found on the application's shadow. They
		// get the activity, not the application, as their context.
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(call))
			receiver.onReceive(activity, call);
	}

	@Test
	public void theGridListsTheWorkTypePagesFiltersSearchesAndDispatches() throws Exception {
		WaiterScanActivity scan = yuesao().get();
		// Both the adapter and the count label must be set. The label gives all 12 workers while
		// the first page shows 10.
		AppServer.await(() -> grid(scan).getAdapter() != null && "共有12位服务人员".equals(text(scan.getWindow().getDecorView(), R.id.waiter_count)));
		assertEquals("王秀兰 陈美华 赵丽娟 周红霞 吴秀英 孙玉梅 郑凤英 黄淑珍 杨桂英 何翠兰", names(scan));
		View first = grid(scan).getAdapter().getView(0, null, grid(scan));
		assertEquals("42", text(first, R.id.waiterAge));
		assertEquals("四川成都", text(first, R.id.waiterPlace));
		assertEquals("点击量：126", text(first, R.id.clickNum));
		View sixth = grid(scan).getAdapter().getView(5, null, grid(scan)); // 3.6 stars
		assertTrue(sixth.findViewById(R.id.star4).isEnabled() && !sixth.findViewById(R.id.star5).isEnabled());
		// The first pull up adds the last 2 of the 12. The second finds nothing more and only
		// toasts.
		pullUp(scan);
		assertEquals(12, grid(scan).getAdapter().getCount());
		pullUp(scan);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

		// the province, then the stars from high to low
		scan.findViewById(R.id.filter).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Spinner selections are reported through the main looper, so it is idled before the
		// selection and each result is awaited after it.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) popup.findViewById(R.id.sp)).setSelection(23); // 四川
		AppServer.await(() -> names(scan).equals("王秀兰 陈美华 何翠兰"));
		((RadioButton) popup.findViewById(R.id.high_low_level)).performClick();
		AppServer.await(() -> names(scan).equals("陈美华 王秀兰 何翠兰"));
		((RadioButton) popup.findViewById(R.id.high_age)).performClick();
		// This combination matches no one: the adapter stays, with no rows.
		AppServer.await(() -> names(scan).isEmpty() && grid(scan).getAdapter().getCount() == 0);

		((SearchView) scan.findViewById(R.id.search_view)).setQuery("安徽", true);
		AppServer.await(() -> names(scan).equals("周红霞"));

		// dispatch: log in first, then the form of the tile
		scan.findViewById(R.id.dispatch).performClick();
		// Logged out, dispatch opens the login screen instead.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		AppServer.logIn();
		scan.findViewById(R.id.dispatch).performClick();
		Intent dispatch = shadowOf(scan).getNextStartedActivity();
		assertEquals(DispatchOrderActivity.class.getName(), dispatch.getComponent().getClassName());
		assertEquals(0, dispatch.getIntExtra("position", -1));
	}

	@Test
	public void callingAWorkerBuysThePackageWhenNoCallIsLeftElseDialsAndReportsTheInterview() throws Exception {
		Store.Employer employer = AppServer.logIn();
		ActivityController<WaiterScanActivity> controller = yuesao();
		WaiterScanActivity scan = controller.get();
		AppServer.await(() -> grid(scan).getAdapter() != null);
		// The worker at index 11 exists only once the second page is in.
		pullUp(scan);
		WaiterAdapter adapter = (WaiterAdapter) grid(scan).getAdapter();

		// the server fails: the wait ends with a message
		server.failing.add("es.queryEmployerSeeWaiterNum");
		adapter.getView(11, null, grid(scan)).findViewById(R.id.phone).performClick();
		// A failing count query ends in a toast and a closed wait dialog, with no call dialog.
		AppServer.await(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.failing.clear();

		// no calls left: the résumé package is ordered and paid on BuyResumeActivity
		adapter.getView(11, null, grid(scan)).findViewById(R.id.phone).performClick();
		// No calls are left, so the right button offers to open the package.
		assertEquals("立即开通", text(callDialog(), R.id.right));
		callDialog().findViewById(R.id.right).performClick();
		AppServer.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
		Intent buy = shadowOf(scan).getNextStartedActivity();
		assertEquals(BuyResumeActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("00_01_00", ((ServicePackage) buy.getSerializableExtra("sp")).getCode());
		JSONObject order = server.store.packOrders.get(0);
		// Status 1 in the store is what the next query counts as paid, which gives the 30 calls
		// checked below.
		order.put("status", "1"); // paid

		// a call left: confirmed, recorded and dialled; the worker is one of the second page
		adapter.getView(11, null, grid(scan)).findViewById(R.id.phone).performClick();
		assertTrue(text(callDialog(), R.id.message).contains("条数为 30，"));
		callDialog().findViewById(R.id.right).performClick();
		Intent call = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000015", call.getDataString());
		// The seen worker is recorded by an asynchronous request after dialling, hence the wait.
		AppServer.await(() -> server.store.seenWaiters.contains(employer.id + "|w15"));

		// the phone system: the outgoing call, then back on screen the app asks whether the interview happened
		outgoingCall(scan);
		// Coming back from the dialler is a pause and a resume. On resume after an outgoing call,
		// the app asks about the interview.
		controller.pause().resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppServer.await(() -> server.store.appoints.size() == 1);
		JSONObject interview = server.store.appoints.get(0);
		assertEquals("w15", interview.getString("waiterId"));
		assertEquals("interview", interview.getString("kind"));
		assertEquals("9600", interview.getString("expectSalary"));

		// she is called once more: the app still follows the phone's state with one listener
		outgoingCall(scan);
		// A second outgoing call must not add a second call-state listener.
		assertEquals(1, callStateListeners(scan));
	}

	/** How many listeners follow the phone's call state for the activity. */
	public static long callStateListeners(Activity activity) {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Reached by name through ReflectionHelpers, so a change to this shadow method breaks at
		// run time, not at compile time.
		Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
				ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		return StreamSupport.stream(listeners.spliterator(), false).count();
	}
}
