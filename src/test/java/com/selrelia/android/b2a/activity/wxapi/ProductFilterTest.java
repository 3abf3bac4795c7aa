/*
 * Tests of the filter screen, built from ProductListTest's static helpers: its option lists come
 * from the server, or from a saved copy when that request fails, and the choices made in each
 * group go back to the product list as an activity result, after which the list reloads with those
 * filters applied.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static com.selrelia.android.b2a.activity.wxapi.ProductListTest.app;
import static com.selrelia.android.b2a.activity.wxapi.ProductListTest.awaitReply;
import static com.selrelia.android.b2a.activity.wxapi.ProductListTest.ids;
import static com.selrelia.android.b2a.activity.wxapi.ProductListTest.logIn;
import static com.selrelia.android.b2a.activity.wxapi.ProductListTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The filter screen: options from the server (or the saved ones), a choice per group, the list reloaded. */
@RunWith(RobolectricTestRunner.class)
public class ProductFilterTest {

	static ProductFilterActivity openFilter(Intent intent) throws Exception {
		ProductFilterActivity filter = Robolectric.buildActivity(ProductFilterActivity.class, intent).setup().get();
		// Waits for the options request so the option lists are filled before the test reads them.
		awaitReply(filter);
		return filter;
	}

	static void choose(ProductFilterActivity filter, int listId, String option) {
		ListView list = (ListView) filter.findViewById(listId);
		// Looks up the row by its text and clicks it through the shadow, so the test does not
		// depend on row positions.
		shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(option));
	}

	@Test
	public void choicesReturnToTheListWhichReloadsWithThoseFilters() throws Exception {
		TestServer.restart();
		logIn();
		ProductListActivity list = openList();
		list.findViewById(R.id.prolist_filterBt).performClick();
		// The list opens the filter for a result; the captured intent is needed later to hand the
		// result back.
		ShadowActivity.IntentForResult sent = shadowOf(list).getNextStartedActivityForResult();
		ProductFilterActivity filter = openFilter(sent.intent);
		// Each group's options start with the "all" entry before the server's values.
		assertEquals("[全部, 按季付息, 按半年付息, 到期还本付息, 按年付息]", filter.shouyifenpeiOptions.toString());
		assertEquals("[全部, 房地产, 基础设施, 工商企业, 金融市场, 其他]", filter.zijintouxiangOptions.toString());
		assertEquals(View.VISIBLE, filter.shouyifenpeiLayout.getVisibility());

		// "完成" answers once the screen has been up for a second.
		TestServer.idleUntil(() -> filter.navRightText.isClickable());
		choose(filter, R.id.proFilter_qixian, "12个月以内");
		choose(filter, R.id.proFilter_shouyilv, "8到10%");
		choose(filter, R.id.proFilter_shouyifenpei, "按半年付息");
		// Finishing with the choices; the screen closes immediately.
		filter.navRightText.performClick();
		assertTrue(filter.isFinishing());

		// Robolectric does not deliver results by itself, so the filter's result code and intent
		// are passed to the list by hand.
		shadowOf(list).receiveResult(sent.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		// The list's reload request runs with the returned filters.
		awaitReply(list);
		// Of 上海's trust products (T001, T006, T011, six months each) only T006 pays over 8% half-yearly.
		assertEquals("T006", ids(list.type1Items, "proId"));
	}

	@Test
	public void optionsFallBackToTheSavedOnesWhenTheServerCannotGiveThem() throws Exception {
		BackendServer server = TestServer.restart();
		logIn();
		Intent intent = new Intent(app(), ProductFilterActivity.class);
		// The first open succeeds and leaves a saved copy of the options.
		openFilter(intent);
		// With "params" gone, the next options request fails on the server.
		server.state().remove("params");

		ProductFilterActivity filter = openFilter(intent);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求无法处理"));
		// The lists still equal the first ones, so they come from the saved copy.
		assertEquals("[全部, 按季付息, 按半年付息, 到期还本付息, 按年付息]", filter.shouyifenpeiOptions.toString());
		assertEquals("[全部, 房地产, 基础设施, 工商企业, 金融市场, 其他]", filter.zijintouxiangOptions.toString());
		assertEquals(View.VISIBLE, filter.zijintouxiangLayout.getVisibility());
	}
}
