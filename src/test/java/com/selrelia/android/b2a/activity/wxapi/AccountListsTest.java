/*
 * Drives the ledger and service-fee screens under Robolectric against a freshly restarted server.
 * Each test opens a screen and waits until its requestPending flag drops. It then reads row texts
 * from the adapters while switching tabs, paging and refreshing. The last two tests also feed a
 * reply in directly and check failure toasts and dialogs.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static com.selrelia.android.b2a.activity.wxapi.MyAccountTest.confirm;
import static com.selrelia.android.b2a.activity.wxapi.MyAccountTest.loggedIn;
import static com.selrelia.android.b2a.activity.wxapi.MyAccountTest.text;
import static com.selrelia.android.b2a.activity.wxapi.MyAccountTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ledger (AccountSerchActivity) and the service fees (ServeRateSearchActivity, ServeFeeDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

	/**
	 * setup takes the activity through create, start and resume, which sends the first request;
	 * the wait then keeps the looper running until the reply has been handled.
	 */
	private static <T extends BaseActivity> T open(Class<T> type) throws InterruptedException {
		T page = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
		TestServer.idleUntil(() -> !page.requestPending);
		return page;
	}

	/** Scrolls the list to its last row and lets it come to rest, as a user paging on does. */
	private static void scrollToEnd(BaseActivity page, ListView list) throws InterruptedException {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		int count = list.getAdapter().getCount();
		// Reports every row, the last one included, as visible; the idle state that follows is
		// what lets the screen ask for the next page.
		listener.onScroll(list, 0, count, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.idleUntil(() -> !page.requestPending);
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter, so the text is what the adapter binds for that
		// position, whether or not the row is on screen.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	@Test
	public void ledgerListsAllIncomingAndOutgoingLinesRefreshesAndPages() throws Exception {
		TestServer.restart();
		loggedIn("10001");
		AccountSerchActivity ledger = open(AccountSerchActivity.class);
		ListView all = (ListView) ledger.findViewById(R.id.accountS_allListView);
		// The first page holds 10 rows, with amounts shown with thousands separators and two
		// decimals.
		assertEquals(10, all.getAdapter().getCount());
		assertEquals("12,000.50元", row(all, 0, R.id.accountsearch_Amount));
		assertEquals("转入账户", row(all, 0, R.id.accountsearch_State));
		scrollToEnd(ledger, all);
		// Paging adds the remaining 3 rows, numbered on up to 013; a further scroll finds no more
		// rows and shows a toast instead.
		assertEquals(13, all.getAdapter().getCount());
		assertEquals("013", row(all, 12, R.id.accountsearch_listitem_count));
		scrollToEnd(ledger, all);
		assertEquals("数据下载完毕", ShadowToast.getTextOfLatestToast());

		// Each radio loads its own list into its own ListView: 9 incoming lines and 4 outgoing.
		ledger.findViewById(R.id.accountS_InRadio).performClick();
		TestServer.idleUntil(() -> !ledger.requestPending);
		ListView in = (ListView) ledger.findViewById(R.id.accountS_inListView);
		assertEquals(View.VISIBLE, in.getVisibility());
		assertEquals(9, in.getAdapter().getCount());
		ledger.findViewById(R.id.accountS_OutRadio).performClick();
		TestServer.idleUntil(() -> !ledger.requestPending);
		ListView out = (ListView) ledger.findViewById(R.id.accountS_outListView);
		assertEquals(4, out.getAdapter().getCount());
		assertEquals("已支出", row(out, 0, R.id.accountsearch_State));

		// The refresh button stays unclickable while its request runs, and the reload starts
		// numbering again at 001 with the same 4 rows.
		ledger.findViewById(R.id.navRight).performClick();
		assertFalse(ledger.findViewById(R.id.navRight).isClickable());
		TestServer.idleUntil(() -> !ledger.requestPending);
		assertEquals(4, out.getAdapter().getCount());
		assertEquals("001", row(out, 0, R.id.accountsearch_listitem_count));
		ledger.findViewById(R.id.accountS_listAllRadio).performClick();
		TestServer.idleUntil(() -> !ledger.requestPending);
		assertEquals(10, all.getAdapter().getCount());
		// Waits until the refresh button is clickable again after the reply is handled.
		TestServer.idleUntil(() -> ledger.findViewById(R.id.navRight).isClickable());
	}

	@Test
	public void serviceFeesListAllUnsettledAndSettledRefreshPageAndOpenTheirDetail() throws Exception {
		TestServer.restart();
		loggedIn("10001");
		ServeRateSearchActivity fees = open(ServeRateSearchActivity.class);
		ListView all = fees.allListView;
		// The service fees show 10 rows, then 2 more after paging; the unsettled tab holds 8 and
		// the settled tab 4.
		assertEquals(10, all.getAdapter().getCount());
		scrollToEnd(fees, all);
		assertEquals(12, all.getAdapter().getCount());

		fees.findViewById(R.id.s_listUnsuccessRadio).performClick();
		TestServer.idleUntil(() -> !fees.requestPending);
		assertEquals(8, fees.unsettleListView.getAdapter().getCount());
		fees.findViewById(R.id.s_listSuccessRadio).performClick();
		TestServer.idleUntil(() -> !fees.requestPending);
		ListView settled = (ListView) fees.findViewById(R.id.s_settleListView);
		assertEquals(4, settled.getAdapter().getCount());
		assertEquals("服务费已结算", row(settled, 0, R.id.s_setterState));
		assertEquals("结算日期", row(settled, 0, R.id.s_settleDateTitle));

		fees.findViewById(R.id.navRight).performClick();
		TestServer.idleUntil(() -> !fees.requestPending);
		assertEquals(4, settled.getAdapter().getCount());
		fees.findViewById(R.id.s_listAllRadio).performClick();
		TestServer.idleUntil(() -> !fees.requestPending);
		assertEquals(10, all.getAdapter().getCount());

		// S0003: 3000000 yuan at 1.5%, less 100 adjusted, settled.
		settled.performItemClick(settled.getAdapter().getView(0, null, settled), 0, 0);
		// Clicking a settled row starts the detail screen with its settlement_id; the test builds
		// that activity from the captured intent.
		Intent detailIntent = shadowOf(fees).getNextStartedActivity();
		assertEquals("S0003", detailIntent.getStringExtra("settlement_id"));
		ServeFeeDetailActivity detail = Robolectric.buildActivity(ServeFeeDetailActivity.class, detailIntent).setup().get();
		TestServer.idleUntil(() -> detail.requested);
		// 1.5% of 3000000 is 45,000.00, and less 100 leaves 44,900, shown as a whole part and
		// ".00" separately.
		assertEquals("44,900", text(detail, R.id.serveFeeDetail_serveAmountCollectInt));
		assertEquals(".00", text(detail, R.id.serveFeeDetail_serveAmountCollectFloat));
		assertEquals("300", text(detail, R.id.serveFeeDetail_amount));
		assertEquals("45,000.00", text(detail, R.id.serveFeeDetail_serveAmount));
		assertEquals("-100.00", text(detail, R.id.serveFeeDetail_adjustServeAmount));
		assertEquals("服务费已结算", text(detail, R.id.serveFeeDetail_settleState));
	}

	@Test
	public void ledgerResumesAsAScreenAndAWholeCommissionShowsZeroFen() throws Exception {
		TestServer.restart();
		loggedIn("10001");
		List<Activity> resumed = new ArrayList<>();
		// Records every activity resumed from here on, to check that opening the ledger resumes
		// only the ledger.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override public void onActivityResumed(Activity a) { resumed.add(a); }
			@Override public void onActivityCreated(Activity a, Bundle b) {}
			@Override public void onActivityStarted(Activity a) {}
			@Override public void onActivityPaused(Activity a) {}
			@Override public void onActivityStopped(Activity a) {}
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			@Override public void onActivityDestroyed(Activity a) {}
		});
		AccountSerchActivity ledger = open(AccountSerchActivity.class);
		assertEquals(List.of(ledger), resumed);

		ServeRateSearchActivity fees = open(ServeRateSearchActivity.class);
		HashMap<String, Object> reply = new HashMap<>();
		reply.put("resp_code", "00");
		// Built by hand: sett_list holds one row as JSON text, the way the reply parser passes
		// arrays on.
		reply.put("sett_list", "[{\"product_short_name\":\"鑫盛1号\",\"total_commission\":\"300\",\"settlement_id\":\"S0099\","
				+ "\"customer_name\":\"刘洋\",\"balance_date\":\"\",\"real_pay_date\":\"2015-05-28\",\"settle_status\":\"0\"}]");
		// Flag 15 appends the row after the 10 already shown, hence position 10.
		fees.onResult(reply, 15);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("300", row(fees.allListView, 10, R.id.s_buyAmountInt));
		// A whole commission of 300 without a decimal point still gets ".00" before the yuan sign.
		assertEquals(".00元", row(fees.allListView, 10, R.id.s_buyAmountFloat));
	}

	@Test
	public void failedListsAndAnUnknownSettlementTellTheUser() throws Exception {
		TestServer.restart();
		// With 99999 the server answers with an error, so both screens toast the server's message
		// and the fee list stays empty.
		loggedIn("99999");
		open(AccountSerchActivity.class);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		ServeRateSearchActivity fees = open(ServeRateSearchActivity.class);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, fees.allListView.getAdapter().getCount());

		loggedIn("10001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServeFeeDetailActivity.class).putExtra("settlement_id", "S9999");
		ServeFeeDetailActivity detail = Robolectric.buildActivity(ServeFeeDetailActivity.class, intent).setup().get();
		// An unknown settlement_id brings an alert with the server's message, and confirming it
		// finishes the detail screen.
		android.app.AlertDialog dialog = waitForDialog(detail);
		assertEquals("交易ID错误，找不到对应记录", shadowOf(dialog).getMessage().toString());
		confirm(dialog);
		assertTrue(detail.isFinishing());
	}
}
