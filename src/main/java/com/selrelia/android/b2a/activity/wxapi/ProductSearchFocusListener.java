/*
 * Toggles the search history and search icon of the product search page as the keyword field gains
 * or loses focus. On focus both are hidden; on blur only the icon comes back, so the history stays
 * hidden.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.view.View;

/**
 * 获得焦点监听类
 */
class ProductSearchFocusListener implements View.OnFocusChangeListener {

    final ProductSearchActivity activity;

    ProductSearchFocusListener(ProductSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // 获得焦点时隐藏搜索历史和搜索按钮
            activity.historyLayout.setVisibility(View.GONE);
            activity.searchIcon.setVisibility(View.GONE);
        } else {
            // 失去焦点时显示搜索按钮
            activity.searchIcon.setVisibility(View.VISIBLE);
        }
    }
}
