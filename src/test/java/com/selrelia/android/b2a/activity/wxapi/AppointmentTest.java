/*
 * Books product T002 as a logged-in user and checks both the order stored by the backend and the
 * result screen. Before each test the backend is restarted, the user and session are set in
 * AppConfig, and the detail screen is opened through ProductDetailTest.open. book() then clicks
 * the booking button, builds the form from the started intent, fills in amount and client, and
 * submits. The first test follows the success path through the result screen and back into the
 * trade list. The second checks that amounts outside the range are refused with a toast and add no
 * order.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Booking a product from its detail screen: the appointment form and its result. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

	private BackendServer server;
	private ProductDetailActivity detail;

	/**
	 * Order matters here: the user and session must be in AppConfig before the detail screen is
	 * built.
	 */
	@Before
	public void logInAndOpenProduct() throws Exception {
		server = TestServer.restart();
		AppConfig.getInstance().setUserId("10001");
		AppConfig.getInstance().setSessionId("session-1");
		detail = ProductDetailTest.open("T002");
	}

	/** "预约" on the detail screen, then the amount (万) and client typed and submitted. */
	private AppointmentActivity book(String amount, String client) {
		// Under Robolectric the click only records the started intent, so the form has to be built
		// from that intent by hand.
		detail.findViewById(R.id.appoimentBt).performClick();
		Intent form = shadowOf(detail).getNextStartedActivity();
		assertEquals(AppointmentActivity.class.getName(), form.getComponent().getClassName());
		AppointmentActivity appointment = Robolectric.buildActivity(AppointmentActivity.class, form).setup().get();
		assertEquals("恒富2号", ((TextView) appointment.findViewById(R.id.navText)).getText().toString());
		// The hint shows the product's minimum of 100万, which the refused amount "50" falls below.
		assertEquals("起购金额100万", appointment.amountEditText.getHint().toString());
		appointment.amountEditText.setText(amount);
		appointment.clientNameEditText.setText(client);
		appointment.findViewById(R.id.appointment_submitBt).performClick();
		return appointment;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void anAmountInRangeBooksAndTheOrderJoinsTheTradeList() throws Exception {
		// The amount is typed in 万, so "150" is stored as trade_amount 1500000, which is 150 ×
		// 10000.
		AppointmentActivity appointment = book("150", "王五");
		TestServer.idleUntil(() -> shadowOf(appointment).peekNextStartedActivity() != null);
		Intent next = shadowOf(appointment).getNextStartedActivity();
		assertEquals(AppoimentResultActivity.class.getName(), next.getComponent().getClassName());
		JSONObject order = server.state().getJSONArray("orders").getJSONObject(0);
		assertEquals("T002", order.getString("product_no"));
		assertEquals("王五", order.getString("customer_name"));
		assertEquals(1500000, order.getLong("trade_amount"));
		assertEquals("0", order.getString("status"));

		AppoimentResultActivity result = Robolectric.buildActivity(AppoimentResultActivity.class, next).setup().get();
		assertEquals("预约提交成功！", text(result, R.id.appoimentResult_result));
		assertEquals("王五", text(result, R.id.appoimentResult_clientName));
		assertEquals("1,500,000.00元", text(result, R.id.appoimentResult_appoimentAccount));
		assertEquals("壹佰伍拾万元整", text(result, R.id.appoimentResult_appoimentAccountChinese));
		// 150万 falls in the 100-300万 tier, adviser rate 1.1%
		assertEquals("16500.00元", text(result, R.id.appoimentResult_preIncome));
		// 16500 is 1,500,000 × 1.1%, shown here in Chinese capital numerals.
		assertEquals("壹万陆仟伍佰元整", text(result, R.id.appoimentResult_preIncomeChinese));
		assertEquals("招商银行北京分行", text(result, R.id.appoimentResult_createBank));
		assertEquals("6225880100007919", text(result, R.id.appoimentResult_accountId));

		// Going back to the list finishes the result screen, the form and the detail screen
		// together, closing the whole booking stack.
		result.findViewById(R.id.backToListBt).performClick();
		assertTrue(result.isFinishing());
		assertTrue(appointment.isFinishing());
		assertTrue(detail.isFinishing());

		// A fresh trade list loads from the backend asynchronously; the wait ends once allTrades
		// has an entry, and that first entry must be the new order.
		TradeListActivity trades = Robolectric.buildActivity(TradeListActivity.class).setup().get();
		TestServer.idleUntil(() -> !trades.allTrades.isEmpty());
		Map<?, ?> first = (Map<?, ?>) trades.allTrades.get(0);
		assertEquals(order.getString("order_id"), first.get("order_id"));
		assertEquals("王五", first.get("t_client_name"));
	}

	@Test
	public void anAmountOutsideTheRangeIsRefused() throws Exception {
		// Counted before the loop so the final check proves that neither refused amount stored an
		// order.
		int orders = server.state().getJSONArray("orders").length();
		// 50 is below the 100万 minimum; 5000 must fall above the range, since the same message is
		// expected for it.
		for (String amount : new String[] { "50", "5000" }) {
			AppointmentActivity appointment = book(amount, "王五");
			// Waits until requestPending clears, whether the refusal came from the form or after a
			// server round trip, before reading the latest toast.
			TestServer.idleUntil(() -> !appointment.requestPending);
			assertEquals("金额不在预约金额区间内！", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(appointment).getNextStartedActivity());
		}
		assertEquals(orders, server.state().getJSONArray("orders").length());
	}
}
