/*
 * Stand-in for the push service's client (the push service can't be had): it keeps the alias,
 * tags and stopped state the app sets, and delivers a custom message as the broadcast that the
 * app's receiver handles. Its action and extra names are its own; the manifest's filter uses them.
 */
package cn.jpush.android.b;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class f {

	public static final String b = "push.intent.REGISTRATION";
	public static final String f = "push.intent.MESSAGE_RECEIVED";
	public static final String g = "push.intent.NOTIFICATION_RECEIVED";
	public static final String h_2 = "push.intent.NOTIFICATION_OPENED";
	public static final String F = "push.intent.RICHPUSH_CALLBACK";
	public static final String a_3 = "push.intent.CONNECTION";
	public static final String m_2 = "push.extra.REGISTRATION_ID";
	public static final String u = "push.extra.MESSAGE";
	public static final String x = "push.extra.EXTRA";
	public static final String y = "push.extra.NOTIFICATION_ID";
	public static final String l_2 = "push.extra.CONNECTION_CHANGE";

	public static boolean debug;
	public static boolean initialized;
	public static boolean stopped;
	public static String alias;
	public static Set<String> tags = new LinkedHashSet<String>();

	/** Debug logging on or off. */
	public static void a(boolean debugMode) {
		debug = debugMode;
	}

	/** Starts the client. */
	public static void a(Context context) {
		initialized = true;
	}

	/** Sets the alias; the callback gets result 0. */
	public static void a(Context context, String newAlias, h callback) {
		alias = newAlias;
		callback.a(0, newAlias, null);
	}

	/** Sets the tags; the callback gets result 0. */
	public static void a(Context context, Set<String> newTags, h callback) {
		tags = new LinkedHashSet<String>(newTags);
		callback.a(0, null, newTags);
	}

	/** Resumes delivery. */
	public static void b(Context context) {
		stopped = false;
	}

	/** Stops delivery. */
	public static void c(Context context) {
		stopped = true;
	}

	/** Delivers a custom message (text and extras JSON) to the app's receiver, unless stopped. */
	public static void deliverCustomMessage(Context context, String message, String extras) {
		if (stopped) {
			return;
		}
		Intent intent = new Intent(f);
		intent.setPackage(context.getPackageName());
		intent.putExtra(u, message);
		intent.putExtra(x, extras);
		context.sendBroadcast(intent);
	}
}
