/*
 * Tests of the tab screen and the product list against a restarted TestServer backend.
 * Robolectric's TabHost starts no tab activities, so the tests read the intent of the current tab
 * spec and build that activity from it, with the tab screen set as its parent. The touch and
 * scroll helpers drive RefreshListView directly, through onTouchEvent, onScroll and
 * onScrollStateChanged, to trigger a pull-down refresh or the loading of the next page. The static
 * helpers such as logIn, openList, awaitReply and ids are shared with ProductFilterTest. Each list
 * assertion reads the activity's item maps, which hold the rows the server returned for the chosen
 * product type and area.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import backend.BackendServer;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.view.RefreshListView;
import com.selrelia.android.b2a.view.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The main tabs and the product list: two product types, pull-down refresh, paging, the area popup,
 * the update offer, a tap on a product. Robolectric's TabHost starts no tab activities, so the
 * tests read the tab's intent and build the activity from it, with the tab screen as its parent.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The logged-in state LoginHandler sets for testuser (province 上海). */
	static void logIn() {
		AppConfig.getInstance().setSessionId("session");
		AppConfig.getInstance().setUserId("10001");
		AppConfig.getInstance().setRealName("张三");
		// The province becomes the list's starting area, shown as the location text.
		AppConfig.getInstance().setProvince("上海");
	}

	static MyTabActivity openTabs(boolean reEnter) {
		// With reEnter true the tabs open at the trade tab instead of the product tab.
		return Robolectric.buildActivity(MyTabActivity.class,
				new Intent(app(), MyTabActivity.class).putExtra("reEnter", reEnter)).setup().get();
	}

	static Intent currentTabIntent(MyTabActivity tabs) {
		// The content intent of the current tab spec, which a device would have used to start the
		// tab's activity.
		return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	/** The product tab as the app opens it after login, its first page loaded. */
	static ProductListActivity openList() throws Exception {
		// A device is in touch mode once touched; Robolectric's windows start out of it.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MyTabActivity tabs = openTabs(false);
		ActivityController<ProductListActivity> controller = Robolectric.buildActivity(ProductListActivity.class,
				currentTabIntent(tabs));
		// The parent is set before setup so that the list sees the tab screen from its first
		// lifecycle call.
		shadowOf(controller.get()).setParent(tabs);
		ProductListActivity list = controller.setup().get();
		// Waits on hasLoadedFinance rather than requestPending, so the first page of rows is
		// present before the test reads it.
		TestServer.idleUntil(() -> list.hasLoadedFinance);
		return list;
	}

	static void awaitReply(BaseActivity activity) throws Exception {
		TestServer.idleUntil(() -> !activity.requestPending);
	}

	static String ids(List<?> items, String key) {
		StringBuilder out = new StringBuilder();
		for (Object item : items) {
			// A separator only before the second and later values, so three rows give, for
			// example, "T001,T006,T011".
			out.append(out.length() == 0 ? "" : ",").append(((Map<?, ?>) item).get(key));
		}
		return out.toString();
	}

	/** A drag down from the top of the list, far enough to release into a refresh. */
	static void pullDown(RefreshListView list) {
		// Down at the top, two moves and an up, all at x 10; the final y of 2000 lies far beyond
		// the down position.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2000, 0));
	}

	/** The list scrolled to its last row (the header row counts) and come to rest. */
	static void scrollToEnd(RefreshListView list) {
		// First visible row 0 with as many visible rows as the list holds puts the last row on
		// screen; idle state 0 then triggers the check for the next page.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		list.onScrollStateChanged(list, 0);
	}

	/** The back key pressed and released, as the device delivers it. */
	static void pressBack(Activity activity) {
		// Both events are needed, because the back key is acted on when it is released after a
		// tracked press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void chooseArea(ProductListActivity list, String area) throws Exception {
		list.findViewById(R.id.prolist_locationLinear).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView areas = (ListView) popup.getContentView().findViewById(R.id.lv_area_list);
		// Choosing an area closes the popup at once and starts a reload, which is waited for
		// before returning.
		shadowOf(areas).performItemClick(shadowOf(areas).findIndexOfItemContainingText(area));
		assertFalse(popup.isShowing());
		awaitReply(list);
	}

	@Test
	public void tabsSwitchBetweenProductsTradesAccountAndMemberCentre() {
		logIn();
		MyTabActivity tabs = openTabs(false);
		assertEquals(ProductListActivity.class.getName(), currentTabIntent(tabs).getComponent().getClassName());
		Class<?>[] screens = { TradeListActivity.class, MyAccountActivity.class, MemberCenterActivity.class,
				ProductListActivity.class };
		// Radios matched to screens by index; the last pair returns to the product tab.
		int[] radios = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button0 };
		for (int i = 0; i < radios.length; i++) {
			tabs.findViewById(radios[i]).performClick();
			assertEquals(screens[i].getName(), currentTabIntent(tabs).getComponent().getClassName());
		}
		// A push about a trade opens the tabs at the trade tab.
		MyTabActivity pushed = openTabs(true);
		assertEquals(TradeListActivity.class.getName(), currentTabIntent(pushed).getComponent().getClassName());
		assertTrue(((RadioButton) pushed.findViewById(R.id.radio_button1)).isChecked());
		List<ResolveInfo> handlers = app().getPackageManager()
				.queryIntentActivities(new Intent("HUIFU_PUSH_B2A_PRODUCTDETAILTRADELIST_ACTIVITY"), 0);
		assertEquals(MyTabActivity.class.getName(), handlers.get(0).activityInfo.name);
	}

	@Test
	public void listShowsTheProvincesTrustProductsTheSecondTabItsAssetProductsAndPullRefreshes() throws Exception {
		TestServer.restart();
		logIn();
		ProductListActivity list = openList();
		// Only the trust products of the starting area, 上海, are loaded.
		assertEquals("T001,T006,T011", ids(list.type1Items, "proId"));
		assertEquals("上海", list.locationText.getText().toString());
		// Three products plus the pull-down header row give a count of 4.
		assertEquals(3 + 1, list.type1ListView.getCount());
		Map<?, ?> first = (Map<?, ?>) list.type1Items.get(0);
		assertEquals("鑫盛1号", first.get("pName"));
		// Numbers stay as the server's strings in the item maps.
		assertEquals("1000000", first.get("pStartPoint"));
		assertEquals("7.00", first.get("pBestIncomeRate"));

		// The second type's radio switches lists and loads its asset products.
		list.findViewById(R.id.p_listProType2Radio).performClick();
		awaitReply(list);
		assertEquals(View.VISIBLE, list.type2ListView.getVisibility());
		assertEquals(View.GONE, list.type1ListView.getVisibility());
		assertEquals("F003,F008,F013", ids(list.type2Items, "proId"));

		// A product added on the server shows after a pull-down, the list replaced, not appended.
		BackendServer server = TestServer.restart();
		// A restart reseeds the state; product index 14 is then moved to 上海 and shows up as F001.
		server.state().getJSONArray("products").getJSONObject(14).put("province", "上海");
		pullDown(list.type2ListView);
		// Releasing the pull starts the request at once.
		assertTrue(list.requestPending);
		awaitReply(list);
		// Four rows with the new one first: the reply replaced the list rather than appending to
		// it.
		assertEquals("F001,F003,F008,F013", ids(list.type2Items, "proId"));

		// A failed reply keeps the rows, says why and unlocks the tabs that the pull locked.
		server.state().remove("products");
		pullDown(list.type2ListView);
		// While the pull's request runs, the other type's radio is locked.
		assertFalse(list.type1Radio.isClickable());
		awaitReply(list);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求无法处理"));
		// The failed reply left the four rows in place.
		assertEquals(4, list.type2Items.size());
		assertTrue(list.type1Radio.isClickable());

		// A touch lifted away from the top, then a short drag at the top: no refresh.
		RefreshListView rows = list.type1ListView;
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		// The first visible row moves to 2 during this touch, so the release happens away from the
		// top.
		rows.onScroll(rows, 2, 2, 4);
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
		rows.onScroll(rows, 0, 2, 4);
		// After scrolling back to the top, a drag of only 20 pixels.
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1000, 0));
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1010, 0));
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1020, 0));
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1020, 0));
		// Neither gesture started a request.
		assertFalse(list.requestPending);
	}

	@Test
	public void areaChoiceReloadsTheListAllOfChinaPagesUntilTheEndAndAnEmptyAreaSaysSo() throws Exception {
		TestServer.restart();
		logIn();
		ProductListActivity list = openList();
		chooseArea(list, "全国");
		assertEquals("全国", list.locationText.getText().toString());
		// Choosing 全国 loads a first page of 10, and end flag "0" says more pages remain.
		assertEquals(10, list.type1Items.size());
		assertEquals("0", list.type1EndFlag);

		scrollToEnd(list.type1ListView);
		awaitReply(list);
		// The next page adds 4 more, 14 in all, ending with T014, and the end flag turns "1".
		assertEquals(14, list.type1Items.size());
		assertEquals("T014", ((Map<?, ?>) list.type1Items.get(13)).get("proId"));
		assertEquals("1", list.type1EndFlag);
		scrollToEnd(list.type1ListView);
		// With the end flag at "1", scrolling to the end sends no request; a toast says all data
		// is loaded.
		assertFalse(list.requestPending);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		chooseArea(list, "天津");
		// An area with no products empties the list, shows a toast and shows the no-data text.
		assertEquals(0, list.type1Items.size());
		assertEquals("暂无信托产品数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.noInfoText.getVisibility());
		chooseArea(list, "北京");
		// Switching to an area with products hides the no-data text again.
		assertEquals("T002,T007,T012", ids(list.type1Items, "proId"));
		assertEquals(View.GONE, list.noInfoText.getVisibility());
	}

	@Test
	public void newerVersionFromTheStartIsOfferedOnce() throws Exception {
		BackendServer server = TestServer.restart();
		logIn();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		// LaunchActivity stores the newest version in the "version" preferences; the test waits
		// until it is written.
		TestServer.idleUntil(() -> app().getSharedPreferences("version", 0).getString("latest_version", null) != null);

		ProductListActivity list = openList();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// The offer shows the server's change log as its message.
		assertEquals(server.state().getString("change_log"), shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Accepting starts a view intent for the server's update link.
		assertEquals(server.state().getString("update_url"), view.getDataString());

		pullDown(list.type1ListView);
		awaitReply(list);
		// After a refresh the latest dialog is still the same offer, so it is not shown a second
		// time.
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void progressRingDrawsBeforeItsTextIsSetAndWithMaxZero() {
		// The test has no assertion: it passes if neither draw throws, first with nothing set,
		// then with progress 30 and a max of 0.
		RoundProgressBar ring = new RoundProgressBar(app());
		ring.layout(0, 0, 56, 56);
		Canvas canvas = new Canvas(Bitmap.createBitmap(56, 56, Bitmap.Config.ARGB_8888));
		ring.draw(canvas);
		ring.setProgress(30);
		ring.setMax(0);
		ring.draw(canvas);
	}

	@Test
	public void tappingAProductOpensItsDetailAndBackAsksBeforeLeaving() throws Exception {
		TestServer.restart();
		logIn();
		ProductListActivity list = openList();
		pressBack(list);
		assertEquals("是否退出应用？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The exit question replaces leaving: neither the list nor its tab parent is finishing.
		assertFalse(list.isFinishing() || list.getParent().isFinishing());
		// Row 0 is the pull-down header.
		shadowOf(list.type1ListView).performItemClick(2);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Position 2, less the header row, is item 1 of T001,T006,T011, which is T006.
		assertEquals("T006", detail.getStringExtra("proId"));
	}
}
