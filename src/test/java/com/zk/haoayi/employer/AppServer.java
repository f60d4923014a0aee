package com.zk.haoayi.employer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.zk.haoayi.employer.base.BaseActivity;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the replacement server once per JVM, resets its store and its failing functions, logs an employer in, and lets the
 * server's answers reach the app.
 */
public class AppServer {

	/**
	 * Call this at the start of each test; logIn then adds its employer to the freshly reset
	 * store.
	 */
	public static ReplacementServer reset() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		server.store.reset();
		server.failing.clear();
		return server;
	}

	/** An employer in the server's store, logged in on this phone as es.employerLogin leaves it. */
	public static Store.Employer logIn() throws Exception {
		Store store = ReplacementServer.start().store;
		Store.Employer employer = new Store.Employer();
		employer.id = store.nextId();
		employer.phone = "13800000002";
		employer.loginName = "李先生";
		employer.password = "";
		store.employers.put(employer.id, employer);
		Context app = RuntimeEnvironment.getApplication();
		CommonValue.saveUserLoginState(app, true);
		CommonValue.saveUserId(app, employer.id);
		CommonValue.saveUserPhone(app, employer.phone);
		return employer;
	}

	/** Runs the main looper until the condition holds and every request of the app has had its answer handled. */
	public static void await(BooleanSupplier condition) throws Exception {
		// At most 1000 rounds of 20 ms, about 20 seconds, pass before the final assertion fails.
		for (int i = 0; i < 1000 && !(condition.getAsBoolean() && answered()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("no answer in time", condition.getAsBoolean());
	}

	/** No request of this app's shared queue waits for its answer (Volley keeps a request until it is delivered). */
	private static boolean answered() throws Exception {
		Field owner = BaseActivity.class.getDeclaredField("sQueueContext");
		Field shared = BaseActivity.class.getDeclaredField("sRequestQueue");
		owner.setAccessible(true);
		shared.setAccessible(true);
		final int[] pending = { 0 };
		// Only the queue built for this test's Application is counted; a queue left from another
		// Application counts as empty. The filter counts each queued request and always returns
		// false, so cancelAll cancels nothing.
		if (owner.get(null) == RuntimeEnvironment.getApplication()) {
			((RequestQueue) shared.get(null)).cancelAll(request -> ++pending[0] < 0);
		}
		return pending[0] == 0;
	}
}
