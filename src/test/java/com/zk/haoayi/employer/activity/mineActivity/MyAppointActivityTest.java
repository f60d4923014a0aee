/*
 * Drives 我的预约 end to end in one test against the replacement server that AppServer resets and logs
 * into. Seeded appointment and interview records feed the three pager pages. Each user step
 * (delete, résumé call, pull, bind, no-show review) is checked both on screen and in server.store.
 * The steps share state in order: the interview record the résumé call appends is the one later
 * bound and reviewed, and its review is the one deleted on the third page. The page, rows, text
 * and failingPull helpers come from ZhaoPinRecordTest.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.failingPull;
import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.page;
import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.rows;
import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.MineWaiterInfoActivity;
import com.zk.haoayi.employer.activity.MineWaiterInfoActivityTest;
import com.zk.haoayi.employer.activity.WaiterScanActivityTest;
import com.zk.haoayi.employer.activity.ZhaoPinCriticalActivity;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的预约: the appointed workers (résumé, call, delete), the interviews that follow a call (bind, no-show with a review) and the reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAppointActivityTest {

	/** Long-presses the row of a page's list and deletes it in the dialog. */
	static void delete(Fragment page, int row) {
		// The pull-to-refresh list keeps a header at adapter position 0, so data row n sits at
		// position row + 1.
		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.mListView)).getRefreshableView();
		// The long-click listener is called directly with that row's view instead of simulating a
		// touch.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
		// The long press opens a dialog, and its delete button sends the delete; this method does
		// not wait, so callers wait on the list themselves.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
	}

	@Test
	public void theAppointedWorkersTheirInterviewsAndReviews() throws Exception {
		ReplacementServer server = AppServer.reset();
		Store.Employer employer = AppServer.logIn();
		MineWaiterInfoActivityTest.paidResumePackage(server, employer);
		// The arguments after the worker id are the record's kind, work number and salary, which
		// the interview asserts further down read back through kind, expectWorkNo and
		// expectSalary.
		server.store.appoint(employer, "w1", "appoint", "00", "8800");
		server.store.appoint(employer, "w2", "appoint", "01", "5800");
		JSONObject zhangInterview = server.store.appoint(employer, "w3", "interview", "02", "4500");
		Store.Employer other = new Store.Employer();
		other.id = "another";
		// This is the same worker w3 as this employer's interview, and the status "1" on the other
		// employer's record is what makes the later bind of 张桂芳 fail.
		server.store.appoint(other, "w3", "interview", "02", "4500").put("status", "1"); // bound by another employer
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.rb_mine).performClick();
		main.findViewById(R.id.mine_appoint).performClick();
		ActivityController<MyAppointActivity> controller = Robolectric.buildActivity(MyAppointActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		MyAppointActivity appoint = controller.get();

		Fragment appointed = page(appoint, 0);
		AppServer.await(() -> rows(appointed) != null);
		// Two rows, not four: w1 and w2 are this employer's appointments, while the w3 records are
		// interviews and one of them belongs to another employer.
		assertEquals(2, rows(appointed).getCount());
		assertEquals("王秀兰", text(rows(appointed).getView(0, null, null), R.id.name));
		assertEquals("育儿嫂", text(rows(appointed).getView(1, null, null), R.id.job));
		delete(appointed, 1);
		AppServer.await(() -> rows(appointed).getCount() == 1);
		// Four records were seeded and only the second row's appointment was deleted, leaving 3 in
		// the store.
		assertEquals(3, server.store.appoints.size());

		// her résumé from the row: a call, and the interview reported with the appointment's work and salary
		ListView list = ((PullToRefreshListView) appointed.getView().findViewById(R.id.mListView)).getRefreshableView();
		// Position 1 is the first data row, behind the list header.
		list.performItemClick(null, 1, 1);
		Intent toResume = shadowOf(appoint).getNextStartedActivity();
		// The row click marks the résumé as opened from an appointment, and the résumé built from
		// this intent then hides its right button.
		assertTrue(toResume.getBooleanExtra("fromAppoint", false));
		ActivityController<MineWaiterInfoActivity> resume = Robolectric.buildActivity(MineWaiterInfoActivity.class, toResume).setup();
		AppServer.await(() -> resume.get().findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, resume.get().findViewById(R.id.rightButton).getVisibility());
		MineWaiterInfoActivityTest.callAndReport(resume);
		AppServer.await(() -> server.store.appoints.size() == 4);
		// callAndReport appends the reported interview, so it sits at index 3, and its work number
		// and salary are copied from the appointment ("00", "8800").
		JSONObject interview = server.store.appoints.get(3);
		assertEquals("interview", interview.getString("kind"));
		assertEquals("00", interview.getString("expectWorkNo"));
		assertEquals("8800", interview.getString("expectSalary"));
		// her appointment is deleted since, on another phone: a pull empties the page
		server.store.appoints.remove(0);
		WaiterScanActivityTest.drag(appointed.getView().findViewById(R.id.mListView), true);
		AppServer.await(() -> rows(appointed).getCount() == 0);

		// the interviews: 张桂芳 is bound by another employer; 王秀兰 is bound, then did not come
		Fragment interviews = page(appoint, 1);
		// The pause and resume bring the interview page to a fresh load. Its two rows are then the
		// seeded w3 interview and the one the call just reported; the other employer's record is
		// not listed.
		controller.pause().resume();
		AppServer.await(() -> rows(interviews) != null && rows(interviews).getCount() == 2);
		View zhang = rows(interviews).getView(0, null, null), wang = rows(interviews).getView(1, null, null);
		// Binding 张桂芳 fails because her other record is already bound: the dialog title says so
		// and her record keeps status "0".
		zhang.findViewById(R.id.right).performClick();
		AppServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("绑定失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("0", zhangInterview.getString("status"));
		// 王秀兰's bind succeeds and sets status "1" on the interview record the call created.
		wang.findViewById(R.id.right).performClick();
		AppServer.await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", interview.getString("status"));
		// her contract, made since, shows after a pull; the server fails to find it: the wait ends with a message
		ContractTest.contract(server, employer, "w1", "2099/12/31");
		WaiterScanActivityTest.drag(interviews.getView().findViewById(R.id.mListView), true);
		AppServer.await(() -> "查看电子合同".equals(text(rows(interviews).getView(1, null, null), R.id.left_down)));
		// With the contract-detail function failing, the click shows the failure toast and the
		// waiting dialog is closed rather than left open.
		server.failing.add("ct.queryContractDetail");
		rows(interviews).getView(1, null, null).findViewById(R.id.left_down).performClick();
		AppServer.await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cleared so the following review calls reach the server normally.
		server.failing.clear();
		wang.findViewById(R.id.left).performClick(); // 爽约
		Intent toCritical = shadowOf(appoint).getNextStartedActivity();
		assertEquals(ZhaoPinCriticalActivity.class.getName(), toCritical.getComponent().getClassName());
		ZhaoPinCriticalActivity critical = Robolectric.buildActivity(ZhaoPinCriticalActivity.class, toCritical).setup().get();
		((RatingBar) critical.findViewById(R.id.starLevel)).setRating(2);
		((EditText) critical.findViewById(R.id.critical)).setText("约好的面试没有来");
		critical.findViewById(R.id.confirm).performClick();
		AppServer.await(critical::isFinishing);
		// Status "4" marks the no-show, the same value ZhaoPinRecordTest checks after its own
		// no-show review.
		assertEquals("4", interview.getString("status"));

		Fragment reviews = page(appoint, 2);
		AppServer.await(() -> rows(reviews) != null && rows(reviews).getCount() == 1);
		assertEquals("约好的面试没有来", text(rows(reviews).getView(0, null, null), R.id.critical));
		// Deleting the only review empties both the page and the store's appointAppraises.
		delete(reviews, 0);
		AppServer.await(() -> rows(reviews).getCount() == 0);
		assertTrue(server.store.appointAppraises.isEmpty());

		// the server fails: a pull on each page ends with a message
		String[] lists = { "es.queryEmployerAppointList", "es.queryEmployerAppointInterviewList", "es.queryEmployerAppointAppraiseList" };
		for (int i = 0; i < lists.length; i++)
			failingPull(server, page(appoint, i), lists[i]);
		server.failing.clear();

	}
}
