package com.selrelia.android.b2a.activity.wxapi;

import android.widget.AbsListView;

class FirstFeeListScrollListener implements AbsListView.OnScrollListener {
    final ServeRateSearchActivity activity;

    FirstFeeListScrollListener(ServeRateSearchActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stores the count of rows up to the last visible one. For example, first 5 plus 10
        // visible gives 15.
        activity.allPage = firstVisibleItem + visibleItemCount;
    }

    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemLastIndex = activity.allAdapter.getCount();
        // Fires when scrolling stops (idle) with the last row on screen. It then requests the
        // next page with the stored resend value, unless the end flag is "1".
        if (scrollState == SCROLL_STATE_IDLE && activity.allPage == itemLastIndex) {
            if ("1".equals(activity.allEndFlag))
                activity.showToast(activity.activity, "数据下载完毕", 3000);
            else
                activity.requestRates("0", activity.allResend,
                        15, "正在获取服务费信息，请稍候");
        }
    }
}
