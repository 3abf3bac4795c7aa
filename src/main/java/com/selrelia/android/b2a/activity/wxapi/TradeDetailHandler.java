/*
 * Turns results posted to the main thread into updates of an order-detail screen, reading and
 * writing that screen's fields and views directly. Every message first clears the screen's
 * pending-request flag and progress indicator, then msg.what picks the action. 0 and 4 show
 * msg.obj in a dialog. 1 copies values from the screen's resultMap into labels, fields and the
 * static AppConfig lists. 3 either warns about incomplete identity data or opens
 * RemittanceActivity, and 20 and 21 show a re-login dialog. Messages 1 and 3 read resultMap, so
 * the sender fills it before posting; message 3 passes on the order and productNo values last
 * stored, which message 1 sets.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selrelia.android.b2a.session.AppConfig;

/**
 * @ClassName: TradeDetailHandler
 * @Description: 订单详情信息显示逻辑处理类
 */
@SuppressLint("HandlerLeak")
class TradeDetailHandler extends Handler{
		
		/**
		 * Target screen, held for the handler's lifetime; each branch below works on its fields
		 * and views.
		 */
		final TradeDetailActivity activity;

		TradeDetailHandler(TradeDetailActivity tradeDetailActivity) {
			this.activity = tradeDetailActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Done before the switch so any message ends the pending state and hides progress,
			// including a what value that no case handles.
			activity.requestPending = false;
			activity.dismissProgress();
			switch(msg.what){
			
			case 0:
				
				// msg.obj must be non-null, since its toString becomes the dialog body; dialog id
				// 1 is passed through to showDialog.
				activity.showDialog(activity.activity, (msg.obj.toString()),
						"\u63d0\u793a", 1, "\u786e\u5b9a");
				
				break;
				
			case 1:
				
				// Each key found overwrites the matching view or field; a missing key leaves
				// whatever an earlier message set.
				if (null != activity.resultMap) {
					
					if (null != activity.resultMap.get("customer_name")) {
						
						activity.clientNameText.setText((CharSequence) activity.resultMap
								.get("customer_name"));
						activity.clientName = (String) activity.resultMap
								.get("customer_name");
					}
					if (null != activity.resultMap.get("status")) {
						// The status string goes through Integer.valueOf, so a non-numeric value
						// throws NumberFormatException out of handleMessage; a number outside 0–12
						// matches no case and leaves the label, button and status untouched.
						switch (Integer.valueOf((String) activity.resultMap
								.get("status"))) {
						case 0:
							
							activity.orderStateText
									.setText("\u9884\u7ea6\u5f85\u5ba1\u6838");
							
							// Only codes 0, 2, 4 and 7 set status: "1" with the 修改 button for 0
							// and 2, and "0" with the button text shared by 4 and 7; other codes
							// keep the previous status.
							activity.status = "1";
							activity.okButton.setVisibility(View.VISIBLE);
							activity.okButton.setText("修改");
							break;
						case 1:
							activity.orderStateText
									.setText("\u9884\u7ea6\u5ba1\u6838\u4e2d");
							
							activity.okButton.setVisibility(View.GONE);
							break;
						case 2:
							activity.orderStateText
									.setText("\u9884\u7ea6\u53d6\u6d88");
							
							activity.okButton.setVisibility(View.VISIBLE);
							activity.okButton.setText("修改");
							activity.status = "1";
							break;
						case 3:
							activity.orderStateText
									.setText("\u9884\u7ea6\u5931\u8d25");
							activity.okButton.setVisibility(View.GONE);
	
							break;
						case 4:
							activity.orderStateText
									.setText("\u9884\u7ea6\u6210\u529f");
							
							activity.okButton.setVisibility(View.VISIBLE);
							activity.okButton.setText("\u4e0a\u4f20\u6253\u6b3e\u4fe1\u606f");
							activity.status = "0";
							break;
						case 5:
							activity.orderStateText
									.setText("\u6253\u6b3e\u5f85\u5ba1\u6838");
							
							activity.okButton.setVisibility(View.GONE);
	
							break;
						case 6:
							activity.orderStateText
									.setText("\u6253\u6b3e\u5ba1\u6838\u4e2d");
							activity.okButton.setVisibility(View.GONE);
	
							break;
						case 7:
							activity.orderStateText
									.setText("\u6253\u6b3e\u5ba1\u6838\u5931\u8d25");
							activity.okButton.setVisibility(View.VISIBLE);
							activity.okButton.setText("\u4e0a\u4f20\u6253\u6b3e\u4fe1\u606f");
							activity.status = "0";
							// Code 7 is the only place here that sets isRemittance, and nothing
							// here sets it back to false.
							activity.isRemittance = true;
							break;
						case 8:
							activity.orderStateText
									.setText("\u6253\u6b3e\u5ba1\u6838\u901a\u8fc7");
							
							activity.okButton.setVisibility(View.GONE);
	
							break;
						case 9:
							activity.orderStateText
									.setText("\u5408\u540c\u5ba1\u6838\u5931\u8d25");
							activity.okButton.setVisibility(View.GONE);
	
							break;
						case 10:
							activity.orderStateText
									.setText("\u5408\u540c\u5ba1\u6838\u901a\u8fc7");
							activity.okButton.setVisibility(View.GONE);
	
							break;
						case 11:
							activity.orderStateText
									.setText("\u590d\u6838\u5931\u8d25");
							activity.okButton.setVisibility(View.GONE);
	
							break;
						case 12:
							activity.orderStateText
									.setText("\u590d\u6838\u901a\u8fc7");
							activity.okButton.setVisibility(View.GONE);
	
							break;
						
						}

					}
					if (null != activity.resultMap.get("order_id")) {
	
						activity.order = (String) activity.resultMap.get("order_id");
					}
					if (null != activity.resultMap.get("product_no")) {
	
						activity.productNo = (String) activity.resultMap
									.get("product_no");
					}
					if (null != activity.titleText && null !=activity.resultMap.get("product_short_name")) {
						activity.shortName = (String) activity.resultMap
								.get("product_short_name");
						
						
						// Names over six characters keep their first five plus "...": an
						// 8-character name shows as 5 characters and "...", while a 6-character
						// name is shown whole.
						if(activity.shortName.length()>6){
							activity.titleText.setText(activity.shortName.substring(0, 5)+"...");
						}else{
							activity.titleText.setText(activity.shortName);
						}
					}
					
					// real_pay_date wins when it is present, non-empty and not the literal text
					// "null", and the title label changes with it. Otherwise reserve_apply_date is
					// shown, and if that is absent too, both views keep their old text.
					if(null != activity.resultMap.get("real_pay_date")&&((String)activity.resultMap.get("real_pay_date")).length()>0
							&&!"null".equals(activity.resultMap.get("real_pay_date"))){
						activity.appointmentDateText
								.setText((CharSequence) activity.resultMap
										.get("real_pay_date"));
						activity.appointmentDateTitleText.setText("\u6253\u6b3e\u65e5\u671f:");
					}else{
						if (null != activity.resultMap.get("reserve_apply_date")) {
							activity.appointmentDateText
									.setText((CharSequence) activity.resultMap
											.get("reserve_apply_date"));
							activity.appointmentDateTitleText.setText("\u9884\u7ea6\u65e5\u671f:");
						}
					}
					
					if (null != activity.resultMap.get("real_pay_amount")) {
						// Stored as text and not shown here: "250000" → 25.0 → "25.0".
						activity.realPayAmount = (Double.valueOf((String) activity.resultMap
								.get("real_pay_amount")) / 10000)+"";
					}
					
					
					if (null != activity.resultMap.get("trade_amount")) {

						// Keeps only the digits before the dot of the quotient: "1234567" →
						// 123.4567 → "123", shown as "123万元".
						String amountText = Double
								.valueOf((String) activity.resultMap
										.get("trade_amount")) / 10000+"";
						if (amountText.contains(".")) {
							int dot = amountText.indexOf(".");
							activity.appointmentAmount = amountText.substring(0, dot);
						}
						activity.appointmentAmountText.setText(activity.appointmentAmount
								+ "万元");
					}
					// Shown only for a non-empty commission; otherwise the layout's visibility is
					// left as it was.
					if (null != activity.resultMap.get("commission")&&((String)activity.resultMap.get("commission")).length()>0) {
						activity.serveMoneyLayout.setVisibility(View.VISIBLE);
						activity.serveMoneyText.setText((String) activity.resultMap
								.get("commission") + "元");
					}
					
					// One try covers all three JSON blocks, so a JSONException stops at the
					// failing item, skipping the rest of that block and every block after it,
					// while items already appended stay.
					try {
						if (null != activity.resultMap.get("expected_rate")) {
							// Rows go into the static AppConfig.recordList; nothing here clears
							// it, so each what=1 message appends its rows after any earlier ones.
							JSONArray arrayRate = new JSONArray((String) activity.resultMap
									.get("expected_rate"));
							
							for (int i = 0; i < arrayRate.length(); i++) {
								JSONObject itemJsonObject = arrayRate.getJSONObject(i);
								
								Map<String, String> item = new HashMap<String, String>();
								item.put("amt_str", itemJsonObject.getString("amt_str"));// 预投金额
								item.put("trade_rate", itemJsonObject.getString("trade_rate"));// 预期收益
								AppConfig.recordList.add(item);
							}
						}
						
						// Same pattern as expected_rate: each element is copied with four keys
						// into AppConfig.pageList, which is likewise only appended to here.
						if (null != activity.resultMap.get("field_list")) {
							JSONArray arrayField = new JSONArray((String) activity.resultMap
									.get("field_list"));
							
							for (int i = 0; i < arrayField.length(); i++) {
								JSONObject itemJsonObject = arrayField.getJSONObject(i);
								Map<String, String> item = new HashMap<String, String>();
								item.put("zh_name", itemJsonObject.getString("zh_name"));
								item.put("cn_name", itemJsonObject.getString("cn_name"));
								item.put("type", itemJsonObject.getString("type"));
								item.put("value", itemJsonObject.getString("value"));
								AppConfig.pageList.add(item);
							}
							
						}
						
						// account_info arrives as a JSON object string, and its three card fields
						// overwrite the matching screen fields.
						if (null != activity.resultMap.get("account_info")) {
							JSONObject accountInfo = new JSONObject((String) activity.resultMap
									.get("account_info"));
							
							if(accountInfo!=null){
								// A missing key keeps that field's old value; the others are
								// still read.
								if(accountInfo.opt("card_bank")!=null){
									activity.bankName = accountInfo.getString("card_bank");
								}
								if(accountInfo.opt("account_name")!=null){
									activity.accountName = accountInfo.getString("account_name");
								}
								if(accountInfo.opt("card_no")!=null){
									activity.cardId = accountInfo.getString("card_no");
								}
							}
							
						}
					} catch (JSONException e) {
						
						// Parse errors are only logged; views and fields set earlier in this
						// branch keep their new values.
						e.printStackTrace();
					}
				}		
				
				break;
			case 3:
				
				activity.dismissProgress();
				// Needs resultMap to be set. A missing identity_code or name shows dialog 19
				// pointing to AppConfig.BASE_URL; otherwise the remittance screen opens.
				if((activity.resultMap.get("identity_code")==null||(activity.resultMap.get("name")==null))){
					
					activity.showDialog(activity.activity, 
							"您的身份信息不完全，"+"请到"
									+ AppConfig.BASE_URL + "完善身份信息，谢谢",
							"\u67e5\u8be2\u4ea4\u6613\u8be6\u60c5\u5931\u8d25", 19, "\u786e\u5b9a");
					
					
				}
				else{
				Intent intent = new Intent();
				intent.putExtra("order_id", activity.order);
				// The pay date sent is the screen's currentDate() at this moment, not the server's
				// real_pay_date.
				intent.putExtra("real_pay_date", activity.currentDate());
				intent.putExtra("product_no", activity.productNo);

				intent.setClass(activity, RemittanceActivity.class);
				activity.startActivity(intent);
				}
				
				break;
				
			// Uses dialog id 19, the same id as the incomplete-identity dialog in case 3.
			case 4:
				
				activity.dismissProgress();
				activity.showDialog(activity.activity, 
						msg.obj.toString(), "\u63d0\u793a",
						19, "\u786e\u5b9a");
				
				break;
				
			// Cases 20 and 21 pass identical text and title; only the dialog id handed to
			// showDialog differs.
			case 20:
			     
				activity.dismissProgress();
				activity.showDialog(activity.activity, "\u60a8\u957f\u65f6\u95f4\u672a\u4f7f\u7528\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55",
						"\u67e5\u8be2\u4ea4\u6613\u8be6\u60c5\u5931\u8d25", 20, "\u786e\u5b9a");
				
				break;
				
			case 21:
				
				activity.dismissProgress();
				activity.showDialog(activity.activity, "\u60a8\u957f\u65f6\u95f4\u672a\u4f7f\u7528\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55",
						"\u67e5\u8be2\u4ea4\u6613\u8be6\u60c5\u5931\u8d25", 21, "\u786e\u5b9a");
				
				break;
				
			
			}
			
		}
}
