/*
 * Base Activity with the shared screen helpers and the request path. sendRequest sets
 * requestPending and builds a RequestManager handler with this activity as the ResponseCallback.
 * It then posts the JSON body, with the client fields in the query, through AppContext's shared
 * async client. The dialog helpers store dialogCode and route button presses through listener
 * classes to onProgress or onComplete, which subclasses override. onSuccess keeps the latest reply
 * in resultMap.
 */
package com.selrelia.android.b2a.activity.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selrelia.android.app.http_new.FlagResponseHandler;
import com.selrelia.android.app.http_new.PostbeReporter;
import com.selrelia.android.app.http_new.RequestManager;
import com.selrelia.android.app.http_new.ResponseCallback;
import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Base of the app's screens: dialogs, toasts, progress, and the JSON requests whose replies come
 * back through resultMap and the page's handler.
 */
public class BaseActivity extends Activity implements ResponseCallback {

	/**
	 * True while a request is out; subclasses check it in onResume before dismissing progress.
	 */
	boolean requestPending;
	/** The last reply stored by onSuccess. */
	HashMap<String, Object> resultMap;
	/**
	 * activity, context and selfActivity all point to this activity once onCreate has run, and are
	 * null before.
	 */
	Activity activity;
	Context context;
	/**
	 * Receives failure texts as messages with what 0 from RequestManager's handlers.
	 */
	Handler uiHandler = new BaseActivityHandler(this);
	BaseActivity selfActivity;
	/** The code of the dialog on screen. */
	int dialogCode;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		selfActivity = this;
	}

	/** duration is in milliseconds; 3000 and more shows the long toast. */
	void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** One button, which calls onProgress(code). */
	void showDialog(Context context, String message, String title, int code, String button) {
		// Stored on the activity because the button listeners only get the activity; showing a
		// second dialog overwrites it.
		dialogCode = code;
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(button, new BaseDialogConfirmListener(this)).show();
	}

	/** The positive button calls onProgress(code), the negative onComplete(code). */
	void showConfirmDialog(Context context, String message, String title, int code, String positive,
			String negative, boolean cancelable) {
		dialogCode = code;
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(positive, new BaseDialogPositiveListener(this))
				.setNegativeButton(negative, new BaseDialogNegativeListener(this)).show();
	}

	void showProgress(String message, boolean cancelable) {
		// Closes any previous dialog first, so only one progress dialog is referenced at a time.
		dismissProgress();
		progressDialog = ProgressDialog.show(this, null, message, true, cancelable);
	}

	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	void hideProgress() {
		dismissProgress();
	}

	/** A flat JSON object of the {key, value} rows, in row order. */
	String buildJsonBody(String[][] rows) {
		JSONObject body = new JSONObject();
		try {
			for (String[] row : rows) {
				// A null value becomes JSON null, so the key is still sent; a repeated key keeps
				// the later value.
				body.put(row[0], row[1] == null ? JSONObject.NULL : row[1]);
			}
		} catch (JSONException e) {
			// put throws only on a bad key, such as null; the object built so far is still
			// returned.
			AppContext.getInstance().logDebug("buildJsonBody: " + e);
		}
		return body.toString();
	}

	/**
	 * Posts the JSON body, with the fixed client fields in the query; the reply is parsed and
	 * dispatched to pageHandler under flag, a failure goes to uiHandler.
	 */
	void sendRequest(String url, String jsonBody, String way, Handler pageHandler, int flag) {
		// Set here as well, so every caller's onResume sees the request as pending.
		requestPending = true;
		RequestParams clientFields = new RequestParams();
		clientFields.put("key", "YOUR_API_KEY");
		clientFields.put("app_client", "b2a_app");
		clientFields.put("app_platform", "android");
		clientFields.put("app_version", "1.1.0");
		// A new handler for each request, because each one carries its own flag.
		FlagResponseHandler responseHandler = RequestManager.getInstance().createResponseHandler(uiHandler, pageHandler, this);
		responseHandler.setFlag(flag);
		// way is only logged; every request is sent as a POST.
		AppContext.getInstance().logDebug(way + " " + url + ": " + jsonBody);
		// The client fields are appended to the URL as a query string; the JSON goes as the body,
		// encoded in UTF-8 and sent as application/json.
		AppContext.getInstance().getAsyncClient().post(this, AsyncHttpClient.getUrlWithQueryString(true, url, clientFields),
				new StringEntity(jsonBody, "UTF-8"), "application/json", responseHandler);
	}

	void reportEvent(String id) {
		PostbeReporter.reportPostbe(id);
	}

	void reportEvent(String id, String json) {
		PostbeReporter.reportDomainPostbe(id, json);
	}

	protected void callPhone() {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppConfig.SUPPORT_PHONE)));
	}

	/** Today as yyyy-MM-dd. */
	String currentDate() {
		// Uses the device's default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/** True when the text is all digits. */
	boolean isNumber(String text) {
		// Needs at least one digit, so "" is false, and null throws NullPointerException. Example:
		// "123" is true, "1.5" is false.
		return text.matches("[0-9]+");
	}

	@Override
	public void onSuccess(HashMap<String, Object> result) {
		// Only the latest reply is kept.
		resultMap = result;
	}

	@Override
	public void onResult(HashMap<String, Object> result, int flag) {
	}

	/**
	 * Called by the dialog listeners with dialogCode; empty by default.
	 */
	public void onProgress(int code) {
	}

	public void onComplete(int code) {
	}
}
