/*
 * Exercises registration from the form to an approved login, under Robolectric against the
 * in-process test server. fill builds the register screen and types its four text fields through
 * LoginTest.type, pickIndustry chooses a row from the industry popup, and next combines them to
 * pass the server check and capture the Intent for MobileValidateActivity. The tests cover the
 * protocol page, the refusals made on the screen and by the server with their toasts, and the SMS
 * code step. That step leaves a pending user in the server state, who can log in only once the
 * status is set to approved.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static com.selrelia.android.b2a.activity.wxapi.LoginTest.alertText;
import static com.selrelia.android.b2a.activity.wxapi.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration: the form, its server check, the SMS code and the new user. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** The register screen as the login screen opens it, filled with name, passwords and manager. */
	private static RegisterActivity fill(String name, String password, String ensure, String manager) {
		// Built from a plain application Intent, so no calling screen is needed.
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
		type(a, R.id.regUsernameEditText, name);
		type(a, R.id.regPassEdittext, password);
		type(a, R.id.regEnsurePassEdittext, ensure);
		type(a, R.id.regServeManagerEdittext, manager);
		return a;
	}

	/** Opens the industry drop-down and picks the row. */
	private static void pickIndustry(RegisterActivity a, int row) {
		a.findViewById(R.id.regIndustry).performClick();
		// Robolectric records the latest popup shown; the first child of its content view is taken
		// as the list of industries.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
		// Passing the row's own view and its position as both position and id fires the popup's
		// item listener; the popup then closes, as the next assert checks.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertFalse(popup.isShowing());
		// Runs any work the pick posted on the main looper before the caller checks the next
		// button.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean nextEnabled(RegisterActivity a) {
		// The tests show the form makes next clickable only when an industry is picked and the
		// protocol box is ticked.
		return a.findViewById(R.id.regNextBt).isClickable();
	}

	/** Fills the form, checks it with the server and returns the MobileValidateActivity Intent. */
	private static Intent next(String name, String manager) throws Exception {
		RegisterActivity a = fill(name, "abc123", "abc123", manager);
		// With every text field filled but no industry, next is still not clickable.
		assertFalse(nextEnabled(a));
		pickIndustry(a, 1);
		assertTrue(nextEnabled(a));
		a.findViewById(R.id.regNextBt).performClick();
		// idleUntil keeps the looper running until the server's answer has made the screen start
		// its next activity.
		TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void filledFormOpensMobileValidationWithTheEntries() throws Exception {
		TestServer.restart();
		RegisterActivity a = fill("", "", "", "");
		// The protocol link needs none of the fields, so it is checked on an empty form.
		a.findViewById(R.id.regProtocol).performClick();
		Intent protocol = shadowOf(a).getNextStartedActivity();
		assertEquals(ServeProtocolActivity.class.getName(), protocol.getComponent().getClassName());
		ServeProtocolActivity page = Robolectric.buildActivity(ServeProtocolActivity.class, protocol).setup().get();
		// navLeft is the protocol page's back control; tapping it finishes the page.
		page.findViewById(R.id.navLeft).performClick();
		assertTrue(page.isFinishing());

		Intent validate = next("newadviser", "王经理");
		assertEquals(MobileValidateActivity.class.getName(), validate.getComponent().getClassName());
		// Row 1 of the industry list becomes the industry extra; name, password and manager pass
		// through unchanged.
		assertEquals("newadviser|abc123|证券公司|王经理", validate.getStringExtra("username") + "|"
				+ validate.getStringExtra("password") + "|" + validate.getStringExtra("industry") + "|"
				+ validate.getStringExtra("serveManager"));
	}

	@Test
	public void checksShowTheirMessages() throws Exception {
		TestServer.restart();
		// Cases the server refuses: a user name already taken and a manager it does not accept.
		// Each ends with the server's message as a toast and no new screen.
		String[][] server = { { "testuser", "王经理", "此用户名已被注册，请您申请其他用户名。" },
				{ "newadviser", "孙经理", "您填写的服务经理不正确。" } };
		for (String[] c : server) {
			RegisterActivity a = fill(c[0], "abc123", "abc123", c[1]);
			pickIndustry(a, 0);
			a.findViewById(R.id.regNextBt).performClick();
			// Waiting until requestPending clears makes sure the server's reply has been handled
			// before the toast is read.
			TestServer.idleUntil(() -> !a.requestPending);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		}
		// Cases refused on the screen itself: an all-digit name, a name under six characters and a
		// confirmation that differs. Next is clickable, yet no request is sent.
		String[][] local = { { "12345678", "abc123", "用户名不能全为数字" }, { "adv", "abc123", "用户名最少6位" },
				{ "newadviser", "abc124", "密码不一致，请重新输入" } };
		for (String[] c : local) {
			RegisterActivity a = fill(c[0], "abc123", c[1], "王经理");
			pickIndustry(a, 0);
			assertTrue(nextEnabled(a));
			a.findViewById(R.id.regNextBt).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(a.requestPending);
		}
		// No industry, or the protocol unticked: "next" stays disabled, and the screen's own check tells why.
		RegisterActivity a = fill("newadviser", "abc123", "abc123", "王经理");
		assertFalse(nextEnabled(a));
		a.findViewById(R.id.regNextBt).performClick();
		assertEquals("请选择您所在行业", ShadowToast.getTextOfLatestToast());
		pickIndustry(a, 0);
		((CheckBox) a.findViewById(R.id.regProtocolCheckBox)).setChecked(false);
		// Unticking the protocol disables next again, even with an industry chosen.
		assertFalse(nextEnabled(a));
		a.findViewById(R.id.regNextBt).performClick();
		assertEquals("请阅读并同意服务协议", ShadowToast.getTextOfLatestToast());
		assertFalse(a.requestPending);
	}

	@Test
	public void smsCodeRegistersAUserWhoLogsInOnceApproved() throws Exception {
		// The server is kept so the test can read the code it issued and the users it stored.
		BackendServer server = TestServer.restart();
		Intent intent = next("newadviser", "李经理");
		MobileValidateActivity v = Robolectric.buildActivity(MobileValidateActivity.class, intent).setup().get();
		type(v, R.id.validateTellEditText, "13900000009");
		v.findViewById(R.id.validateGetCodeBt).performClick();
		TestServer.idleUntil(() -> !v.requesting);
		assertEquals("获取短信验证码成功，请注意查收", ShadowToast.getTextOfLatestToast());
		// Once a code is sent, the get-code button stops being clickable.
		assertFalse(v.getCodeButton.isClickable());
		String code = server.lastSmsCode("13900000009");

		// Any code but the issued one is wrong: 000000, unless that was the one issued, then
		// 000001.
		type(v, R.id.validateCodeEditText, code.equals("000000") ? "000001" : "000000");
		v.findViewById(R.id.validateSubmitBt).performClick();
		TestServer.idleUntil(() -> !v.requesting);
		assertEquals("验证码错误。", ShadowToast.getTextOfLatestToast());

		type(v, R.id.validateCodeEditText, code);
		v.findViewById(R.id.validateSubmitBt).performClick();
		// Success shows an alert, not a toast, so the wait is for the alert.
		TestServer.idleUntil(() -> LoginTest.alert() != null);
		assertEquals("提示:您的注册信息已成功提交，请等待人工审核。", alertText());
		LoginTest.pressOk();
		assertTrue(v.isFinishing());
		// OK finishes both the validation screen and the register screen, which is reached through
		// RegisterActivity.instance.
		assertTrue(RegisterActivity.instance.isFinishing());

		JSONObject user = find(server.state().getJSONArray("users"), "newadviser");
		// The stored province is not typed on the form; it comes from the server.
		assertEquals("13900000009|证券公司|李经理|北京|pending", user.getString("phone") + "|" + user.getString("industry")
				+ "|" + user.getString("manager") + "|" + user.getString("province") + "|" + user.getString("status"));
		LoginActivity login = LoginTest.openLogin(new Intent(v, LoginActivity.class));
		LoginTest.login(login, "newadviser", "abc123");
		TestServer.idleUntil(() -> LoginTest.alert() != null);
		assertEquals("登录失败:您的注册申请正在审核中，请耐心等待，谢谢。", alertText());
		LoginTest.pressOk();
		// The status is changed on the object read from server.state(); the next login succeeds,
		// so the server sees the change without another request.
		user.put("status", "approved");
		LoginTest.login(login, "newadviser", "abc123");
		TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MyTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A linear scan by user_name that returns null when no user matches.
	 */
	private static JSONObject find(JSONArray users, String name) {
		for (int i = 0; i < users.length(); i++)
			if (name.equals(users.optJSONObject(i).optString("user_name"))) return users.optJSONObject(i);
		return null;
	}
}
