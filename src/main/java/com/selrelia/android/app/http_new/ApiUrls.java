/*
 * Server endpoint addresses, each built once when the class loads by appending a fixed /app path
 * to AppConfig.SERVER_URL. The fields are public and not final, so code can replace an address at
 * run time. A change to SERVER_URL after loading does not reach them.
 */
package com.selrelia.android.app.http_new;

import com.selrelia.android.b2a.session.AppConfig;

/**
 * The server's request addresses, each one path under AppConfig.SERVER_URL.
 */
public class ApiUrls {

	public static String updateCheckUrl = AppConfig.SERVER_URL + "/app/updateCheck";
	public static String postUrl = AppConfig.SERVER_URL + "/app/post";
	public static String loginUrl = AppConfig.SERVER_URL + "/app/login";
	public static String checkRegisterInfoUrl = AppConfig.SERVER_URL + "/app/checkRegisterInfo";
	public static String sendSmsUrl = AppConfig.SERVER_URL + "/app/sendSms";
	public static String checkSmsCodeUrl = AppConfig.SERVER_URL + "/app/checkSmsCode";
	public static String registerUrl = AppConfig.SERVER_URL + "/app/register";
	public static String updateUserUrl = AppConfig.SERVER_URL + "/app/updateUser";
	public static String queryProductUrl = AppConfig.SERVER_URL + "/app/queryProduct";
	public static String getParamsUrl = AppConfig.SERVER_URL + "/app/getParams";
	public static String queryProductByIdUrl = AppConfig.SERVER_URL + "/app/queryProductById";
	public static String sendMailUrl = AppConfig.SERVER_URL + "/app/sendMail";
	/**
	 * Used by ProductFollowService, which posts form params here and not a JSON body.
	 */
	public static String followProductUrl = AppConfig.SERVER_URL + "/app/followProduct";
	/**
	 * Posted to by AppointmentActivity under request flag 6.
	 */
	public static String appointmentUrl = AppConfig.SERVER_URL + "/app/appointment";
	public static String queryOrderUrl = AppConfig.SERVER_URL + "/app/queryOrder";
	public static String queryOrderByIdUrl = AppConfig.SERVER_URL + "/app/queryOrderById";
	public static String myAccountUrl = AppConfig.SERVER_URL + "/app/myAccount";
	public static String savePayOrderAltUrl = AppConfig.SERVER_URL + "/app/savePayOrderAlt";
	/**
	 * Posted to by EncashEnsureActivity under request flag 14.
	 */
	public static String withdrawUrl = AppConfig.SERVER_URL + "/app/withdraw";
	public static String querySettlementUrl = AppConfig.SERVER_URL + "/app/querySettlement";
	public static String querySettlementByIdUrl = AppConfig.SERVER_URL + "/app/querySettlementById";
	public static String getAccountLogUrl = AppConfig.SERVER_URL + "/app/getAccountLog";
	public static String appProductUrl = AppConfig.SERVER_URL + "/app/appProduct";
}
