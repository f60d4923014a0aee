/*
 * Checks UserAccountActivity, opened from MainTabActivity's settings tab. It shows the phone,
 * nickname and address the server holds, takes a new address from SelectAddressActivity's result,
 * and saves the nickname and address together. Each test resets the ReplacementServer and logs an
 * employer in, and addresses are seeded straight into the store. A successful save must reach the
 * store's employer, set the chosen address's acquiesce to "1", and update what CommonValue and the
 * mine tab show.
 */
package com.zk.haoayi.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.tabsActivity.MainTabActivity;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserAccountActivityTest {

	private ReplacementServer server;
	private Store.Employer employer;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
		employer = AppServer.logIn();
	}

	/** An address the employer saved earlier on the address screen. */
	private JSONObject address(String tag, String text) throws Exception {
		// Seeded with acquiesce "0" so that the save can be seen changing it to "1".
		String id = server.store.nextId();
		JSONObject address = new JSONObject().put("id", id).put("employerId", employer.id).put("tag", tag)
				.put("address", text).put("acquiesce", "0");
		server.store.addresses.put(id, address);
		return address;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void editTheNicknameAndPickTheAddressFromTheSettingsTab() throws Exception {
		address("家", "浦东新区世纪大道100号");
		JSONObject office = address("公司", "徐汇区漕溪北路200号");
		final MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.rb_mine).performClick();
		// Waiting on the mine tab's name ensures the logged-in employer has loaded before the
		// settings tab is used.
		AppServer.await(() -> "李先生".equals(text(main, R.id.user_name)));
		employer.address = "浦东新区世纪大道100号"; // saved since on another phone
		main.findViewById(R.id.rb_pref).performClick();
		main.findViewById(R.id.user_account).performClick();
		UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The screen reads the address from the server, so the change made directly on the store
		// shows up here.
		AppServer.await(() -> "浦东新区世纪大道100号".equals(text(account, R.id.address)));
		assertEquals("13800000002", text(account, R.id.phone));
		assertEquals("李先生", text(account, R.id.nick_name));

		account.findViewById(R.id.address).performClick();
		Intent toSelect = shadowOf(account).getNextStartedActivity();
		SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, toSelect).setup().get();
		final ListView list = (ListView) select.findViewById(R.id.mlist);
		AppServer.await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Picks the second row, the office address. The select screen finishes, and its result is
		// handed back to the account screen by hand with receiveResult.
		list.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		shadowOf(account).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("徐汇区漕溪北路200号", text(account, R.id.address));

		((EditText) account.findViewById(R.id.nick_name)).setText("孙小姐");
		account.findViewById(R.id.right).performClick();
		AppServer.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("孙小姐", employer.loginName);
		assertEquals("徐汇区漕溪北路200号", employer.address);
		assertEquals("1", office.getString("acquiesce"));
		// The chosen address's id is also saved through CommonValue.
		assertEquals(office.getString("id"), CommonValue.getUserAddressId(account));

		main.findViewById(R.id.rb_mine).performClick();
		// Returning to the mine tab shows the new nickname, and CommonValue holds the new address.
		AppServer.await(() -> "孙小姐".equals(text(main, R.id.user_name)));
		assertEquals("徐汇区漕溪北路200号", CommonValue.getUserAddress(main));
	}

	@Test
	public void emptyNicknameAndUnknownAccountAreRefused() throws Exception {
		final UserAccountActivity account = Robolectric.setupActivity(UserAccountActivity.class);
		AppServer.await(() -> "李先生".equals(CommonValue.getUserLoginName(account)));
		((EditText) account.findViewById(R.id.nick_name)).setText(" ");
		account.findViewById(R.id.right).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

		// With the store emptied, the server no longer knows the account. The refusal leaves the
		// saved login name unchanged.
		server.store.employers.clear();
		((EditText) account.findViewById(R.id.nick_name)).setText("孙小姐");
		account.findViewById(R.id.right).performClick();
		AppServer.await(() -> "账户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("李先生", CommonValue.getUserLoginName(account));
	}
}
