/*
 * Walks an electronic contract from an interview row of the recruitment record through the
 * two-step form, the summary, the upload, the contract web page with a remark, and back to the
 * row. A second test checks the contract list, with its valid and invalid pages, voiding and
 * deleting. The form's pickers are driven as a user would drive them: the camera choice is checked
 * against a fake media store provider, a gallery image is cropped in CropViewActivity, and an
 * address is picked in AddressActivity. Each picker's result goes back to the form through
 * receiveResult on the Intent the form started. Each check of the form is triggered by clicking
 * next and reading the latest toast.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.page;
import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.rows;
import static com.zk.haoayi.employer.activity.mineActivity.ZhaoPinRecordTest.text;
import static com.zk.haoayi.employer.activity.tabsActivity.MainTabActivityTest.galleryPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.CropViewActivity;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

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

/**
 * E-contracts: made on a bound interview row (form, summary, upload, the contract page, remark), and 我的合同.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {

	/**
	 * Comes from AppServer.reset before each test. Its store is seeded with orders, interviews,
	 * addresses and contracts directly, without going through any screen.
	 */
	private ReplacementServer server;
	private Store.Employer employer;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
		// The contracts and addresses in both tests belong to this logged-in employer.
		employer = AppServer.logIn();
	}

	/** The phone's media store, as far as Android asks it for the file a camera intent names. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The field is static so the test can read the path after Robolectric's provider instance
		 * has handled the call. It keeps its value until the next call overwrites it.
		 */
		public static String scanned;

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			scanned = path;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * The remaining operations do nothing: creation succeeds, and every query or write returns
		 * null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static String html(String url) throws Exception {
		// The \\A delimiter makes next() return the whole stream as a single token.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private static String shown(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Clicks the next button of the contract form and answers the toast it shows. */
	private static String next(Activity form) {
		form.findViewById(R.id.next).performClick();
		// ShadowToast keeps the latest toast. A click that shows no toast would return the earlier
		// text, so each expected message differs from the one before it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks a date in the date dialog the view opens. */
	private static void pickDate(Activity form, int id, int year, int month, int day) {
		form.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's callback update the form before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aBoundWorkersContractIsFilledInUploadedShownRemarkedAndThenViewedFromHerRow() throws Exception {
		JSONObject order = server.store.newOrder(employer, "00", "月嫂", "8000", new JSONObject());
		// Status "1" marks the interview with worker w1 as bound, which gives the row its contract
		// action.
		server.store.interview(order, "w1").put("status", "1"); // interviewed and bound
		// One saved address gives the address picker a row to return.
		server.store.addresses.put("a1", new JSONObject().put("id", "a1").put("employerId", employer.id).put("tag", "家")
				.put("address", "北京市朝阳区建国路88号").put("acquiesce", "0"));
		// Saved before the activity is built, so the record screen opens on this order.
		CommonValue.saveUserOrderId(RuntimeEnvironment.getApplication(), order.getString("id"));
		ActivityController<ZhaoPinRecordActivity> controller = Robolectric.buildActivity(ZhaoPinRecordActivity.class).setup();
		ZhaoPinRecordActivity record = controller.get();
		// Page 1 holds the interviews, whose rows load asynchronously.
		Fragment interviews = page(record, 1);
		AppServer.await(() -> rows(interviews) != null);
		View row = rows(interviews).getView(0, null, null);
		assertEquals("签订电子合同", text(row, R.id.left_down));
		row.findViewById(R.id.left_down).performClick();
		ElecContractActivity form = Robolectric.buildActivity(ElecContractActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
		assertEquals("王秀兰", shown(form, R.id.waiter_name));
		assertEquals("月嫂：8800 元/月", shown(form, R.id.waiter_job));

		// step 1, with the checks of the form
		assertEquals("请填写姓名", next(form));
		((EditText) form.findViewById(R.id.name)).setText("李先生");
		// a photo of the camera is still there from before: the camera takes the new one into that file
		File earlier = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "user_head.jpg");
		// An existing file in the app's pictures directory is recorded as the raw image path, so
		// the camera choice has a previous photo file to reuse.
		earlier.getParentFile().mkdirs();
		earlier.createNewFile();
		CommonValue.saveRawImageExternalPath(form, earlier.toString());
		// Registering the fake provider under the media store authority makes the path of the
		// camera file observable.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		form.findViewById(R.id.idImage).performClick();
		// Item 0 of the chooser is the camera; item 1 is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivity().getAction());
		// The recorded path equals the existing file, which shows that the camera is aimed at that
		// file rather than a new one.
		assertEquals(earlier.getAbsolutePath(), MediaScanner.scanned);
		// the ID photo from the gallery, cropped
		form.findViewById(R.id.idImage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent toGallery = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, toGallery.getAction());
		// galleryPicture supplies a content Uri for a named picture. The form answers the gallery
		// result by starting the crop screen.
		shadowOf(form).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(galleryPicture(form, "idcard.jpg")));
		Intent toCrop = shadowOf(form).getNextStartedActivity();
		CropViewActivity crop = Robolectric.buildActivity(CropViewActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.right).performClick();
		// The crop screen's own result code and Intent are passed back, so the form receives
		// exactly what the cropping produced.
		shadowOf(form).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertEquals("请填写地址", next(form));
		form.findViewById(R.id.address).performClick();
		Intent toAddress = shadowOf(form).getNextStartedActivity();
		AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, toAddress).setup().get();
		ListView list = (ListView) addresses.findViewById(R.id.mlist);
		AppServer.await(() -> list.getAdapter() != null);
		// In select mode, tapping the row finishes AddressActivity with the address as its result,
		// which is then handed to the form.
		list.performItemClick(null, 0, 0);
		shadowOf(form).receiveResult(toAddress, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("北京市朝阳区建国路88号", shown(form, R.id.address));
		assertEquals("请填写证件号码", next(form));
		((EditText) form.findViewById(R.id.identity)).setText("110105198001010011");
		((EditText) form.findViewById(R.id.phone)).setText("1380000");
		// A seven-digit number fails the phone format check; the eleven-digit number set next
		// passes.
		assertEquals("电话号码格式不正确", next(form));
		((EditText) form.findViewById(R.id.phone)).setText("13800000002");
		// With every step-1 field valid, this click moves to step 2 instead of showing a toast.
		form.findViewById(R.id.next).performClick();

		// step 2
		assertEquals("请填合同开始时间", next(form));
		// A start in 2099 and an end on 2099/12/31 keep the contract period in the future.
		pickDate(form, R.id.startTime, 2099, 0, 1);
		assertEquals("请填写合同结束时间", next(form));
		pickDate(form, R.id.endTime, 2099, 11, 31);
		assertEquals("请填写薪资", next(form));
		((EditText) form.findViewById(R.id.salary)).setText("8800");
		Spinner tryTime = (Spinner) form.findViewById(R.id.serviceTime);
		// Spinner index 3 appears in the summary as a three-day trial.
		tryTime.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		// wangyin sets the payment type shown on the summary's payment line; month sets the
		// payment period.
		form.findViewById(R.id.wangyin).performClick();
		form.findViewById(R.id.month).performClick();
		form.findViewById(R.id.next).performClick();

		ContractSummaryActivity summary = Robolectric.buildActivity(ContractSummaryActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		assertEquals("月嫂雇佣协议", shown(summary, R.id.contract_type));
		assertEquals("合同开始时间：2099/01/01", shown(summary, R.id.startTime));
		assertEquals("试用期：3天", shown(summary, R.id.serviceTime));
		assertEquals("支付方式：网银托付", shown(summary, R.id.payType));
		summary.findViewById(R.id.create).performClick();
		// Creating stores the contract and its ID photo on the server before the next screen
		// starts, hence the wait.
		AppServer.await(() -> shadowOf(summary).peekNextStartedActivity() != null);
		Intent toCreate = shadowOf(summary).getNextStartedActivity();
		// The store holds only this contract, so the first value is the one just created.
		JSONObject contract = server.store.contracts.values().iterator().next();
		assertEquals(contract.getString("contractId"), toCreate.getStringExtra("contractId"));
		assertEquals("w1", contract.getString("waiterId"));
		assertEquals("2099/12/31", contract.getString("dateEnd"));
		// The stored ID image must have bytes, which proves the cropped photo was uploaded.
		assertTrue(server.store.files.get(contract.getString("idcardImg")).length > 0);

		// the contract page, a remark on it, and done
		String url = toCreate.getStringExtra("contractUrl");
		ActivityController<CreateContractActivity> created = Robolectric.buildActivity(CreateContractActivity.class, toCreate).setup();
		// For the WebView, only the URL it loaded is checked. The content is read from the
		// server's page at that URL.
		assertEquals(url, shadowOf((WebView) created.get().findViewById(R.id.web)).getLastLoadedUrl());
		assertTrue(html(url).contains("甲方（雇主）：李先生，身份证：110105198001010011，电话：13800000002，地址：北京市朝阳区建国路88号"));
		assertTrue(html(url).contains("乙方（服务人员）：王秀兰"));
		created.get().findViewById(R.id.remark).performClick();
		ContractRemarkActivity remark = Robolectric.buildActivity(ContractRemarkActivity.class, shadowOf(created.get()).getNextStartedActivity()).setup().get();
		((EditText) remark.findViewById(R.id.remark)).setText("每周休息一天");
		remark.findViewById(R.id.right).performClick();
		// Saving the remark finishes the screen once the server accepts it. The page must then
		// include the remark.
		AppServer.await(remark::isFinishing);
		assertTrue(html(url).contains("备注：每周休息一天"));
		created.get().findViewById(R.id.finalCreate).performClick();
		// The final create asks for confirmation. After it, and after the looper idles,
		// ZhaoPingListActivity is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ZhaoPingListActivity.class.getName(), shadowOf(created.get()).getNextStartedActivity().getComponent().getClassName());

		controller.pause().resume();
		// Resuming reloads the interview rows. Once a contract exists, the row's action reads
		// 查看电子合同 instead of 签订电子合同.
		AppServer.await(() -> "查看电子合同".equals(text(rows(interviews).getView(0, null, null), R.id.left_down)));
		rows(interviews).getView(0, null, null).findViewById(R.id.left_down).performClick();
		// Viewing fetches the contract detail from the server before the details screen starts.
		AppServer.await(() -> shadowOf(record).peekNextStartedActivity() != null);
		ContractDetailsActivity details = Robolectric.buildActivity(ContractDetailsActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
		assertEquals(url, shadowOf((WebView) details.findViewById(R.id.web)).getLastLoadedUrl());

		server.failing.add("ct.queryContractDetail"); // the server fails: the wait ends with a message
		rows(interviews).getView(0, null, null).findViewById(R.id.left_down).performClick();
		AppServer.await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failure must also close the wait dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A contract the employer made earlier with the worker, ending on that day. */
	static JSONObject contract(ReplacementServer server, Store.Employer employer, String waiterId, String dateEnd) throws Exception {
		// The fields the list tests do not check are filled with "0".
		Map<String, String> fields = new HashMap<String, String>();
		for (String key : new String[] { "employerName", "address", "idcard", "phone", "tryTime", "salary", "payType", "payTime" })
			fields.put(key, "0");
		fields.put("employerId", employer.id);
		fields.put("waiterId", waiterId);
		fields.put("expectWork", "月嫂");
		fields.put("dateStart", "2015/01/01");
		fields.put("dateEnd", dateEnd);
		// A one-byte array is passed as the ID image.
		return server.store.newContract(fields, new byte[] { 1 });
	}

	@Test
	public void myContractsListValidAndInvalidOnesVoidsDeletesAndShowsOne() throws Exception {
		// Two contracts end in 2099 and one ended on 2015/12/31, so the list shows two as valid
		// and one as expired.
		JSONObject first = contract(server, employer, "w1", "2099/12/31");
		contract(server, employer, "w2", "2099/12/31");
		contract(server, employer, "w3", "2015/12/31");
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.rb_mine).performClick();
		main.findViewById(R.id.mine_contract).performClick();
		ContractListActivity contracts = Robolectric.buildActivity(ContractListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Page 0 lists the valid contracts.
		ListView valid = (ListView) page(contracts, 0).getView().findViewById(R.id.mListView);
		AppServer.await(() -> valid.getAdapter() != null);
		assertEquals(2, valid.getAdapter().getCount());
		assertEquals("乙方签订人：王秀兰", text(valid.getAdapter().getView(0, null, valid), R.id.name));

		// A row click fetches the contract detail before starting ContractDetailsActivity, hence
		// the wait.
		valid.getAdapter().getView(0, null, valid).performClick();
		AppServer.await(() -> shadowOf(contracts).peekNextStartedActivity() != null);
		Intent toDetails = shadowOf(contracts).getNextStartedActivity();
		assertEquals(first.getString("contractUrl"), toDetails.getStringExtra("contractUrl"));
		assertEquals(ContractDetailsActivity.class.getName(), toDetails.getComponent().getClassName());

		// R.id.cancle voids the contract of row 1 after confirmation, which moves it off the valid
		// page: the count goes from 2 to 1.
		valid.getAdapter().getView(1, null, valid).findViewById(R.id.cancle).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppServer.await(() -> valid.getAdapter().getCount() == 1);
		assertEquals("已作废", ShadowToast.getTextOfLatestToast());

		ListView invalid = (ListView) page(contracts, 1).getView().findViewById(R.id.mListView);
		// The invalid page then holds 2 contracts: the voided one and the expired one.
		AppServer.await(() -> invalid.getAdapter() != null && invalid.getAdapter().getCount() == 2);
		// Adapter row 1 is the expired contract, while the first child view on screen is the
		// voided one.
		assertEquals("合同状态：过期", text(invalid.getAdapter().getView(1, null, invalid), R.id.status));
		View voided = invalid.getChildAt(0);
		assertEquals("乙方签订人：李春梅", text(voided, R.id.name));
		assertEquals("合同状态：作废", text(voided, R.id.status));
		// a finger's long press opens the delete dialog, and not the contract too; the server fails once
		long time = SystemClock.uptimeMillis();
		voided.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Idling for a full second between down and up lets the long-press timeout fire on the
		// looper before the up arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		voided.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		server.failing.add("ct.updateContractEnable");
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		AppServer.await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No activity was started, so the up after the long press did not count as a click.
		assertNull(shadowOf(contracts).getNextStartedActivity());
		server.failing.clear();
		// The retry uses performLongClick, which opens the same dialog without any touch timing.
		voided.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		AppServer.await(() -> invalid.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting the voided contract removes it from the store: 3 were seeded and 2 remain.
		assertEquals(2, server.store.contracts.size());
	}
}
