/*
 * Tests the member centre and settings screens for a logged-in user. This covers opening settings,
 * exiting and logging out through confirm dialogs, two slide switches that keep their state across
 * reopening and stop or resume pushes, the update check driven by stored version data, and the
 * about page. The helpers log a user in through MyAccountTest.loggedIn, optionally with a saved
 * login id and password. assertLoggedOutTo checks that logging out starts the login screen and
 * clears the user id and saved password but keeps the login id. Event reports are checked by
 * polling the backend for accepted events whose str_array contains user 10001.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static com.selrelia.android.b2a.activity.wxapi.MyAccountTest.confirm;
import static com.selrelia.android.b2a.activity.wxapi.MyAccountTest.loggedIn;
import static com.selrelia.android.b2a.activity.wxapi.MyAccountTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Member centre, settings (switches, update check, about, log-out) and the event reports they send. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

	/**
	 * The saved password lets assertLoggedOutTo show that logging out removes it while the login
	 * id stays.
	 */
	private static void loggedInWithSavedPassword() {
		loggedIn("10001");
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("loginId", "testuser").putString("password", "abc123").commit();
	}

	private static void assertLoggedOutTo(Activity from) {
		assertEquals(LoginActivity.class.getName(), started(from));
		assertTrue(from.isFinishing());
		assertFalse(AppConfig.debugMode); // pushes now go through the login screen
		assertNull(AppConfig.getInstance().getUserId());
		assertNull(from.getSharedPreferences("data", Context.MODE_PRIVATE).getString("password", null));
		assertEquals("testuser", from.getSharedPreferences("data", Context.MODE_PRIVATE).getString("loginId", null));
	}

	/** A finger put down at x and lifted at x. */
	private static void slide(View button, float downX, float upX) {
		// Both events share the down time t, and the up event comes 50 ms later, so the switch
		// sees a slide from downX to upX at y 10.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, downX, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, upX, 10, 0));
	}

	private static boolean checked(Activity settings, int id) {
		// Reads the view's "checked" field by reflection, since the test has no typed accessor for
		// it.
		return ReflectionHelpers.getField(settings.findViewById(id), "checked");
	}

	private static SettingActivity openSettings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Counts an event only if it has the function id, was accepted by the backend, and has "10001"
	 * in its str_array; a missing str_array gives an empty string, which does not match.
	 */
	private static boolean accepted(BackendServer server, String functionId) {
		JSONArray events = server.state().optJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.optJSONObject(i);
			if (functionId.equals(e.optString("function_id")) && e.optBoolean("accepted")
					&& e.optString("str_array").contains("10001")) return true;
		}
		return false;
	}

	@Test
	public void memberCentreOpensSettingsAndLogsOutAfterAsking() throws Exception {
		BackendServer server = TestServer.restart();
		loggedInWithSavedPassword();
		MemberCenterActivity centre = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
		centre.findViewById(R.id.navRight).performClick();
		// Opening settings from the right nav button also sends the report with function id
		// "00000013", awaited below.
		assertEquals(SettingActivity.class.getName(), started(centre));
		TestServer.idleUntil(() -> accepted(server, "00000013"));
		// Back on the centre only asks whether to exit, and without a confirmation the screen
		// stays open.
		ProductListTest.pressBack(centre);
		assertEquals("是否退出应用？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(centre.isFinishing());

		centre.findViewById(R.id.navLeft).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认退出登录？", shadowOf(ask).getMessage().toString());
		// Confirming the left button's dialog logs the user out.
		confirm(ask);
		assertLoggedOutTo(centre);
	}

	@Test
	public void settingsSwitchesKeepTheirStateAndThePushSwitchStopsAndResumesPushes() throws Exception {
		BackendServer server = TestServer.restart();
		loggedIn("10001");
		SettingActivity settings = openSettings();
		// Both switches start out on for a fresh user.
		assertTrue(checked(settings, R.id.sbtn_setting_rate));
		assertTrue(checked(settings, R.id.sbtn_setting_newspush));
		// Sliding from 80 to 10 turns a switch off. Turning off news push stops pushes, and each
		// change sends its own event report.
		slide(settings.findViewById(R.id.sbtn_setting_rate), 80, 10);
		slide(settings.findViewById(R.id.sbtn_setting_newspush), 80, 10);
		assertTrue(cn.jpush.android.api.JPushInterface.stopped);
		TestServer.idleUntil(() -> accepted(server, "00000034") && accepted(server, "00000035"));

		// A new settings screen reads the saved states, so both switches are now off.
		settings = openSettings();
		assertFalse(checked(settings, R.id.sbtn_setting_rate));
		assertFalse(checked(settings, R.id.sbtn_setting_newspush));
		// Sliding from 10 to 90 turns push back on while the rate switch stays off; both states
		// are then read from two further fresh screens.
		slide(settings.findViewById(R.id.sbtn_setting_newspush), 10, 90);
		assertFalse(cn.jpush.android.api.JPushInterface.stopped);
		assertTrue(checked(openSettings(), R.id.sbtn_setting_newspush));
		assertFalse(checked(openSettings(), R.id.sbtn_setting_rate));
	}

	@Test
	public void updateCheckOffersANewerStoredVersionOrSaysThereIsNone() throws Exception {
		// Here the check depends on the "version" preferences: with nothing stored there is no
		// new-version mark, and the dialog says the app is already up to date.
		loggedIn("10001");
		SettingActivity settings = openSettings();
		assertEquals(View.GONE, settings.findViewById(R.id.iv_setting_new).getVisibility());
		settings.findViewById(R.id.rl_setting_update).performClick();
		assertEquals("目前已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// What LaunchActivity.saveVersionInfo stores from the version check.
		settings.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("latest_version", "1.2.0")
				.putString("dialogContent", "1.新增产品筛选条件").putString("update_url", "http://localhost/b2a.apk").commit();
		// Reopened so that the screen reads the stored version when it is created and shows the
		// new-version mark.
		settings = openSettings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_setting_new).getVisibility());
		settings.findViewById(R.id.rl_setting_update).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本", shadowOf(offer).getTitle().toString());
		assertEquals("1.新增产品筛选条件", shadowOf(offer).getMessage().toString());
		// Confirming the offer opens the stored update_url with ACTION_VIEW.
		confirm(offer);
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://localhost/b2a.apk", download.getDataString());
	}

	@Test
	public void aboutOpensAndClosesAndLogOutFromSettingsClearsTheSession() throws Exception {
		BackendServer server = TestServer.restart();
		loggedInWithSavedPassword();
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_setting_about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutSoftwareActivity.class.getName(), about.getComponent().getClassName());
		Activity aboutPage = Robolectric.buildActivity(AboutSoftwareActivity.class, about).setup().get();
		// The about page's left nav button finishes it.
		aboutPage.findViewById(R.id.navLeft).performClick();
		assertTrue(aboutPage.isFinishing());

		// Quitting from settings goes through the same confirmation and logout as the member
		// centre, and it also sends the report with function id "00000036".
		settings.findViewById(R.id.btn_setting_quit).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertLoggedOutTo(settings);
		TestServer.idleUntil(() -> accepted(server, "00000036"));
	}
}
