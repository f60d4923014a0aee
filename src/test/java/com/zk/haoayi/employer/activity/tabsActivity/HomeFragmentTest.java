/*
 * Drives the home tab of MainTabActivity under Robolectric, against the ReplacementServer that
 * AppServer.reset() returns before each test. Each test builds the activity fresh and drains the
 * main looper, so posted work has run before any view is read. Tile taps are checked through the
 * intent the activity started. Plain tiles start their screen at once. The package tiles start
 * theirs only after the package list has come back, so they go through a helper that waits. One
 * call is then made to fail through the server's failing set, to check the toast and the dialog
 * that follow.
 */
package com.zk.haoayi.employer.activity.tabsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.LinshiOrderActivity;
import com.zk.haoayi.employer.activity.WaiterScanActivity;
import com.zk.haoayi.employer.activity.functionActivity.LiePinActivity;
import com.zk.haoayi.employer.activity.functionActivity.TaoCanActivity;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.server.ReplacementServer;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 家政 tab: the banner, the city spinner and the service tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Set from AppServer.reset() for each test; the last test adds a call name to its failing set.
	 */
	private ReplacementServer server;
	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
		main = Robolectric.setupActivity(MainTabActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next started intent off the shadow's queue, so each call sees only the intent its
	 * own click started. Robolectric answers null if the click started nothing.
	 */
	private Intent tap(int tile) {
		main.findViewById(tile).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps a package tile and answers the screen it opens once the package list came. */
	private Intent packages(int tile) throws Exception {
		main.findViewById(tile).performClick();
		// Peeks without consuming, so the intent is still queued for getNextStartedActivity on the
		// next line.
		AppServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theBannerMovesOnItsOwnAndTheDotsFollow() {
		ViewPager banner = (ViewPager) main.findViewById(R.id.ad_pager);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_points);
		// The banner starts at item 900 (3 * 300), and the first dot is the enabled one.
		assertEquals(3 * 300, banner.getCurrentItem());
		assertTrue(dots.getChildAt(0).isEnabled());
		// Four seconds of looper time move the banner by exactly one page, from 900 to 901. The
		// enabled dot moves from the first child to the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(3 * 300 + 1, banner.getCurrentItem());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());

		Spinner city = (Spinner) main.findViewById(R.id.spinner);
		// The spinner has one entry per item of the city string array.
		assertEquals(main.getResources().getStringArray(R.array.city).length, city.getAdapter().getCount());
		assertEquals("上海", city.getSelectedItem());

		// the system recreates the screen: the banner's pictures come back
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		// recreate() runs a destroy and create cycle on the same controller. The looper is drained
		// before the new instance's pager is read.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager again = (ViewPager) controller.get().findViewById(R.id.ad_pager);
		assertTrue(again.getChildCount() > 0);
		// Each pager child is read as a ViewGroup whose first child is the ImageView. A null
		// drawable would fail the check on the pictures coming back.
		for (int i = 0; i < again.getChildCount(); i++)
			assertNotNull(((ImageView) ((ViewGroup) again.getChildAt(i)).getChildAt(0)).getDrawable());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theTilesOpenTheirScreens() throws Exception {
		// Order matters: tile i must send workType "0" + i and position i. For example R.id.kanhu,
		// at index 2, sends "02" and 2.
		int[] tiles = { R.id.yuesao, R.id.yuer, R.id.kanhu, R.id.zhongdiangong };
		for (int i = 0; i < tiles.length; i++) {
			Intent scan = tap(tiles[i]);
			assertEquals(WaiterScanActivity.class.getName(), scan.getComponent().getClassName());
			assertEquals("0" + i, scan.getStringExtra("workType"));
			assertEquals(i, scan.getIntExtra("position", -1));
		}
		// The temporary-order tile is checked with tap, with no wait for the server.
		assertEquals(LinshiOrderActivity.class.getName(), tap(R.id.linshi).getComponent().getClassName());

		Intent liepin = packages(R.id.liepin_service);
		assertEquals(LiePinActivity.class.getName(), liepin.getComponent().getClassName());
		// The list extra is read back as a Serializable, hence the unchecked cast. The first
		// hunting package has code 01_00_00.
		List<ServicePackage> hunting = (List<ServicePackage>) liepin.getSerializableExtra("list");
		assertEquals("01_00_00", hunting.get(0).getCode());
		Intent taocan = packages(R.id.taocan_service);
		assertEquals(TaoCanActivity.class.getName(), taocan.getComponent().getClassName());
		assertEquals(6, ((List<ServicePackage>) taocan.getSerializableExtra("list")).size());

		server.failing.add("cm.queryPackList"); // the server fails: the wait ends with a message
		main.findViewById(R.id.taocan_service).performClick();
		// The wait ends when the failure toast shows. After that, the latest dialog must no longer
		// be showing.
		AppServer.await(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
