/*
 * Test helpers shared by the screen tests. restart stops any earlier server and starts a new one
 * on the port named by b2a.port, the property AppConfig.SERVER_URL also reads. idleUntil drives
 * the main looper while it polls for a condition.
 */
package com.selrelia.android.b2a;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

/**
 * Test support: the backend stand-in on the app's port, and a main-looper wait for replies that
 * arrive on the HTTP client's threads.
 */
public final class TestServer {

	private static BackendServer server;

	/** A fresh server, its state loaded anew from its data file. */
	public static BackendServer restart() throws Exception {
		// Each Robolectric sandbox (e.g. another graphics mode) loads this class anew: the stop of
		// the last server started, in whichever sandbox, is kept where all of them see it.
		Object stopLast = System.getProperties().get("b2a.server.stop");
		if (stopLast instanceof Runnable) {
			((Runnable) stopLast).run();
		}
		server = BackendServer.start(Integer.getInteger("b2a.port", 18080));
		System.getProperties().put("b2a.server.stop", (Runnable) server::stop);
		return server;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check, so messages already posted are handled even when the
			// condition holds at once.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Sleeps 20 ms between rounds so the client's threads can deliver replies; past ten
			// seconds the wait fails with AssertionError.
			Thread.sleep(20);
		}
	}
}
