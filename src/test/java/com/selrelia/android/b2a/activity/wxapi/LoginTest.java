/*
 * Tests the login screen and the automatic login at start, and supplies the shared helpers that
 * other tests import. openLogin sets a token before building the screen so that it skips fetching
 * a uid. type, login, alert, pressOk and alertText fill in fields and read the latest alert
 * dialog. The tests cover a successful login that stores session data and the push alias, refused
 * and invalid entries, and the clear buttons. They also cover fetching a uid when no token is held
 * and sending it with the next start's report, the saved-password login from the launch screen,
 * and the links and the back-key exit.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen, the uid it fetches, and the automatic log-in of the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The Robolectric application context, used to build intents and to reach shared preferences
	 * outside any activity.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The login screen as LaunchHandler opens it; a token is held, so no uid is fetched. */
	static LoginActivity openLogin(Intent intent) {
		// Must be set before setup() creates the screen, which otherwise fetches a uid, as the
		// no-token test shows.
		AppConfig.getInstance().setToken("token");
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * Sets the text directly, which still fires any TextWatcher on the view, such as those that
	 * show the clear buttons.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills in both fields and clicks; the request and any dialog follow asynchronously, so
	 * callers wait with idleUntil.
	 */
	static void login(LoginActivity a, String name, String password) {
		type(a, R.id.loginIdEdit, name);
		type(a, R.id.loginPasswordEdit, password);
		a.findViewById(R.id.loginBt).performClick();
	}

	/**
	 * Returns the latest dialog only if it is a showing AlertDialog. ProgressDialog extends
	 * AlertDialog, so it is excluded explicitly, which lets callers wait past the login spinner.
	 */
	static AlertDialog alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	/** The dialog's positive button; its listener runs from the main looper. */
	static void pressOk() {
		// Without the idle, the listener's finishing or started activity would not yet be visible
		// to the caller's assertions.
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String alertText() {
		// Joins title and message with a colon, so a "登录失败" dialog reads "登录失败:reason"; an empty
		// title leaves the leading colon, as in ForgetPasswordTest's success alert.
		return shadowOf(alert()).getTitle() + ":" + shadowOf(alert()).getMessage();
	}

	@Test
	public void loginSavesSessionSetsAliasAndOpensTabsOrNextIntent() throws Exception {
		BackendServer server = TestServer.restart();
		// Clearing the login id makes this the first login on the device.
		AppConfig.getInstance().setLoginId(null);
		LoginActivity a = openLogin(new Intent(app, LoginActivity.class));
		login(a, "testuser", "abc123");
		// The progress dialog shows as soon as the request is sent, and it is dismissed by the
		// time the next screen starts.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

		TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MyTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The first user in the backend state is the one just logged in, and its session id must
		// be the one saved.
		JSONObject user = server.state().getJSONArray("users").getJSONObject(0);
		assertEquals("10001", AppConfig.getInstance().getUserId());
		assertEquals(user.getString("session_id"), AppConfig.getInstance().getSessionId());
		assertEquals("上海", AppConfig.getInstance().getProvince());
		// The push alias is set to the user id.
		assertEquals("10001", cn.jpush.android.api.JPushInterface.alias);
		// The login id and password are both kept in the "data" preferences, which LaunchActivity
		// reads for its automatic login.
		assertEquals("testuser", a.getSharedPreferences("data", 0).getString("loginId", null));
		assertEquals("abc123", a.getSharedPreferences("data", 0).getString("password", null));

		// Logged in again as the same user (e.g. after a session ran out): the given next screen opens.
		Intent next = new Intent(app, TradeDetailActivity.class);
		// With a nextIntent extra, a successful login starts that intent instead of the tabs and
		// finishes the login screen.
		LoginActivity again = openLogin(new Intent(app, LoginActivity.class).putExtra("nextIntent", next));
		login(again, "testuser", "abc123");
		TestServer.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(TradeDetailActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void refusedLoginsShowTheReasonInTheLoginFailedDialog() throws Exception {
		TestServer.restart();
		LoginActivity a = openLogin(new Intent(app, LoginActivity.class));
		// A wrong password and an unknown user share one message, while pending and refused
		// registrations each have their own.
		String[][] cases = { { "testuser", "wrong12", "您输入的登录名或密码错误，如果您已经是云财富用户，请至网页版首页进行激活。" },
				{ "nobody00", "abc123", "您输入的登录名或密码错误，如果您已经是云财富用户，请至网页版首页进行激活。" },
				{ "pendinguser", "abc123", "您的注册申请正在审核中，请耐心等待，谢谢。" },
				{ "refuseduser", "abc123", "您的注册申请未通过，如有问题请拨打理顾秘书热线。" } };
		// One screen serves all cases, and each alert is dismissed before the next attempt.
		for (String[] c : cases) {
			login(a, c[0], c[1]);
			TestServer.idleUntil(() -> alert() != null);
			assertEquals("登录失败:" + c[2], alertText());
			pressOk();
		}
		// None of the refused logins started a screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void badEntriesShowTheirToastAndSendNothing() throws Exception {
		TestServer.restart();
		LoginActivity a = openLogin(new Intent(app, LoginActivity.class));
		// Checked in order: an empty id, an id under six characters, an empty password, a password
		// under six characters, and a password with Chinese characters; each is refused locally.
		String[][] cases = { { "", "abc123", "请输入登录名" }, { "test", "abc123", "登录名最少六位" },
				{ "testuser", "", "请输入密码" }, { "testuser", "abc", "密码最少六位" },
				{ "testuser", "abc123密码", "密码不能包含中文字符或汉字" } };
		for (String[] c : cases) {
			login(a, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(a.requestPending);
		}
		// No dialog appeared at all, not even the progress dialog, so nothing was sent.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void deleteButtonsShowWithTextAndClearIt() throws Exception {
		TestServer.restart();
		LoginActivity a = openLogin(new Intent(app, LoginActivity.class));
		// Each row pairs an edit field with its clear button.
		int[][] rows = { { R.id.loginIdEdit, R.id.loginIdDelete }, { R.id.loginPasswordEdit, R.id.loginPasswordDelete } };
		for (int[] row : rows) {
			// The button follows the field: GONE when it is empty, VISIBLE when it has text, and a
			// click empties the field and hides the button again.
			View delete = a.findViewById(row[1]);
			type(a, row[0], "");
			assertEquals(View.GONE, delete.getVisibility());
			type(a, row[0], "abc");
			assertEquals(View.VISIBLE, delete.getVisibility());
			delete.performClick();
			assertEquals("", ((TextView) a.findViewById(row[0])).getText().toString());
			assertEquals(View.GONE, delete.getVisibility());
		}
	}

	@Test
	public void withoutTokenTheUidIsFetchedSavedAndSentWithReportsOfTheNextStart() throws Exception {
		BackendServer server = TestServer.restart();
		// Without a token, the screen asks the backend for a uid once created and saves it as
		// "uid".
		AppConfig.getInstance().setToken(null);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
		TestServer.idleUntil(() -> a.getSharedPreferences("data", 0).getString("uid", null) != null);
		String uid = a.getSharedPreferences("data", 0).getString("uid", null);
		assertEquals(server.state().getJSONArray("uids").getString(0), uid);

		// The next start adopts the saved uid as its token, and its report with function id
		// "00000014" carries that uid.
		LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class, new Intent(app, LaunchActivity.class)).setup().get();
		assertEquals(uid, AppConfig.getInstance().getToken());
		TestServer.idleUntil(() -> reportedWith(server, "00000014", uid));
		// Cancels the splash timer so that it does not start another screen after the test ends.
		start.splashTask.cancel();
	}

	@Test
	public void savedPasswordLogsInByItselfOrOpensLoginWithTheError() throws Exception {
		BackendServer server = TestServer.restart();
		// No newer version: the version reply then leaves resultMap to the login reply.
		server.state().put("latest_version", "1.1.0");
		// The saved credentials make LaunchActivity log in on its own. userId is cleared so that
		// the assertion below proves this login set it.
		app.getSharedPreferences("data", 0).edit().putString("loginId", "testuser").putString("password", "abc123").commit();
		AppConfig.getInstance().setUserId(null);
		LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class, new Intent(app, LaunchActivity.class)).setup().get();
		TestServer.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(MyTabActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals("10001", AppConfig.getInstance().getUserId());
		assertEquals("testuser", AppConfig.getInstance().getLoginId());

		// A changed saved password makes the automatic login fail, so the launch screen opens the
		// login screen instead.
		app.getSharedPreferences("data", 0).edit().putString("password", "changed1").commit();
		LaunchActivity refused = Robolectric.buildActivity(LaunchActivity.class, new Intent(app, LaunchActivity.class)).setup().get();
		TestServer.idleUntil(() -> shadowOf(refused).peekNextStartedActivity() != null);
		Intent next = shadowOf(refused).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen built from that intent shows the failure in its dialog right away,
		// without any typing.
		openLogin(next);
		assertEquals("登录失败:您输入的登录名或密码错误，如果您已经是云财富用户，请至网页版首页进行激活。", alertText());
	}

	@Test
	public void linksOpenForgetPasswordRegisterDialSupportAndBackExits() throws Exception {
		TestServer.restart();
		LoginActivity a = openLogin(new Intent(app, LoginActivity.class));
		a.findViewById(R.id.login_forget_password).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.regBt).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.loginTell).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + AppConfig.SUPPORT_PHONE, call.getDataString());

		// Back asks before exiting, and OK finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("提示:是否退出应用？", alertText());
		pressOk();
		assertTrue(a.isFinishing());
	}

	private static boolean reportedWith(BackendServer server, String functionId, String uid) {
		// Matches only an accepted event with the given function id whose "uid" field equals the
		// given uid.
		JSONArray events = server.state().optJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.optJSONObject(i);
			if (functionId.equals(e.optString("function_id")) && uid.equals(e.optString("uid")) && e.optBoolean("accepted"))
				return true;
		}
		return false;
	}
}
