/*
 * Applies search replies and history picks on the product search page. Every message first
 * dismisses the progress animation and clears requestPending before the switch runs, so any reply,
 * including an error, frees the page for a new request. what 0 shows an error toast. what 1 turns
 * the product_list JSON in the activity's resultMap into result rows. what 2 puts a tapped history
 * entry into the keyword field. searchPending tells a new search from its later pages: case 1 sets
 * it true after every page.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selrelia.android.b2a.session.AppContext;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品检索页面消息处理类
 */
class ProductSearchHandler extends Handler {

    final ProductSearchActivity activity;

    ProductSearchHandler(ProductSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 关闭等待动画
        activity.dismissProgress();
        // 将请求状态切换为空闲状态
        activity.requestPending = false;
        // Values of msg.what not listed here only get the shared dismiss and reset above.
        switch (msg.what) {

            case 0:
                // 显示错误提示
                activity.showToast(activity.activity, msg.obj.toString(), 3000);
                break;
            case 1:
                // When searchPending is false, this page starts a new search: old rows are dropped
                // and the keyword is saved to the search history before rows are added. Later pages find
                // searchPending true and append.
                if (!activity.searchPending) {
                    activity.searchResults.removeAll(activity.searchResults);
                    activity.saveSearchHistory(activity.keyword);
                }
                // 获取请求的JSON数据
                try {
                    // product_list is a JSON string in resultMap. The catch takes any exception,
                    // such as a missing field or a non-numeric min_purchase_amount, logs it and
                    // keeps the rows added before it.
                    JSONArray list = new JSONArray((String) activity.resultMap.get("product_list"));
                    int count = list.length();
                    if (count != 0) {
                        JSONObject productInfo = null;
                        for (int i = 0; i < count; i++) {
                            productInfo = list.getJSONObject(i);

                            HashMap<String, String> item = new HashMap<String, String>();
                            // 向Item容器中添加内容
                            item.put("pName", productInfo.get("short_name").toString());
                            item.put("pAllName", productInfo.get("name").toString());
                            item.put("pIssuer", productInfo.get("issuer").toString());
                            item.put("pDateRange", productInfo.get("introduce_date").toString());
                            item.put("pServeRate", productInfo.get("max_adviser_rate").toString());
                            item.put("p_month", productInfo.get("alloted_time").toString());
                            // min_purchase_amount is parsed from its string form and shown through
                            // priceFormat.
                            item.put("pStartPoint", activity.priceFormat.format(Double.valueOf(productInfo.get("min_purchase_amount").toString())));
                            item.put("pBestIncomeRate", productInfo.get("max_trade_rate").toString());
                            item.put("hot", productInfo.get("is_hot").toString());
                            item.put("proId", productInfo.get("product_no").toString());
                            // An empty bright_points gets the placeholder text rather than the
                            // bare prefix.
                            if (productInfo.get("bright_points") != null && productInfo.get("bright_points").toString().length() > 0) {
                                item.put("dianping", "项目亮点：" + productInfo.get("bright_points").toString());
                            } else {
                                item.put("dianping", "项目亮点：暂无");
                            }
                            item.put("tag", productInfo.get("tag").toString());
                            item.put("sales_progress_num", productInfo.get("sales_progress_num").toString());

                            activity.searchResults.add(item);
                        }

                        // Paging keys are updated only when the page has rows. The scroll listener
                        // sends nextResend with the next request and treats endFlag "1" as the
                        // last page.
                        activity.nextResend = (String) activity.resultMap.get("resend");
                        activity.endFlag = (String) activity.resultMap.get("end_flag");
                    } else {
                        activity.showToast(activity.activity, "无对应产品信息", 2000);
                    }
                } catch (Exception e) {
                    AppContext.getInstance().logDebug("Exception:" + e);
                    e.printStackTrace();
                }

                // Set after every page, even an empty or failed one, so the next reply appends
                // rather than replacing the rows.
                activity.searchPending = true;
                activity.resultAdapter.notifyDataSetChanged();
                break;

            // 点击搜索历史项事件
            case 2:
                activity.historyLayout.setVisibility(View.GONE);
                // arg1 is the position of the tapped history row, sent by the item click listener.
                // The history entry at that index is written into the keyword field.
                activity.keywordInput.setText((CharSequence) activity.historyItems.get(msg.arg1));
                break;
        }
    }
}
