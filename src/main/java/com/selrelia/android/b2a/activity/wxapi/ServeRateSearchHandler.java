/*
 * Turns service-fee query results posted to the activity into list rows for three tabs. Messages
 * 1, 2 and 3 parse the JSON array stored under "sett_list" in the activity's shared resultMap into
 * HashMap rows for allList, unsettleList or settleList. Each then refreshes the matching adapter
 * and saves "resend" and "end_flag", which the scroll listeners use to request the next page. When
 * the activity's requesting flag is set, the target list and its row counter are cleared first, so
 * a new query replaces rows instead of appending. Message 0 shows an error text, 20 asks for a new
 * login and 100 re-enables the refresh button.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServeRateSearchHandler extends Handler {
    final ServeRateSearchActivity activity;

    ServeRateSearchHandler(ServeRateSearchActivity activity) {
        // The no-argument Handler constructor binds to the Looper of the thread that creates this
        // object, so handleMessage runs on that thread even for messages sent from the timer
        // thread.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Shared row index for the while loops in cases 1 and 2. Case 3 uses its own loop variable
        // instead.
        int index = 0;
        // Cleared for every message, including 100 and 20, before the switch picks a case.
        activity.requestPending = false;
        switch (message.what) {
            // Shows the text carried in message.obj. The lists, counters and paging values stay as
            // they were.
            case 0:
                activity.hideProgress();
                activity.showToast(activity.activity, message.obj.toString(), 3000);
                return;
            case 1:
                activity.hideProgress();
                // A set requesting flag marks a fresh query: emptying the list and zeroing
                // allCount makes the new result replace old rows and restart numbering. Paged
                // loads leave the rows in place, so numbering continues; for example, after 15
                // rows the next page's first row gets padNumber(16).
                if (activity.requesting) {
                    if (null != activity.allList) {
                        // Calling removeAll with the list itself removes every element, leaving it
                        // empty.
                        activity.allList.removeAll(activity.allList);
                    }
                    activity.allCount = 0;
                    activity.requesting = false;
                }
                // Only this case resets searching. Cases 2 and 3 leave it unchanged.
                activity.searching = false;
                // Set before parsing, so the tab counts as requested even when the JSON below
                // fails.
                activity.allRequested = true;
                try {
                    // A missing or malformed "sett_list" string makes the constructor throw
                    // JSONException, which goes to the catch without adding any row.
                    final JSONArray jAry = new JSONArray(
                            (String) activity.resultMap.get("sett_list"));
                    final int count = jAry.length();
                    // An empty array adds nothing, but the adapter refresh and the paging values
                    // below are still updated.
                    if (count != 0) {
                        while (index < count) {
                            // Each getString below throws JSONException when its key is absent.
                            // That ends the whole loop: earlier rows stay and the current row is
                            // never added.
                            final JSONObject jObj = jAry.getJSONObject(index);
                            final HashMap item = new HashMap();
                            item.put("s_count",
                                    activity.padNumber(++activity.allCount));
                            item.put("s_product_name",
                                    jObj.getString("product_short_name"));
                            if (jObj.getString("total_commission") != null) {
                                String commission = jObj
                                        .getString("total_commission");
                                if (commission != null) {
                                    // split the amount into integer and fraction parts; a
                                    // whole number shows "00" as its fraction
                                    int dotIndex = commission.indexOf(".");
                                    // For example, "1200.50" gives dotIndex 4, s_amountInt "1200"
                                    // and s_amountFloat "50", while "300" gives "300" and "00".
                                    item.put("s_amountInt", dotIndex < 0 ? commission
                                            : commission.substring(0, dotIndex));
                                    item.put("s_amountFloat", dotIndex < 0 ? "00"
                                            : commission.substring(dotIndex + 1));
                                }
                            }
                            // ServeRateSearchItemClickListener reads this key when the row is
                            // tapped, to open its detail screen.
                            item.put("settlement_id",
                                    jObj.getString("settlement_id"));
                            item.put("s_client_name",
                                    jObj.getString("customer_name"));
                            item.put("s_settleDate",
                                    jObj.getString("balance_date"));
                            item.put("s_incomeDate", jObj.getString("real_pay_date"));
                            if (jObj.getString("settle_status") != null) {
                                // Each known status code gets a fixed label. A code outside this
                                // chain, such as "4", leaves s_state absent from the row.
                                if ("0".equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费未结算");
                                else if ("1"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费结算中");
                                else if ("2"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费已结算");
                                else if ("3"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费结算失败");
                                else if ("8"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "打款审核通过");
                                else if ("9"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "合同审核失败");
                                else if ("10"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "合同审核通过");
                                else if ("11"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "复核失败");
                                else if ("12"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "复核成功");
                            }
                            // The row is added only after all its fields are read, so a row that
                            // fails midway never appears in part.
                            activity.allList.add(item);
                            index++;
                        }
                    } else {
                        // Shown for any empty page, including one fetched by scrolling past the
                        // last loaded row.
                        activity.showToast(activity.activity, "暂无服务费信息", 3000);
                    }
                } catch (JSONException e) {
                    // On a parse error, rows added before the failure stay in the list and the
                    // user is told. The adapter refresh and the paging fields below still run.
                    e.printStackTrace();
                    activity.showToast(activity.activity, "服务器数据错误!", 3000);
                }
                // Runs after the try/catch, so rows parsed before an error still appear.
                activity.allAdapter.notifyDataSetChanged();
                // FirstFeeListScrollListener passes this value back to requestRates when the next
                // page is needed.
                activity.allResend = (String) activity.resultMap
                        .get("resend");
                // end_flag goes into allEndFlag. FirstFeeListScrollListener treats "1" as "no more
                // pages".
                activity.allEndFlag = (String) activity.resultMap
                        .get("end_flag");
                return;
            // Same parsing flow for unsettleList, counted by unsuccessCount and marked by
            // unsuccessRequested.
            case 2:
                activity.hideProgress();
                if (activity.requesting) {
                    // Zeroing the counter together with emptying the list restarts row numbering
                    // at 1 for a fresh query.
                    activity.unsuccessCount = 0;
                    if (null != activity.unsettleList) {
                        activity.unsettleList
                                .removeAll(activity.unsettleList);
                    }
                    activity.requesting = false;
                }
                activity.unsuccessRequested = true;
                try {
                    final JSONArray jAry = new JSONArray(
                            (String) activity.resultMap.get("sett_list"));
                    final int count = jAry.length();
                    if (count != 0) {
                        while (index < count) {
                            final JSONObject jObj = jAry.getJSONObject(index);
                            final HashMap item = new HashMap();
                            item.put("s_count",
                                    activity.padNumber(++activity.unsuccessCount));
                            item.put("s_product_name",
                                    jObj.getString("product_short_name"));
                            if (jObj.getString("total_commission") != null) {
                                final String commission = jObj
                                        .getString("total_commission");
                                if (commission != null) {
                                    // split the amount into integer and fraction parts; a
                                    // whole number shows "00" as its fraction
                                    int dotIndex = commission.indexOf(".");
                                    // Same split as in case 1: "88.5" gives "88" and "5", and "40"
                                    // gives "40" and "00".
                                    item.put("s_amountInt", dotIndex < 0 ? commission
                                            : commission.substring(0, dotIndex));
                                    item.put("s_amountFloat", dotIndex < 0 ? "00"
                                            : commission.substring(dotIndex + 1));
                                }
                            }
                            item.put("settlement_id",
                                    jObj.getString("settlement_id"));
                            item.put("s_client_name",
                                    jObj.getString("customer_name"));
                            item.put("s_settleDate",
                                    jObj.getString("balance_date"));
                            item.put("s_incomeDate", jObj.getString("real_pay_date"));
                            if (jObj.getString("settle_status") != null) {
                                // Unlisted status codes leave s_state unset, exactly as in case 1.
                                if ("0".equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费未结算");
                                else if ("1"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费结算中");
                                else if ("2"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费已结算");
                                else if ("3"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费结算失败");
                                else if ("8"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "打款审核通过");
                                else if ("9"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "合同审核失败");
                                else if ("10"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "合同审核通过");
                                else if ("11"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "复核失败");
                                else if ("12"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "复核成功");
                            }
                            // Rows land in unsettleList, which feeds unsettleAdapter and the
                            // second list view.
                            activity.unsettleList.add(item);
                            index++;
                        }
                    } else {
                        activity.showToast(activity.activity, "暂无服务费信息", 3000);
                    }
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                    activity.showToast(activity.activity, "服务器数据错误!", 3000);
                }
                // Refreshes the second list whether the parse succeeded, failed partway or found
                // no rows.
                activity.unsettleAdapter.notifyDataSetChanged();
                // SecondFeeListScrollListener sends this value back with type "1" to fetch the
                // next page.
                activity.unsuccessResend = (String) activity.resultMap
                        .get("resend");
                // end_flag for this list is kept in unsuccessEndFlag, which
                // SecondFeeListScrollListener checks.
                activity.unsuccessEndFlag = (String) activity.resultMap
                        .get("end_flag");
                return;
            // Settled list. This is the same flow again, with the paging end flag stored in
            // successEndFlag.
            case 3:
                // Clears the progress indicator before any parsing, as in the other result cases.
                activity.hideProgress();
                if (activity.requesting) {
                    // Resetting successCount with the list makes a fresh query start numbering at
                    // padNumber(1).
                    activity.successCount = 0;
                    if (null != activity.settleList) {
                        activity.settleList.removeAll(activity.settleList);
                    }
                    activity.requesting = false;
                }
                // successRequested is set before parsing, so a failed parse still leaves it true.
                activity.successRequested = true;
                try {
                    final JSONArray jAry = new JSONArray(
                            (String) activity.resultMap.get("sett_list"));
                    final int count = jAry.length();
                    if (count == 0)
                        activity.showToast(activity.activity, "暂无服务费信息", 3000);
                    else {
                        // A local itemIndex drives this loop, so the shared index variable stays
                        // unused in this case.
                        for (int itemIndex = 0; itemIndex < count; itemIndex++) {
                            final JSONObject jObj = jAry.getJSONObject(itemIndex);
                            final HashMap item = new HashMap();
                            item.put("s_count",
                                    activity.padNumber(++activity.successCount));
                            item.put("s_product_name",
                                    jObj.getString("product_short_name"));
                            if (jObj.getString("total_commission") != null) {
                                final String commission = jObj
                                        .getString("total_commission");
                                if (commission != null) {
                                    // split the amount into integer and fraction parts; a
                                    // whole number shows "00" as its fraction
                                    int dotIndex = commission.indexOf(".");
                                    // Split on the first dot: "9.99" yields "9" and "99", and a
                                    // value without a dot gets "00" as its fraction.
                                    item.put("s_amountInt", dotIndex < 0 ? commission
                                            : commission.substring(0, dotIndex));
                                    item.put("s_amountFloat", dotIndex < 0 ? "00"
                                            : commission.substring(dotIndex + 1));
                                }
                            }
                            item.put("settlement_id",
                                    jObj.getString("settlement_id"));
                            item.put("s_client_name",
                                    jObj.getString("customer_name"));
                            item.put("s_settleDate",
                                    jObj.getString("balance_date"));
                            item.put("s_incomeDate", jObj.getString("real_pay_date"));
                            if (jObj.getString("settle_status") != null) {
                                if ("0".equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费未结算");
                                else if ("1"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费结算中");
                                else if ("2"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费已结算");
                                else if ("3"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "服务费结算失败");
                                else if ("8"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "打款审核通过");
                                else if ("9"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "合同审核失败");
                                else if ("10"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "合同审核通过");
                                else if ("11"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "复核失败");
                                else if ("12"
                                        .equals(jObj.getString("settle_status")))
                                    item.put("s_state", "复核成功");
                            }
                            // Rows feed settleList, the list shown by settleAdapter and read on
                            // tap by the item click listener.
                            activity.settleList.add(item);
                        }
                    }
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                    activity.showToast(activity.activity, "服务器数据错误!", 3000);
                }
                // Refreshes the third list even after a JSON error, showing whatever rows were
                // added.
                activity.settleAdapter.notifyDataSetChanged();
                // ThirdFeeListScrollListener passes this value back with type "2" when scrolling
                // reaches the end.
                activity.successResend = (String) activity.resultMap
                        .get("resend");
                activity.successEndFlag = (String) activity.resultMap
                        .get("end_flag");
                return;
            // Posted by ServeRateSearchTimerTask from the timer's thread. Because this runs on the
            // handler's Looper thread, the button is changed there. The progress indicator is not
            // touched.
            case 100:
                activity.refreshButton
                        .setTextColor(Color.WHITE);
                activity.refreshButton.setClickable(true);
                return;
            // Expired session: hides the progress indicator and opens a dialog with id 20. break
            // and return end the method the same way here.
            case 20:
                activity.hideProgress();
                activity.showDialog(activity.activity, "您长时间未使用，请重新登录",
                        "查询服务费失败", 20, "确定");
                break;
            // Any other what value only clears requestPending.
            default:
                break;
        }
    }
}
