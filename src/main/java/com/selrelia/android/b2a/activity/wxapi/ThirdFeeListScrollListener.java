/*
 * Pages the list backed by settleAdapter. onScroll tracks the row count reached on screen. When
 * scrolling stops at the last row, the listener requests more with type "2" and successResend, or
 * shows a done toast once successEndFlag is "1".
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.widget.AbsListView;

class ThirdFeeListScrollListener implements AbsListView.OnScrollListener {
    final ServeRateSearchActivity activity;

    ThirdFeeListScrollListener(ServeRateSearchActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, first visible row 20 with 8 visible gives 28. That matches the end only
        // when settleAdapter holds 28 rows.
        activity.successPage = firstVisibleItem + visibleItemCount;
    }

    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemLastIndex = activity.settleAdapter.getCount();
        if (scrollState == SCROLL_STATE_IDLE
                && activity.successPage == (itemLastIndex)) {
            if ("1".equals(activity.successEndFlag))
                activity.showToast(activity.activity, "数据下载完毕", 3000);
            else
                activity.requestRates("2", activity.successResend,
                        17, "正在获取服务费信息，请稍候");
        }
    }
}
