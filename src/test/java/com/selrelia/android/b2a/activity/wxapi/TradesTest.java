/*
 * Drives the trade list, the trade detail and the appointment change under Robolectric against a
 * freshly restarted BackendServer, whose state holds the orders these assertions count. The static
 * helpers openList and openDetail build an activity and wait until its requestPending flag clears,
 * so every assertion sees a finished reply. order reads a row straight out of the server's live
 * state to check what a change stored. Each test restarts the server first, so the edits one test
 * makes, such as the change test rewriting order 20150113, never reach another. The user id set in
 * AppConfig decides whose orders are asked for.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The trade list's tabs, refresh and paging, the detail, and the change of an appointment. */
@RunWith(RobolectricTestRunner.class)
public class TradesTest {

	/**
	 * Sets the user before building the activity, because the server picks orders by the user_id
	 * the request carries. An unknown id such as 99999 gets resp_code 99. needRefresh is a static
	 * that outlives each activity, so it is reset before the build.
	 */
	static ActivityController<TradeListActivity> openList(String userId) throws Exception {
		AppConfig.getInstance().setUserId(userId);
		TradeListActivity.needRefresh = false;
		ActivityController<TradeListActivity> controller = Robolectric.buildActivity(TradeListActivity.class).setup();
		// Returns only after the first page has arrived, so callers can read the adapters at once.
		TestServer.idleUntil(() -> !controller.get().requestPending);
		return controller;
	}

	/**
	 * Starts the detail with order_id as its only extra and waits for its query. It leaves the
	 * user as it is, so callers set it first: the server answers 99 for an unknown user_id.
	 */
	static TradeDetailActivity openDetail(String orderId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeDetailActivity.class).putExtra("order_id", orderId);
		TradeDetailActivity detail = Robolectric.buildActivity(TradeDetailActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> !detail.requestPending);
		return detail;
	}

	/**
	 * Scans the server's live orders array and returns that same object, so values a request has
	 * changed are seen. Gives null when no row has the id.
	 */
	static JSONObject order(BackendServer server, String orderId) throws Exception {
		for (int i = 0; i < server.state().getJSONArray("orders").length(); i++)
			if (orderId.equals(server.state().getJSONArray("orders").getJSONObject(i).getString("order_id")))
				return server.state().getJSONArray("orders").getJSONObject(i);
		return null;
	}

	/**
	 * Asks the adapter for a fresh row view, with no view to recycle, instead of reading laid-out
	 * children. Any position can be read this way, even one that is not on screen.
	 */
	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTabsRefreshesPagesAndOpensDetail() throws Exception {
		TestServer.restart();
		TradeListActivity list = openList("10001").get();
		// The first page holds 10 rows, which is BackendServer's PAGE_SIZE, out of this user's 13
		// orders.
		assertEquals(10, list.allAdapter.getCount());
		assertEquals("001", rowText(list.allListView, 0, R.id.t_listitem_count));
		assertEquals("鑫盛1号", rowText(list.allListView, 0, R.id.t_name));
		assertEquals("100万", rowText(list.allListView, 0, R.id.t_buyAmount));
		assertEquals("复核成功", rowText(list.allListView, 0, R.id.t_tradeState));
		assertEquals("打款日期", rowText(list.allListView, 0, R.id.t_playMoneyDateTitle));
		// Row 8 differs from row 0: its date caption reads 预约日期 instead of 打款日期, and its state
		// text takes its own colour, checked below.
		assertEquals("预约成功", rowText(list.allListView, 8, R.id.t_tradeState));
		assertEquals("预约日期", rowText(list.allListView, 8, R.id.t_playMoneyDateTitle));
		TextView state = (TextView) list.allAdapter.getView(8, null, list.allListView).findViewById(R.id.t_tradeState);
		assertEquals(Color.rgb(232, 111, 44), state.getCurrentTextColor());

		// Scrolled to the end: the next page, then the end of the data.
		AbsListView.OnScrollListener scroll = shadowOf(list.allListView).getOnScrollListener();
		// Reports that the last of 10 visible rows out of 10 is on screen; going idle then asks
		// for more. The server pages from its resend cursor, so the second reply adds the 3
		// remaining rows: 10 + 3 = 13, with end_flag 1.
		scroll.onScroll(list.allListView, 0, 10, 10);
		scroll.onScrollStateChanged(list.allListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.idleUntil(() -> !list.requestPending);
		assertEquals(13, list.allAdapter.getCount());
		assertEquals("013", rowText(list.allListView, 12, R.id.t_listitem_count));
		assertEquals("预约待审核", rowText(list.allListView, 12, R.id.t_tradeState));
		// With all 13 rows shown the end is reached again, but this time only the toast appears
		// and no request starts.
		scroll.onScroll(list.allListView, 3, 10, 13);
		scroll.onScrollStateChanged(list.allListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("数据下载完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(list.requestPending);

		// The other tabs: what is not yet successful, and what is.
		list.unsuccessRadio.performClick();
		TestServer.idleUntil(() -> !list.requestPending);
		assertEquals(View.VISIBLE, list.unsuccessListView.getVisibility());
		assertEquals(View.GONE, list.allListView.getVisibility());
		// The server lists statuses 4, 8, 10 and 12 as successful under order_status 2 and all
		// other statuses under 1. The two tabs therefore split the 13 orders as 9 + 4.
		assertEquals(9, list.unsuccessAdapter.getCount());
		assertEquals("复核失败", rowText(list.unsuccessListView, 0, R.id.t_tradeState));
		list.successRadio.performClick();
		TestServer.idleUntil(() -> !list.requestPending);
		assertEquals(4, list.successAdapter.getCount());
		assertEquals("预约成功", rowText(list.findViewById(R.id.t_successListView), 3, R.id.t_tradeState));

		// Refresh reloads the tab shown, then cools down until its timer ends.
		list.refreshButton.performClick();
		// The button turns unclickable and grey at once, before the reload answers, and only its
		// timer restores it. That is why the later wait polls isClickable rather than
		// requestPending.
		assertFalse(list.refreshButton.isClickable());
		assertEquals(Color.GRAY, list.refreshButton.getCurrentTextColor());
		TestServer.idleUntil(() -> !list.requestPending);
		assertEquals(4, list.successAdapter.getCount());
		TestServer.idleUntil(() -> list.refreshButton.isClickable());
		assertEquals(Color.WHITE, list.refreshButton.getCurrentTextColor());

		// A tap opens the trade's detail.
		list.allRadio.performClick();
		TestServer.idleUntil(() -> !list.requestPending);
		// Position 4 of the all tab is order 20150105, and the detail receives that id as its
		// order_id extra.
		list.allListView.performItemClick(null, 4, 4);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(TradeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20150105", next.getStringExtra("order_id"));
	}

	@Test
	public void aDecimalAmountListsAndBackAsksBeforeLeaving() throws Exception {
		TestServer.restart();
		TradeListActivity list = openList("10001").get();
		// A hand-built one-row reply is fed straight to onResult, with no server call. It is
		// appended after the ten rows already loaded, so it lands at position 10.
		HashMap<String, Object> reply = new HashMap<>();
		reply.put("resp_code", "00");
		reply.put("res_list", "[{\"product_short_name\":\"鑫盛1号\",\"trade_amount\":\"1000000.50\",\"customer_name\":\"刘洋\","
				+ "\"reserve_apply_date\":\"2015-04-01\",\"real_pay_date\":\"\",\"order_id\":\"20150199\",\"product_no\":\"T001\","
				+ "\"commission\":\"100.00\",\"status\":\"4\"}]");
		list.onResult(reply, 7);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// 1000000.50 yuan is 100.00005 万, yet it is shown as 100万, so the fraction is not
		// displayed.
		assertEquals("100万", rowText(list.allListView, 10, R.id.t_buyAmount));
		MyAccountTest.backAsksToExit(list);
	}

	@Test
	public void listErrorShowsTheServersText() throws Exception {
		TestServer.restart();
		// User 99999 is not among the server's users, so queryOrder answers code 99 with 用户不存在.
		// The list shows that text as a toast and loads no rows.
		TradeListActivity list = openList("99999").get();
		assertEquals(0, list.allAdapter.getCount());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailOffersChangeThatUpdatesTheOrder() throws Exception {
		BackendServer server = TestServer.restart();
		AppConfig.getInstance().setUserId("10001");
		// The server's queryOrderById only returns orders that belong to the asking user, and
		// 20150113 belongs to 10001.
		TradeDetailActivity detail = openDetail("20150113");
		assertEquals("曹阳", detail.clientNameText.getText().toString());
		assertEquals("预约待审核", detail.orderStateText.getText().toString());
		assertEquals("100万元", detail.appointmentAmountText.getText().toString());
		assertEquals("预约日期:", detail.appointmentDateTitleText.getText().toString());
		assertEquals("2015-04-16", detail.appointmentDateText.getText().toString());
		assertEquals("恒富2号", detail.titleText.getText().toString());
		assertEquals(View.VISIBLE, detail.serveMoneyLayout.getVisibility());
		assertEquals("修改", detail.okButton.getText().toString());

		// For this order the button reads 修改 and starts AppointmentActivity with appoimentStyle 1.
		// For the server, that value means changing an existing order instead of creating a new
		// one.
		detail.okButton.performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(AppointmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("appoimentStyle"));
		AppointmentActivity change = Robolectric.buildActivity(AppointmentActivity.class, next).setup().get();
		// The form is prefilled in 万: 100 here stands for 1,000,000 yuan.
		assertEquals("100", change.amountEditText.getText().toString());
		assertEquals("曹阳", change.clientNameEditText.getText().toString());
		change.amountEditText.setText("250");
		change.findViewById(R.id.appointment_submitBt).performClick();
		TestServer.idleUntil(() -> shadowOf(change).peekNextStartedActivity() != null);
		assertEquals(AppoimentResultActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		// The server stores the amount times 10000, so 250 becomes 2500000. Any change puts the
		// order back to status 0.
		assertEquals(2500000, order(server, "20150113").getLong("trade_amount"));
		assertEquals("0", order(server, "20150113").getString("status"));

		// A cancelled appointment can be changed too; one under review cannot.
		assertEquals("修改", openDetail("20150111").okButton.getText().toString());
		assertEquals(View.GONE, openDetail("20150112").okButton.getVisibility());
		// An unknown order id gets the server's code 41 with 交易记录未找到, which is shown in an alert
		// dialog instead of a detail.
		openDetail("99999");
		assertEquals("交易记录未找到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
