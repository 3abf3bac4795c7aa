/*
 * Loads the next page of the first trade list when scrolling stops at its bottom, using allPage,
 * which onScroll sets and onScrollStateChanged reads.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class TradeListFirstScrollListener implements OnScrollListener {
	final TradeListActivity activity;
	
	TradeListFirstScrollListener(TradeListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = activity.allAdapter.getCount(); // 数据的总个数
		// Example: with 15 rows loaded, first visible 9 and 6 visible give 15, so an idle stop
		// requests type "0" after allLastOrderId unless allEndFlag is "1".
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && activity.allPage == itemsLastIndex) {
			if ("1".equals(activity.allEndFlag)) {
				activity.showToast(activity.activity, "数据下载完毕", 3000);
			} else
				activity.requestTradeList("0", activity.allLastOrderId, 7, "正在获取交易列表信息，请稍候");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.allPage = firstVisibleItem + visibleItemCount;
	}

}
