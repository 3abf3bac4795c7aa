/*
 * Reports a function-usage event to ApiUrls.postUrl as a GET carrying device id, token, model,
 * channel and local timestamp, plus an MD5 checkvalue over several of those fields. Both report
 * methods build the same parameter set; the domain variant adds str_array. Every report goes
 * through one lazily created PostbeResponseHandler, which only logs the outcome.
 */
package com.selrelia.android.app.http_new;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;
import com.selrelia.android.b2a.c.Md5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PostbeReporter {

	private static TextHttpResponseHandler postbeHandler;

	/**
	 * Created on first use and reused by every later report.
	 */
	private static TextHttpResponseHandler getPostbeHandler() {
		if (postbeHandler == null) {
			postbeHandler = new PostbeResponseHandler();
		}
		return postbeHandler;
	}

	public static void reportPostbe(String functionId){
		// Formatted with the device's default locale and time zone; the same string is sent as
		// datetime and fed into the hash, so both stay in step.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	    String date = sDateFormat.format(new Date());
		AsyncHttpClient httpClient = AppContext.getInstance().getAsyncClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("act", "postbe");
		requestParams.put("app_client", "b2a_app");
		requestParams.put("app_platform", "Android");
		requestParams.put("app_version", "1.1.0");
		requestParams.put("function_id", functionId);
		requestParams.put("hdserial", AppConfig.getInstance().getDeviceId());
		requestParams.put("uid", AppConfig.getInstance().getToken());
		requestParams.put("model", AppConfig.getInstance().getModel());
		requestParams.put("channel", AppConfig.CHANNEL);
		requestParams.put("datetime", date);
		Md5 md5 = new Md5();
		// The hashed text repeats the app_client, app_platform and app_version values sent above,
		// then functionId, device id, date and token in that order, then a salt; changing a sent
		// literal without changing it here makes checkvalue cover different text from what is
		// sent.
		String checkvalue = md5.hash("b2a_appAndroid1.1.0"+functionId+AppConfig.getInstance().getDeviceId()+date+AppConfig.getInstance().getToken()+"YOUR_CHECKSUM_SALT");
		requestParams.put("checkvalue", checkvalue);
		AppContext.getInstance().logDebug("sendPostbe>>>>>>>>>>>>>>>>>>>>>>>>>>>:"+requestParams);
		httpClient.get(ApiUrls.postUrl, requestParams, getPostbeHandler());
	
	}
	
	public static void reportDomainPostbe(String functionId,String strArray){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	    String date = sDateFormat.format(new Date());
		AsyncHttpClient httpClient = AppContext.getInstance().getAsyncClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("act", "postbe");
		requestParams.put("app_client", "b2a_app");
		requestParams.put("app_platform", "Android");
		requestParams.put("app_version", "1.1.0");
		requestParams.put("function_id", functionId);
		requestParams.put("hdserial", AppConfig.getInstance().getDeviceId());
		requestParams.put("uid", AppConfig.getInstance().getToken());
		requestParams.put("model", AppConfig.getInstance().getModel());
		requestParams.put("channel", AppConfig.CHANNEL);
		requestParams.put("datetime", date);
		requestParams.put("str_array", strArray);
		Md5 md5 = new Md5();
		// str_array is sent but left out of the hashed text, so its value does not affect
		// checkvalue.
		String checkvalue = md5.hash("b2a_appAndroid1.1.0"+functionId+AppConfig.getInstance().getDeviceId()+date+AppConfig.getInstance().getToken()+"YOUR_CHECKSUM_SALT");
		requestParams.put("checkvalue", checkvalue);
		AppContext.getInstance().logDebug("sendDomianPostbe>>>>>>>>>>>>>>>>>>>>>>>>>>>:"+requestParams);
		httpClient.get(ApiUrls.postUrl, requestParams, getPostbeHandler());
	
	}
}
