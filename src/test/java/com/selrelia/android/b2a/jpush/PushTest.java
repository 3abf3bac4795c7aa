/*
 * Checks how a custom push becomes a notification and where tapping it leads. push hands the text
 * and its JSON extras to JPushInterface, runs the main looper so the notification gets posted, and
 * returns the one posted under id 0. tap sends that notification's content intent and returns the
 * activity started. The static flags AppConfig.debugMode and testMode, set before each tap, choose
 * the route: straight to the target, through LoginActivity, or through LaunchActivity. The last
 * two carry the target as a nextIntent extra.
 */
package com.selrelia.android.b2a.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.activity.wxapi.LaunchActivity;
import com.selrelia.android.b2a.activity.wxapi.LoginActivity;
import com.selrelia.android.b2a.activity.wxapi.MyTabActivity;
import com.selrelia.android.b2a.activity.wxapi.ProductDetailActivity;
import com.selrelia.android.b2a.activity.wxapi.ServeRateSearchActivity;
import com.selrelia.android.b2a.session.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A custom push message becomes a notification; tapping it (ClickReceiver) opens its target. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Notification push(String text, String extras) {
		JPushInterface.deliverCustomMessage(app, text, extras);
		// Idling the main looper lets the queued delivery run before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	/** Taps the notification: its PendingIntent broadcasts to ClickReceiver, which starts the page. */
	private Intent tap(Notification notification) throws Exception {
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Resolves through the package manager, so it names the activity whether the intent carries a
	 * component or only something to match.
	 */
	private String target(Intent intent) {
		return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	private Intent tapPush(String type, boolean debugMode, boolean testMode) throws Exception {
		AppConfig.debugMode = debugMode;
		AppConfig.testMode = testMode;
		return tap(push("消息", "{\"type\":\"" + type + "\",\"product_no\":\"T001\"}"));
	}

	@Test
	public void productPushPostsANotificationThatOpensTheProductDetail() throws Exception {
		assertTrue(JPushInterface.initialized);
		// The extras type 2 and product_no T001 lead to ProductDetailActivity with T001 as its
		// proId.
		Notification notification = push("新品上线：稳健1号", "{\"type\":\"2\",\"product_no\":\"T001\"}");
		assertEquals("新品上线：稳健1号", notification.extras.getString(Notification.EXTRA_TEXT));
		AppConfig.debugMode = true;
		Intent detail = tap(notification);
		assertEquals(ProductDetailActivity.class.getName(), target(detail));
		assertEquals("T001", detail.getStringExtra("proId"));
	}

	@Test
	public void tappedPushesOpenTheirTargetLoggedInOrGoThroughLoginOrTheLauncher() throws Exception {
		// Indexed by push type: types 0, 1 and 2 lead to these three activities in this order.
		String[] targets = { MyTabActivity.class.getName(), ServeRateSearchActivity.class.getName(),
				ProductDetailActivity.class.getName() };
		// Each type is tried under three flag pairs. With debug and test on, the target opens
		// directly. With only test on, the tap goes through LoginActivity, with the target marked
		// unLogin as its nextIntent. With both off, it goes through LaunchActivity, with the
		// target as its nextIntent.
		for (int type = 0; type < 3; type++) {
			Intent direct = tapPush(String.valueOf(type), true, true);
			assertEquals(targets[type], target(direct));
			assertTrue(direct.getBooleanExtra("reEnter", false)); // the trades tab, the list's way back

			Intent login = tapPush(String.valueOf(type), false, true);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			Intent next = login.getParcelableExtra("nextIntent");
			assertEquals(targets[type], target(next));
			assertTrue(next.getBooleanExtra("unLogin", false));

			Intent launcher = tapPush(String.valueOf(type), false, false);
			assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
			assertEquals(targets[type], target(launcher.getParcelableExtra("nextIntent")));
		}
		// The product id survives the detour inside the nested nextIntent.
		assertEquals("T001", ((Intent) tapPush("2", false, true).getParcelableExtra("nextIntent")).getStringExtra("proId"));
	}

	@Test
	public void aPushWithoutExtrasIsPostedAndItsTapOpensNothing() throws Exception {
		AppConfig.debugMode = true;
		Notification notification = push("消息", null);
		// Null extras still post a notification, but its text is empty rather than 消息, and tapping
		// it starts no activity.
		assertEquals("", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNull(tap(notification));
	}

	@Test
	public void loggedOutThePushLeadsOnToItsTargetAfterLogin() throws Exception {
		TestServer.restart();
		AppConfig.getInstance().setLoginId(null);
		// The login screen here was opened by a type 1 push, so its nextIntent is
		// ServeRateSearchActivity, which starts once the login succeeds.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tapPush("1", false, true)).setup().get();
		((TextView) login.findViewById(R.id.loginIdEdit)).setText("testuser");
		((TextView) login.findViewById(R.id.loginPasswordEdit)).setText("abc123");
		login.findViewById(R.id.loginBt).performClick();
		TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(ServeRateSearchActivity.class.getName(), target(shadowOf(login).getNextStartedActivity()));
		// tapPush had set debugMode false, so the successful login is what turned it on. The
		// server's user_id for testuser, 10001, became the push alias.
		assertTrue(AppConfig.debugMode);
		assertEquals("10001", JPushInterface.alias);

		// From the launcher entry with a saved password: the automatic login, then the target.
		Intent launcher = tapPush("2", false, false);
		// Type 2 with testMode off goes through the launcher, and product_no T001 still arrives as
		// the detail's proId.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		TestServer.idleUntil(() -> shadowOf(launch).peekNextStartedActivity() != null);
		Intent detail = shadowOf(launch).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), target(detail));
		assertEquals("T001", detail.getStringExtra("proId"));
		assertEquals("10001", AppConfig.getInstance().getUserId());
	}
}
