/*
 * Handles taps in both lists of the product search page, telling them apart by the parent view. A
 * tap in the result list opens ProductDetailActivity with that row's proId. Any other list is
 * treated as the history list: the tapped position is posted to the page handler as what 2, and
 * the handler then fills the keyword field.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * 搜索结果点击事件监听类
 */
class ProductSearchItemClickListener implements AdapterView.OnItemClickListener {

    final ProductSearchActivity activity;

    ProductSearchItemClickListener(ProductSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (parent == activity.resultListView) {
            // 点击结果列表中的某一项时
            Intent intent = new Intent();
            // 取得所在result行产品的product_no
            intent.putExtra("proId", ((HashMap) activity.searchResults.get(position)).get("proId").toString());
            intent.setClass(activity, ProductDetailActivity.class);
            activity.startActivity(intent);
        } else {
            //  点击搜索提示历史项时
            Message m = new Message();
            m.what = 2;
            m.arg1 = position;
            activity.handler.sendMessage(m);
        }
    }
}
