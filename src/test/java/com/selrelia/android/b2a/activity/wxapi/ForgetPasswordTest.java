/*
 * Covers the forgotten-password flow: asking for an SMS code, the 60-second countdown on the send
 * button, entering the code, and setting a new password on the reset screen. askCode installs an
 * AsyncTask executor that runs each task on its own real thread, records every text the send
 * button shows, and clicks send. endCountdown interrupts and joins that thread, both after each
 * test and inside a test to skip the wait. The tests take the code the backend generated from
 * lastSmsCode and reuse LoginTest's helpers for typing and dialogs. One test also checks that
 * after the reset only the new password logs in.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static com.selrelia.android.b2a.activity.wxapi.LoginTest.alert;
import static com.selrelia.android.b2a.activity.wxapi.LoginTest.alertText;
import static com.selrelia.android.b2a.activity.wxapi.LoginTest.pressOk;
import static com.selrelia.android.b2a.activity.wxapi.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The forgotten password: an SMS code to the phone, then a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	/** The countdown's worker: it sleeps a real second per step, so the test ends its wait early. */
	private final Thread[] countdown = new Thread[1];
	/** The texts the "get code" button shows. */
	private final List<String> texts = new ArrayList<>();

	/** The screen as the login screen opens it, the code asked for the phone (and sent when it is 11 digits). */
	private ForgetPasswordActivity askCode(String phone) throws Exception {
		// Each AsyncTask now runs on a new real thread, and the latest one is kept in countdown[0]
		// so that endCountdown can stop it. This must be installed before the click that starts
		// the countdown.
		ShadowPausedAsyncTask.overrideExecutor(r -> (countdown[0] = new Thread(r)).start());
		ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)).setup().get();
		type(a, R.id.forgetPassword_mobileNum, phone);
		// Added before the send click so the first countdown text is captured; onTextChanged
		// receives the button's full new text on every step.
		a.sendCodeText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence t, int start, int before, int count) {
				texts.add(t.toString());
			}

			public void beforeTextChanged(CharSequence t, int start, int count, int after) {
			}

			public void afterTextChanged(Editable e) {
			}
		});
		clickForToast(a, R.id.forgetPassword_identifyingSendding);
		return a;
	}

	/** Clicks and waits for the toast (countdown steps also clear requestPending, so it tells nothing here). */
	private static void clickForToast(ForgetPasswordActivity a, int id) throws Exception {
		// Compares counts rather than texts, because the toast may repeat the previous message, as
		// the bad-entry test does with the same 11-digit warning.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		TestServer.idleUntil(() -> ShadowToast.shownToastCount() > shown);
	}

	@After
	public void endCountdown() throws Exception {
		// countdown[0] is null when no code was asked for. interrupt ends the sleeping worker
		// early and join waits for it; idling then delivers its last posted updates, which restore
		// the button.
		if (countdown[0] != null) {
			countdown[0].interrupt();
			countdown[0].join();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Enters the code and returns the ResetPasswordActivity that "next" opens. */
	private static ResetPasswordActivity reset(ForgetPasswordActivity a, String code) throws Exception {
		type(a, R.id.forgetPassword_identifyCode, code);
		// The next button must already be clickable once a code is typed.
		assertTrue(a.findViewById(R.id.ensureBt).isClickable());
		a.findViewById(R.id.ensureBt).performClick();
		TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
	}

	private static void submit(ResetPasswordActivity r, String password, String ensure) throws Exception {
		type(r, R.id.resetPassword_newPassword, password);
		type(r, R.id.resetPassword_ensureNewPassword, ensure);
		assertTrue(r.findViewById(R.id.okBt).isClickable());
		r.findViewById(R.id.okBt).performClick();
		// Waiting on requestPending covers both a refusal by the local check and a server reply,
		// so the caller can read the toast or alert right after.
		TestServer.idleUntil(() -> !r.requestPending);
	}

	@Test
	public void codeIsSentCountsDownComesBackAndOpensReset() throws Exception {
		BackendServer server = TestServer.restart();
		ForgetPasswordActivity a = askCode("13800000001");
		assertEquals("短信验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
		TestServer.idleUntil(() -> !texts.isEmpty());
		// The first countdown step reads 60 seconds, and the button cannot be clicked while the
		// countdown runs.
		assertEquals("60秒后重发", texts.get(0));
		assertFalse(a.sendCodeText.isClickable());
		// Ends the countdown early, after which the button is clickable again and shows its
		// original text.
		endCountdown();
		assertTrue(a.sendCodeText.isClickable());
		assertTrue(texts.contains("获取验证码"));

		// Uses the real code the backend sent to this phone, so the server accepts it.
		ResetPasswordActivity r = reset(a, server.lastSmsCode("13800000001"));
		assertEquals("13800000001", r.getIntent().getStringExtra("mobileNum"));
	}

	@Test
	public void newPasswordIsSetBothScreensCloseAndOnlyItLogsIn() throws Exception {
		BackendServer server = TestServer.restart();
		ForgetPasswordActivity a = askCode("13800000001");
		ResetPasswordActivity r = reset(a, server.lastSmsCode("13800000001"));
		submit(r, "newpass1", "newpass1");
		assertEquals(":新密码设置成功", alertText());
		pressOk();
		assertTrue(r.isFinishing());
		// Hands the reset screen's result back to the forget screen as onActivityResult would, and
		// the forget screen then finishes too.
		shadowOf(a).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), null);
		assertTrue(a.isFinishing());

		AppConfig.getInstance().setLoginId(null); // nobody logged in on this device yet
		LoginActivity login = LoginTest.openLogin(new Intent(a, LoginActivity.class));
		// The old password must now be refused with an alert, which is dismissed before the new
		// password is tried.
		LoginTest.login(login, "testuser", "abc123");
		TestServer.idleUntil(() -> alert() != null);
		pressOk();
		LoginTest.login(login, "testuser", "newpass1");
		TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MyTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badEntriesAndAPhoneNoUserHasShowTheirMessages() throws Exception {
		BackendServer server = TestServer.restart();
		// A 7-digit phone is refused locally with a toast. The same check stops the next button,
		// so no request is left pending.
		ForgetPasswordActivity a = askCode("1380000");
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.forgetPassword_identifyCode, "123456");
		clickForToast(a, R.id.ensureBt);
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(a.requestPending);

		ForgetPasswordActivity b = askCode("13900000000");
		String code = server.lastSmsCode("13900000000");
		// Picks a six-digit code that cannot equal the one sent, so the server answers with its
		// wrong-code toast.
		type(b, R.id.forgetPassword_identifyCode, code.equals("000000") ? "000001" : "000000");
		clickForToast(b, R.id.ensureBt);
		assertEquals("验证码错误。", ShadowToast.getTextOfLatestToast());

		ResetPasswordActivity r = reset(b, code);
		// The confirm field is set first; each case then types a new password with "abc" as
		// confirmation. "abc" fails the 6–16 length rule, and "newpass1" fails the match.
		type(r, R.id.resetPassword_ensureNewPassword, "abc");
		String[][] cases = { { "abc", "请输入6-16位新密码" }, { "newpass1", "密码不一致，请重新输入" } };
		for (String[] c : cases) {
			submit(r, c[0], "abc");
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		submit(r, "newpass1", "newpass1");
		// No user has this phone, so the reset is refused with an alert, and its OK button dials
		// the support number.
		assertEquals("提示:该账号异常，请致电服务热线：" + AppConfig.SUPPORT_PHONE, alertText());
		pressOk();
		Intent call = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:" + AppConfig.SUPPORT_PHONE, call.getAction() + " " + call.getDataString());
	}
}
