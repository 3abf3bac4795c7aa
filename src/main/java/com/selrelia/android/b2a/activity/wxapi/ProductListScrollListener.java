/*
 * Pull-to-refresh and scroll callbacks for the two product-list tabs, with 0 for the first tab and
 * 1 for the second. A refresh requests the list from token "0". Scrolling to the end requests the
 * next page with the stored resend token, unless the end flag is "1".
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.widget.AbsListView;

import com.selrelia.android.b2a.view.RefreshListener;

class ProductListScrollListener implements RefreshListener {
	final ProductListActivity activity;

	ProductListScrollListener(ProductListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(int tag) {
		activity.loading = true;

		switch (tag) {
		case 0:
			activity.requestProductList(1, "信托产品", "0", 4);
			// The two tabs get opposite clickable flags here; ProductListHandler sets both back to
			// true when it handles the reply.
			activity.setTabsClickable(true, false);
			break;
		case 1:
			activity.requestProductList(2, "基金资管", "0", 31);
			activity.setTabsClickable(false, true);
			break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState,
			int tab) {
		switch (tab) {
		case 0:
			int count2 = activity.type1Adapter.getCount();
			// Paging starts when scrolling goes idle with the last visible position
			// equal to the item count plus one header row. For example, 10 items give 11.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activity.type1LastVisible == ++count2) {
				if ("1".equals(activity.type1EndFlag)) {// 已全部加载
					activity.showToast(activity.context, "数据加载完毕", 2000);
				} else {
					// Sends type 0 with the resend token saved from this tab's last reply.
					activity.requestProductList(0, "信托产品",
							activity.type1Resend, 4);
					activity.showProgress("正在加载数据，请稍候", false);
				}
			}
			break;
		case 1:
			int count = activity.type2Adapter.getCount();
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activity.type2LastVisible == ++count) {
				if ("1".equals(activity.type2EndFlag)) {// 已全部加载
					activity.showToast(activity.context, "数据加载完毕", 2000);
				} else {
					activity.requestProductList(0, "基金资管",
							activity.type2Resend, 31);
					activity.showProgress("正在加载数据，请稍候", false);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrolled(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int tab) {
		switch (tab) {
		case 0:
			// Stores one past the last visible position, which the idle check compares with the
			// item count plus one.
			activity.type1LastVisible = firstVisibleItem + visibleItemCount;
			break;
		case 1:
			activity.type2LastVisible = firstVisibleItem + visibleItemCount;
			break;
		}
	}
}
