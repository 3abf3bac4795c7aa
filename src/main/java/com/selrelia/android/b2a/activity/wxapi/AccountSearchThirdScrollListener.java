/*
 * Loads the next page of the third account list when scrolling stops at its bottom, using
 * outPageIndex, which onScroll sets and onScrollStateChanged reads.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class AccountSearchThirdScrollListener implements OnScrollListener {
	final AccountSerchActivity activity;
	
	AccountSearchThirdScrollListener(AccountSerchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = activity.outAdapter.getCount(); // 数据的总个数
		// Example: with 30 rows loaded, first visible 22 and 8 visible give 30, so an idle stop
		// requests type "2" after outResend unless outEndFlag is "1".
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && activity.outPageIndex == itemsLastIndex) {
			if ("1".equals(activity.outEndFlag)) {
				activity.showToast(activity.activity, "数据下载完毕", 3000);
			} else
				activity.requestAccountList("2", activity.outResend, 21, "正在获取账户列表信息，请稍候");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.outPageIndex = firstVisibleItem + visibleItemCount;
	}

}
