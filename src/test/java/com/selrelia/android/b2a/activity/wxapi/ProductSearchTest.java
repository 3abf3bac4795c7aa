/*
 * Drives the product search screen under Robolectric against the restarted test server, reusing
 * the login, list-opening and reply-waiting helpers of ProductListTest. openSearch builds a screen
 * from an Intent, search types a keyword and taps the search button, and scrollToEnd makes the
 * result list look scrolled to its last row so the screen asks for the next page. Each test
 * restarts the server and logs in before any search is sent.
 */
package com.selrelia.android.b2a.activity.wxapi;

import static com.selrelia.android.b2a.activity.wxapi.ProductListTest.awaitReply;
import static com.selrelia.android.b2a.activity.wxapi.ProductListTest.ids;
import static com.selrelia.android.b2a.activity.wxapi.ProductListTest.logIn;
import static com.selrelia.android.b2a.activity.wxapi.ProductListTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selrelia.android.b2a.TestServer;
import com.selrelia.android.b2a.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search by part of a short name: matches, paging, the history of searches, a tap on a match. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

	static ProductSearchActivity openSearch(Intent intent) {
		// setup() runs the whole create, start and resume sequence, so views and listeners exist
		// before a test touches them.
		return Robolectric.buildActivity(ProductSearchActivity.class, intent).setup().get();
	}

	static void search(ProductSearchActivity screen, String keyword) {
		// Robolectric's getCurrentFocus reads only what the test sets.
		screen.keywordInput.requestFocus();
		shadowOf(screen).setCurrentFocus(screen.keywordInput);
		screen.keywordInput.setText(keyword);
		// The click starts the request; callers then wait with awaitReply, except for an empty
		// keyword, where no request is sent.
		screen.findViewById(R.id.proSearch_search).performClick();
	}

	static void scrollToEnd(ProductSearchActivity screen) {
		// The screen's own scroll listener is called directly, so no real layout or scrolling of
		// rows is needed.
		AbsListView.OnScrollListener listener = shadowOf(screen.resultListView).getOnScrollListener();
		int count = screen.resultAdapter.getCount();
		// firstVisible 0, visibleCount count and totalCount count put the last row on screen: with
		// 10 results, 0 + 10 == 10.
		listener.onScroll(screen.resultListView, 0, count, count);
		// The idle state follows onScroll, as when a real fling ends; together they make the
		// screen ask for the next page.
		listener.onScrollStateChanged(screen.resultListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void searchListsMatchesPagesKeepsHistoryAndOpensAMatch() throws Exception {
		TestServer.restart();
		logIn();
		ProductListActivity list = openList();
		list.findViewById(R.id.prolist_searchBt).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		ProductSearchActivity screen = openSearch(intent);
		// Before any search has been made, the history panel is hidden.
		assertEquals(View.GONE, screen.historyLayout.getVisibility());
		search(screen, "盛");
		// The clear button shows as soon as the field holds text, before the reply arrives.
		assertEquals(View.VISIBLE, screen.clearButton.getVisibility());
		awaitReply(screen);
		assertEquals("T001,T008", ids(screen.searchResults, "proId"));
		assertEquals("1000000", ((java.util.Map<?, ?>) screen.searchResults.get(0)).get("pStartPoint"));

		// Every trust product's short name holds "号": 14, in two pages.
		search(screen, "号");
		awaitReply(screen);
		// The first page holds 10 of the 14 matches.
		assertEquals(10, screen.searchResults.size());
		scrollToEnd(screen);
		awaitReply(screen);
		assertEquals(14, screen.searchResults.size());
		// After 10 + 4 = 14 rows a further scroll sends no request: requestPending stays false and
		// only a toast is shown.
		scrollToEnd(screen);
		assertFalse(screen.requestPending);
		assertEquals("数据下载完毕", ShadowToast.getTextOfLatestToast());

		// Position 12 is the thirteenth match; the detail Intent carries its proId.
		shadowOf(screen.resultListView).performItemClick(12);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("T013", detail.getStringExtra("proId"));

		// The next visit lists the searches, newest first; a pick fills the field.
		ProductSearchActivity again = openSearch(intent);
		// A new screen built from the same Intent shows the saved searches.
		assertEquals(View.VISIBLE, again.historyLayout.getVisibility());
		ListView history = (ListView) again.findViewById(R.id.proSearch_HistoryList);
		assertEquals("[号, 盛]", again.historyItems.toString());
		// Row 1 is the older keyword; idling the main looper lets the pick reach the field.
		shadowOf(history).performItemClick(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("盛", again.keywordInput.getText().toString());
	}

	@Test
	public void emptyFieldAndNoMatchEachToast() throws Exception {
		TestServer.restart();
		logIn();
		ProductSearchActivity screen = openSearch(new Intent(ProductListTest.app(), ProductSearchActivity.class));
		// An empty keyword is refused before any request, with a toast instead.
		search(screen, "");
		assertFalse(screen.requestPending);
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		// A keyword that matches nothing gets an empty list and a different toast.
		search(screen, "不存在");
		awaitReply(screen);
		assertTrue(screen.searchResults.isEmpty());
		assertEquals("无对应产品信息", ShadowToast.getTextOfLatestToast());
	}
}
