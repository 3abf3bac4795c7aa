/*
 * Receives JPush broadcasts and posts its own system notification for custom messages only; other
 * JPush actions are just logged. showNotification takes the message text and reads type and
 * product_no from the JSON extras. Tapping the notification broadcasts those two values to
 * ClickReceiver, which picks the screen to open. The NotificationManager is fetched on the first
 * broadcast and kept for this instance's later calls.
 */
package com.selrelia.android.b2a.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.selrelia.android.b2a.activity.R;
import com.selrelia.android.b2a.session.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	/**
	 * Set lazily in onReceive before showNotification is called, which uses it without a check.
	 */
	private NotificationManager notificationManager;
	
	 /**
	  * content, type and productNo default to "". Missing extras, missing keys or bad JSON still
	  * post a notification with empty text.
	  */
	 private void showNotification(Context context, Bundle bundle) {
		 
		 String content="";//显示内容
		 String type="";//用户点击推送,打开不同页面的类型值
		 String productNo="";//产品编号,类型为2时跳转到产品详情页
		 if (bundle!=null) {
				 // A missing EXTRA_EXTRA falls back to "{}", which parses to an empty object.
				 String jsonString=bundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
				 	try {
				 		JSONObject jsonObject=new JSONObject(jsonString);
				 		// The message text is used only when the extras JSON has at least one key;
				 		// with "{}" the text stays empty even if EXTRA_MESSAGE is set.
				 		if (jsonObject!=null&&jsonObject.length()>0) {
				 			content= bundle.getString(JPushInterface.EXTRA_MESSAGE);
				 			if (jsonObject.has("type")) {
				 				// getString turns a non-string value into text, so a numeric type
				 				// 2 becomes "2" and still matches ClickReceiver's check.
				 				type=jsonObject.getString("type");
				 			 }
				 			if (jsonObject.has("product_no")) {
				 				productNo=jsonObject.getString("product_no");
							}
				 		}
					} catch (JSONException e) {
						AppContext.getInstance().logDebug("JSONException>>>>>>>>>>>>>:"+e.toString());
						e.printStackTrace();
					}
		 		}	 		
	 	 AppContext.getInstance().logDebug("jsonString>>>>>>>>>>>>>>>>content:  "+content+";type:  "+type+";product_no:  "+productNo);
		 //创建一个Notification的对象
	     Notification.Builder notify = new Notification.Builder(context);
	     //设置图标
	     notify.setSmallIcon(R.drawable.app);
	     //设置声音
	     notify.setDefaults(Notification.DEFAULT_SOUND);
	     notify.setAutoCancel(true);//点击后自动清除该通知
	     //设置通知内容
	     Intent notificationIntent =new Intent(context,ClickReceiver.class);
	     notificationIntent.putExtra("content_type", type);
	     notificationIntent.putExtra("product_no", productNo);
	     //点击通知后执行的Intent
	     PendingIntent contentIntent=PendingIntent.getBroadcast(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);//(PendingIntent.FLAG_UPDATE_CURRENT 后面的FLAG_UPDATE_CURRENT可以读取notificationIntent中的值)
	     notify.setContentTitle("云财富").setContentText(content).setContentIntent(contentIntent);
	     //显示通知
	     notificationManager.notify(0, notify.build());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (notificationManager==null) {
			notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();

		// Each action is compared with the constant on the left, so a null action reaches the
		// final branch instead of throwing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			showNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}

	}

}
