/*
 * Turns messages posted to the account query page into UI updates. what 0 shows an error toast.
 * what 1, 2 and 3 parse the account_list JSON in the activity's resultMap into rows for the all,
 * in and out lists. what 20 reports an expired login, and what 100 turns the refresh button back
 * on. The list cases read resultMap, so the sender must fill it before posting. When the shared
 * requesting flag is set, the next list case clears that tab's rows and counter and then clears
 * the flag, so only the first reply after a new request replaces rows and later replies append.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.selrelia.android.b2a.session.AppContext;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户查询页面消息处理类
 */
class AccountSearchHandler extends Handler {

    /**
     * The activity whose fields and helpers every case reads and writes; the handler holds a
     * strong reference to it for as long as the handler lives.
     */
    final AccountSerchActivity activity;

    AccountSearchHandler(AccountSerchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what picks the action; values not listed here do nothing, because the switch has no
        // default.
        switch (msg.what) {
            case 0:
                activity.dismissProgress();
                // toString is called on msg.obj, so the sender must attach a non-null message
                // object.
                activity.showToast(activity.activity, msg.obj.toString(), 3000);
                break;
            case 1:
                // 关闭等待动画
                activity.dismissProgress();
                // Only the first reply after a new request resets the all tab: allItems is
                // emptied, allTotal goes back to zero and requesting is cleared, so the next page
                // reply appends instead of replacing.
                if (activity.requesting) {
                    if (activity.allItems != null) {
                        // removeAll with the list as its own argument empties it in place, keeping
                        // the same list object.
                        activity.allItems.removeAll(activity.allItems);
                    }
                    activity.allTotal = 0;
                    activity.requesting = false;
                }
                // Only this tab clears refreshPending; the in and out cases leave it unchanged.
                activity.refreshPending = false;
                // The tab counts as loaded even if the parsing below fails part-way.
                activity.listLoaded = true;
                // 请求成功，解析list
                try {
                    // account_list is stored in resultMap as a JSON string. Bad JSON, or an entry
                    // missing a field read below, throws JSONException. That ends the loop, and
                    // the rows added before the failure stay.
                    JSONArray list = new JSONArray((String) activity.resultMap.get("account_list"));
                    int count = list.length();
                    if (count != 0) {
                        JSONObject logEntry = null;
                        for (int i = 0; i < count; i++) {
                            logEntry = list.getJSONObject(i);

                            // 向Item中添加内容
                            HashMap<String, String> item = new HashMap<String, String>();
                            // allTotal is incremented before padding, so numbering carries on
                            // across pages. With 10 rows already shown, the first new row gets
                            // padNumber(11).
                            item.put("count", activity.padNumber(++activity.allTotal));
                            // log_amt arrives as a string; it is parsed to a double, formatted
                            // with amountFormat and given the 元 suffix.
                            item.put("amount", activity.amountFormat.format(Double.valueOf(logEntry.getString("log_amt"))) + "元");

                            item.put("dateContent", logEntry.getString("log_date"));
                            AppContext.getInstance().logDebug("log_type:" + logEntry.getString("log_type"));
                            if(logEntry.getString("log_type")!=null){
                                // log_type "1" labels the row as money transferred in and "2" as
                                // money spent. Any other value leaves dateTitle and state unset on
                                // that row.
                                if("1".equals(logEntry.getString("log_type"))){
                                    item.put("dateTitle","转入日期");
                                    item.put("state","转入账户");
                                }
                                else if("2".equals(logEntry.getString("log_type"))){
                                    item.put("dateTitle","支出日期");
                                    item.put("state","已支出");
                                }
                            }

                            activity.allItems.add(item);
                        }
                    } else {
                        // On the first page after a new request the old rows were already cleared
                        // above, so an empty reply leaves the list empty.
                        activity.showToast(activity.activity, "暂无账户列表信息", 3000);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // The adapter is told about the change even after a parse failure, so any rows
                // added before the failure are shown.
                activity.allAdapter.notifyDataSetChanged();
                // resend and end_flag are saved even when the list is empty. allResend goes with
                // the next page request, and allEndFlag holds the end marker.
                activity.allResend = (String) activity.resultMap.get("resend");
                activity.allEndFlag = (String) activity.resultMap.get("end_flag");
                break;
            case 2:
                // 关闭等待动画
                activity.dismissProgress();
                // The same reset as the all tab, applied to inItems and inTotal.
                if (activity.requesting) {
                    activity.inTotal = 0;
                    if (activity.inItems != null) {
                        activity.inItems.removeAll(activity.inItems);
                    }
                    activity.requesting = false;
                }
                activity.inLoaded = true;
                // 请求成功，解析list
                try {
                    // The same JSON source as the all tab. A malformed entry stops the loop and
                    // keeps the earlier rows.
                    JSONArray list = new JSONArray((String) activity.resultMap.get("account_list"));
                    int count = list.length();
                    if (count != 0) {
                        JSONObject logEntry = null;
                        for (int i = 0; i < count; i++) {
                            logEntry = list.getJSONObject(i);
                            // 向Item中添加内容
                            HashMap<String, String> item = new HashMap<String, String>();
                            // inTotal numbers the rows of the in tab independently of the other
                            // tabs.
                            item.put("count", activity.padNumber(++activity.inTotal));
                            item.put("amount", activity.amountFormat.format(Double.valueOf(logEntry.getString("log_amt"))) + "元");
                            item.put("dateContent", logEntry.getString("log_date"));
                            // log_type is read with get rather than getString, so "1" and "2"
                            // match only when the JSON value is a string. A numeric 1 matches
                            // neither branch and leaves dateTitle and state unset.
                            if(logEntry.get("log_type")!=null){
                                if("1".equals(logEntry.get("log_type"))){
                                    item.put("dateTitle","转入日期");
                                    item.put("state","转入账户");
                                }
                                else if("2".equals(logEntry.get("log_type"))){
                                    item.put("dateTitle","支出日期");
                                    item.put("state","已支出");
                                }
                            }
                            activity.inItems.add(item);
                        }
                    } else {
                        activity.showToast(activity.activity, "暂无转入账户列表信息", 3000);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                activity.inAdapter.notifyDataSetChanged();
                // Paging keys for the in tab are kept in inResend and inEndFlag.
                activity.inResend = (String) activity.resultMap.get("resend");
                activity.inEndFlag = (String) activity.resultMap.get("end_flag");
                break;
            case 3:
                // 关闭等待动画
                activity.dismissProgress();
                // The same reset as the all tab, applied to outItems and outTotal.
                if (activity.requesting) {
                    activity.outTotal = 0;
                    if (activity.outItems != null) {
                        activity.outItems.removeAll(activity.outItems);
                    }
                    activity.requesting = false;
                }
                activity.outLoaded = true;
                // 请求成功，解析list
                try {
                    JSONArray list = new JSONArray((String) activity.resultMap.get("account_list"));
                    int count = list.length();
                    if (count != 0) {
                        JSONObject logEntry = null;
                        for (int i = 0; i < count; i++) {
                            logEntry = list.getJSONObject(i);
                            // 向Item中添加内容
                            HashMap<String, String> item = new HashMap<String, String>();
                            // outTotal keeps the out tab's numbering running across pages.
                            item.put("count", activity.padNumber(++activity.outTotal));
                            item.put("amount", activity.amountFormat.format(Double.valueOf(logEntry.getString("log_amt"))) + "元");
                            item.put("dateContent", logEntry.getString("log_date"));
                            // As in the in tab, the comparison needs log_type to be a JSON string.
                            if(logEntry.get("log_type")!=null){
                                if("1".equals(logEntry.get("log_type"))){

                                    item.put("dateTitle","转入日期");
                                    item.put("state","转入账户");
                                }
                                else if("2".equals(logEntry.get("log_type"))){
                                    item.put("dateTitle","支出日期");
                                    item.put("state","已支出");
                                }
                            }
                            activity.outItems.add(item);
                        }
                    } else {
                        activity.showToast(activity.activity, "暂无支出账户列表信息", 3000);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                activity.outAdapter.notifyDataSetChanged();
                // Paging keys for the out tab are kept in outResend and outEndFlag.
                activity.outResend = (String) activity.resultMap.get("resend");
                activity.outEndFlag = (String) activity.resultMap.get("end_flag");
                break;
            // Session expiry: progress is dismissed and a dialog is shown, with 20 passed to
            // showDialog as its code.
            case 20:
                // 关闭等待动画
                activity.dismissProgress();
                activity.showDialog(activity.activity, "您长时间未使用，请重新登录", "查询账户信息失败", 20, "确定");
                break;
            // what 100 only restores the refresh button's white text and lets it be clicked again;
            // it does not touch the progress animation.
            case 100:
                activity.refreshButton.setTextColor(Color.WHITE);
                activity.refreshButton.setClickable(true);
                break;
        }
    }
}
