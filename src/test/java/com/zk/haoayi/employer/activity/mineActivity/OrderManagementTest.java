/*
 * Checks 订单管理 against four package orders seeded in the replacement server. setUp creates them and
 * marks the last two paid. page opens the activity from the 我的 tab and returns a tab's list once
 * it has loaded. Each test then acts on rows and checks both the screen and the seeded JSON
 * records, which the server updates in place.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.BuyResumeActivity;
import com.zk.haoayi.employer.activity.order.OrderDetailsActivity;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.employer.entity.ServicePackage;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderManagementTest {

	private ReplacementServer server;
	/**
	 * Kept so tests can read back the status the server writes onto each record; indexes 0 and 1
	 * end up on the unpaid tab, and 2 and 3 on the paid one.
	 */
	private JSONObject[] orders = new JSONObject[4];
	private OrderManagementActivity manager;

	/** An employer with four package orders; the last two are paid. */
	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
		Store.Employer employer = AppServer.logIn();
		// The first four packages seeded under "1039" become orders 0 to 3, in that order.
		JSONArray packs = server.store.seed.getJSONObject("packages").getJSONArray("1039");
		for (int i = 0; i < orders.length; i++)
			orders[i] = server.store.addPackOrder(employer, packs.getJSONObject(i));
		orders[2].put("status", "1");
		orders[3].put("status", "1");
	}

	/** Opens 订单管理 from the 我的 tab, then the tab of the page, and answers its list once the server has filled it. */
	private ListView page(int position) throws Exception {
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.mine_order).performClick();
		// Sets manager, which the tests use to read the next activity it starts.
		manager = Robolectric.buildActivity(OrderManagementActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((ViewGroup) manager.findViewById(R.id.indicator)).getChildAt(position).performClick();
		assertEquals(position, ((ViewPager) manager.findViewById(R.id.pager)).getCurrentItem());
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
		// how the page's fragment is found.
		final ListView list = (ListView) manager.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView().findViewById(R.id.mListView);
		// The adapter is set only once the server has answered, so waiting on it means the rows
		// are loaded.
		AppServer.await(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theUnpaidTabCancelsAndPays() throws Exception {
		final ListView unpaid = page(0);
		assertEquals(2, unpaid.getAdapter().getCount());
		View row = unpaid.getAdapter().getView(0, null, unpaid);
		assertEquals("App开通服务：猎聘服务", text(row, R.id.tip));
		assertEquals("价格：￥1999元", text(row, R.id.price));
		// Row 0 is orders[0]. Cancelling it leaves only orders[1], which becomes row 0 for the pay
		// step below.
		row.findViewById(R.id.cancle).performClick();
		AppServer.await(() -> unpaid.getAdapter().getCount() == 1);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", orders[0].getString("status"));

		unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.pay).performClick();
		// Paying opens BuyResumeActivity titled 支付订单, with a ServicePackage carrying that order's
		// number and money.
		Intent toBuy = shadowOf(manager).getNextStartedActivity();
		assertEquals(BuyResumeActivity.class.getName(), toBuy.getComponent().getClassName());
		assertEquals("支付订单", toBuy.getStringExtra("title"));
		ServicePackage sp = (ServicePackage) toBuy.getSerializableExtra("sp");
		assertEquals(orders[1].getString("no"), sp.no);
		assertEquals(orders[1].getString("money"), sp.money);
	}

	@Test
	public void thePaidTabShowsDetailsAndDeletes() throws Exception {
		final ListView paid = page(1);
		assertEquals(2, paid.getAdapter().getCount());
		// Paid row 1 is orders[3]. The details start after the click, so the wait peeks at the
		// started activity without taking it.
		paid.getAdapter().getView(1, null, paid).performClick();
		AppServer.await(() -> shadowOf(manager).peekNextStartedActivity() != null);
		View details = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get()
				.getWindow().getDecorView();
		assertEquals(orders[3].getString("typeName"), text(details, R.id.type));
		// The price is shown as ￥, then the money, then 元.
		assertEquals("￥" + orders[3].getString("money") + "元", text(details, R.id.price));
		assertEquals(orders[3].getString("no"), text(details, R.id.code));
		assertEquals(orders[3].getString("createTime"), text(details, R.id.createTime));

		// Deleting row 0 (orders[2]) sets its status to "3" and leaves orders[3] paid and listed.
		paid.getAdapter().getView(0, null, paid).findViewById(R.id.delete).performClick();
		AppServer.await(() -> paid.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", orders[2].getString("status"));
		assertEquals("1", orders[3].getString("status"));
	}
}
