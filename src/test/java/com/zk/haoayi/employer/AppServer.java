package com.zk.haoayi.employer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zk.haoayi.server.ReplacementServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the replacement server once per JVM, resets its store, and lets its answers reach the app.
 */
public class AppServer {

	public static ReplacementServer reset() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		server.store.reset();
		return server;
	}

	/** Runs the main looper until the condition holds (the server's answer has been handled). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("no answer in time", condition.getAsBoolean());
	}
}
