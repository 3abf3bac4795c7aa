/*
 * Tests the wanted-product form that is reached from the member centre, submitting to
 * BackendServer's appProduct and reading its wanted array to see what was stored. The @Before
 * method restarts the server, logs user 10001 in and builds the form from the very intent the
 * centre's button starts, so each test begins from that route.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The wanted-product form, opened from the member centre. */
@RunWith(RobolectricTestRunner.class)
public class WantProductTest {

	private BackendServer server;
	private WantProductActivity form;

	@Before
	public void logInAndOpen() throws Exception {
		server = TestServer.restart();
		MyAccountTest.loggedIn("10001");
		MemberCenterActivity centre = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
		Button open = (Button) centre.findViewById(R.id.member_wantProductBt);
		assertEquals("预约新产品", open.getText().toString());
		open.performClick();
		Intent intent = shadowOf(centre).getNextStartedActivity();
		assertEquals(WantProductActivity.class.getName(), intent.getComponent().getClassName());
		form = Robolectric.buildActivity(WantProductActivity.class, intent).setup().get();
	}

	private void type(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void aNamedProductIsStored() throws Exception {
		type(R.id.wantP_pName, "稳健3号");
		type(R.id.wantP_amountLimit, "500");
		type(R.id.wantP_clientNum, "12");
		type(R.id.wantP_serveRate, "1.5");
		type(R.id.wantP_instru, "一年期\n按季付息");
		form.findViewById(R.id.ensureBt).performClick();
		TestServer.idleUntil(() -> !form.requestPending);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("信息提交成功", shadowOf(dialog).getMessage().toString());
		JSONArray wanted = server.state().getJSONArray("wanted");
		assertEquals(1, wanted.length());
		JSONObject row = wanted.getJSONObject(0);
		assertEquals("10001", row.getString("user_id"));
		assertEquals("稳健3号", row.getString("pro_name"));
		assertEquals("500", row.getString("need_amt"));
		assertEquals("12", row.getString("cust_no"));
		assertEquals("1.5", row.getString("commission"));
		// appProduct stores remark exactly as received, so the line break was turned into a comma
		// on the app's side before sending.
		assertEquals("一年期,按季付息", row.getString("remark"));
		// Pressing the success dialog's button closes the form.
		ProductDetailTest.press(dialog);
		assertTrue(form.isFinishing());
	}

	@Test
	public void anEmptyOrOverlongNameIsRefused() throws Exception {
		// An empty name is refused on the device: the toast is checked with no server round trip
		// to wait for.
		form.findViewById(R.id.ensureBt).performClick();
		assertEquals("请填写产品名称", ShadowToast.getTextOfLatestToast());
		// 51 characters pass the form but exceed the server's 50-character limit, which answers
		// with code 42. The toast wording is not the server's 产品名称过长, and nothing is added to
		// wanted.
		type(R.id.wantP_pName, "长".repeat(51));
		form.findViewById(R.id.ensureBt).performClick();
		TestServer.idleUntil(() -> !form.requestPending);
		assertEquals("您提交的产品名称过长", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.state().getJSONArray("wanted").length());
	}
}
