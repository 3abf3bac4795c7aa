/*
 * Runs RequestManager's response handler against raw reply bodies under Robolectric. Each test
 * builds a handler with a flag, feeds it onSuccess or onFailure, and runs the main looper. It then
 * checks what reached the callback, the page handler and the UI handler.
 */
package com.selrelia.android.app.http_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply parser between the HTTP client and ResponseHandler.dispatchResponse. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

	private final List<Message> uiMessages = new ArrayList<Message>();
	private final List<Message> pageMessages = new ArrayList<Message>();
	private final List<HashMap<String, Object>> replies = new ArrayList<HashMap<String, Object>>();

	private FlagResponseHandler handler(int flag) {
		Handler ui = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied with Message.obtain because the looper recycles the original once
				// handleMessage returns.
				uiMessages.add(Message.obtain(msg));
			}
		};
		Handler page = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				pageMessages.add(Message.obtain(msg));
			}
		};
		FlagResponseHandler f = RequestManager.getInstance().createResponseHandler(ui, page, new ResponseCallback() {
			public void onSuccess(HashMap<String, Object> result) {
				replies.add(result);
			}

			public void onResult(HashMap<String, Object> result, int flag) {
			}
		});
		// The flag comes back as the page message's what, as the first test checks with 2.
		f.setFlag(flag);
		return f;
	}

	@Test
	public void everyValueReachesTheHandlersAsText() {
		handler(2).onSuccess(200, null, "{\"uid\":12,\"list\":[1,\"a\"],\"none\":null,\"obj\":{\"k\":\"v\"}}");
		// The handlers post to the main looper, so idle runs them before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		HashMap<String, Object> reply = replies.get(0);
		assertEquals("12", reply.get("uid"));
		// Arrays and objects come back as their compact JSON text.
		assertEquals("[1,\"a\"]", reply.get("list"));
		assertEquals("null", reply.get("none"));
		assertEquals("{\"k\":\"v\"}", reply.get("obj"));
		assertEquals(2, pageMessages.get(0).what);
	}

	@Test
	public void remittanceReplyWithAnUnlistedCodeIsAFailure() {
		handler(34).onSuccess(200, null, "{\"resp_code\":\"99\",\"resp_desc\":\"用户不存在\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// Flag 34 with a code outside the accepted ones gives what 1, with the server's resp_desc
		// as the message.
		assertEquals(1, pageMessages.get(0).what);
		assertEquals("用户不存在", pageMessages.get(0).obj);
	}

	@Test
	public void badReplyOrFailedRequestTellsTheUiHandler() {
		handler(3).onSuccess(200, null, "<html>");
		handler(3).onFailure(0, null, (String) null, new java.io.IOException("refused"));
		shadowOf(Looper.getMainLooper()).idle();
		// Neither failure reaches the page handler; the first UI message is the one for the
		// unparsable body, the second the one for the failed request.
		assertEquals(0, pageMessages.size());
		assertEquals(2, uiMessages.size());
		assertEquals(0, uiMessages.get(0).what);
		assertEquals("服务器错误，请稍后再试", uiMessages.get(0).obj);
		assertEquals("网络连接失败，请稍后再试", uiMessages.get(1).obj);
	}
}
