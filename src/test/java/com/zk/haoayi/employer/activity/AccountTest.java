/*
 * Drives the employer app's account screens with Robolectric against a ReplacementServer whose
 * store the tests seed and read directly. The tests cover registering with the code the server
 * sends, refusing a phone that is already taken, logging in and binding push, and recovering a
 * password. Screens are chained by taking the intent one screen started and building the next
 * activity from it. Server replies arrive asynchronously, so each step that needs one waits on a
 * condition with AppServer.await before asserting.
 */
package com.zk.haoayi.employer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The same phone is seeded and typed in every test, so store lookups keyed by phone
	 * (employerByPhone, captchas, phoneTokens) find the record the screens act on.
	 */
	private static final String PHONE = "13800000001";

	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		// Each test starts from the server that AppServer.reset() returns, so seeded employers,
		// captchas and the failing set persist only within one test.
		server = AppServer.reset();
	}

	/**
	 * Seeds an employer straight into the store without going through the screens. The password is
	 * kept as UserLoginActivity.getMD5 of the plain text, so it has the same hashed form the app
	 * sends on login and register, and assertions can compare hashes.
	 */
	private Store.Employer employer(String phone, String password) {
		Store.Employer employer = new Store.Employer();
		employer.id = server.store.nextId();
		employer.phone = phone;
		employer.loginName = "王女士";
		employer.password = new UserLoginActivity().getMD5(password);
		server.store.employers.put(employer.id, employer);
		return employer;
	}

	/**
	 * Fills the EditText with that id; if the id names another kind of view, the cast throws.
	 */
	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for a code on RegisterActivity and answers the screen it opens. */
	private Intent requestCode(Intent toRegister, String phone) throws Exception {
		// The intent passed in decides which screen follows a sent code: the login screen's
		// register link leads to VertifyCodeCheckActivity, and its forget link leads to
		// ForgetActivity.
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		type(register, R.id.phone, phone);
		register.findViewById(R.id.submit).performClick();
		// Waits for either outcome of the request: a started activity when a code is sent, or a
		// toast when it is refused. On refusal getNextStartedActivity returns null, which
		// takenPhoneIsRefused asserts.
		AppServer.await(() -> shadowOf(register).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		return shadowOf(register).getNextStartedActivity();
	}

	@Test
	public void registerWithTheCodeFromTheReply() throws Exception {
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		login.findViewById(R.id.right).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		// The register link starts RegisterActivity with flag 0, and requestCode reuses that
		// intent.
		assertEquals(0, toRegister.getIntExtra("flag", -1));

		Intent toCheck = requestCode(toRegister, PHONE);
		assertEquals(VertifyCodeCheckActivity.class.getName(), toCheck.getComponent().getClassName());
		// The code the server stored for the phone must be the one passed on in the intent.
		String code = server.store.captchas.get(PHONE);
		assertEquals(code, toCheck.getStringExtra("code"));

		VertifyCodeCheckActivity check = Robolectric.buildActivity(VertifyCodeCheckActivity.class, toCheck).setup().get();
		// Appending a digit gives a code that differs from the real one whatever its value. The
		// toast is asserted without waiting, so the mismatch is caught on the screen itself and no
		// next screen starts.
		type(check, R.id.code, code + "1");
		check.findViewById(R.id.next).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(check).getNextStartedActivity());
		type(check, R.id.code, code);
		check.findViewById(R.id.next).performClick();
		Intent toNext = shadowOf(check).getNextStartedActivity();

		final RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class, toNext).setup().get();
		next.findViewById(R.id.protocal).performClick();
		assertEquals(UserProtocalActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
		type(next, R.id.phone, PHONE);
		type(next, R.id.nicheng, "王女士");
		type(next, R.id.pswd, "secret1");
		type(next, R.id.re_pswd, "secret1");
		next.findViewById(R.id.submit).performClick();
		// The screen finishes once the server accepts the registration, and only then is the store
		// read.
		AppServer.await(() -> next.isFinishing());

		Store.Employer registered = server.store.employerByPhone(PHONE);
		assertEquals("王女士", registered.loginName);
		assertEquals(next.getMD5("secret1"), registered.password);
		// Registration stores CommonValue's LATITUDE and LONGITUDE as the new employer's position.
		assertEquals(CommonValue.LATITUDE, registered.latitude);
		assertEquals(CommonValue.LONGITUDE, registered.longitude);
	}

	@Test
	public void takenPhoneIsRefused() throws Exception {
		// Seeding the phone first means both the code request and the later direct submit meet an
		// existing account.
		employer(PHONE, "secret1");
		Intent toRegister = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("flag", 0);
		assertNull(requestCode(toRegister, PHONE));
		assertEquals("帐号已存在", ShadowToast.getTextOfLatestToast());

		// Submitting on RegisterNextActivity directly, without the code steps, is also refused:
		// the store keeps one employer, still holding the seeded password hash.
		final RegisterNextActivity next = Robolectric.setupActivity(RegisterNextActivity.class);
		type(next, R.id.phone, PHONE);
		type(next, R.id.pswd, "other");
		type(next, R.id.re_pswd, "other");
		next.findViewById(R.id.submit).performClick();
		AppServer.await(() -> "帐号已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.employers.size());
		assertEquals(next.getMD5("secret1"), server.store.employerByPhone(PHONE).password);
	}

	@Test
	public void logInThenPushBindsAndTheServerHoldsTheToken() throws Exception {
		Store.Employer employer = employer(PHONE, "secret1");
		final UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		type(login, R.id.phone, PHONE);
		type(login, R.id.pswd, "wrong");
		login.findViewById(R.id.login).performClick();
		AppServer.await(() -> "用户名或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong password leaves the saved login state off.
		assertTrue(!CommonValue.getUserLoginState(login));

		type(login, R.id.pswd, "secret1");
		login.findViewById(R.id.login).performClick();
		// A successful login finishes the screen and saves the employer's id and name through
		// CommonValue.
		AppServer.await(() -> login.isFinishing());
		assertTrue(CommonValue.getUserLoginState(login));
		assertEquals(employer.id, CommonValue.getUserId(login));
		assertEquals("王女士", CommonValue.getUserLoginName(login));

		// Push binding completes after the login screen has finished, so the token is awaited
		// separately. The server keys it by phone, with a non-empty deviceid and type "1".
		AppServer.await(() -> server.store.phoneTokens.containsKey(PHONE));
		assertTrue(server.store.phoneTokens.get(PHONE).getString("deviceid").length() > 0);
		assertEquals("1", server.store.phoneTokens.get(PHONE).getString("type"));
	}

	@Test
	public void recoverThePassword() throws Exception {
		employer(PHONE, "secret1");
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		login.findViewById(R.id.forget).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		Intent toForget = requestCode(toRegister, PHONE);
		assertEquals(ForgetActivity.class.getName(), toForget.getComponent().getClassName());

		final ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, toForget).setup().get();
		// The mismatching code is refused on the screen; the toast is asserted without any wait.
		type(forget, R.id.code, server.store.captchas.get(PHONE) + "1");
		type(forget, R.id.pswd, "newpass");
		type(forget, R.id.re_pswd, "newpass");
		forget.findViewById(R.id.submit).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// the server fails: the wait ends, with a message
		type(forget, R.id.code, server.store.captchas.get(PHONE));
		// Makes the server's password update fail. Both the failure toast and the dismissal of the
		// waiting dialog are checked.
		server.failing.add("es.updateEmployerPassword");
		forget.findViewById(R.id.submit).performClick();
		AppServer.await(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.failing.clear();

		// a newer code has been sent since: the server takes only that one
		final ForgetActivity newer = Robolectric.buildActivity(ForgetActivity.class, requestCode(toRegister, PHONE)).setup().get();
		// The failure toast text matches the one shown just before, so only a rising toast count
		// shows that the new answer has arrived.
		final int toasts = ShadowToast.shownToastCount();
		forget.findViewById(R.id.submit).performClick();
		AppServer.await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("密码修改失败", ShadowToast.getTextOfLatestToast());
		// The refused attempt leaves the seeded password hash in place.
		assertEquals(forget.getMD5("secret1"), server.store.employerByPhone(PHONE).password);

		// The newer screen is given the store's current captcha, so this submit succeeds and the
		// password hash changes.
		type(newer, R.id.code, server.store.captchas.get(PHONE));
		type(newer, R.id.pswd, "newpass");
		type(newer, R.id.re_pswd, "newpass");
		newer.findViewById(R.id.submit).performClick();
		AppServer.await(() -> newer.isFinishing());
		assertEquals(forget.getMD5("newpass"), server.store.employerByPhone(PHONE).password);
	}
}
