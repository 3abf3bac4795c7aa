/*
 * Turns a parsed server response into feedback for the screen that made the request. The caller
 * passes the response fields as a map, a Handler, a numeric request type and a ResponseCallback,
 * and dispatchResponse picks a branch by that type. Some branches hand the raw map to the
 * callback's onResult and post nothing. The others read a status code, call onSuccess with the map
 * when it reports success, and then post one Message. That Message's what code and obj text tell
 * the Handler's owner the outcome. Where a branch calls onSuccess, it does so before the message
 * is queued, so anything the callback stores is in place by the time the Handler reacts.
 */
package com.selrelia.android.app.http_new;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.apache.http.Header;

import com.selrelia.android.b2a.session.AppConfig;
import com.selrelia.android.b2a.session.AppContext;

/**
 * Holds no fields, only the static dispatcher, so there is nothing to construct or initialise
 * before calling it.
 */
public class ResponseHandler {
	
	/**
	 * respType selects the branch. Most status branches cast resp_code to String and call equals
	 * on it with no null check, so the map must hold a String under that key or the call throws.
	 * Only types 22, 33, 34 and 35 test for a missing code first. Within a status branch the
	 * listed codes are tried first, then the server's resp_desc, then a fixed generic text, so a
	 * known code's own wording wins over resp_desc. Codes are per type: the same "41" means
	 * different things in different branches.
	 */
	@SuppressWarnings("unchecked")
	public static void dispatchResponse(Header[] R_Header,
			HashMap<String, Object> R_Params, Handler mHandler, int respType,
			ResponseCallback callback) {

		// One Message is taken from the Handler's pool up front and filled in by whichever branch
		// runs. A Message may be sent only once, so each posting branch calls sendMessage exactly
		// once. Branches that go to onResult leave it unsent.
		Message msg = mHandler.obtainMessage();

		switch (respType) {

		// Reads return_code and is_need_update instead of resp_code.
		case 1:
			// 更新版本号

			if (R_Params.get("return_code") != null) {

				// The && short-circuits, so is_need_update is read only when return_code is "1",
				// and it must be present then. For example, return_code "1" with is_need_update
				// "0" skips onSuccess and posts what 4. Only "1" and "1" together post what 3.
				if (((String) R_Params.get("return_code")).equals("1")
						&& ((String) R_Params.get("is_need_update"))
								.equals("1")) {

					// 是需要更新的链接
					callback.onSuccess(R_Params);

					msg.what = 3;

				} else {
					// 不需要更新
					msg.what = 4;

				}

			}

			// If return_code is absent, neither inner branch runs, so the message goes out with
			// what still 0 from obtainMessage, a value no other outcome of this branch uses.
			mHandler.sendMessage(msg);

			break;
		
		// Treats every response as success without reading any code: onSuccess always fires and
		// the Handler always gets what 2.
		case 2:
			// 获取uid

			// 请求成功 返回正确的响应数据
			callback.onSuccess(R_Params);

			msg.what = 2;
			msg.obj = "获取UID成功";

			mHandler.sendMessage(msg);

			break;

		// Login. "00" calls onSuccess and posts what 1. Every other result posts what 0 with a
		// reason in obj, so the receiver decides success by what and shows obj otherwise.
		case 3:
			// 登陆

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				msg.what = 1;
				msg.obj = "登录成功";
			} else if (((String) R_Params.get("resp_code")).equals("200")) { // 用户名或密码错误，如果您已经是云财富用户，请至网页版首页进行激活
				msg.what = 0;
				msg.obj = "您输入的登录名或密码错误，如果您已经是云财富用户，请至网页版首页进行激活。";

			} else if (((String) R_Params.get("resp_code")).equals("201")) {// 用户名或密码错误 如果您已经忘记密码，请至云财富平台找回

				msg.what = 0;
				// The text embeds AppConfig.BASE_URL, so the shown address follows whatever that
				// constant holds.
				msg.obj = "您输入的登录名或密码错误，如果您忘记密码，请至"
						+ AppConfig.BASE_URL + "云财富平台找回。";

			} else if (((String) R_Params.get("resp_code")).equals("202")) {// 您的注册申请未通过，如有问题请拨打理顾秘书热线

				msg.what = 0;
				msg.obj = "您的注册申请未通过，如有问题请拨打理顾秘书热线。";

			} else if (((String) R_Params.get("resp_code")).equals("203")) {// 您的注册申请正在审核中，请耐心等待，谢谢。

				msg.what = 0;
				msg.obj = "您的注册申请正在审核中，请耐心等待，谢谢。";

			} else if (((String) R_Params.get("resp_code")).equals("204")) {// 您的注册申请未通过，如有问题请拨打理顾秘书热线。

				msg.what = 0;
				msg.obj = "您的注册申请未通过，如有问题请拨打理顾秘书热线。";

			} else if (((String) R_Params.get("resp_code")).equals("205")) {// 该会员卡号未激活。

				msg.what = 0;
				msg.obj = "该会员卡号未激活。";

			} else if (((String) R_Params.get("resp_code")).equals("41")) {// 非身份证号暂不支持。

				msg.what = 0;
				msg.obj = "非身份证号暂不支持。";

			} else if (((String) R_Params.get("resp_code")).equals("42")) {// 天天盈用户非本平台用户。

				msg.what = 0;
				msg.obj = "天天盈用户非本平台用户。";

			} else if (R_Params.get("resp_desc") != null) {

				// For an unlisted code, the server's resp_desc is posted as the raw Object from
				// the map. For example, resp_code "207" with resp_desc "X" gives what 0 and obj
				// "X".
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				// Reached only when the code is unlisted and resp_desc is missing.
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		// Types 4, 7, 8, 9, 15, 16, 17, 19, 20, 21 and 31 all take this path. The callback
		// receives the whole map plus the type number through onResult and owns all status
		// handling; the Handler is not notified.
		case 4:

			callback.onResult(R_Params, 4);

			break;

		case 5:
			// 产品详情
			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Plain pattern shared by several types: "00" is what 1 with onSuccess, and
				// anything else is what 0 with resp_desc or the generic text.
				msg.what = 1;
				msg.obj = "产品详情查询成功";

			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 6:
			// 预约
			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				msg.what = 1;
				msg.obj = "预约成功";

			} else if (((String) R_Params.get("resp_code")).equals("46")) {
				msg.what = 0;
				msg.obj = "金额不在预约金额区间内！";
			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				// Unlike the sibling branches, resp_desc is cast to String here, so a non-String
				// value throws ClassCastException instead of being posted.
				msg.obj = (String) R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 7:

			callback.onResult(R_Params, 7);

			break;

		case 8:

			callback.onResult(R_Params, 8);

			break;

		case 9:

			callback.onResult(R_Params, 9);

			break;

		case 10:
			// 交易详情
			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				AppContext.getInstance().logDebug("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
				// The debug log runs before onSuccess, so it appears even if the callback throws.
				callback.onSuccess(R_Params);

				msg.what = 1;
				msg.obj = "交易详情查询成功";

			} else if (((String) R_Params.get("resp_code")).equals("41")) {
				msg.what = 0;
				msg.obj = "交易记录未找到";
			} else if (((String) R_Params.get("resp_code")).equals("42")) {
				msg.what = 0;
				msg.obj = "对应产品无打款字段";

			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 11:

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Uses the same code table as type 13, but posts 3 on success and 4 on every
				// failure, instead of the 1 and 0 that type 13 uses.
				msg.what = 3;
				msg.obj = "查询成功";

			} else if (((String) R_Params.get("resp_code")).equals("41")) {
				msg.what = 4;
				msg.obj = "您的身份信息不完全，请到" + AppConfig.BASE_URL
						+ "完善身份信息，谢谢";
			} else if (((String) R_Params.get("resp_code")).equals("98")) {
				msg.what = 4;
				msg.obj = "您的身份信息不完全，请到" + AppConfig.BASE_URL
						+ "完善身份信息，谢谢";
			} else if (((String) R_Params.get("resp_code")).equals("42")) {
				msg.what = 4;
				msg.obj = "余额接口错误";

			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 4;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 4;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 12:
			// 保存打款信息
			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Success posts what 1 after onSuccess. Failures fall back to resp_desc or the
				// generic text with what 0.
				msg.what = 1;
				msg.obj = "保存打款信息信息提交成功";

			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);


			break;

		case 13:

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Same codes and texts as type 11, using what 1 for success and 0 for failure.
				msg.what = 1;
				msg.obj = "查询成功";

			} else if (((String) R_Params.get("resp_code")).equals("41")) {
				msg.what = 0;
				msg.obj = "您的身份信息不完全，请到" + AppConfig.BASE_URL
						+ "完善身份信息，谢谢";
			} else if (((String) R_Params.get("resp_code")).equals("98")) {
				msg.what = 0;
				msg.obj = "您的身份信息不完全，请到" + AppConfig.BASE_URL
						+ "完善身份信息，谢谢";
			} else if (((String) R_Params.get("resp_code")).equals("42")) {
				msg.what = 0;
				msg.obj = "余额接口错误";

			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 14:
			// 取现
			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				msg.what = 1;
				msg.obj = "取现成功";

			} else if (((String) R_Params.get("resp_code")).equals("98")) {
				msg.what = 0;
				msg.obj = "您的身份信息不完全，请到" + AppConfig.BASE_URL
						+ "完善身份信息，谢谢";
			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 15:

			callback.onResult(R_Params, 15);

			break;

		case 16:

			callback.onResult(R_Params, 16);

			break;

		case 17:

			callback.onResult(R_Params, 17);

			break;

		case 18:

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				msg.what = 1;
				msg.obj = "查询成功";

			} else if (((String) R_Params.get("resp_code")).equals("41")) {
				// "41" is given a fixed text ahead of resp_desc. All failures are what 0.
				msg.what = 0;
				msg.obj = "交易ID错误，找不到对应记录";
			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 19:

			callback.onResult(R_Params, 19);

			break;

		case 20:

			callback.onResult(R_Params, 20);

			break;

		case 21:

			callback.onResult(R_Params, 21);

			break;

		case 22:

			// Guards against a missing resp_code first, posting what 2 with the data-error text
			// instead of throwing. Success is what 1, and every failure, including the guard, is
			// what 2.
			if (R_Params.get("resp_code") != null) {
				if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
					// 请求成功 返回正确的响应数据
					callback.onSuccess(R_Params);

					msg.what = 1;
					msg.obj = "验证成功";

				} else if (((String) R_Params.get("resp_code")).equals("300")) {
					msg.what = 2;
					msg.obj = "您的信息请填写完整";
				} else if (((String) R_Params.get("resp_code")).equals("301")) {
					msg.what = 2;
					msg.obj = "服务器正忙，请稍后再试";
				} else if (((String) R_Params.get("resp_code")).equals("302")) {// 此用户名已被注册，请您申请其他用户名。
					msg.what = 2;
					msg.obj = "此用户名已被注册，请您申请其他用户名。";
				} else if (((String) R_Params.get("resp_code")).equals("303")) {
					msg.what = 2;
					msg.obj = "您填写的服务经理不正确。";
				} else if (R_Params.get("resp_desc") != null) {
					msg.what = 2;
					msg.obj = R_Params.get("resp_desc");
				} else {
					// 请求失败
					msg.what = 2;
					msg.obj = "服务器错误，请稍后再试";
				}
			} else {
				msg.what = 2;
				msg.obj = "服务器数据错误!";
			}

			mHandler.sendMessage(msg);

			break;

		// Failures here use what 2, not 0, while success is what 1.
		case 23:
			// 发验证码短信

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				msg.what = 1;
				msg.obj = "获取验证码成功";

			} else if (((String) R_Params.get("resp_code")).equals("41")) { // 请填写您的手机号
				msg.what = 2;
				msg.obj = "请填写您的手机号。";
			} else if (((String) R_Params.get("resp_code")).equals("42")) {
				msg.what = 2;
				msg.obj = "请正确输入手机号。";
			} else if (((String) R_Params.get("resp_code")).equals("43")) {
				msg.what = 2;
				msg.obj = "网络异常，请检查您的网络环境。";
			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 2;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 2;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 24:
			// 校验短信验证码

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Success posts what 3, the same code table as type 28, which posts 4 on success.
				// Every failure is what 2 in both.
				msg.what = 3;
				msg.obj = "验证通过";

			} else if (((String) R_Params.get("resp_code")).equals("42")) {
				msg.what = 2;
				msg.obj = "请正确输入手机号。";
			} else if (((String) R_Params.get("resp_code")).equals("43")) {
				msg.what = 2;
				msg.obj = "验证码错误。";
			} else if (((String) R_Params.get("resp_code")).equals("44")) {
				msg.what = 2;
				msg.obj = "请正确输入手机号和验证码。";
			} else if (((String) R_Params.get("resp_code")).equals("45")) {
				msg.what = 2;
				msg.obj = "请正确输入手机验证码。";
			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 2;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 2;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 25:
			// 注册

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Success is what 4 and every failure what 5. The success text tells the user the
				// registration now awaits manual review.
				msg.what = 4;
				msg.obj = "您的注册信息已成功提交，请等待人工审核。";

			} else if (((String) R_Params.get("resp_code")).equals("400")) {
				msg.what = 5;
				msg.obj = "您的信息需填写完整。";
			} else if (((String) R_Params.get("resp_code")).equals("401")) {
				msg.what = 5;
				msg.obj = "请填写正确的注册信息。";
			} else if (((String) R_Params.get("resp_code")).equals("402")) {// 此用户名已被注册，请您申请其他用户名。
				msg.what = 5;
				msg.obj = "此用户名已被注册，请您申请其他用户名。";
			} else if (((String) R_Params.get("resp_code")).equals("403")) {// 您填写的手机号已存在，请填写其他手机号。
				msg.what = 5;
				msg.obj = "您填写的手机号已存在，请填写其他手机号。";
			} else if (((String) R_Params.get("resp_code")).equals("404")) {// 网络异常，请检查您的网络环境。
				msg.what = 5;
				msg.obj = "网络异常，请检查您的网络环境。";
			} else if (((String) R_Params.get("resp_code")).equals("405")) {// 密码不能有空格
				msg.what = 5;
				msg.obj = "密码不能有空格";
			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 5;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 5;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 26:

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				msg.what = 1;
				msg.obj = "提交成功";

			} else if (((String) R_Params.get("resp_code")).equals("41")) {
				msg.what = 0;
				msg.obj = "产品名称不能为空";
			} else if (((String) R_Params.get("resp_code")).equals("42")) {
				msg.what = 0;
				msg.obj = "您提交的产品名称过长";
			} else if (((String) R_Params.get("resp_code")).equals("43")) {
				msg.what = 0;
				msg.obj = "您输入的产品额度过大";

			} else if (((String) R_Params.get("resp_code")).equals("44")) {
				msg.what = 0;
				msg.obj = "您输入的客户数长度过长";

			} else if (((String) R_Params.get("resp_code")).equals("45")) {
				msg.what = 0;
				msg.obj = "您输入的预期服务费过长";

			} else if (((String) R_Params.get("resp_code")).equals("46")) {
				msg.what = 0;
				msg.obj = "您输入的备注字数过多";

			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 27:
			// 发验证码短信

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Same code table, texts and what values as type 23.
				msg.what = 1;
				msg.obj = "获取验证码成功";

			} else if (((String) R_Params.get("resp_code")).equals("41")) { // 请填写您的手机号
				msg.what = 2;
				msg.obj = "请填写您的手机号。";
			} else if (((String) R_Params.get("resp_code")).equals("42")) {
				msg.what = 2;
				msg.obj = "请正确输入手机号。";
			} else if (((String) R_Params.get("resp_code")).equals("43")) {
				msg.what = 2;
				msg.obj = "网络异常，请检查您的网络环境。";
			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 2;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 2;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 28:
			// 校验短信验证码

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Differs from type 24 only in posting what 4 on success.
				msg.what = 4;
				msg.obj = "验证通过";

			} else if (((String) R_Params.get("resp_code")).equals("42")) {
				msg.what = 2;
				msg.obj = "请正确输入手机号。";
			} else if (((String) R_Params.get("resp_code")).equals("43")) {
				msg.what = 2;
				msg.obj = "验证码错误。";
			} else if (((String) R_Params.get("resp_code")).equals("44")) {
				msg.what = 2;
				msg.obj = "请正确输入手机号和验证码。";
			} else if (((String) R_Params.get("resp_code")).equals("45")) {
				msg.what = 2;
				msg.obj = "请正确输入手机验证码。";
			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 2;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 2;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 29:
			// 密码重置 更新密码
			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				msg.what = 1;
				msg.obj = "重置成功";

			} else if (((String) R_Params.get("resp_code")).equals("41")) { // 更新失败
				msg.what = 0;
				msg.obj = "更新失败";
			} else if (((String) R_Params.get("resp_code")).equals("42")) { // 密码格式不正确（6-16位密码，不能有空格）
				msg.what = 0;
				msg.obj = "密码格式不正确（6-16位密码，不能有空格）";
			} else if (((String) R_Params.get("resp_code")).equals("43")) {
				msg.what = 0;
				msg.obj = "手机号错误";
			} else if (((String) R_Params.get("resp_code")).equals("44")) {
				msg.what = 0;
				msg.obj = "验证码错误";
			} else if (((String) R_Params.get("resp_code")).equals("45")) {
				msg.what = 0;
				msg.obj = "验证码已失效，请重新发送验证码";
			} else if (((String) R_Params.get("resp_code")).equals("46")) {
				// "46" is the only failure in this branch posted as what 2; every other failure is
				// what 0, so the receiver can handle a missing user apart from other errors.
				msg.what = 2;
				msg.obj = "用户不存在";
			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 30:
			// 自动登录

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Automatic login uses the same code table and texts as type 3, but posts 5 on
				// success and 6 on failure, so its results stay distinct from manual login's 1 and
				// 0. Only the final fallback text differs.
				msg.what = 5;
				msg.obj = "登录成功";
			} else if (((String) R_Params.get("resp_code")).equals("200")) { // 用户名或密码错误，如果您已经是云财富用户，请至网页版首页进行激活
				msg.what = 6;
				msg.obj = "您输入的登录名或密码错误，如果您已经是云财富用户，请至网页版首页进行激活。";

			} else if (((String) R_Params.get("resp_code")).equals("201")) {// 用户名或密码错误 如果您已经忘记密码，请至云财富平台找回

				msg.what = 6;
				msg.obj = "您输入的登录名或密码错误，如果您忘记密码，请至"
						+ AppConfig.BASE_URL + "云财富平台找回。";

			} else if (((String) R_Params.get("resp_code")).equals("202")) {// 您的注册申请未通过，如有问题请拨打理顾秘书热线

				msg.what = 6;
				msg.obj = "您的注册申请未通过，如有问题请拨打理顾秘书热线。";

			} else if (((String) R_Params.get("resp_code")).equals("203")) {// 您的注册申请正在审核中，请耐心等待，谢谢。

				msg.what = 6;
				msg.obj = "您的注册申请正在审核中，请耐心等待，谢谢。";

			} else if (((String) R_Params.get("resp_code")).equals("204")) {// 您的注册申请未通过，如有问题请拨打理顾秘书热线。

				msg.what = 6;
				msg.obj = "您的注册申请未通过，如有问题请拨打理顾秘书热线。";

			} else if (((String) R_Params.get("resp_code")).equals("205")) {// 该会员卡号未激活。

				msg.what = 6;
				msg.obj = "该会员卡号未激活。";

			} else if (((String) R_Params.get("resp_code")).equals("41")) {// 非身份证号暂不支持。

				msg.what = 6;
				msg.obj = "非身份证号暂不支持。";

			} else if (((String) R_Params.get("resp_code")).equals("42")) {// 天天盈用户非本平台用户。

				msg.what = 6;
				msg.obj = "天天盈用户非本平台用户。";

			} else if (R_Params.get("resp_desc") != null) {

				msg.what = 6;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 6;
				msg.obj = "自动登录失败";
			}

			mHandler.sendMessage(msg);

			break;

		case 31:

			callback.onResult(R_Params, 31);

			break;

		case 32:

			if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
				// 请求成功 返回正确的响应数据
				callback.onSuccess(R_Params);

				// Minimal pattern: "00" is what 1 with onSuccess, otherwise what 0.
				msg.what = 1;
				msg.obj = "成功";

			} else if (R_Params.get("resp_desc") != null) {
				msg.what = 0;
				msg.obj = R_Params.get("resp_desc");
			} else {
				// 请求失败
				msg.what = 0;
				msg.obj = "服务器错误，请稍后再试";
			}

			mHandler.sendMessage(msg);

			break;

		case 33:

			// Same as type 32, but a missing resp_code posts what 0 with the data-error text
			// rather than throwing.
			if (R_Params.get("resp_code") != null) {
				if (((String) R_Params.get("resp_code")).equals("00")) { // 成功
					// 请求成功 返回正确的响应数据
					callback.onSuccess(R_Params);

					msg.what = 1;
					msg.obj = "成功";

				} else if (R_Params.get("resp_desc") != null) {
					msg.what = 0;
					msg.obj = R_Params.get("resp_desc");
				} else {
					// 请求失败
					msg.what = 0;
					msg.obj = "服务器错误，请稍后再试";
				}
			} else {
				msg.what = 0;
				msg.obj = "服务器数据错误!";
			}

			mHandler.sendMessage(msg);

			break;

		case 34:
			// 提交打款信息，成功时 what 为 0，失败时为 1

			if (R_Params.get("resp_code") != null) {
				// No callback runs here even on "00", so the map reaches no one; only what and obj
				// carry the outcome.
				if (((String) R_Params.get("resp_code")).equals("00")) {
					msg.what = 0;
					msg.obj = "提交成功";
				} else if (((String) R_Params.get("resp_code")).equals("41")) {
					msg.what = 1;
					msg.obj = "交易ID为空";
				} else if (((String) R_Params.get("resp_code")).equals("42")) {
					msg.what = 1;
					msg.obj = "打款日期为空";
				} else if (((String) R_Params.get("resp_code")).equals("43")) {
					msg.what = 1;
					msg.obj = "打款字段为空";
				} else if (((String) R_Params.get("resp_code")).equals("44")) {
					msg.what = 1;
					msg.obj = "交易ID错误，找不到对应记录";
				} else if (((String) R_Params.get("resp_code")).equals("45")) {
					msg.what = 1;
					msg.obj = "对应产品无打款字段";
				} else if (((String) R_Params.get("resp_code")).equals("46")) {
					msg.what = 1;
					msg.obj = "打款字段无效";
				} else if (((String) R_Params.get("resp_code")).equals("47")) {
					msg.what = 1;
					msg.obj = "打款金额格式错误";
				} else if (((String) R_Params.get("resp_code")).equals("48")) {
					msg.what = 1;
					msg.obj = "身份证格式错误";
				} else if (((String) R_Params.get("resp_code")).equals("49")) {
					msg.what = 1;
					msg.obj = "用户名大于8个字符";
				} else if (((String) R_Params.get("resp_code")).equals("51")) {
					msg.what = 1;
					msg.obj = "记录不可编辑";
				} else if (((String) R_Params.get("resp_code")).equals("52")) {
					msg.what = 1;
					msg.obj = "图像格式不支持";
				} else if (((String) R_Params.get("resp_code")).equals("53")) {
					msg.what = 1;
					msg.obj = "图像解码错误";
				} else if (((String) R_Params.get("resp_code")).equals("54")) {
					msg.what = 1;
					msg.obj = "图像保存失败";
				} else if (R_Params.get("resp_desc") != null) {
					// Codes outside the list, including "50", reach resp_desc or the generic text,
					// still as what 1.
					msg.what = 1;
					msg.obj = R_Params.get("resp_desc");
				} else {
					// 请求失败
					msg.what = 1;
					msg.obj = "服务器错误，请稍后再试";
				}
			} else {
				msg.what = 1;
				msg.obj = "服务器数据错误!";
			}

			mHandler.sendMessage(msg);

			break;

		case 35:

			if (R_Params.get("resp_code") != null) {
				// Every outcome, including "00" and a missing resp_code, posts what 3, and no
				// callback runs. The receiver can tell success from failure only by the obj text.
				if (((String) R_Params.get("resp_code")).equals("00")) {
					msg.what = 3;
					msg.obj = "已发送";
				} else if (((String) R_Params.get("resp_code")).equals("41")) {
					msg.what = 3;
					msg.obj = "邮箱格式不正确";
				} else if (((String) R_Params.get("resp_code")).equals("42")) {
					msg.what = 3;
					msg.obj = "产品隐藏或不存在";
				} else if (R_Params.get("resp_desc") != null) {
					msg.what = 3;
					msg.obj = R_Params.get("resp_desc");
				} else {
					// 请求失败
					msg.what = 3;
					msg.obj = "服务器错误，请稍后再试";
				}
			} else {
				msg.what = 3;
				msg.obj = "服务器数据错误!";
			}

			mHandler.sendMessage(msg);
			break;

		// An unrecognised respType neither calls the callback nor posts the obtained message.
		default:
			break;

		}

	}
}
