/*
 * Fills the service fee detail page from the activity's resultMap when a fee request replies,
 * clearing requestPending for every message. what 0 shows an error dialog and what 20 an
 * expired-login dialog. what 1 sets requested and copies each field present in resultMap into its
 * view. Each field is checked on its own, so a missing key leaves that view's earlier text in
 * place. The adjust and settlement fields also skip the empty string and the literal "null".
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

/**
 * 服务费相关信息获取消息处理类
 */
class ServeFeeDetailHandler extends Handler {

    final ServeFeeDetailActivity activity;

    ServeFeeDetailHandler(ServeFeeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        activity.requestPending = false;
        switch (msg.what) {
            case 0:
                // 失败，显示错误提示并关闭等待动画
                activity.dismissProgress();
                activity.showDialog(activity.activity, msg.obj.toString(), "提示", 1, "确定");
                break;
            case 1:
                activity.dismissProgress();
                activity.requested = true;

                if (activity.resultMap.get("total_commission") != null) {
                    // The formatted total is split at the decimal point so the whole and fraction
                    // parts go to separate views. If amountFormat gives 1234.50, the views show
                    // 1234 and .50. If the formatted text has no dot, neither view changes.
                    double total = Double.parseDouble((String) activity.resultMap.get("total_commission"));
                    String totalCommission = activity.amountFormat.format(total);
                    System.out.println("total_commission:" + totalCommission);
                    if (totalCommission != null && totalCommission.contains(".")) {
                        int dot = totalCommission.indexOf(".");
                        String totalInt = totalCommission.substring(0, dot);
                        String totalFloat = totalCommission.substring(dot + 1);
                        activity.amountCollectInt.setText(totalInt);
                        activity.amountCollectFloat.setText("." + totalFloat);
                    }
                }

                // balance_date takes priority over real_pay_date, and the title names whichever
                // date is shown. If neither is non-empty, both views keep their current text.
                if (activity.resultMap.get("balance_date") != null && ((String) activity.resultMap.get("balance_date")).length() > 0) {
                    activity.outAmountDate.setText((CharSequence) activity.resultMap.get("balance_date"));
                    activity.outAmountDateTitle.setText("结算日期:");

                } else if (activity.resultMap.get("real_pay_date") != null && ((String) activity.resultMap.get("real_pay_date")).length() > 0) {
                    activity.outAmountDate.setText((CharSequence) activity.resultMap.get("real_pay_date"));
                    activity.outAmountDateTitle.setText("打款日期:");
                }

                if (activity.resultMap.get("product_short_name") != null) {
                    activity.pName.setText((CharSequence) activity.resultMap.get("product_short_name"));
                }

                // trade_amt is divided by 10000 before plainFormat formats it, so 250000 is shown
                // from the value 25.0.
                if (activity.resultMap.get("trade_amt") != null) {

                    // 投资金额
                    activity.amount.setText(activity.plainFormat.format(Double.parseDouble((String) activity.resultMap.get("trade_amt")) / 10000));
                }

                if (activity.resultMap.get("adviser_rate") != null) {
                    // 服务费率：
                    activity.serveRate.setText((CharSequence) activity.resultMap.get("adviser_rate"));
                }

                // commission is shown whole through amountFormat, without the split used for the
                // total.
                if (activity.resultMap.get("commission") != null) {
                    // 服务费：
                    activity.serveAmount.setText(activity.amountFormat.format(Double.valueOf((String) activity.resultMap.get("commission"))));
                }

                // 调整后服务费
                if (activity.resultMap.get("adjust_commission") != null
                        && !"".equals(activity.resultMap.get("adjust_commission"))
                        && !"null".equals(activity.resultMap.get("adjust_commission"))) {
                    activity.adjustServeAmount.setText((CharSequence) activity.resultMap.get("adjust_commission"));
                }

                // 调整原因：
                if (activity.resultMap.get("adjust_comment") != null
                        && !"".equals(activity.resultMap.get("adjust_comment"))
                        && !"null".equals(activity.resultMap.get("adjust_comment"))) {
                    activity.adjustReason.setText((CharSequence) activity.resultMap.get("adjust_comment"));
                }

                // Status codes not listed below, such as 4, leave settleState unchanged. Code 2
                // has its own text colour, and every other listed code shares one colour.
                if (activity.resultMap.get("settlemen_status") != null
                        && !"".equals(activity.resultMap.get("settlemen_status"))
                        && !"null".equals(activity.resultMap.get("settlemen_status"))) {

                    String status = (String) activity.resultMap.get("settlemen_status");
                    if ("0".equals(status)) {
                        activity.settleState.setText("服务费未结算");
                        activity.settleState.setTextColor(Color.rgb(0xe7, 0x62, 0x18));
                    } else if ("1".equals(status)) {
                        activity.settleState.setText("服务费结算中");
                        activity.settleState.setTextColor(Color.rgb(0xe7, 0x62, 0x18));
                    } else if ("2".equals(status)) {
                        activity.settleState.setText("服务费已结算");
                        activity.settleState.setTextColor(Color.rgb(0x69, 0xc3, 0x69));
                    } else if ("3".equals(status)) {
                        activity.settleState.setText("服务费结算失败");
                        activity.settleState.setTextColor(Color.rgb(0xe7, 0x62, 0x18));
                    } else if ("8".equals(status)) {
                        activity.settleState.setText("打款审核通过");
                        activity.settleState.setTextColor(Color.rgb(0xe7, 0x62, 0x18));
                    } else if ("9".equals(status)) {
                        activity.settleState.setText("合同审核失败");
                        activity.settleState.setTextColor(Color.rgb(0xe7, 0x62, 0x18));
                    } else if ("10".equals(status)) {
                        activity.settleState.setText("合同审核通过");
                        activity.settleState.setTextColor(Color.rgb(0xe7, 0x62, 0x18));
                    } else if ("11".equals(status)) {
                        activity.settleState.setText("复核失败");
                        activity.settleState.setTextColor(Color.rgb(0xe7, 0x62, 0x18));
                    } else if ("12".equals(status)) {
                        activity.settleState.setText("复核成功");
                        activity.settleState.setTextColor(Color.rgb(0xe7, 0x62, 0x18));
                    }
                }

                break;
            case 20:
                // 您长时间未使用，请重新登录
                activity.dismissProgress();
                // Session expiry: 20 is passed to showDialog as the dialog's code.
                activity.showDialog(activity.activity, "您长时间未使用，请重新登录", "查询服务费详情失败", 20, "确定");
                break;
        }
    }
}
