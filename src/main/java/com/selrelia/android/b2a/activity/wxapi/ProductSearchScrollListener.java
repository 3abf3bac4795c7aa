package com.selrelia.android.b2a.activity.wxapi;

import android.widget.AbsListView;

/**
 * 搜索结果列表滚动监听类
 */
class ProductSearchScrollListener implements AbsListView.OnScrollListener {

    final ProductSearchActivity activity;

    ProductSearchScrollListener(ProductSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible row. For example, with first row 10 and 10 rows
        // visible, lastVisible is 20.
        activity.lastVisible = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 获取数据源Adapter对象数据量
        int itemLastIndex = activity.resultAdapter.getCount();

        // The next page loads only when scrolling stops with the last row visible. For example, an
        // adapter of 20 rows and a lastVisible of 20.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activity.lastVisible == itemLastIndex) {
            // 判断是否是最后一页结果
            if ("1".equals(activity.endFlag)) {
                activity.showToast(activity.activity, "数据下载完毕", 3000);

            } else {
                activity.requestSearch(activity.keyword, activity.nextResend, "正在查询产品信息");

            }

        }
    }
}
