/*
 * Tests of the product detail screen against a freshly restarted TestServer backend. Before each
 * test the server is restarted and a session is written to AppConfig, so the "products", "follows"
 * and "mails" records start from the same seed every time. Some tests edit server.state() before
 * opening the screen, and that shapes what the server returns. Follow is checked end to end: the
 * button changes at once, ProductFollowService is started to send the request, and the product
 * number lands in JPushInterface.tags. Sharing goes through a popup list whose rows lead either to
 * a mail dialog and server request or to a WeChat request recorded in IWXAPI.lastRequest.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.selrelia.android.app.http_new.ProductFollowService;
import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The product detail screen: the product shown, follow, share by mail and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	/**
	 * The live backend whose state() JSON both feeds the replies and records the follows and mails
	 * it receives.
	 */
	private BackendServer server;

	@Before
	public void logIn() throws Exception {
		server = TestServer.restart();
		AppConfig.getInstance().setUserId("10001");
		AppConfig.getInstance().setSessionId("session-1");
	}

	/** Opens the detail as the product list does (extra proId) and waits for the reply. */
	static ProductDetailActivity open(String proId) throws Exception {
		// Only the proId extra is set, the same key the product list puts in the intent for a
		// tapped row.
		Intent intent = new Intent().putExtra("proId", proId);
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> !detail.requestPending);
		return detail;
	}

	/**
	 * Takes Object so that fields and getChildAt results can be passed without a cast at each
	 * call.
	 */
	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void showsTheProductAndTogglesItsTexts() throws Exception {
		JSONArray products = server.state().getJSONArray("products");
		JSONObject product = null;
		// Scans the seeded products until the one numbered T002 is found, then stops.
		for (int i = 0; product == null; i++)
			if ("T002".equals(products.getJSONObject(i).getString("product_no"))) product = products.getJSONObject(i);
		// Both texts get four lines, so each exceeds the three-line limit that makes a toggle
		// appear.
		product.put("project_intro", "项目概况：北京基础设施项目。\n交易结构：信托贷款。\n还款安排：按半年付息。\n期限：12个月。");
		product.put("product_benefits", "风险控制：\n一、足额抵押；\n二、连带担保；\n三、专户监管。");
		ProductDetailActivity detail = open("T002");
		assertEquals("恒富2号集合资金信托计划", text(detail.allName));
		assertEquals("用于基础设施项目的开发建设", text(detail.capitalInvestment));
		// Province and city are shown with a tab between them.
		assertEquals("北京\t北京", text(detail.location));
		assertEquals("100万元", text(detail.lowestBuyAmount));
		// The organisation's intro is shown with two ideographic spaces before it.
		assertEquals("　　中泰信托成立于2002年，注册资本20亿元。", text(detail.crateOrganContent));
		// title row, then a row and a line per rate tier
		TableLayout table = detail.findViewById(R.id.mytablelayout);
		// One title row, then a row and a divider line for each of two rate tiers: 1 + 2 × 2 = 5
		// children.
		assertEquals(5, table.getChildCount());
		// Index 1 is the first tier's row, since index 0 is the title.
		TableRow first = (TableRow) table.getChildAt(1);
		assertEquals("100-300万", text(first.getChildAt(0)));
		assertEquals("7.00", text(first.getChildAt(1)));
		assertEquals("1.10", text(first.getChildAt(2)));
		assertEquals("招商银行北京分行", text(detail.depositBank));
		assertEquals("中泰信托有限公司", text(detail.depositAccountName));
		assertEquals("6225880100007919", text(detail.depositAccountNum));
		// The same 16 digits shown in four groups of four.
		assertEquals("6225 8801 0000 7919", text(detail.daeDepositAccountNum));

		// a toggle shows only under a text of more than three lines
		TestServer.idleUntil(() -> detail.productContentMore.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail.safeContentMore.getVisibility());
		// The organisation text is a single line, so its toggle stays hidden.
		assertEquals(View.GONE, detail.crateOrganContentMore.getVisibility());
		for (TextView[] toggle : new TextView[][] { { detail.productContentMore, detail.productContent },
				{ detail.safeContentMore, detail.safeContent } }) {
			assertEquals("展开", text(toggle[0]));
			toggle[0].performClick();
			assertEquals("收起", text(toggle[0]));
			// Expanded, the text shows up to 4 lines, matching the four lines put in it above;
			// collapsing brings it back to 3.
			assertEquals(4, toggle[1].getMaxLines());
			toggle[0].performClick();
			assertEquals("展开", text(toggle[0]));
			assertEquals(3, toggle[1].getMaxLines());
		}
	}

	@Test
	public void followSendsTheRequestSetsTheTagsAndStays() throws Exception {
		ProductDetailActivity detail = open("T002");
		Button follow = detail.findViewById(R.id.pDetail_follow);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		// The button changes and locks at once, before any reply from the server.
		assertEquals("已关注", follow.getText().toString());
		assertFalse(follow.isClickable());
		assertEquals("该产品募集进度更新时，我们会及时通知到您。", ShadowToast.getTextOfLatestToast());

		// The follow request is sent by a started service, and Robolectric does not run started
		// services, so the test builds one from the captured intent.
		Intent start = shadowOf(detail).getNextStartedService();
		assertEquals(ProductFollowService.class.getName(), start.getComponent().getClassName());
		// JPushInterface.tags is static and outlives single tests; clearing it means the wait
		// below passes only on a tag this service adds.
		JPushInterface.tags.clear();
		Robolectric.buildService(ProductFollowService.class, start).create().startCommand(0, 1);
		TestServer.idleUntil(() -> JPushInterface.tags.contains("T002"));
		JSONArray follows = server.state().getJSONArray("follows");
		// The newest follow record carries the user, the product and the session id written in the
		// setup.
		JSONObject last = follows.getJSONObject(follows.length() - 1);
		assertEquals("10001", last.getString("user_id"));
		assertEquals("T002", last.getString("product_no"));
		assertEquals("session-1", last.getString("session"));

		// A fresh detail screen reads the followed state back from the server and shows the button
		// already locked.
		Button again = open("T002").findViewById(R.id.pDetail_follow);
		assertEquals("已关注", again.getText().toString());
		assertFalse(again.isClickable());
	}

	/** Opens the share popup and picks a row (0 mail, 1 moments, 2 friend). */
	private static void share(ProductDetailActivity detail, int position) {
		detail.findViewById(R.id.navRight).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.weixinShareList);
		// Three rows in order: mail, moments, friend; each row's label is the map value under
		// "weixinItemText".
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("微信朋友圈", ((Map<?, ?>) list.getAdapter().getItem(1)).get("weixinItemText"));
		// Clicked with a null view, and with position and id both equal to the row index.
		list.performItemClick(null, position, position);
		// Picking any row dismisses the popup.
		assertFalse(popup.isShowing());
	}

	private static void mail(ProductDetailActivity detail, String address) {
		// Row 0 opens a dialog with an address field; pressing its button sends the mail.
		share(detail, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.email_edittext)).setText(address);
		press(dialog);
	}

	/** The dialog's button; its click arrives through the main looper. */
	static void press(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sharesByMailAndToMomentsAndFriend() throws Exception {
		ProductDetailActivity detail = open("T002");
		mail(detail, "not an address");
		// A malformed address is refused with a toast before any request.
		assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
		mail(detail, "client@example.com");
		TestServer.idleUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray mails = server.state().getJSONArray("mails");
		// Exactly one mail is recorded, so the refused address sent nothing.
		assertEquals(1, mails.length());
		assertEquals("client@example.com", mails.getJSONObject(0).getString("email"));
		assertEquals("T002", mails.getJSONObject(0).getString("product_no"));

		// Scene 1 comes from the moments row and scene 0 from the friend row, following the WeChat
		// SDK's timeline and session scenes.
		for (int scene = 1; scene >= 0; scene--) {
			// Cleared before each pass so the checks cannot see a request left by the previous
			// one.
			IWXAPI.lastRequest = null;
			share(detail, scene == 1 ? 1 : 2);
			assertEquals(scene, IWXAPI.lastRequest.scene);
			assertEquals("恒富2号集合资金信托计划", IWXAPI.lastRequest.message.title);
			assertEquals("国润资管担保，12个月期限", IWXAPI.lastRequest.message.description);
			// The page link is the server's share_url followed by the product number.
			assertEquals(server.state().getString("share_url") + "T002",
					IWXAPI.lastRequest.message.mediaObject.webpageUrl);
			assertNotNull(IWXAPI.lastRequest.message.thumbImage);
		}
	}

	@Test
	public void aHiddenProductShowsTheServersTextAndSharesNothing() throws Exception {
		// T099 is seeded as a hidden product; the server's reply text is shown in a dialog as is.
		ProductDetailActivity detail = open("T099");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("产品隐藏或不存在", shadowOf(dialog).getMessage().toString());

		IWXAPI.lastRequest = null;
		// Without product data a WeChat share is refused locally and no request is built.
		share(detail, 2);
		assertEquals("产品信息获取失败", ShadowToast.getTextOfLatestToast());
		assertNull(IWXAPI.lastRequest);
		// The mail request is still sent, and the server refuses it with the same text, recording
		// nothing.
		mail(detail, "client@example.com");
		TestServer.idleUntil(() -> "产品隐藏或不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.state().getJSONArray("mails").length());

		press(dialog);
		// The dialog's button closes the screen.
		assertTrue(detail.isFinishing());
	}
}
