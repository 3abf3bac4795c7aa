/*
 * Drives the app's launch from the manifest's launcher entry under Robolectric. launch() resolves
 * the launcher intent to an activity class and returns a controller that has not been created, so
 * each test chooses how far to move it through its lifecycle. The first test restarts the test
 * backend and lets the splash run until it has stored the latest version, had an event with
 * function id "00000014" accepted, and started the next screen. It then builds that screen and
 * prints its visible texts. The second test presses back before the splash timer can fire and
 * checks that no screen is started afterwards.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the manifest's launcher activity with no saved login, through the splash to the
 * login screen (README: mvn test -Dtest=AppStartTest prints the screen reached).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Takes the class name from the package manager's launch intent, so the test follows whatever
	 * the manifest declares. asSubclass throws ClassCastException if the launcher class is not an
	 * Activity.
	 */
	private ActivityController<? extends Activity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, launcher);
	}

	@Test
	public void firstStartChecksVersionReportsAndOpensLogin() throws Exception {
		BackendServer server = TestServer.restart();
		// setup() runs create, start and resume, so the splash's timer and its requests to the
		// backend begin here.
		Activity splash = launch().setup().get();
		assertTrue(splash instanceof LaunchActivity);

		// Polled because the version reply arrives asynchronously; the stored value is then
		// compared with what the backend holds.
		TestServer.idleUntil(() -> splash.getSharedPreferences("version", 0).getString("latest_version", null) != null);
		assertEquals(server.state().getString("latest_version"),
				splash.getSharedPreferences("version", 0).getString("latest_version", null));
		TestServer.idleUntil(() -> acceptedEvent(server, "00000014"));

		// Peeks first so that the wait does not consume the intent the next line takes.
		TestServer.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Built from the very intent the splash started, so any extras it carries reach the login
		// screen.
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		StringBuilder texts = new StringBuilder();
		collectTexts(login.getWindow().getDecorView(), texts);
		System.out.println("Screen reached: " + login.getClass().getSimpleName() + texts);
	}

	@Test
	public void backKeyOnSplashCancelsTimerAndCloses() throws Exception {
		TestServer.restart();
		// Created only, and the key pressed at once, well inside the splash's 3 seconds.
		Activity splash = launch().create().get();
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());
		// Sleeps for real past the splash delay, then idles the main looper so that any posted
		// start would be recorded; a null next activity shows that the back press cancelled it.
		Thread.sleep(3500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/**
	 * Any JSON failure, such as no "events" array yet, counts as not accepted, so idleUntil keeps
	 * polling instead of failing.
	 */
	private static boolean acceptedEvent(BackendServer server, String functionId) {
		try {
			JSONArray events = server.state().getJSONArray("events");
			for (int i = 0; i < events.length(); i++) {
				JSONObject event = events.getJSONObject(i);
				if (functionId.equals(event.optString("function_id")) && event.optBoolean("accepted")) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Walks depth-first from the decor view and appends " | text" for every shown, non-empty
	 * TextView; buttons and edit fields are TextView subclasses, so their texts are included.
	 */
	private static void collectTexts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
