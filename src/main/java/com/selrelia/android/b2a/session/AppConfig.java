/*
 * Holds the app's shared configuration: static server addresses, mode flags and lists that any
 * screen reads or changes. It also keeps one lazily created instance that carries the logged-in
 * user's token, ids and profile values through getters and setters.
 */
package com.selrelia.android.b2a.session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared session state: the flags and lists every screen reads, and the logged-in user's values.
 */
public class AppConfig {

	/** The server the app talks to: the stand-in on this machine (stubs/backend); -Db2a.port moves it. */
	public static String SERVER_URL = "http://localhost:" + System.getProperty("b2a.port", "18080");

	/**
	 * testMode and debugMode start false, and ENV_TYPE starts at 0, until some code sets them.
	 */
	public static boolean testMode;
	public static boolean debugMode;
	/** The web platform's address, shown to users in messages. */
	public static String BASE_URL = "http://localhost:18080/";
	public static String CHANNEL = "b2a";
	public static String SUPPORT_PHONE = "4008200000";
	public static int ENV_TYPE;
	/**
	 * Plain static ArrayLists, so a change made by one screen is seen by every other; they keep
	 * their contents for the life of the process unless a caller clears them.
	 */
	public static List<String> itemList = new ArrayList<String>();
	public static List<Map<String, String>> recordList = new ArrayList<Map<String, String>>();
	public static List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AppConfig instance;

	/**
	 * The user fields start null and hold whatever the last setter stored.
	 */
	private String token;
	private String deviceId;
	private String model;
	private String sessionId;
	private String userId;
	private String realName;
	private String province;
	private String loginId;

	/**
	 * Synchronized, so two threads calling first at the same moment still get a single instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getModel() { return model; }
	public void setModel(String model) { this.model = model; }
	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getRealName() { return realName; }
	public void setRealName(String realName) { this.realName = realName; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getLoginId() { return loginId; }
	public void setLoginId(String loginId) { this.loginId = loginId; }
}
