/*
 * Main-thread handler for the two-tab product list. Codes 1 and 3 turn the product_list array in
 * activity.resultMap into row maps for the first and second tab, store the paging token and end
 * flag, finish the pull-to-refresh and select that tab. Codes 0, 2 and 20 report failures. Codes 4
 * and 5 set the province and request the current tab again, and code 5 also reports the choice.
 * pendingType decides whether rows are cleared and which list view is completed; every code except
 * 4 and 5 resets it to 0 and re-enables both tabs.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

class ProductListHandler extends Handler {
	final ProductListActivity activity;

	ProductListHandler(ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		case 1:
			// The update check runs only before the first successful first-tab load, because
			// hasLoadedFinance is set to true at the end of this case.
			if (!activity.hasLoadedFinance)
				activity.checkAppUpdate();
			activity.dismissProgress();
			// A nonzero pendingType makes the reply replace the tab's rows, and removeAll with the
			// list itself empties it. With 0, the new rows are appended after the current ones.
			if (activity.pendingType != 0) {
				activity.type1Items.removeAll(activity.type1Items);
			}
			try {
				JSONArray type1Array = new JSONArray(
						(String) activity.resultMap.get("product_list"));
				int length = type1Array.length();
				// An empty array marks the tab empty and shows the no-data text, but keeps the
				// paging token and end flag from the previous reply.
				if (length == 0) {
					activity.showToast(activity.context, "暂无信托产品数据", 3000);
					activity.type1Empty = true;
					activity.noInfoText.setVisibility(View.VISIBLE);
				} else {
					activity.type1Empty = false;
					for (int i = 0; i < length; ++i) {
						JSONObject productInfo = type1Array.getJSONObject(i);
						// Only the first product's province decides the location label. The
						// current province is kept, or taken from AppConfig when it is empty,
						// unless AppConfig has a province, activity.province is empty and the
						// first product's province differs. For example, AppConfig "X", an empty
						// activity.province and a first product in "Y" switch the label to "全国"
						// and use that as the province.
						if ((i == 0) && (productInfo.has("province"))) {
							AppContext
									.getInstance()
									.logDebug(
											""
													+ TextUtils
															.isEmpty(AppConfig
																	.getInstance()
																	.getProvince())
													+ ";"
													+ TextUtils
															.isEmpty(activity.province)
													+ AppConfig
															.getInstance()
															.getProvince()
															.equals(productInfo
																	.get("province")));
							if ((TextUtils.isEmpty(AppConfig.getInstance()
									.getProvince()))
									|| ((!TextUtils.isEmpty(activity.province)) || (AppConfig
											.getInstance().getProvince()
											.equals(productInfo.get("province"))))) {
								if ((activity.province == null)
										|| (activity.province.length() == 0)) {
									activity.province = AppConfig
											.getInstance().getProvince();
								}
							} else {
								activity.locationText.setText("全国");
								activity.province = activity.locationText
										.getText().toString();
							}
						}

						// JSONObject.get throws when a key is missing, so one product without a
						// key such as tag ends parsing in the catch below and keeps the rows added
						// before it. Rates go through amountFormat and the minimum purchase
						// through priceFormat, after each is parsed as a double.
						Map<String, String> itemMap = new HashMap<String, String>();
						itemMap.put("pName", productInfo.get("short_name")
								.toString());
						itemMap.put("pAllName", productInfo.get("name")
								.toString());
						itemMap.put("pIssuer", productInfo.get("issuer")
								.toString());
						itemMap.put("pDateRange", productInfo.get(
								"introduce_date").toString());
						itemMap.put("pServeRate", activity.amountFormat.format(
								Double.valueOf(productInfo.get(
										"max_adviser_rate").toString())));
						itemMap.put("p_month", productInfo.get("alloted_time")
								.toString());
						itemMap.put(
								"pStartPoint",
								activity.priceFormat.format(
										Double.valueOf(productInfo.get(
												"min_purchase_amount")
												.toString())));

						itemMap.put("pBestIncomeRate", activity.amountFormat
								.format(
										Double.valueOf(productInfo.get(
												"max_trade_rate").toString())));
						itemMap.put("hot", productInfo.get("is_hot").toString());
						itemMap.put("proId", productInfo.get("product_no")
								.toString());
						// Empty highlights get a "none" placeholder after the same label prefix.
						if (productInfo.get("bright_points") == null
								|| productInfo.get("bright_points").toString()
										.length() <= 0) {
							itemMap.put("dianping", "项目亮点：暂无");
						} else {
							itemMap.put("dianping",
									"项目亮点："
											+ productInfo.get("bright_points")
													.toString());
						}
						itemMap.put("tag",productInfo.get("tag").toString());
						itemMap.put("sales_progress_num",productInfo.get("sales_progress_num").toString());
						activity.type1Items.add(itemMap);
					}
					// The scroll listener sends resend back to ask for the next page, and an
					// end_flag of "1" stops further paging.
					activity.type1Resend = (String) activity.resultMap
							.get("resend");
					activity.type1EndFlag = (String) activity.resultMap
							.get("end_flag");
				}
			} catch (Exception e) {
				AppContext.getInstance().logDebug("Exception:" + e);
				e.printStackTrace();
			}

			// pendingType must still hold its value here, so it is reset only after the list view
			// to complete has been chosen. Any value other than 1 completes the second list.
			if (activity.pendingType == 1) {
				activity.type1ListView.refreshComplete();
			} else {
				activity.type2ListView.refreshComplete();
			}
			// hasLoadedType1 is cleared here, while codes 4 and 5 set it before a second-tab
			// request.
			activity.hasLoadedType1 = false;
			activity.hasLoadedFinance = true;
			activity.pendingType = 0;
			activity.setTabsClickable(true, true);
			activity.type1Adapter.notifyDataSetChanged();
			// Checking the radio makes the tab just loaded the selected one.
			activity.type1Radio.setChecked(true);

			break;
		case 2:
			// The failure text comes in message.obj, and the pending pull-to-refresh is finished
			// before the tab state is reset.
			activity.showToast(activity.context, message.obj.toString(), 3000);
			if (activity.pendingType == 1) {
				activity.type1ListView.refreshComplete();
			} else {
				activity.type2ListView.refreshComplete();
			}
			activity.pendingType = 0;
			activity.setTabsClickable(true, true);
			break;
		case 0:
			// Unlike code 2, this failure path calls refreshComplete on neither list.
			activity.pendingType = 0;
			activity.setTabsClickable(true, true);
			activity.dismissProgress();
			activity.showToast(activity.context, message.obj.toString(), 3000);
			break;
		case 3:
			activity.dismissProgress();
			if (activity.pendingType != 0) {
				activity.type2Items.removeAll(activity.type2Items);
			}
			try {
				// This mirrors code 1 for the second tab with the same row keys. It differs in
				// setting financeRequested instead of hasLoadedFinance and hasLoadedType1, and in
				// skipping the update check.
				JSONArray type2Array = new JSONArray(
						(String) activity.resultMap.get("product_list"));
				int length = type2Array.length();
				AppContext.getInstance().logDebug("product_list size:" + length);
				if (length == 0) {
					activity.noInfoText.setVisibility(View.VISIBLE);
					activity.type2Empty = true;
					activity.showToast(activity.context, "暂无资管产品数据", 3000);
				} else {
					activity.type2Empty = false;
					for (int i = 0; i < length; ++i) {
						JSONObject productInfo = type2Array.getJSONObject(i);

						if ((i == 0) && (productInfo.has("province"))) {
							// Same province rule as code 1, written as its negated condition.
							if ((!TextUtils.isEmpty(AppConfig.getInstance()
									.getProvince()))
									&& (TextUtils.isEmpty(activity.province))
									&& (!AppConfig.getInstance().getProvince()
											.equals(productInfo.get("province")))) {
								activity.locationText.setText("全国");
								activity.province = activity.locationText
										.getText().toString();
							} else if ((activity.province == null)
									|| (activity.province.length() == 0)) {
								activity.province = AppConfig
										.getInstance().getProvince();
							}
						}

						Map<String, String> itemMap = new HashMap<String, String>();
						itemMap.put("pName", productInfo.get("short_name")
								.toString());
						itemMap.put("pAllName", productInfo.get("name")
								.toString());
						itemMap.put("pIssuer", productInfo.get("issuer")
								.toString());
						itemMap.put("pDateRange", productInfo.get(
								"introduce_date").toString());
						itemMap.put("pServeRate", activity.amountFormat.format(
								Double.valueOf(productInfo.get(
										"max_adviser_rate").toString())));
						itemMap.put("p_month", productInfo.get("alloted_time")
								.toString());
						itemMap.put(
								"pStartPoint",
								activity.priceFormat.format(
										Double.valueOf(productInfo.get(
												"min_purchase_amount")
												.toString())));

						itemMap.put("pBestIncomeRate", activity.amountFormat
								.format(
										Double.valueOf(productInfo.get(
												"max_trade_rate").toString())));
						itemMap.put("hot", productInfo.get("is_hot").toString());
						itemMap.put("proId", productInfo.get("product_no")
								.toString());
						if (productInfo.get("bright_points") == null
								|| productInfo.get("bright_points").toString()
										.length() <= 0) {
							itemMap.put("dianping", "项目亮点：暂无");
						} else {
							itemMap.put("dianping",
									"项目亮点："
											+ productInfo.get("bright_points")
													.toString());
						}
						itemMap.put("tag",productInfo.get("tag").toString());
						itemMap.put("sales_progress_num",productInfo.get("sales_progress_num").toString());
						activity.type2Items.add(itemMap);
					}
					AppContext.getInstance().logDebug(
							"proType02List>>>>>>>>>>size 02:"
									+ activity.type2Items.size());
					activity.type2Resend = (String) activity.resultMap
							.get("resend");
					activity.type2EndFlag = (String) activity.resultMap
							.get("end_flag");
				}
			} catch (Exception e) {
				AppContext.getInstance().logDebug("Exception:" + e);
				e.printStackTrace();
			}

			if (activity.pendingType == 1) {
				activity.type1ListView.refreshComplete();
			} else {
				activity.type2ListView.refreshComplete();
			}
			activity.financeRequested = true;
			activity.pendingType = 0;
			activity.setTabsClickable(true, true);
			activity.type2Adapter.notifyDataSetChanged();
			activity.type2Radio.setChecked(true);
			break;
		case 20:
			activity.dismissProgress();
			// Session-expired reply: any refresh is ended and the tab state is reset before the
			// re-login dialog, which gets code 20.
			if (activity.pendingType == 1) {
				activity.type1ListView.refreshComplete();
			} else {
				activity.type2ListView.refreshComplete();
			}
			activity.pendingType = 0;
			activity.setTabsClickable(true, true);
			activity.showDialog(activity.context, "您长时间未使用，请重新登录", "提示", 20, "确定");
			break;
		case 5:
			// Code 5 carries a chosen province in message.obj. It becomes both the label and
			// activity.province, and after the reload request the choice is reported as event
			// "00000023".
			activity.province = message.obj.toString();
			activity.locationText.setText(activity.province);
			activity.dismissProgress();

			// currentTab 0 reloads the first tab with type 1 and clears financeRequested. Any
			// other tab reloads the second tab with type 2 and sets hasLoadedType1.
			if (activity.currentTab == 0) {
				activity.requestProductList(1, "信托产品", "0", 4);
				activity.financeRequested = false;
				activity.showProgress("正在获取信托产品信息，请稍候", false);
			}else{
				activity.showProgress("正在获取资管产品信息，请稍候", false);
				// 获取基金产品
				activity.hasLoadedType1 = true;
				activity.requestProductList(2, "基金资管", "0", 31);
			}
			activity.reportAreaEvent(
					"00000023", activity.province);
			break;
		case 4:
			activity.dismissProgress();
			// Code 4 reuses the province already in the label, e.g. "全国" after the rule in code 1,
			// and reloads without reporting an event.
			activity.province = activity.locationText.getText().toString();

			if (activity.currentTab == 0) {
				activity.requestProductList(1, "信托产品", "0", 4);
				activity.financeRequested = false;
				activity.showProgress("正在获取信托产品信息，请稍候", false);
			}else{
				activity.showProgress("正在获取资管产品信息，请稍候", false);
				// 获取基金产品
				activity.hasLoadedType1 = true;
				activity.requestProductList(2, "基金资管", "0", 31);
			}
			break;
		}

	}

}
