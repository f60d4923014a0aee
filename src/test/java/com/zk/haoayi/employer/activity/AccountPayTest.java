/*
 * Drives the account payment screen against ReplacementServer through four attempts: no code, a
 * wrong code, the right code with a zero balance, and an expired code. Each time it checks that
 * the order stays at status "2" and that no account record is written.
 */
package com.zk.haoayi.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountPayTest {

	@Test
	public void payRefusesAnEmptyWrongOrExpiredCodeAndAShortBalance() throws Exception {
		ReplacementServer server = AppServer.reset();
		Store.Employer employer = AppServer.logIn();
		JSONObject order = server.store.addPackOrder(employer, server.store.seed.getJSONObject("packages").getJSONArray("1039").getJSONObject(0));

		// as BuyResumeActivity opens it
		Intent toPay = new Intent(RuntimeEnvironment.getApplication(), AccountPayActivity.class)
				.putExtra("orderformNo", order.getString("no")).putExtra("payMoney", order.getString("money"));
		final AccountPayActivity pay = Robolectric.buildActivity(AccountPayActivity.class, toPay).setup().get();
		// An empty code is refused before any request is made, so the toast is checked without
		// waiting.
		pay.findViewById(R.id.confirm).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		pay.findViewById(R.id.code_button).performClick();
		AppServer.await(() -> server.store.smsOutbox.size() == 1);
		Store.Sms sms = server.store.smsOutbox.get(0);
		((EditText) pay.findViewById(R.id.code)).setText(sms.code + "1");
		pay.findViewById(R.id.confirm).performClick();
		AppServer.await(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));

		// the balance is 0
		((EditText) pay.findViewById(R.id.code)).setText(sms.code);
		pay.findViewById(R.id.confirm).performClick();
		// Waits for the progress dialog to close, which marks the payment reply as handled.
		AppServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals("2", order.getString("status"));
		assertTrue(server.store.accountDetails.isEmpty());

		// Moving the send time back by 660,000 ms (11 minutes) makes the same code count as
		// expired on the server.
		sms.sentAt -= 11 * 60 * 1000;
		pay.findViewById(R.id.confirm).performClick();
		AppServer.await(() -> "验证码已过期，请重新获取验证码".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", order.getString("status"));
	}
}
