/*
 * Robolectric tests that drive the account screen, its withdrawal screen and the ledger against a
 * freshly restarted TestServer backend. Each test restarts the server and writes the static
 * AppConfig session before it builds any activity, because the activities read that shared
 * singleton when they send their requests. The server replies arrive asynchronously, so every step
 * that depends on one idles the looper until the activity's requestPending flag drops. The static
 * helpers read text, consume started intents, wait for dialogs and press buttons, and together
 * they keep each test body to the user-visible flow: open, tap, wait, assert.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My account: the balance, its rows, account info and the withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

	/** The session LoginHandler leaves for a user. */
	static void loggedIn(String userId) {
		// Sets the same static state a login leaves behind; because AppConfig is a shared
		// singleton, whatever an earlier test wrote is overwritten here before any screen reads
		// it.
		AppConfig.getInstance().setUserId(userId);
		AppConfig.getInstance().setSessionId("session");
		AppConfig.debugMode = true;
		// Reset on every call so each test starts from the same static value whatever an earlier
		// test left in it.
		MyAccountActivity.fromSubPage = false;
	}

	/** The class of the page the activity started last. */
	static String started(android.app.Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so successive calls
		// return successive starts; if nothing was started it returns null and getComponent
		// throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(android.app.Activity a, int id) {
		// Searching from the decor view finds the id anywhere in the activity's window.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		// The cast assumes the id belongs to a TextView; an id missing from the layout fails with
		// a NullPointerException rather than an assertion message.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static AlertDialog waitForDialog(BaseActivity a) throws InterruptedException {
		// All three conditions must hold together, so the helper returns neither before the
		// reply's dialog is up nor an older dialog that has since been closed.
		TestServer.idleUntil(() -> !a.requestPending && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the dialog's positive button (its click arrives through the main looper). */
	static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted click, so the listener's effects, such as
		// finishing the screen, are visible to the next assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Presses and releases the back key, as a device sends it; the screen must ask before it goes. */
	static void backAsksToExit(android.app.Activity a) {
		// A down followed by an up, because the activity acts on the back key when it is released
		// after a tracked press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("是否退出应用？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The exit question replaces leaving, so the activity is still not finishing after the
		// key.
		assertFalse(a.isFinishing());
	}

	private ActivityController<MyAccountActivity> openAccount() throws InterruptedException {
		ActivityController<MyAccountActivity> c = Robolectric.buildActivity(MyAccountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class)).setup();
		// setup has already resumed the activity and sent the balance request; this waits for its
		// reply so the balance fields are filled.
		TestServer.idleUntil(() -> !c.get().requestPending);
		return c;
	}

	@Test
	public void accountShowsBalanceAndItsRowsOpenTheSubPages() throws Exception {
		TestServer.restart();
		loggedIn("10001");
		MyAccountActivity account = openAccount().get();
		// The server balance 25800.50 is split in two: the integer part with a grouping comma,
		// "25,800", and the fraction with its point, ".50".
		assertEquals("25,800", text(account, R.id.myaccount_balanceContentInt));
		assertEquals(".50", text(account, R.id.myaccount_balanceContentFloat));

		// Each tap is followed by started(), which consumes that start, so the next check sees
		// only the next row's intent.
		account.findViewById(R.id.myaccount_ServeRe).performClick();
		assertEquals(ServeRateSearchActivity.class.getName(), started(account));
		account.findViewById(R.id.myaccount_SearchRe).performClick();
		assertEquals(AccountSerchActivity.class.getName(), started(account));

		account.findViewById(R.id.myaccount_infoRe).performClick();
		Intent info = shadowOf(account).getNextStartedActivity();
		// No idle follows setup, so these fields are filled during setup itself, from the intent's
		// extras or synchronously.
		AccountInfoActivity infoPage = Robolectric.buildActivity(AccountInfoActivity.class, info).setup().get();
		assertEquals("2014-03-15", text(infoPage, R.id.accountInfoRegDate));
		assertEquals("上海上海", text(infoPage, R.id.accountInfoLocation));
		assertEquals("招商银行", text(infoPage, R.id.accountInfoEncashBank));
		assertEquals("6225880123456789", text(infoPage, R.id.accountInfoCardId));
	}

	@Test
	public void withdrawalLowersTheBalanceAndAddsALedgerLine() throws Exception {
		TestServer.restart();
		loggedIn("10001");
		ActivityController<MyAccountActivity> accountController = openAccount();
		MyAccountActivity account = accountController.get();
		account.findViewById(R.id.myaccount_encashRe).performClick();
		Intent withdrawIntent = shadowOf(account).getNextStartedActivity();
		assertEquals(EncashMentActicity.class.getName(), withdrawIntent.getComponent().getClassName());
		// Pausing the account page here lets the later resume trigger a reload of the balance.
		accountController.pause();

		// Built from the account page's own intent, so the withdrawal screen shows the balance the
		// account page passed on, checked on the next line.
		EncashEnsureActivity encash = Robolectric.buildActivity(EncashMentActicity.class, withdrawIntent).setup().get();
		assertEquals("25,800", text(encash, R.id.encash_balanceInt));
		((TextView) encash.findViewById(R.id.encash_amount)).setText("800.50");
		encash.findViewById(R.id.encash_ensureBt).performClick();
		// The withdrawal needs a server round trip; success is reported in a dialog rather than a
		// toast.
		AlertDialog done = waitForDialog(encash);
		assertEquals("取现成功", shadowOf(done).getMessage().toString());
		confirm(done);
		// Confirming the success dialog closes the withdrawal screen.
		assertTrue(encash.isFinishing());

		AccountSerchActivity ledger = Robolectric.buildActivity(AccountSerchActivity.class).setup().get();
		TestServer.idleUntil(() -> !ledger.requestPending);
		// Asking the adapter for row 0 builds it without laying out the ListView; the new
		// withdrawal comes first in the ledger.
		View line = ((ListView) ledger.findViewById(R.id.accountS_allListView)).getAdapter().getView(0, null, null);
		assertEquals("800.50元", text(line, R.id.accountsearch_Amount));
		assertEquals("已支出", text(line, R.id.accountsearch_State));

		accountController.resume();
		TestServer.idleUntil(() -> !account.requestPending);
		// After the resume reload: 25800.50 − 800.50 = 25000.00, shown as "25,000" and ".00".
		assertEquals("25,000", text(account, R.id.myaccount_balanceContentInt));
		assertEquals(".00", text(account, R.id.myaccount_balanceContentFloat));
	}

	@Test
	public void withdrawalRefusesEmptyTooLargeAndServerRefusedAmounts() throws Exception {
		BackendServer server = TestServer.restart();
		loggedIn("10001");
		MyAccountActivity account = openAccount().get();
		account.findViewById(R.id.myaccount_encashRe).performClick();
		EncashEnsureActivity encash = Robolectric.buildActivity(EncashMentActicity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		TextView amount = (TextView) encash.findViewById(R.id.encash_amount);

		// With an empty field the screen refuses with a toast and sends nothing.
		encash.findViewById(R.id.encash_ensureBt).performClick();
		assertEquals("请输入取现金额", ShadowToast.getTextOfLatestToast());
		// One cent above the 25800.50 balance, so the local check compares amounts to the cent.
		amount.setText("25800.51");
		encash.findViewById(R.id.encash_ensureBt).performClick();
		assertEquals("取现金额不能大于账户余额", ShadowToast.getTextOfLatestToast());
		// Neither local refusal started a request.
		assertFalse(encash.requestPending);

		// The balance went down elsewhere since the account page loaded: the server refuses.
		server.state().getJSONArray("accounts").getJSONObject(0).put("balance", 100);
		// The screen still holds 25800.50, so 200 passes the local check and reaches the server,
		// whose balance is now 100.
		amount.setText("200");
		encash.findViewById(R.id.encash_ensureBt).performClick();
		AlertDialog refused = waitForDialog(encash);
		assertEquals("取现金额超过账户余额", shadowOf(refused).getMessage().toString());
		confirm(refused);
		// Unlike the success dialog, confirming a refusal leaves the withdrawal screen open for
		// another try.
		assertFalse(encash.isFinishing());
	}

	@Test
	public void incompleteIdentityLocksTheAccountAndRefusesWithdrawal() throws Exception {
		TestServer.restart();
		// User 10003's server record has incomplete identity data.
		loggedIn("10003");
		MyAccountActivity account = openAccount().get();
		// Instead of a number the balance shows "--", and a toast explains why.
		assertEquals("--", text(account, R.id.myaccount_balanceContentInt));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的身份信息不完全"));
		assertFalse(account.findViewById(R.id.myaccount_encashRe).isClickable());

		// The locked row cannot start the withdrawal, so the test builds the intent itself with a
		// "balance" string extra, showing the server refuses even when the screen is reached.
		Intent withdraw = new Intent(account, EncashMentActicity.class).putExtra("balance", "1000.00");
		EncashEnsureActivity encash = Robolectric.buildActivity(EncashMentActicity.class, withdraw).setup().get();
		((TextView) encash.findViewById(R.id.encash_amount)).setText("10");
		encash.findViewById(R.id.encash_ensureBt).performClick();
		// Matched by prefix because the refusal message continues past the shared opening.
		assertTrue(shadowOf(waitForDialog(encash)).getMessage().toString().startsWith("您的身份信息不完全"));
	}

	@Test
	public void balanceShowsInACommaLocaleAndBackAsksBeforeLeaving() throws Exception {
		TestServer.restart();
		loggedIn("10001");
		Locale locale = Locale.getDefault();
		// German formatting would group with "." and separate decimals with ","; the same "25,800"
		// and ".50" show that the screen's separators do not follow the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			MyAccountActivity account = openAccount().get();
			assertEquals("25,800", text(account, R.id.myaccount_balanceContentInt));
			assertEquals(".50", text(account, R.id.myaccount_balanceContentFloat));
			backAsksToExit(account);
		} finally {
			// Restored in finally so later tests in the same JVM keep the original default locale
			// even when an assertion fails.
			Locale.setDefault(locale);
		}
	}
}
