/*
 * Stand-in for the push service's client (the push service can't be had): it keeps the alias,
 * tags and stopped state the app sets, and delivers a custom message as the broadcast that the
 * app's receiver handles. Its action and extra names are its own; the manifest's filter uses them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "push.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "push.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "push.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "push.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "push.intent.RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "push.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "push.extra.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "push.extra.MESSAGE";
	public static final String EXTRA_EXTRA = "push.extra.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "push.extra.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "push.extra.CONNECTION_CHANGE";

	public static boolean debug;
	public static boolean initialized;
	public static boolean stopped;
	public static String alias;
	public static Set<String> tags = new LinkedHashSet<String>();

	/** Debug logging on or off. */
	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	/** Starts the client. */
	public static void init(Context context) {
		// Only sets a flag, whereas the real client starts registration with its server.
		initialized = true;
	}

	/** Sets the alias; the callback gets result 0. */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		// Answers 0 at once without a server, unlike the real client, which answers later and can
		// report error codes.
		callback.gotResult(0, newAlias, null);
	}

	/** Sets the tags; the callback gets result 0. */
	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		tags = new LinkedHashSet<String>(newTags);
		callback.gotResult(0, null, newTags);
	}

	/** Resumes delivery. */
	public static void resumePush(Context context) {
		stopped = false;
	}

	/** Stops delivery. */
	public static void stopPush(Context context) {
		stopped = true;
	}

	/** Delivers a custom message (text and extras JSON) to the app's receiver, unless stopped. */
	public static void deliverCustomMessage(Context context, String message, String extras) {
		if (stopped) {
			return;
		}
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent);
	}
}
