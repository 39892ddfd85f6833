/*
 * Each action here reads and changes rows of the shared Store. A code is written by one call and
 * checked only by a later one, so a captcha or SMS send must come first. A new code for the same
 * verifyId or phone overwrites the earlier one.
 */
package stub.server;

import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend: accounts (log in, register, reset and change the password, profile, phone,
 * pay password), the SMS codes sent to a phone (kept in "smsCodes", where a test reads them as the
 * phone would) and the image captchas (kept in "captchas"), and the calls that follow a log in.
 */
class AccountActions {
	private static final Random RANDOM = new Random();

	static void register(BackendServer s) {
		final Store st = s.store;
		s.on("verifyCode/VerifyCodeAction.do", "createVerifyCodeById", r -> {
			String code = Integer.toString(1000 + RANDOM.nextInt(9000));
			put(st, "captchas", "verifyId", r.param("verifyId"), code);
			// The real captcha is a picture; here the code is sent as readable text in an HTML
			// page, so a test can read it off the page.
			return "<html><body><h2>" + code + "</h2></body></html>";
		});
		for (String action : new String[] { "sendRegisterVerifySms", "sendFindPasswordVerifySmsByUsername",
				"sendModifyMsisdnSms", "sendUnbindMsisdnSms", "sendModifyPayPassSms" })
			s.on("smsSend.do", action, r -> sms(st, r));
		s.on("userInfo.do", "login", r -> {
			JsonObject u = st.find("users", "msisdn", r.param("msisdn"));
			if (u == null || !str(u, "password").equals(r.param("password")))
				return Store.error(100, "用户名或密码错误");
			if (u.has("disabled"))
				return Store.error(101, "账户已被禁用");
			return Store.ok(u);
		});
		s.on("userInfo.do", "msisdnRegister", r -> {
			if (st.find("users", "msisdn", r.param("msisdn")) != null)
				return Store.error(201, "注册手机号码已存在");
			if (!codeMatches(st, r))
				return Store.error(1, "验证码错误");
			JsonObject u = new JsonObject();
			String openId = "u" + (1001 + st.list("users").size());
			u.addProperty("msisdn", r.param("msisdn"));
			u.addProperty("accountName", r.param("msisdn"));
			u.addProperty("openId", openId);
			u.addProperty("password", r.param("password"));
			u.addProperty("nickName", r.param("msisdn"));
			u.addProperty("headPic", "");
			u.addProperty("inviteCode", r.param("inviteCode") == null ? "" : r.param("inviteCode"));
			u.addProperty("token", "nim-token-" + openId);
			u.addProperty("accId", openId);
			u.addProperty("masterSecret", "ms-" + openId);
			st.list("users").add(u);
			return Store.ok(u);
		});
		s.on("userInfo.do", "retrievePassword", r -> {
			JsonObject u = st.find("users", "msisdn", r.param("msisdn"));
			if (u == null)
				return Store.error(205, "手机号码不存在");
			if (!codeMatches(st, r))
				return Store.error(206, "验证码错误");
			u.addProperty("password", r.param("password"));
			return Store.error(0, "密码修改成功");
		});
		s.on("userInfo.do", "logout", r -> {
			st.user(r.param("openId"));
			return Store.error(0, null);
		});
		s.on("userInfo.do", "modifyUserInfo", r -> {
			JsonObject u = st.user(r.param("openId"));
			for (String[] f : new String[][] { { "password", "password" }, { "headPic", "headPic" },
					{ "nickName", "nickName" }, { "inviteCode", "inviteCode" } })
				if (r.param(f[0]) != null)
					u.addProperty(f[1], r.param(f[0]));
			return Store.ok(u);
		});
		s.on("userInfo.do", "modifyMsisdn", r -> {
			JsonObject u = st.user(r.param("openId"));
			if (r.param("passWord") != null && !str(u, "password").equals(r.param("passWord")))
				return Store.error(1, "密码错误");
			if (!codeMatches(st, r))
				return Store.error(1, "验证码错误");
			if (st.find("users", "msisdn", r.param("msisdn")) != null)
				return Store.error(1, "该手机号码已绑定");
			u.addProperty("msisdn", r.param("msisdn"));
			return Store.error(0, "修改成功");
		});
		s.on("userInfo.do", "unBindMsisdn", r -> {
			JsonObject u = st.user(r.param("openId"));
			if (!str(u, "msisdn").equals(r.param("msisdn")) || !codeMatches(st, r))
				return Store.error(1, "验证码错误");
			return Store.error(0, "解绑成功");
		});
		s.on("userInfo.do", "modifyPayPass", r -> {
			JsonObject u = st.user(r.param("openId"));
			r.params.put("msisdn", str(u, "msisdn"));
			if (!codeMatches(st, r))
				return Store.error(1, "验证码错误");
			u.addProperty("payPass", r.param("password"));
			return Store.error(0, "修改成功");
		});
		s.on("cardvolume/discountcard.do", "setUserPayPass", r -> {
			st.user(r.param("openId")).addProperty("payPass", r.param("payPass"));
			return Store.error(600, "支付密码设置成功");
		});
		s.on("store/address.do", "queryUserPostAddress", r -> {
			String openId = st.user(r.param("openId")).get("openId").getAsString();
			return Store.ok(rowsOf(st.list("addresses"), openId));
		});
		s.on("communityInfo.do", "queryBindRoomList", r -> {
			String openId = st.user(r.param("openId")).get("openId").getAsString();
			return Store.page(rowsOf(st.list("bindings"), openId), r);
		});
		s.on("communityInfo.do", "setDefaultRoom", r -> {
			String openId = st.user(r.param("openId")).get("openId").getAsString();
			for (JsonElement e : rowsOf(st.list("bindings"), openId)) {
				JsonObject b = e.getAsJsonObject();
				b.addProperty("defaultFlag", str(b, "roomId").equals(r.param("roomId")) ? "Y" : "N");
			}
			return Store.error(0, "设置成功");
		});
	}

	/** Sends a 6-digit code to msisdn once its image captcha (when one is asked for) is right. */
	private static Object sms(Store st, Request r) {
		String action = r.param("action"), msisdn = r.param("msisdn");
		if (r.param("verifyId") != null) {
			JsonObject c = st.find("captchas", "verifyId", r.param("verifyId"));
			if (c == null || !str(c, "code").equalsIgnoreCase(r.param("imgVerifyCode")))
				return Store.error(1, "图片验证码错误");
		}
		if (action.equals("sendRegisterVerifySms") && st.find("users", "msisdn", msisdn) != null)
			return Store.error(201, "注册手机号码已存在");
		if (action.equals("sendFindPasswordVerifySmsByUsername") && st.find("users", "msisdn", msisdn) == null)
			return Store.error(205, "手机号码不存在");
		put(st, "smsCodes", "msisdn", msisdn, Integer.toString(100000 + RANDOM.nextInt(900000)));
		return Store.error(0, "验证码已发送");
	}

	private static boolean codeMatches(Store st, Request r) {
		JsonObject c = st.find("smsCodes", "msisdn", r.param("msisdn"));
		return c != null && str(c, "code").equals(r.param("verifyCode"));
	}

	private static void put(Store st, String list, String key, String value, String code) {
		JsonObject row = st.find(list, key, value);
		if (row == null) {
			row = new JsonObject();
			row.addProperty(key, value);
			st.list(list).add(row);
		}
		row.addProperty("code", code);
	}

	static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	/** The rows of a collection that belong to that user (field "openId"). */
	static JsonArray rowsOf(JsonArray rows, String openId) {
		JsonArray mine = new JsonArray();
		for (JsonElement e : rows)
			if (str(e.getAsJsonObject(), "openId").equals(openId))
				mine.add(e);
		return mine;
	}
}
