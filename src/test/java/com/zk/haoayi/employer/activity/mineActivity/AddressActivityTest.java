/*
 * Exercises the address list screen and its edit screen against the replacement server, with a
 * user logged in through AppServer.logIn before each test. Helpers open AddressActivity in select
 * mode, add rows through its form, and build ModifyAddressActivity from the Intent a long press
 * starts. After an edit screen finishes, the list is paused and resumed so that it reloads, and
 * the helper waits for a new adapter object. The tests check three things: the default address
 * reaches CommonValue and the server's employer record, a tap returns the address as the activity
 * result, and empty or unsaved input is refused with a toast.
 */
package com.zk.haoayi.employer.activity.mineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.entity.AddressInfo;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

	/**
	 * These addresses serve both as input and as the values expected back from the list, from
	 * CommonValue and from the employer record.
	 */
	private static final String HOME = "浦东新区世纪大道100号";
	private static final String OFFICE = "徐汇区漕溪北路200号";

	private ReplacementServer server;
	/**
	 * The logged-in employer's server-side record. Its address field follows the default address.
	 */
	private Store.Employer employer;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
		// Logging in before any screen opens makes every request of the address screens belong to
		// this employer.
		employer = AppServer.logIn();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.mlist);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens the list as the order forms do, and waits for it. */
	private static ActivityController<AddressActivity> open() throws Exception {
		// With isSelect set, a tap on a row returns that address as the result and finishes the
		// activity, as aTapPicksTheAddress checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("isSelect", true);
		final ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class, intent).setup();
		// The list loads asynchronously. Until the adapter is set, the count check in add would
		// throw on a null adapter.
		AppServer.await(() -> list(controller.get()).getAdapter() != null);
		return controller;
	}

	private static void add(final AddressActivity activity, String tag, String address, final int count) throws Exception {
		type(activity, R.id.mark, tag);
		type(activity, R.id.address, address);
		activity.findViewById(R.id.add).performClick();
		// count is the expected total after the add, for example 2 for the second address. The
		// wait ends only when the reloaded list reaches it.
		AppServer.await(() -> list(activity).getAdapter().getCount() == count);
	}

	/** Long-presses a row and opens the edit screen it starts. */
	private static ModifyAddressActivity modify(AddressActivity activity, int position) {
		ListView list = list(activity);
		// The listener is invoked directly with a null view, and the position is also passed as
		// the id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		return Robolectric.buildActivity(ModifyAddressActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	/** Clicks a button of the edit screen, then goes back to the list once it has finished and waits for the new list. */
	private static void finishAndBack(final ModifyAddressActivity edit, int button, final ActivityController<AddressActivity> controller) throws Exception {
		edit.findViewById(button).performClick();
		// Waiting for the finish ensures the server has answered the edit before the list reloads.
		AppServer.await(edit::isFinishing);
		// The old adapter is kept so that a fresh load can be told apart from it. Edits that keep
		// the row count would otherwise satisfy a count-based wait at once.
		final ListAdapter before = list(controller.get()).getAdapter();
		controller.pause().resume();
		AppServer.await(() -> list(controller.get()).getAdapter() != before);
	}

	private static boolean isDefault(AddressActivity activity, int position) {
		ListView list = list(activity);
		// Each call builds a new row view from the adapter, so the checkbox shows the item's data,
		// not a view that is on screen.
		return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.check)).isChecked();
	}

	@Test
	public void addEditSetTheDefaultAndDelete() throws Exception {
		ActivityController<AddressActivity> controller = open();
		AddressActivity activity = controller.get();
		// The first address differs from HOME, so the edit below makes a visible change.
		add(activity, "家", "浦东新区世纪大道1号", 1);
		add(activity, "公司", OFFICE, 2);
		assertEquals(2, server.store.addresses.size());

		ModifyAddressActivity edit = modify(activity, 0);
		assertEquals("浦东新区世纪大道1号", ((EditText) edit.findViewById(R.id.address)).getText().toString());
		type(edit, R.id.address, HOME);
		finishAndBack(edit, R.id.right, controller);
		assertEquals(HOME, ((AddressInfo) list(activity).getAdapter().getItem(0)).getAddress());

		// The com_address button of the edit screen makes row 1 the default.
		finishAndBack(modify(activity, 1), R.id.com_address, controller);
		assertTrue(isDefault(activity, 1) && !isDefault(activity, 0));
		assertEquals(OFFICE, CommonValue.getUserAddress(activity));
		// The default is kept in two places: locally through CommonValue and on the server's
		// employer record.
		assertEquals(OFFICE, employer.address);

		// editing the default keeps it the user's address, so deleting it clears that
		edit = modify(activity, 1);
		type(edit, R.id.address, OFFICE + "5楼");
		finishAndBack(edit, R.id.right, controller);
		// Editing the default row updates the saved user address to the new text.
		assertEquals(OFFICE + "5楼", CommonValue.getUserAddress(activity));

		finishAndBack(modify(activity, 1), R.id.delete, controller);
		assertEquals(1, list(activity).getAdapter().getCount());
		assertEquals("", CommonValue.getUserAddress(activity));
		// Deleting the default sets both copies to the empty string.
		assertEquals("", employer.address);
	}

	@Test
	public void aTapPicksTheAddress() throws Exception {
		AddressActivity activity = open().get();
		add(activity, "家", HOME, 1);
		// The click listener needs only the position; a null view and id 0 suffice.
		list(activity).performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(HOME, shadowOf(activity).getResultIntent().getStringExtra("address"));
		assertEquals(HOME, CommonValue.getUserAddress(activity));
		// With one stored address, the first key of the server map is that address's id, which
		// must be saved as the chosen id.
		assertEquals(server.store.addresses.keySet().iterator().next(), CommonValue.getUserAddressId(activity));
	}

	@Test
	public void emptyTagOrAddressAndUnsavedChangesAreRefused() throws Exception {
		AddressActivity activity = open().get();
		type(activity, R.id.address, HOME);
		// The tag field is empty, so the add is refused before any request and the server store
		// stays empty.
		activity.findViewById(R.id.add).performClick();
		assertEquals("标签和地址不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.addresses.isEmpty());

		add(activity, "家", HOME, 1);
		ModifyAddressActivity edit = modify(activity, 0);
		type(edit, R.id.mark, "");
		edit.findViewById(R.id.right).performClick();
		assertEquals("标签和地址不能为空", ShadowToast.getTextOfLatestToast());
		// com_address is refused while edits are unsaved, and the screen stays open.
		edit.findViewById(R.id.com_address).performClick();
		assertEquals("请保存后再操作", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		JSONObject stored = server.store.addresses.values().iterator().next();
		assertEquals("家", stored.getString("tag"));
		// The stored row keeps its tag and its acquiesce value, showing that nothing from the
		// refused edit reached the server.
		assertEquals("0", stored.getString("acquiesce"));
	}
}
