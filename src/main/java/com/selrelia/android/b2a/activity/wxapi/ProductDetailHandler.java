/*
 * Main-thread handler for the product detail screen's request replies. Every message first clears
 * the activity's pending-request flag and dismisses progress, then its code picks the work. Code 1
 * fills the screen from activity.resultMap and starts ProductDetailLoadTask, whose completion
 * sends code 2 back here to show or hide the "more" controls. Codes 0 and 20 show dialogs and code
 * 3 shows a toast. Code 1 also appends rate rows to the shared AppConfig.recordList and stores the
 * share title, description and URL on the activity.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selrelia.android.b2a.session.AppConfig;

class ProductDetailHandler extends Handler {
	final ProductDetailActivity activity;

	ProductDetailHandler(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		JSONArray dealListArray;
		JSONObject accountInfoObj;
		// This runs before the switch, so it happens for every message code, including unknown
		// ones, and a new request can start once any reply arrives.
		activity.requestPending = false;
		activity.dismissProgress();

		switch (message.what) {
		case 1:
			if (activity.resultMap != null) {
				try {
					// expected_rate holds a JSON array string whose rates are parsed as doubles
					// and formatted through decimalFormat. A JSONException here skips the price
					// table and the account fields, but not the plain fields below, which sit
					// outside the try.
					dealListArray = new JSONArray(
							(String) activity.resultMap.get("expected_rate"));
					for (int i = 0; i < dealListArray.length(); i++) {
						JSONObject dealItem = dealListArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("amt_str", dealItem.getString("amt_str"));
						map.put("trade_rate", activity.decimalFormat.format(
								Double.valueOf(dealItem.getString("trade_rate"))));
						map.put("adviser_rate", activity.decimalFormat.format(
								Double.valueOf(
										dealItem.getString("adviser_rate"))));
						// Rows are appended to the static, shared AppConfig.recordList before
						// showPriceTable runs.
						AppConfig.recordList.add(map);
					}
					ProductDetailActivity.showPriceTable(activity, activity.isServeOpen());
					// account_info is a nested JSON string. Each of its four keys is copied to its
					// view only when present, and three of them are also kept on the activity.
					accountInfoObj = new JSONObject(activity.resultMap.get(
							"account_info").toString());

					if (accountInfoObj != null) {
						if (accountInfoObj.opt("card_bank") != null) {
							activity.depositBank.setText(accountInfoObj
									.getString("card_bank"));
							activity.bankName = accountInfoObj
									.getString("card_bank");
						}
						if (accountInfoObj.opt("account_name") != null) {
							activity.depositAccountName
									.setText(accountInfoObj
											.getString("account_name"));
							activity.accountName = accountInfoObj
									.getString("account_name");
						}
						if (accountInfoObj.opt("card_no") != null) {
							activity.depositAccountNum.setText(accountInfoObj
									.getString("card_no"));
							activity.cardId = accountInfoObj
									.getString("card_no");
						}
						if (accountInfoObj.opt("big_card_no") != null) {
							activity.daeDepositAccountNum
									.setText(accountInfoObj
											.getString("big_card_no"));
						}
					}
				} catch (JSONException e) {
					System.out.println("JSONException:" + e.toString());
					e.printStackTrace();
				}
				// The remaining fields are copied only when their key is present, so a missing key
				// leaves that view's earlier text in place.
				if (activity.resultMap.get("short_name") != null) {
					activity.shortName = activity.resultMap.get("short_name")
							.toString();
				}
				if (activity.resultMap.get("money_purpose") != null) {
					activity.capitalInvestment
							.setText(activity.resultMap.get("money_purpose")
									.toString());
				}
				if (activity.resultMap.get("income_dist_type") != null) {
					activity.incomeAllocation.setText(activity.resultMap
							.get("income_dist_type").toString());
				}
				if (activity.resultMap.get("province") != null) {
					activity.locationText = (String) activity.resultMap
							.get("province");
				}
				// The city is appended after the province with a tab, e.g. province "P" and city
				// "C" give "P\tC".
				if (activity.resultMap.get("city") != null) {
					activity.locationText += "\t"
							+ (String) activity.resultMap.get("city");
				}
				if (activity.locationText != null) {
					activity.location.setText(activity.locationText);
				}
				if (activity.resultMap.get("sales_progress") != null) {
					activity.raisingProgress.setText(activity.resultMap.get(
							"sales_progress").toString());
				}
				if (activity.resultMap.get("bright_points") != null) {
					activity.brightPoints.setText(activity.resultMap.get(
							"bright_points").toString());
					// The highlights double as the share description, just as the name below
					// doubles as the share title.
					activity.shareDescription = activity.resultMap.get(
							"bright_points").toString();
				}
				if (activity.resultMap.get("url") != null) {
					activity.shareUrl = activity.resultMap.get("url")
							.toString();
				}
				if (activity.resultMap.get("repay_source") != null) {
					activity.repaymentSource.setText(activity.resultMap.get(
							"repay_source").toString());
				}
				if (activity.resultMap.get("name") != null) {
					activity.allName.setText(activity.resultMap.get("name")
							.toString());
					activity.shareTitle = activity.resultMap.get("name")
							.toString();
				}
				if (activity.resultMap.get("product_credit_rate") != null) {
					activity.limitMate.setText(activity.resultMap.get(
							"product_credit_rate").toString());
				}
				if (activity.resultMap.get("alloted_time") != null) {
					activity.ageLimit.setText(activity.resultMap.get(
							"alloted_time").toString());
				}
				if (activity.resultMap.get("min_purchase_amount") != null) {
					// The raw value is kept unformatted on the activity, and the label adds the
					// ten-thousand-yuan unit, e.g. "100" shows as "100万元".
					activity.minPurchaseAmount = activity.resultMap.get(
							"min_purchase_amount").toString();
					activity.lowestBuyAmount.setText(activity.minPurchaseAmount
							+ "万元");
				}
				if (activity.resultMap.get("product_scale") != null) {
					activity.trustScale.setText(activity.resultMap.get(
							"product_scale").toString());
				}
				if (activity.resultMap.get("project_intro") != null) {
					// Two full-width spaces prefix each long text as a first-line indent.
					activity.productContent.setText("　　"
							+ activity.resultMap.get("project_intro")
									.toString());
				}
				if (activity.resultMap.get("product_benefits") != null) {
					activity.safeContent.setText("　　"
							+ activity.resultMap.get("product_benefits")
									.toString());
				}
				if (activity.resultMap.get("issuer_intro") != null) {
					activity.crateOrganContent.setText("　　"
							+ activity.resultMap.get("issuer_intro").toString());
				}
				// Only the exact string "1" marks the product as followed; any other value leaves
				// the follow state as it is.
				if ((activity.resultMap.get("attention") != null)
						&& ("1".equals(activity.resultMap.get("attention")))) {
					activity.setFollowed();
				}
			}
			// The task starts even when resultMap is null. Its completion sends code 2, so the
			// line counts are read on a later pass of the main loop, after the texts set above.
			new ProductDetailLoadTask(activity).execute(new Void[0]);
			break;
		case 2:
			// A "more" control shows only when its text runs past three lines.
			activity.productContentMore.setVisibility((activity.productContent
					.getLineCount() > 3) ? View.VISIBLE : View.GONE);
			activity.safeContentMore
					.setVisibility((activity.safeContent.getLineCount() > 3) ? View.VISIBLE
							: View.GONE);
			activity.crateOrganContentMore
					.setVisibility((activity.crateOrganContent.getLineCount() > 3) ? View.VISIBLE
							: View.GONE);
			break;
		case 0:
			// message.obj carries the error text and must be non-null here, because toString is
			// called on it.
			activity.showDialog(activity.context,
					message.obj.toString(), "提示",
					1, "确定");
			break;
		case 3:
			// Concatenating with an empty string shows a null obj as "null" instead of throwing.
			activity.showToast(activity.context, "" + message.obj, 3000);
			break;
		case 20:
		    // Session-expired reply: the dialog asks the user to log in again and passes code 20
		    // on to showDialog.
		    activity.showDialog(activity.context, "您长时间未使用，请重新登录", "查询产品详情失败",
				    20, "确定");
			break;
		}
	}
}
