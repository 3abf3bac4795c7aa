/*
 * Loads the next page of the unsuccessful trade list when scrolling stops at its bottom, using
 * unsuccessPage, which onScroll sets and onScrollStateChanged reads.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class TradeListSecondScrollListener implements OnScrollListener {
	final TradeListActivity activity;
	
	TradeListSecondScrollListener(TradeListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = activity.unsuccessAdapter.getCount(); // 数据的总个数
		// Example: with 10 rows loaded, first visible 3 and 7 visible give 10, so an idle stop
		// requests type "1" after unsuccessLastOrderId unless unsuccessEndFlag is "1".
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && activity.unsuccessPage == itemsLastIndex) {
			if ("1".equals(activity.unsuccessEndFlag)) {
				activity.showToast(activity.activity, "数据下载完毕", 3000);
			} else
				activity.requestTradeList("1", activity.unsuccessLastOrderId, 8, "正在获取交易列表信息，请稍候");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.unsuccessPage = firstVisibleItem + visibleItemCount;
	}

}
