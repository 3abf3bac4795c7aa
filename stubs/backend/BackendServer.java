// Stand-in for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1
// that answers every path of ApiUrls as shared/API.md describes. Its state starts from
// stubs/backend/data.json (read fresh from the current directory on each start) and changes with
// the requests; every answer is computed from that state and the request.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	static final int PAGE_SIZE = 10;
	static final long SMS_VALID_MS = 10 * 60 * 1000;
	static final String POSTBE_SALT = "YOUR_CHECKSUM_SALT";
	static final String REGISTER_SALT = "CHECK_VALUE_SALT_PLACEHOLDER";
	static final String[][] REMIT_NAMES = { { "customer_name", "客户姓名" }, { "real_pay_amount", "打款金额" },
			{ "id_card", "身份证号" }, { "card_bank", "发卡行" }, { "card_area", "省份地区" }, { "card_detail", "支行名称" },
			{ "card_no", "卡号" }, { "contact", "联系电话" }, { "address", "地址" } };
	static final String DEFAULT_REMIT_FIELDS = "[\"customer_name\",\"real_pay_amount\",\"id_card\",\"card_bank\",\"card_no\"]";

	private final HttpServer server;
	private final JSONObject state;
	private final Random random = new Random();

	private BackendServer(HttpServer server, JSONObject state) {
		this.server = server;
		this.state = state;
	}

	public static BackendServer start(int port) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
		JSONObject state;
		try {
			state = new JSONObject(text);
			for (String key : new String[] { "follows", "remittances", "events", "uids", "mails", "wanted", "orders", "ledger" })
				if (!state.has(key)) state.put(key, new JSONArray());
			if (!state.has("sms")) state.put("sms", new JSONObject());
		} catch (JSONException e) {
			throw new IOException("bad stubs/backend/data.json", e);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		BackendServer backend = new BackendServer(http, state);
		http.createContext("/app/", backend::handle);
		http.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Backend stand-in listening on 127.0.0.1:" + (args.length > 0 ? args[0] : "18080"));
	}

	/** The live state: users, products, follows, orders, remittances, accounts, ledger, ... */
	public JSONObject state() {
		return state;
	}

	/** The last code "sent" to this phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		JSONObject sms = state.optJSONObject("sms").optJSONObject(phone);
		return sms == null ? null : sms.optString("code", null);
	}

	// ---- transport ----

	private synchronized void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			JSONObject req = readRequest(exchange);
			reply = dispatch(exchange.getRequestURI().getPath().substring("/app/".length()), req);
			if (reply == null) reply = fail("99", "无此服务");
		} catch (Exception e) {
			e.printStackTrace();
			reply = new JSONObject();
			try {
				reply.put("resp_code", "99").put("resp_desc", "请求无法处理: " + e);
			} catch (JSONException ignored) {
			}
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query string, then a JSON body or a form body, merged into one object. */
	private static JSONObject readRequest(HttpExchange exchange) throws IOException, JSONException {
		JSONObject req = new JSONObject();
		addForm(req, exchange.getRequestURI().getRawQuery());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			JSONObject json = new JSONObject(body);
			for (java.util.Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				req.put(key, json.get(key));
			}
		} else {
			addForm(req, body);
		}
		return req;
	}

	private static void addForm(JSONObject req, String form) throws JSONException {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			req.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private JSONObject dispatch(String name, JSONObject req) throws Exception {
		switch (name) {
		case "updateCheck": return updateCheck(req);
		case "post": return post(req);
		case "login": return login(req);
		case "checkRegisterInfo": return checkRegisterInfo(req);
		case "sendSms": return sendSms(req);
		case "checkSmsCode": return checkSmsCode(req);
		case "register": return register(req);
		case "updateUser": return updateUser(req);
		case "queryProduct": return queryProduct(req);
		case "getParams": return getParams(req);
		case "queryProductById": return queryProductById(req);
		case "sendMail": return sendMail(req);
		case "followProduct": return followProduct(req);
		case "appointment": return appointment(req);
		case "queryOrder": return queryOrder(req);
		case "queryOrderById": return queryOrderById(req);
		case "myAccount": return myAccount(req);
		case "savePayOrderAlt": return savePayOrderAlt(req);
		case "withdraw": return withdraw(req);
		case "querySettlement": return querySettlement(req);
		case "querySettlementById": return querySettlementById(req);
		case "getAccountLog": return getAccountLog(req);
		case "appProduct": return appProduct(req);
		default: return null;
		}
	}

	// ---- version and client events ----

	private JSONObject updateCheck(JSONObject req) throws JSONException {
		String latest = state.getString("latest_version");
		boolean newer = compareVersions(latest, str(req, "app_version")) > 0;
		return ok("return_code", "1", "is_need_update", newer ? "1" : "0", "force_update", state.optString("force_update", "0"),
				"string", state.optString("change_log"), "update_url", state.optString("update_url"), "latest_version", latest);
	}

	private JSONObject post(JSONObject req) throws Exception {
		if (!"postbe".equals(str(req, "act"))) {
			String uid = randomHex(16);
			state.getJSONArray("uids").put(uid);
			return ok("return_code", "1", "uid", uid);
		}
		String expected = md5("b2a_appAndroid1.1.0" + str(req, "function_id") + str(req, "hdserial") + str(req, "datetime")
				+ str(req, "uid") + POSTBE_SALT);
		boolean accepted = expected.equals(str(req, "checkvalue"));
		JSONObject event = new JSONObject();
		for (String key : new String[] { "function_id", "hdserial", "uid", "model", "channel", "datetime", "str_array" })
			event.put(key, req.has(key) ? req.get(key) : JSONObject.NULL);
		event.put("accepted", accepted);
		state.getJSONArray("events").put(event);
		return accepted ? ok("return_code", "1") : fail("41", "校验值错误").put("return_code", "0");
	}

	// ---- login, registration, SMS, password ----

	private JSONObject login(JSONObject req) throws JSONException {
		JSONObject user = find("users", "user_name", str(req, "user_name"));
		if (user == null) return fail("200", "登录名或密码错误");
		if (!user.getString("password").equals(str(req, "password"))) return fail("200", "登录名或密码错误");
		switch (user.optString("status")) {
		case "approved":
			String session = randomHex(16);
			user.put("session_id", session);
			String realName = user.optString("real_name");
			return ok("session_id", session, "user_id", user.getString("user_id"), "user_real_name",
					realName.isEmpty() ? user.getString("user_name") : realName, "province", user.getString("province"));
		case "pending": return fail("203", "注册申请正在审核中");
		case "rejected": return fail("202", "注册申请未通过");
		case "closed": return fail("204", "注册申请未通过");
		case "inactive": return fail("205", "会员卡号未激活");
		default: return fail("99", "用户状态未知");
		}
	}

	private JSONObject checkRegisterInfo(JSONObject req) throws Exception {
		String name = str(req, "user_name"), manager = str(req, "manager"), check = str(req, "check_value");
		if (empty(name) || empty(manager) || empty(check)) return fail("300", "信息不完整");
		if (!md5(name + manager + REGISTER_SALT).equals(check)) return fail("301", "校验值错误");
		if (find("users", "user_name", name) != null) return fail("302", "用户名已被注册");
		if (find("managers", "name", manager) == null) return fail("303", "服务经理不正确");
		return ok();
	}

	private JSONObject sendSms(JSONObject req) throws JSONException {
		String phone = str(req, "phone");
		if (empty(phone)) return fail("41", "请填写手机号");
		if (!phone.matches("1\\d{10}")) return fail("42", "手机号格式错误");
		String code = String.format("%06d", random.nextInt(1000000));
		JSONObject sms = new JSONObject().put("code", code).put("sent_at", System.currentTimeMillis())
				.put("content", String.valueOf(str(req, "content"))).put("verified", false).put("used", false);
		state.getJSONObject("sms").put(phone, sms);
		System.out.println("SMS code for " + phone + ": " + code);
		return ok();
	}

	private JSONObject checkSmsCode(JSONObject req) throws JSONException {
		String phone = str(req, "phone"), code = str(req, "code");
		if (empty(phone) || empty(code)) return fail("44", "请输入手机号和验证码");
		if (!phone.matches("1\\d{10}")) return fail("42", "手机号格式错误");
		if (!code.matches("\\d{6}")) return fail("45", "验证码格式错误");
		JSONObject sms = liveSms(phone);
		if (sms == null || !sms.getString("code").equals(code)) return fail("43", "验证码错误");
		sms.put("verified", true);
		return ok();
	}

	/** Choice: a new user is stored under review (status pending; login answers 203) until the data marks it approved. */
	private JSONObject register(JSONObject req) throws JSONException {
		String name = str(req, "user_name"), password = str(req, "password"), phone = str(req, "phone"),
				manager = str(req, "manager"), industry = str(req, "industry");
		if (empty(name) || empty(password) || empty(phone) || empty(manager) || empty(industry)) return fail("400", "信息不完整");
		if (password.contains(" ")) return fail("405", "密码不能有空格");
		JSONObject managerRow = find("managers", "name", manager);
		JSONObject sms = liveSms(phone);
		if (name.length() < 6 || name.length() > 17 || name.matches("\\d+") || password.length() < 6 || password.length() > 16
				|| managerRow == null || sms == null || !sms.optBoolean("verified"))
			return fail("401", "注册信息不正确");
		if (find("users", "user_name", name) != null) return fail("402", "用户名已被注册");
		if (find("users", "phone", phone) != null) return fail("403", "手机号已存在");
		JSONObject user = new JSONObject().put("user_id", nextId("users", "user_id")).put("user_name", name)
				.put("password", password).put("phone", phone).put("real_name", "").put("identity_code", "")
				.put("province", managerRow.getString("province")).put("city", "").put("reg_date", today())
				.put("industry", industry).put("manager", manager).put("cust_type", String.valueOf(str(req, "cust_type")))
				.put("status", "pending");
		state.getJSONArray("users").put(user);
		return ok("user_id", user.getString("user_id"));
	}

	private JSONObject updateUser(JSONObject req) throws JSONException {
		String phone = str(req, "phone"), password = str(req, "password"), code = str(req, "code");
		if (empty(phone) || !phone.matches("1\\d{10}")) return fail("43", "手机号错误");
		if (empty(password) || password.length() < 6 || password.length() > 16 || password.contains(" "))
			return fail("42", "密码格式不正确");
		JSONObject sms = liveSms(phone);
		if (sms == null || sms.optBoolean("used")) return fail("45", "验证码已失效");
		if (!sms.getString("code").equals(code)) return fail("44", "验证码错误");
		JSONObject user = find("users", "phone", phone);
		if (user == null) return fail("46", "用户不存在");
		user.put("password", password);
		sms.put("used", true);
		return ok();
	}

	// ---- products ----

	private JSONObject queryProduct(JSONObject req) throws JSONException {
		String type = str(req, "product_type"), search = str(req, "short_name");
		Object location = json(req.opt("location"));
		String province = location instanceof JSONObject ? ((JSONObject) location).optString("province") : "";
		if ("全国".equals(province)) province = "";
		boolean all = !"0".equals(str(req, "is_all"));
		List<JSONObject> found = new ArrayList<>();
		JSONArray products = state.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (p.optBoolean("hidden") || !matches(type, p.optString("product_type")) || !matches(str(req, "income_dist_type"),
					p.optString("income_dist_type")) || !matches(str(req, "investment"), p.optString("investment")))
				continue;
			if (!empty(search) && !p.optString("short_name").contains(search)) continue;
			if (!all && !province.isEmpty() && !province.equals(p.optString("province"))) continue;
			if (!inRange(req.opt("alloted_time"), p.getDouble("alloted_time"))
					|| !inRange(req.opt("min_purchase_amount"), p.getDouble("min_purchase_amount") / 10000)
					|| !inRange(req.opt("max_trade_rate"), maxRate(p, 2)) || !inRange(req.opt("max_adviser_rate"), maxRate(p, 3)))
				continue;
			found.add(p);
		}
		if (all && !province.isEmpty()) { // the located province's products, all when it has none
			List<JSONObject> local = new ArrayList<>();
			for (JSONObject p : found) if (province.equals(p.optString("province"))) local.add(p);
			if (!local.isEmpty()) found = local;
		}
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject p : found) {
			items.add(strings("short_name", p.getString("short_name"), "name", p.getString("name"), "issuer",
					p.getString("issuer"), "introduce_date", p.getString("introduce_date"), "max_adviser_rate",
					plain(maxRate(p, 3)), "alloted_time", plain(p.getDouble("alloted_time")), "min_purchase_amount",
					plain(p.getDouble("min_purchase_amount")), "max_trade_rate", plain(maxRate(p, 2)), "is_hot",
					p.optString("is_hot", "0"), "product_no", p.getString("product_no"), "bright_points",
					p.optString("bright_points"), "tag", p.optString("tag"), "sales_progress_num",
					String.valueOf(p.optInt("sales_progress_num")), "province", p.optString("province")));
		}
		return page(items, str(req, "resend"), "product_list");
	}

	private JSONObject getParams(JSONObject req) throws JSONException {
		JSONObject params = state.getJSONObject("params");
		Object asked = json(req.opt("params"));
		JSONArray names = asked instanceof JSONArray ? (JSONArray) asked : params.names();
		JSONObject reply = ok();
		for (int i = 0; names != null && i < names.length(); i++) {
			JSONArray values = params.optJSONArray(names.getString(i));
			reply.put(names.getString(i), values == null ? new JSONArray() : values);
		}
		return reply;
	}

	private JSONObject queryProductById(JSONObject req) throws JSONException {
		JSONObject p = product(str(req, "product_no"));
		if (p == null) return fail("41", "产品隐藏或不存在");
		JSONObject reply = ok("short_name", p.getString("short_name"), "name", p.getString("name"), "province",
				p.optString("province"), "city", p.optString("city"), "sales_progress", p.optInt("sales_progress_num") + "%",
				"url", state.optString("share_url") + p.getString("product_no"), "alloted_time",
				plain(p.getDouble("alloted_time")), "min_purchase_amount", plain(p.getDouble("min_purchase_amount") / 10000),
				"attention", followed(str(req, "user_id"), p.getString("product_no")) ? "1" : "0");
		for (String key : new String[] { "money_purpose", "income_dist_type", "bright_points", "repay_source",
				"product_credit_rate", "product_scale", "project_intro", "product_benefits", "issuer_intro" })
			reply.put(key, p.optString(key));
		return reply.put("expected_rate", expectedRate(p)).put("account_info", accountInfo(p));
	}

	private JSONObject sendMail(JSONObject req) throws JSONException {
		String email = str(req, "email");
		if (empty(email) || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return fail("41", "邮箱格式不正确");
		JSONObject p = product(str(req, "product_no"));
		if (p == null) return fail("42", "产品隐藏或不存在");
		state.getJSONArray("mails").put(strings("user_id", String.valueOf(str(req, "user_id")), "product_no",
				p.getString("product_no"), "email", email, "subject", p.getString("name"), "date", today()));
		System.out.println("Mail to " + email + ": " + p.getString("name"));
		return ok();
	}

	private JSONObject followProduct(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		JSONObject p = product(str(req, "product_no"));
		if (p == null) return fail("42", "产品隐藏或不存在");
		if (!followed(user.getString("user_id"), p.getString("product_no")))
			state.getJSONArray("follows").put(strings("user_id", user.getString("user_id"), "product_no",
					p.getString("product_no"), "session", String.valueOf(str(req, "session"))));
		return ok();
	}

	// ---- appointments and trades ----

	private JSONObject appointment(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		JSONObject p = product(str(req, "product_no"));
		if (p == null) return fail("42", "产品隐藏或不存在");
		Double amount = number(str(req, "amount"));
		String client = str(req, "client_name");
		if (amount == null || empty(client)) return fail("41", "请填写预约金额和客户姓名");
		double yuan = amount * 10000;
		if (yuan < p.getDouble("min_purchase_amount") || yuan > p.optDouble("max_purchase_amount", Double.MAX_VALUE))
			return fail("46", "金额不在预约金额区间内");
		JSONObject order;
		if ("1".equals(str(req, "appoimentStyle"))) {
			order = order(user, str(req, "order_id"));
			if (order == null) return fail("44", "预约记录不存在");
			String status = order.getString("status");
			if (!"0".equals(status) && !"2".equals(status)) return fail("47", "该预约当前不可修改");
		} else {
			order = new JSONObject().put("order_id", nextId("orders", "order_id")).put("user_id", user.getString("user_id"));
			prepend(state.getJSONArray("orders"), order);
		}
		order.put("product_no", p.getString("product_no")).put("customer_name", client).put("trade_amount", (long) yuan)
				.put("reserve_apply_date", today()).put("status", "0");
		return ok("order_id", order.getString("order_id"), "commission", money(commission(p, yuan)));
	}

	private JSONObject queryOrder(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		String which = str(req, "order_status");
		List<JSONObject> items = new ArrayList<>();
		JSONArray orders = state.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (!o.getString("user_id").equals(user.getString("user_id"))) continue;
			int status = Integer.parseInt(o.getString("status"));
			// "2" lists the successful trades, "1" the others (pending or failed), "0" (or none) all.
			if ("1".equals(which) && isOneOf(status, 4, 8, 10, 12) || "2".equals(which) && !isOneOf(status, 4, 8, 10, 12))
				continue;
			JSONObject p = anyProduct(o.getString("product_no"));
			items.add(strings("product_short_name", p == null ? "" : p.getString("short_name"), "trade_amount",
					String.valueOf(o.getLong("trade_amount")), "customer_name", o.getString("customer_name"),
					"reserve_apply_date", o.optString("reserve_apply_date"), "real_pay_date", o.optString("real_pay_date"),
					"order_id", o.getString("order_id"), "product_no", o.getString("product_no"), "commission",
					p == null ? "" : money(commission(p, o.getDouble("trade_amount"))), "status", o.getString("status")));
		}
		return page(items, str(req, "resend"), "res_list");
	}

	private JSONObject queryOrderById(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		JSONObject o = order(user, str(req, "order_id"));
		JSONObject p = o == null ? null : anyProduct(o.getString("product_no"));
		if (p == null) return fail("41", "交易记录未找到");
		JSONArray remitFields = remitFields(p);
		if (remitFields.length() == 0) return fail("42", "对应产品无打款字段");
		JSONObject remittance = remittance(o.getString("order_id"));
		JSONObject given = remittance == null ? new JSONObject() : remittance.getJSONObject("fields");
		JSONArray fieldList = new JSONArray();
		for (int i = 0; i < remitFields.length(); i++) {
			String cn = remitFields.getString(i);
			String value = "real_pay_amount".equals(cn) ? String.valueOf(o.optLong("real_pay_amount", o.getLong("trade_amount")))
					: given.optString(cn, "customer_name".equals(cn) ? o.getString("customer_name") : "");
			fieldList.put(strings("zh_name", remitName(cn), "cn_name", cn, "type", "real_pay_amount".equals(cn) ? "number" : "text",
					"value", value));
		}
		return ok("customer_name", o.getString("customer_name"), "status", o.getString("status"), "order_id",
				o.getString("order_id"), "product_no", p.getString("product_no"), "product_short_name", p.getString("short_name"),
				"real_pay_date", o.optString("real_pay_date"), "reserve_apply_date", o.optString("reserve_apply_date"),
				"real_pay_amount", String.valueOf(o.optLong("real_pay_amount", o.getLong("trade_amount"))), "trade_amount",
				String.valueOf(o.getLong("trade_amount")), "commission", money(commission(p, o.getDouble("trade_amount"))))
				.put("expected_rate", expectedRate(p)).put("field_list", fieldList).put("account_info", accountInfo(p));
	}

	private JSONObject savePayOrderAlt(JSONObject req) throws JSONException {
		// Only the codes the app lists for this reply (41-54): an unknown user has no such trade.
		JSONObject user = user(req);
		if (empty(str(req, "trade_id"))) return fail("41", "交易ID为空");
		if (empty(str(req, "real_pay_date"))) return fail("42", "打款日期为空");
		Object fieldsValue = json(req.opt("field_list"));
		if (!(fieldsValue instanceof JSONObject) || ((JSONObject) fieldsValue).length() == 0) return fail("43", "打款字段为空");
		JSONObject fields = (JSONObject) fieldsValue;
		JSONObject o = user == null ? null : order(user, str(req, "trade_id"));
		if (o == null) return fail("44", "交易ID错误，找不到对应记录");
		if (!"4".equals(o.getString("status")) && !"7".equals(o.getString("status"))) return fail("51", "记录不可编辑");
		JSONArray remitFields = remitFields(anyProduct(o.getString("product_no")));
		if (remitFields.length() == 0) return fail("45", "对应产品无打款字段");
		for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext();)
			if (!contains(remitFields, keys.next())) return fail("46", "打款字段无效");
		for (int i = 0; i < remitFields.length(); i++)
			if (empty(fields.optString(remitFields.getString(i)))) return fail("43", "打款字段为空");
		String amount = fields.optString("real_pay_amount");
		if (!amount.isEmpty() && !amount.matches("\\d+(\\.\\d{1,2})?")) return fail("47", "打款金额格式错误");
		String idCard = fields.optString("id_card");
		if (!idCard.isEmpty() && !idCard.matches("\\d{17}[\\dXx]")) return fail("48", "身份证格式错误");
		if (fields.optString("customer_name").length() > 8) return fail("49", "用户名大于8个字符");
		String type = String.valueOf(str(req, "pay_license_type")).toLowerCase(Locale.ROOT);
		if (!type.equals("jpg") && !type.equals("jpeg")) return fail("52", "图像格式不支持");
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(String.valueOf(str(req, "pay_license")));
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) return fail("53", "图像解码错误");
		JSONObject remittance = remittance(o.getString("order_id"));
		if (remittance == null) {
			remittance = new JSONObject().put("order_id", o.getString("order_id"));
			state.getJSONArray("remittances").put(remittance);
		}
		remittance.put("user_id", user.getString("user_id")).put("real_pay_date", str(req, "real_pay_date"))
				.put("fields", fields).put("pay_license_size", image.length)
				.put("pay_license", Base64.getEncoder().encodeToString(image)).put("date", today());
		o.put("status", "5").put("real_pay_date", str(req, "real_pay_date"));
		if (!amount.isEmpty()) o.put("real_pay_amount", Math.round(Double.parseDouble(amount) * 10000)); // entered in 万
		return ok();
	}

	// ---- account, withdrawal, ledger, settlements ----

	private JSONObject myAccount(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		if (user.optString("identity_code").isEmpty() || user.optString("real_name").isEmpty()) return fail("41", "身份信息不完全");
		JSONObject account = find("accounts", "user_id", user.getString("user_id"));
		if (account == null) return fail("42", "余额接口错误");
		return ok("reg_date", user.optString("reg_date"), "area", user.optString("province") + user.optString("city"),
				"balance", money(account.getDouble("balance")), "bank_name", account.optString("bank_name"), "bank_code",
				account.optString("bank_code"), "identity_code", user.getString("identity_code"), "name",
				user.getString("real_name"));
	}

	private JSONObject withdraw(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		if (user.optString("identity_code").isEmpty() || user.optString("real_name").isEmpty()) return fail("98", "身份信息不完全");
		JSONObject account = find("accounts", "user_id", user.getString("user_id"));
		if (account == null) return fail("42", "余额接口错误");
		String text = str(req, "amount");
		if (empty(text) || !text.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(text) <= 0)
			return fail("41", "取现金额格式错误");
		BigDecimal amount = new BigDecimal(text), balance = BigDecimal.valueOf(account.getDouble("balance"));
		if (amount.compareTo(balance) > 0) return fail("43", "取现金额超过账户余额");
		account.put("balance", balance.subtract(amount).doubleValue());
		prepend(state.getJSONArray("ledger"), new JSONObject().put("user_id", user.getString("user_id"))
				.put("log_amt", amount.doubleValue()).put("log_date", today()).put("log_type", "2"));
		return ok("balance", money(account.getDouble("balance")));
	}

	private JSONObject getAccountLog(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		String type = str(req, "log_type");
		List<JSONObject> items = new ArrayList<>();
		JSONArray ledger = state.getJSONArray("ledger");
		for (int i = 0; i < ledger.length(); i++) {
			JSONObject line = ledger.getJSONObject(i);
			if (line.getString("user_id").equals(user.getString("user_id"))
					&& (empty(type) || "0".equals(type) || type.equals(line.getString("log_type"))))
				items.add(strings("log_amt", money(line.getDouble("log_amt")), "log_date", line.getString("log_date"),
						"log_type", line.getString("log_type")));
		}
		return page(items, str(req, "resend"), "account_list");
	}

	private JSONObject querySettlement(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		String which = str(req, "settle_status");
		List<JSONObject> items = new ArrayList<>();
		JSONArray settlements = state.getJSONArray("settlements");
		for (int i = 0; i < settlements.length(); i++) {
			JSONObject s = settlements.getJSONObject(i);
			boolean settled = "2".equals(s.getString("settle_status"));
			// "1" lists the settlements not yet settled, "2" the settled ones, "0" (or none) all.
			if (!s.getString("user_id").equals(user.getString("user_id")) || "1".equals(which) && settled
					|| "2".equals(which) && !settled)
				continue;
			items.add(strings("product_short_name", shortName(s), "total_commission", money(totalCommission(s)),
					"settlement_id", s.getString("settlement_id"), "customer_name", s.getString("customer_name"),
					"balance_date", s.optString("balance_date"), "real_pay_date", s.optString("real_pay_date"),
					"settle_status", s.getString("settle_status")));
		}
		return page(items, str(req, "resend"), "sett_list");
	}

	private JSONObject querySettlementById(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		JSONObject s = find("settlements", "settlement_id", str(req, "settlement_id"));
		if (s == null || !s.getString("user_id").equals(user.getString("user_id"))) return fail("41", "找不到对应记录");
		double adjust = s.optDouble("adjust_commission", 0);
		return ok("total_commission", money(totalCommission(s)), "balance_date", s.optString("balance_date"), "real_pay_date",
				s.optString("real_pay_date"), "product_short_name", shortName(s), "trade_amt",
				String.valueOf(s.getLong("trade_amt")), "adviser_rate", plain(s.getDouble("adviser_rate")), "commission",
				money(s.getDouble("trade_amt") * s.getDouble("adviser_rate") / 100), "adjust_commission",
				adjust == 0 ? "" : money(adjust), "adjust_comment", s.optString("adjust_comment"), "settlemen_status",
				s.getString("settle_status"));
	}

	private JSONObject appProduct(JSONObject req) throws JSONException {
		JSONObject user = user(req);
		if (user == null) return fail("99", "用户不存在");
		String name = str(req, "pro_name"), amount = nz(str(req, "need_amt")), customers = nz(str(req, "cust_no")),
				commission = nz(str(req, "commission")), remark = nz(str(req, "remark"));
		if (empty(name)) return fail("41", "产品名称不能为空");
		if (name.length() > 50) return fail("42", "产品名称过长");
		if (amount.length() > 10 || (number(amount) != null && number(amount) > 9999999)) return fail("43", "产品额度过大");
		if (customers.length() > 8) return fail("44", "客户数长度过长");
		if (commission.length() > 10) return fail("45", "预期服务费过长");
		if (remark.length() > 500) return fail("46", "备注字数过多");
		state.getJSONArray("wanted").put(strings("user_id", user.getString("user_id"), "pro_name", name, "need_amt", amount,
				"cust_no", customers, "commission", commission, "remark", remark, "date", today()));
		return ok();
	}

	// ---- state helpers ----

	private JSONObject find(String list, String key, String value) throws JSONException {
		JSONArray rows = state.getJSONArray(list);
		for (int i = 0; value != null && i < rows.length(); i++)
			if (value.equals(rows.getJSONObject(i).optString(key, null))) return rows.getJSONObject(i);
		return null;
	}

	private JSONObject user(JSONObject req) throws JSONException {
		return find("users", "user_id", str(req, "user_id"));
	}

	private JSONObject anyProduct(String no) throws JSONException {
		return find("products", "product_no", no);
	}

	/** A product the app may see (not hidden). */
	private JSONObject product(String no) throws JSONException {
		JSONObject p = anyProduct(no);
		return p == null || p.optBoolean("hidden") ? null : p;
	}

	private JSONObject order(JSONObject user, String orderId) throws JSONException {
		JSONObject o = find("orders", "order_id", orderId);
		return o != null && o.getString("user_id").equals(user.getString("user_id")) ? o : null;
	}

	private JSONObject remittance(String orderId) throws JSONException {
		return find("remittances", "order_id", orderId);
	}

	private boolean followed(String userId, String productNo) throws JSONException {
		JSONArray follows = state.getJSONArray("follows");
		for (int i = 0; i < follows.length(); i++)
			if (follows.getJSONObject(i).optString("user_id").equals(userId)
					&& follows.getJSONObject(i).optString("product_no").equals(productNo)) return true;
		return false;
	}

	/** The SMS record of a phone if its code is still within its validity. */
	private JSONObject liveSms(String phone) throws JSONException {
		JSONObject sms = phone == null ? null : state.getJSONObject("sms").optJSONObject(phone);
		return sms == null || System.currentTimeMillis() - sms.getLong("sent_at") > SMS_VALID_MS ? null : sms;
	}

	private String nextId(String list, String key) throws JSONException {
		long max = 10000;
		JSONArray rows = state.getJSONArray(list);
		for (int i = 0; i < rows.length(); i++) {
			Double n = number(rows.getJSONObject(i).optString(key));
			if (n != null) max = Math.max(max, n.longValue());
		}
		return String.valueOf(max + 1);
	}

	private String shortName(JSONObject row) throws JSONException {
		JSONObject p = anyProduct(row.optString("product_no"));
		return p == null ? "" : p.getString("short_name");
	}

	private static double totalCommission(JSONObject s) throws JSONException {
		return s.getDouble("trade_amt") * s.getDouble("adviser_rate") / 100 + s.optDouble("adjust_commission", 0);
	}

	/** Highest rate of the product's tiers; column 2 is the trade rate, 3 the adviser rate. */
	private static double maxRate(JSONObject p, int column) throws JSONException {
		double max = 0;
		JSONArray rates = p.getJSONArray("rates");
		for (int i = 0; i < rates.length(); i++) max = Math.max(max, rates.getJSONArray(i).getDouble(column));
		return max;
	}

	/** Fee in yuan: the amount times the adviser rate of the tier (in 万, [from, to)) the amount falls in. */
	private static double commission(JSONObject p, double yuan) throws JSONException {
		JSONArray rates = p.getJSONArray("rates");
		double rate = rates.getJSONArray(0).getDouble(3), wan = yuan / 10000;
		for (int i = 0; i < rates.length(); i++)
			if (wan >= rates.getJSONArray(i).getDouble(0)) rate = rates.getJSONArray(i).getDouble(3);
		return yuan * rate / 100;
	}

	private static JSONArray expectedRate(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray(), rates = p.getJSONArray("rates");
		for (int i = 0; i < rates.length(); i++) {
			JSONArray tier = rates.getJSONArray(i);
			String from = plain(tier.getDouble(0));
			String label = tier.isNull(1) ? from + "万以上" : from + "-" + plain(tier.getDouble(1)) + "万";
			out.put(strings("amt_str", label, "trade_rate", plain(tier.getDouble(2)), "adviser_rate", plain(tier.getDouble(3))));
		}
		return out;
	}

	private static JSONObject accountInfo(JSONObject p) throws JSONException {
		JSONObject account = p.getJSONObject("account");
		String cardNo = account.getString("card_no");
		return strings("card_bank", account.getString("card_bank"), "account_name", account.getString("account_name"),
				"card_no", cardNo, "big_card_no", cardNo.replaceAll("(\\d{4})(?=\\d)", "$1 "));
	}

	private static JSONArray remitFields(JSONObject p) throws JSONException {
		return p == null ? new JSONArray() : p.has("remit_fields") ? p.getJSONArray("remit_fields") : new JSONArray(DEFAULT_REMIT_FIELDS);
	}

	private static String remitName(String cn) {
		for (String[] pair : REMIT_NAMES)
			if (pair[0].equals(cn)) return pair[1];
		return cn;
	}

	// ---- request and reply helpers ----

	private static JSONObject page(List<JSONObject> items, String resend, String key) throws JSONException {
		Double cursor = number(resend);
		int from = cursor == null ? 0 : (int) Math.max(0, Math.min(items.size(), cursor));
		int to = Math.min(items.size(), from + PAGE_SIZE);
		JSONArray list = new JSONArray();
		for (int i = from; i < to; i++) list.put(items.get(i));
		return ok("resend", String.valueOf(to), "end_flag", to >= items.size() ? "1" : "0").put(key, list);
	}

	private static boolean inRange(Object filter, double value) throws JSONException {
		filter = json(filter);
		if (filter == null || filter == JSONObject.NULL || "".equals(filter) || "全部".equals(filter)) return true;
		if (!(filter instanceof JSONObject)) return Math.abs(value - Double.parseDouble(filter.toString())) < 1e-9;
		JSONObject range = (JSONObject) filter;
		return !(range.has("$gt") && value <= range.getDouble("$gt") || range.has("$gte") && value < range.getDouble("$gte")
				|| range.has("$lt") && value >= range.getDouble("$lt") || range.has("$lte") && value > range.getDouble("$lte"));
	}

	private static boolean matches(String wanted, String value) {
		return empty(wanted) || "全部".equals(wanted) || wanted.equals(value);
	}

	private static boolean isOneOf(int value, int... set) {
		for (int v : set)
			if (v == value) return true;
		return false;
	}

	/** A value as sent: JSON text (location, field_list, range filters) is parsed, other values kept. */
	private static Object json(Object value) throws JSONException {
		if (value instanceof String) {
			String text = ((String) value).trim();
			if (text.startsWith("{")) return new JSONObject(text);
			if (text.startsWith("[")) return new JSONArray(text);
		}
		return value;
	}

	/** A request value as text, null when absent or JSON null. */
	private static String str(JSONObject req, String key) {
		Object value = req.opt(key);
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static Double number(String s) {
		try {
			return s == null ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Puts the row first, in the same array, so the newest rows lead the lists. */
	private static void prepend(JSONArray rows, JSONObject row) throws JSONException {
		for (int i = rows.length(); i > 0; i--) rows.put(i, rows.get(i - 1));
		rows.put(0, row);
	}

	private static boolean contains(JSONArray values, String value) {
		for (int i = 0; i < values.length(); i++)
			if (values.optString(i).equals(value)) return true;
		return false;
	}

	private static JSONObject strings(String... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) o.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		return o;
	}

	private static JSONObject ok(String... pairs) throws JSONException {
		return strings(pairs).put("resp_code", "00");
	}

	private static JSONObject fail(String code, String desc) throws JSONException {
		return strings("resp_code", code, "resp_desc", desc);
	}

	static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	static String plain(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	private String randomHex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
		return sb.toString();
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	static int compareVersions(String a, String b) {
		String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int dx = i < x.length ? parseIntOr(x[i]) : 0, dy = i < y.length ? parseIntOr(y[i]) : 0;
			if (dx != dy) return Integer.compare(dx, dy);
		}
		return 0;
	}

	private static int parseIntOr(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
