/*
 * Turns results posted to the main thread into rows for a trade-list screen that keeps three
 * lists: all, unsuccess and success. Each list has its own row list, counter, adapter, resend
 * cursor, end flag and radio button. Messages 1, 2 and 3 parse the res_list JSON array in the
 * screen's resultMap into string maps and append them to the matching list; when the screen's
 * single loading flag is set, that list and its counter are emptied first and the flag is cleared.
 * After parsing, the branch notifies the adapter, stores the page's resend and end_flag values and
 * checks the list's radio button. Message 0 shows msg.obj as a toast, 100 re-enables the refresh
 * button and 20 shows a re-login dialog.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TradeListHandler
 * @Description: 订单列表处理类
 */
@SuppressLint("HandlerLeak")
class TradeListHandler extends Handler{
	
	 /**
	  * Target screen; each branch reads and writes its fields and views directly.
	  */
	 final TradeListActivity activity;
	
	 TradeListHandler(TradeListActivity tradeListActivity){
		this.activity =tradeListActivity;
	}

	@Override
	public void handleMessage(Message msg) {
	
		// Runs for every message, whatever its what value, before any branch.
		activity.dismissProgress();

		
		switch (msg.what) {
		// msg.obj must be non-null; its text is toasted with 3000 passed as the duration argument.
		case 0:
			
			activity.dismissProgress();
			activity.showToast(activity.activity, (msg.obj.toString()), 3000);
			break;
			
		case 1:

			activity.dismissProgress();
			// loading marks a response that replaces the list rather than extending it, so rows
			// and the counter are reset; clearing the flag makes later pages append. This one
			// field is shared by all three list branches.
			if (activity.loading) {
				
				if (activity.allTrades != null) {
					// removeAll with the list itself as argument empties it while keeping the same
					// list object in place.
					activity.allTrades.removeAll(activity.allTrades);
				}
				activity.allCount =0;
				activity.loading = false;
			}

			// Both flags are set before parsing, so they hold even when the page fails to parse.
			activity.reloadPending = true;
			activity.refreshRequested = false;

			try {

				// res_list arrives as a JSON array encoded in a string; a malformed value throws
				// JSONException and lands in the catch below.
				JSONArray array = new JSONArray((String) activity.resultMap
						.get("res_list"));
				int count = array.length();
				if (count != 0) {
					for (int i = 0; i < array.length(); i++) {
						// A missing key makes getString throw, which drops this row and the rest
						// of the page. Rows already added stay, and allCount has already counted
						// the failed row, so the next appended row's number skips one.
						JSONObject tradeJson = array.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						
						// Pre-increment numbers rows from 1 after a reset and keeps counting
						// across pages: with 10 rows loaded, the next page's first row gets
						// padNumber(11).
						item.put("t_count", activity.padNumber(++activity.allCount));
						item.put(
								"t_product_name",
								tradeJson.getString("product_short_name"));// 产品名字
						// Long division truncates, e.g. "1234567" or "1234567.5" → 123万.
						item.put(
								"t_amount",
								Double.valueOf(tradeJson
										.getString("trade_amount")).longValue()
										/ 10000 + "万"); // 产品金额
						item.put("t_client_name",
								tradeJson.getString("customer_name"));// 客户名字
						item.put("t_appointmentDate",
								tradeJson.getString("reserve_apply_date"));// 日期
						item.put("real_pay_date",
								tradeJson.getString("real_pay_date"));// 日期
	
						item.put("order_id",
								tradeJson.getString("order_id"));// 订单id
						item.put("product_no",
								tradeJson.getString("product_no"));// 产品id
						
						item.put("commission",
								tradeJson.getString("commission"));// 劳务费
	
						if (null != tradeJson.getString("status")) {
	
							// Codes 3, 4 and 7 get colour flag "1"; the others get "0". A code
							// outside 0–12 leaves t_state and its colour unset, but the row is
							// still added; a non-numeric code ends the loop as a missing field does.
							switch (Integer.valueOf(tradeJson
									.getString("status"))) {
							case 0:
								item.put("t_state",
										"\u9884\u7ea6\u5f85\u5ba1\u6838");
								item.put("t_state_color",
										"0");
	
								break;
							case 1:
								item.put("t_state",
										"\u9884\u7ea6\u5ba1\u6838\u4e2d");
								item.put("t_state_color",
										"0");
	
								break;
							case 2:
	
							
								item.put("t_state",
										"\u9884\u7ea6\u53d6\u6d88");
								item.put("t_state_color",
										"0");
	
								break;
							case 3:
	
								item.put("t_state",
										"\u9884\u7ea6\u5931\u8d25");
								item.put("t_state_color",
										"1");
	
								break;
							case 4:
	
							
								item.put("t_state",
										"\u9884\u7ea6\u6210\u529f");
								item.put("t_state_color",
										"1");
	
								break;
							case 5:
								item.put("t_state",
										"\u6253\u6b3e\u5f85\u5ba1\u6838");
								item.put("t_state_color",
										"0");
	
								break;
							case 6:
								item.put("t_state",
										"\u6253\u6b3e\u5ba1\u6838\u4e2d");
								item.put("t_state_color",
										"0");
	
								break;
							case 7:
	
								item.put("t_state",
										"\u6253\u6b3e\u5ba1\u6838\u5931\u8d25");
								item.put("t_state_color",
										"1");
	
								break;
							case 8:
								item.put("t_state",
										"\u6253\u6b3e\u5ba1\u6838\u901a\u8fc7");
								item.put("t_state_color",
										"0");
								break;
							case 9:
								item.put("t_state",
										"\u5408\u540c\u5ba1\u6838\u5931\u8d25");
								item.put("t_state_color",
										"0");
								break;
							case 10:
								item.put("t_state",
										"\u5408\u540c\u5ba1\u6838\u901a\u8fc7");
								item.put("t_state_color",
										"0");
								break;
							case 11:
								item.put("t_state",
										"\u590d\u6838\u5931\u8d25");
								item.put("t_state_color",
										"0");
								break;
							case 12:
								item.put("t_state",
										"\u590d\u6838\u6210\u529f");
								item.put("t_state_color",
										"0");
								break;
							
							}
	
						}
					
						activity.allTrades.add(item);
						
	
					}
				} else {
	
					activity.showToast(activity.activity,
							"\u6682\u65e0\u4ea4\u6613\u4fe1\u606f", 3000);
				}
	
			} catch (JSONException | NumberFormatException e) {
				// Both exception kinds end here with one generic toast; the code after the try
				// still runs.
				e.printStackTrace();
				activity.showToast(activity.activity, "服务器数据错误!", 3000);
			}
	
			// Runs after a full page, an empty page and a parse failure alike, so rows added
			// before an exception still appear.
			activity.allAdapter.notifyDataSetChanged();// 刷新界面
	
			// resend and end_flag are read from resultMap even when parsing failed; a missing key
			// stores null.
			activity.allLastOrderId = (String) activity.resultMap
					.get("resend");
				activity.allEndFlag =(String) activity.resultMap.get("end_flag");
				// Each load of this list ends by checking its radio button.
				activity.allRadio.setChecked(true);
			break;
			
		// Reads no resultMap: it only restores the refresh button's white text and clickability.
		case 100:
			
			activity.refreshButton.setTextColor(Color.WHITE);
			activity.refreshButton.setClickable(true);
			break;
			
		// Shows the re-login dialog with id 20; resultMap is not read.
		case 20:
			
			activity.dismissProgress();
			activity.showDialog(activity.activity, "\u60a8\u957f\u65f6\u95f4\u672a\u4f7f\u7528\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55",
					"\u67e5\u8be2\u4ea4\u6613\u5217\u8868\u5931\u8d25", 20, "\u786e\u5b9a");
			
			break;
			
		case 2:
			activity.dismissProgress();
			// Same first-page reset as what=1, using unsuccessCount as this list's row counter.
			if (activity.loading) {
				
				activity.unsuccessCount =0;
				
				if (activity.unsuccessTrades != null) {
					activity.unsuccessTrades
							.removeAll(activity.unsuccessTrades);
				}
			
				activity.loading = false;
			}

			// Set before parsing, so the unsuccess list counts as loaded even if res_list fails to
			// parse.
			activity.unsuccessLoaded = true;

			try {
				JSONArray array = new JSONArray((String) activity.resultMap
						.get("res_list"));
				int count = array.length();
		
				// Same row building as what=1, written into unsuccessTrades. A missing key again
				// drops the rest of the page after unsuccessCount has counted the failed row.
				if (count != 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject tradeJson = array.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						// Numbering here follows unsuccessCount, which starts at 1 after a
						// first-page reset.
						item.put("t_count", activity.padNumber(++activity.unsuccessCount));
						item.put(
								"t_product_name",
								tradeJson.getString("product_short_name"));// 产品名字
						item.put(
								"t_amount",
								Double.valueOf(tradeJson
										.getString("trade_amount")).longValue()
										/ 10000 + "万"); // 产品金额
						item.put("t_client_name",
								tradeJson.getString("customer_name"));// 客户名字
						item.put("t_appointmentDate",
								tradeJson.getString("reserve_apply_date"));// 日期
						item.put("real_pay_date",
								tradeJson.getString("real_pay_date"));// 日期

						item.put("order_id",
								tradeJson.getString("order_id"));// 订单id
						item.put("product_no",
								tradeJson.getString("product_no"));// 产品id
						
						item.put("commission",
								tradeJson.getString("commission"));// 劳务费

						if (null != tradeJson.getString("status")) {

							switch (Integer.valueOf(tradeJson
									.getString("status"))) {
							case 0:
								item.put("t_state",
										"\u9884\u7ea6\u5f85\u5ba1\u6838");
								item.put("t_state_color",
										"0");

								break;
							case 1:
								item.put("t_state",
										"\u9884\u7ea6\u5ba1\u6838\u4e2d");
								item.put("t_state_color",
										"0");

								break;
							case 2:

								
								item.put("t_state",
										"\u9884\u7ea6\u53d6\u6d88");
								item.put("t_state_color",
										"0");

								break;
							case 3:

								item.put("t_state",
										"\u9884\u7ea6\u5931\u8d25");
								item.put("t_state_color",
										"1");

								break;
							case 4:

								
								item.put("t_state",
										"\u9884\u7ea6\u6210\u529f");
								item.put("t_state_color",
										"1");

								break;
							case 5:
								item.put("t_state",
										"\u6253\u6b3e\u5f85\u5ba1\u6838");
								item.put("t_state_color",
										"0");

								break;
							case 6:
								item.put("t_state",
										"\u6253\u6b3e\u5ba1\u6838\u4e2d");
								item.put("t_state_color",
										"0");

								break;
							case 7:

								item.put("t_state",
										"\u6253\u6b3e\u5ba1\u6838\u5931\u8d25");
								item.put("t_state_color",
										"1");

								break;
							case 8:
								item.put("t_state",
										"\u6253\u6b3e\u5ba1\u6838\u901a\u8fc7");
								item.put("t_state_color",
										"0");
								break;
							case 9:
								item.put("t_state",
										"\u5408\u540c\u5ba1\u6838\u5931\u8d25");
								item.put("t_state_color",
										"0");
								break;
							case 10:
								item.put("t_state",
										"\u5408\u540c\u5ba1\u6838\u901a\u8fc7");
								item.put("t_state_color",
										"0");
								break;
							case 11:
								item.put("t_state",
										"\u590d\u6838\u5931\u8d25");
								item.put("t_state_color",
										"0");
								break;
							case 12:
								item.put("t_state",
										"\u590d\u6838\u6210\u529f");
								item.put("t_state_color",
										"0");
								break;

							}

						}
						
						activity.unsuccessTrades.add(item);
						

					}
				} else {

					// On a first page the list was already cleared above, so the screen shows no
					// rows along with this toast.
					activity.showToast(activity.activity,
							"\u6682\u65e0\u5f85\u5904\u7406\u4ea4\u6613\u4fe1\u606f", 3000);

				}

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
				activity.showToast(activity.activity, "服务器数据错误!", 3000);
			}

			// As in what=1, the adapter notify, cursor, end flag and radio steps run whatever the
			// parse outcome.
			activity.unsuccessAdapter.notifyDataSetChanged();// 刷新界面
			activity.unsuccessLastOrderId = (String) activity.resultMap
					.get("resend");
			
			activity.unsuccessEndFlag =(String) activity.resultMap.get("end_flag");
			activity.unsuccessRadio.setChecked(true);
			break;
			
		// Same flow as what=2 for the success list; the empty check is written first here, but the
		// outcome is the same.
		case 3:
			
			activity.dismissProgress();
			if (activity.loading) {
				activity.successCount =0;
				if (activity.successTrades != null) {
					activity.successTrades
							.removeAll(activity.successTrades);
				}
				
				activity.loading = false;
			}

			// Set before parsing, so successLoaded holds even after a parse failure.
			activity.successLoaded = true;

			try {
				JSONArray array = new JSONArray((String) activity.resultMap
						.get("res_list"));
				int count = array.length();

				if (count == 0) {
					activity.showToast(activity.activity,
							"\u6682\u65e0\u5df2\u6210\u529f\u4ea4\u6613\u4fe1\u606f", 3000);

				} else {
					for (int i = 0; i < array.length(); i++) {
						JSONObject tradeJson = array.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						// successCount numbers this list independently of the other two counters.
						item.put("t_count", activity.padNumber(++activity.successCount));
						item.put(
								"t_product_name",
								tradeJson.getString("product_short_name"));// 产品名字
						item.put(
								"t_amount",
								Double.valueOf(tradeJson
										.getString("trade_amount")).longValue()
										/ 10000 + "万"); // 产品金额
						item.put("t_client_name",
								tradeJson.getString("customer_name"));// 客户名字
						item.put("t_appointmentDate",
								tradeJson.getString("reserve_apply_date"));// 日期
						item.put("real_pay_date",
								tradeJson.getString("real_pay_date"));// 日期

						item.put("order_id",
								tradeJson.getString("order_id"));// 订单id
						item.put("product_no",
								tradeJson.getString("product_no"));// 产品id
						
						item.put("commission",
								tradeJson.getString("commission"));// 劳务费

						if (null != tradeJson.getString("status")) {

							// The status-to-label and colour-flag mapping is repeated verbatim in
							// all three branches, so a change to one code must be made in each
							// switch.
							switch (Integer.valueOf(tradeJson
									.getString("status"))) {
							case 0:
								item.put("t_state",
										"\u9884\u7ea6\u5f85\u5ba1\u6838");
								item.put("t_state_color",
										"0");

								break;
							case 1:
								item.put("t_state",
										"\u9884\u7ea6\u5ba1\u6838\u4e2d");
								item.put("t_state_color",
										"0");

								break;
							case 2:

								item.put("t_state",
										"\u9884\u7ea6\u53d6\u6d88");
								item.put("t_state_color",
										"0");

								break;
							case 3:

								item.put("t_state",
										"\u9884\u7ea6\u5931\u8d25");
								item.put("t_state_color",
										"1");

								break;
							case 4:

								item.put("t_state",
										"\u9884\u7ea6\u6210\u529f");
								item.put("t_state_color",
										"1");

								break;
							case 5:
								item.put("t_state",
										"\u6253\u6b3e\u5f85\u5ba1\u6838");
								item.put("t_state_color",
										"0");

								break;
							case 6:
								item.put("t_state",
										"\u6253\u6b3e\u5ba1\u6838\u4e2d");
								item.put("t_state_color",
										"0");

								break;
							case 7:

								item.put("t_state",
										"\u6253\u6b3e\u5ba1\u6838\u5931\u8d25");
								item.put("t_state_color",
										"1");

								break;
							case 8:
								item.put("t_state",
										"\u6253\u6b3e\u5ba1\u6838\u901a\u8fc7");
								item.put("t_state_color",
										"0");
								break;
							case 9:
								item.put("t_state",
										"\u5408\u540c\u5ba1\u6838\u5931\u8d25");
								item.put("t_state_color",
										"0");
								break;
							case 10:
								item.put("t_state",
										"\u5408\u540c\u5ba1\u6838\u901a\u8fc7");
								item.put("t_state_color",
										"0");
								break;
							case 11:
								item.put("t_state",
										"\u590d\u6838\u5931\u8d25");
								item.put("t_state_color",
										"0");
								break;
							case 12:
								item.put("t_state",
										"\u590d\u6838\u6210\u529f");
								item.put("t_state_color",
										"0");
								break;

							}
						}
						activity.successTrades.add(item);

					}
				}
			} catch (JSONException | NumberFormatException e) {
				// Same handling as the other branches: log, toast, then continue to the adapter
				// and paging updates.
				e.printStackTrace();
				activity.showToast(activity.activity, "服务器数据错误!", 3000);
			}

			// Rows added before any exception are shown; resend and end_flag are stored for the
			// next page request.
			activity.successAdapter.notifyDataSetChanged();
			activity.successLastOrderId = (String) activity.resultMap
					.get("resend");
			activity.successEndFlag =(String) activity.resultMap.get("end_flag");
			activity.successRadio.setChecked(true);
			break;
		
		}
		
	}
	
	
}
