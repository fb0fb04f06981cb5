// Part of the backend stand-in (see StubServer): the account, login and profile requests of HttpRequests, and
// its account settings (push switches, feedback, agreement, report reasons).
package com.torvifen.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static com.torvifen.stub.Store.row;
import static com.torvifen.stub.Store.str;

public class AccountRoutes {
	/** An SMS code is accepted for this long after it was sent. */
	static final long SMS_VALID_MS = 10 * 60 * 1000L;

	/** The eight push switches of GetPush, by the Type GetPush/Set names them with. */
	static final String[] PUSH = { "Push", "Answer", "Follow", "Invite", "Agree", "Comment", "Message", "Point" };

	static void register(StubServer s) {
		Store st = s.store;

		s.route("POST", "/GetLogIn", false, r -> {
			Map<String, Object> u = userByPhone(st, r.get("Phone"));
			if (u == null)
				throw new StubServer.Fail("1", "用户不存在");
			if (!str(u, "Password").equals(r.get("Pwd")))
				throw new StubServer.Fail("1", "密码错误");
			return login(st, str(u, "UserId"), newToken(st, str(u, "UserId")));
		});
		s.route("POST", "/GetLogInToken", false, r -> login(st, relogin(st, r), r.get("Token")));
		s.route("POST", "/GetOauth/Token", false, r -> login(st, relogin(st, r), r.get("Token")));
		s.route("POST", "/GetOauth", false, r -> {
			String type = r.get("Type"), openId = r.get("OpenId");
			if (type.isEmpty() || openId.isEmpty())
				throw new StubServer.Fail("1", "授权失败");
			List<Map<String, Object>> found = st.find("User", u -> type.equals(str(u, "Type")) && openId.equals(str(u, "OpenId")));
			Map<String, Object> u;
			if (found.isEmpty()) {
				u = newUser(st, "", "");
				u.put("Type", type);
				u.put("OpenId", openId);
				u.put("UserName", type + "_" + openId);
				u.put("NickName", r.get("NickName"));
				u.put("DisplayName", r.get("NickName").isEmpty() ? str(u, "UserName") : r.get("NickName"));
				u.put("Photo", r.get("Photo"));
				u.put("Sex", sex(r.get("Sex")));
			} else
				u = found.get(0);
			String userId = str(u, "UserId");
			// the platform account is registered once a phone is bound to it (GetRegister with this BdId)
			if (str(u, "Phone").isEmpty())
				return row("BdId", userId, "Type", type, "IsRegister", false);
			Map<String, Object> m = login(st, userId, newToken(st, userId));
			m.put("BdId", userId);
			m.put("IsRegister", true);
			m.put("UserName", str(u, "UserName"));
			return m;
		});
		s.route("POST", "/GetLogout", false, r -> {
			relogin(st, r);
			st.tokens.remove(r.get("Token"));
			return null;
		});
		s.route("POST", "/GetRegister", false, r -> {
			String phone = r.get("Phone");
			if (userByPhone(st, phone) != null)
				throw new StubServer.Fail("1", "该手机号已注册");
			checkCode(st, phone, r.get("Code"));
			// a BdId from GetOauth binds the phone to that QQ/WeChat account instead of a new one
			Map<String, Object> u = st.kind("User").get(r.get("BdId"));
			if (u != null && str(u, "Phone").isEmpty()) {
				u.put("Phone", phone);
				u.put("Password", r.get("Pwd"));
			} else
				u = newUser(st, phone, r.get("Pwd"));
			String userId = str(u, "UserId");
			return login(st, userId, newToken(st, userId));
		});
		s.route("GET", "/GetIsRegister", false, r -> row("IsRegister", userByPhone(st, r.get("Phone")) != null));
		s.route("POST", "/GetGsm", false, r -> {
			String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
			st.add("Sms", null, row("Phone", r.get("Phone"), "Type", r.get("Type"), "Code", code, "SentOn", System.currentTimeMillis()));
			return null;
		});
		s.route("PUT", "/GetForgotPassword", false, r -> {
			Map<String, Object> u = userByPhone(st, r.get("Phone"));
			if (u == null)
				throw new StubServer.Fail("1", "用户不存在");
			checkCode(st, r.get("Phone"), r.get("Code"));
			u.put("Password", r.get("Pwd"));
			return null;
		});
		s.route("PUT", "/GetPassword", true, r -> {
			Map<String, Object> u = st.get("User", r.userId);
			if (!str(u, "Password").equals(r.get("OldPwd")))
				throw new StubServer.Fail("1", "原密码错误");
			u.put("Password", r.get("NewPwd"));
			return null;
		});
		s.route("POST", "/GetValidPassword", true, r -> {
			if (!str(st.get("User", r.userId), "Password").equals(r.get("Pwd")))
				throw new StubServer.Fail("1", "密码错误");
			return row("pass", true);
		});

		// push registration ids: one device is bound to one user
		s.route("POST", "/GetBind", true, r -> {
			String rid = r.get("RegistrationId");
			List<Map<String, Object>> found = st.find("Bind", b -> rid.equals(str(b, "RegistrationId")));
			if (found.isEmpty())
				st.add("Bind", null, row("RegistrationId", rid, "UserId", r.userId));
			else
				found.get(0).put("UserId", r.userId);
			return null;
		});
		s.route("DELETE", "/GetBindDel", true, r -> {
			st.kind("Bind").values().removeIf(b -> r.get("RegistrationId").equals(str(b, "RegistrationId")) && r.userId.equals(str(b, "UserId")));
			return null;
		});

		// PC login by QR code: a code is "new", then "scanned" by a user on the phone, then "confirmed" by that user
		s.route("POST", "/GetScan", true, r -> {
			Map<String, Object> pc = pcLogin(st, r.get("Code"));
			if (pc == null || "confirmed".equals(str(pc, "State")))
				throw new StubServer.Fail("1", "二维码无效或已过期");
			pc.put("State", "scanned");
			pc.put("UserId", r.userId);
			return null;
		});
		s.route("GET", "/GetLoginPc", true, r -> row("IsAllow", true));
		s.route("POST", "/GetLoginPc/Confirm", true, r -> {
			Map<String, Object> pc = pcLogin(st, r.get("Code"));
			if (pc == null || !"scanned".equals(str(pc, "State")) || !r.userId.equals(str(pc, "UserId")))
				throw new StubServer.Fail("1", "请先扫描电脑上的二维码");
			pc.put("State", "confirmed");
			// PcLogin1Activity toasts the message of this successful reply
			return StubServer.said("登录成功", null);
		});

		// profile
		s.route("GET", "/GetPerson", true, r -> profile(st, r.userOrMe("UserId")));
		s.route("GET", "/GetUser/Detail", false, r -> profile(st, r.get("UserId").isEmpty() ? r.userId : r.get("UserId")));
		s.route("PUT", "/GetPersonType", true, r -> {
			Map<String, Object> u = st.get("User", r.userId);
			String value = r.get("Value");
			switch (r.get("Type").toLowerCase()) {
			case "nickname":
				u.put("NickName", value);
				u.put("DisplayName", value.isEmpty() ? str(u, "UserName") : value);
				break;
			case "truename":
				u.put("TrueName", value);
				break;
			case "describe":
				u.put("Describe", value);
				break;
			case "area":
				u.put("Area", value);
				break;
			case "intro":
				u.put("Intro", value);
				break;
			case "industry":
				u.put("Industry", value);
				break;
			case "company":
				u.put("Company", value);
				break;
			case "sex":
				u.put("Sex", sex(value));
				break;
			case "photo":
				u.put("Photo", value);
				break;
			default:
				throw new StubServer.Fail("1", "不能修改的资料：" + r.get("Type"));
			}
			return null;
		});
		s.route("POST", "/GetImage", true, r -> {
			// parts "upload1".."uploadN" in number order; each answered with its path, as the app puts a host before
			// question pictures (QuestionInfoActivity, QuestionPhotoListDisplayAdapter) and before a Photo without one
			List<String> parts = new ArrayList<>(r.files.keySet());
			parts.sort((a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
			List<String> urls = new ArrayList<>();
			for (String part : parts) {
				String name = st.nextId() + ".jpg";
				st.images.put(name, r.files.get(part));
				urls.add("/images/" + name);
			}
			return urls;
		});
		s.route("GET", "/GetUser", false, r -> {
			String key = r.get("Key");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> u : st.all("User"))
				if (str(u, "DisplayName").contains(key) || str(u, "NickName").contains(key) || str(u, "Phone").contains(key))
					rows.add(row("UserId", str(u, "UserId"), "DisplayName", str(u, "DisplayName"), "Photo", str(u, "Photo"), "Intro", str(u, "Intro")));
			return r.page(rows);
		});
		s.route("GET", "/GetSum", false, r -> {
			String userId = r.userOrMe("UserId");
			st.get("User", userId);
			return row("QuestionCount", mine(st, "Question", userId), "AnswerCount", mine(st, "Answer", userId),
					"CommentCount", mine(st, "Comment", userId), "PointCount", mine(st, "Point", userId),
					"CollectCount", mine(st, "Collect", userId), "FollowCount", mine(st, "Follow", userId));
		});

		// settings
		s.route("GET", "/GetPush", true, r -> {
			Map<String, Object> u = st.get("User", r.userId);
			Map<String, Object> m = row();
			for (String p : PUSH)
				m.put("Is" + p, u.get("Is" + p) == null || Boolean.parseBoolean(String.valueOf(u.get("Is" + p))));
			return m;
		});
		s.route("PUT", "/GetPush/Set", true, r -> {
			if (!List.of(PUSH).contains(r.get("Type")))
				throw new StubServer.Fail("1", "未知的推送类型：" + r.get("Type"));
			st.get("User", r.userId).put("Is" + r.get("Type"), Boolean.parseBoolean(r.get("Enabled")));
			return null;
		});
		s.route("POST", "/GetFeedback", false, r -> {
			st.add("Feedback", null, row("Content", r.get("Content"), "Phone", r.get("Phone"), "RegistrationId", r.get("RegistrationId"),
					"UserId", r.userId == null ? "" : r.userId));
			return null;
		});
		s.route("GET", "/GetAgreement", false, r -> {
			List<Map<String, Object>> all = st.all("Agreement");
			if (all.isEmpty())
				throw new StubServer.Fail("404", "暂无用户协议");
			return row("Title", str(all.get(0), "Title"), "Content", str(all.get(0), "Content"));
		});
		s.route("GET", "/GetReason", false, r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> reason : st.all("Reason"))
				rows.add(row("Reason", str(reason, "Reason"), "Code", str(reason, "Code")));
			return rows;
		});
	}

	/** For tests: a new PC-login QR code in state "new", as the PC page would show it. */
	public static String newPcLogin(Store st) {
		String code = UUID.randomUUID().toString();
		st.add("PcLogin", null, row("Code", code, "State", "new", "UserId", ""));
		return code;
	}

	/** A new account with default profile and all push switches on; phone "" for a third-party account. */
	public static Map<String, Object> newUser(Store st, String phone, String pwd) {
		Map<String, Object> u = row("Phone", phone, "Password", pwd, "DisplayName", phone, "NickName", "", "TrueName", "",
				"UserName", phone, "Photo", "", "Describe", "", "Sex", "0", "Area", "", "Intro", "", "Industry", "", "Company", "",
				"Levels", "0", "UserType", "0", "Friendly", "0", "Type", "Normal", "OpenId", "");
		for (String p : PUSH)
			u.put("Is" + p, true);
		return st.add("User", "UserId", u);
	}

	/** Issues a new login token for the user. */
	public static String newToken(Store st, String userId) {
		String token = UUID.randomUUID().toString();
		st.tokens.put(token, userId);
		return token;
	}

	private static Map<String, Object> userByPhone(Store st, String phone) {
		if (phone.isEmpty())
			return null;
		List<Map<String, Object>> found = st.find("User", u -> phone.equals(str(u, "Phone")));
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The user of a re-login or logout: the account of the live Token, where UserName is its phone or its user name
	 * (the app keeps the phone that a login, registration or re-login reply carried, and the user name of a QQ/WeChat sign-in).
	 */
	private static String relogin(Store st, StubServer.Req r) {
		String userId = st.tokens.get(r.get("Token"));
		Map<String, Object> u = userId == null ? null : st.kind("User").get(userId);
		String name = r.get("UserName");
		if (u == null || !(name.equals(str(u, "Phone")) || name.equals(str(u, "UserName"))))
			throw new StubServer.Fail("1", "登录已失效，请重新登录");
		return userId;
	}

	/** The reply of every login: Token, Expires, Type and the user's view. */
	private static Map<String, Object> login(Store st, String userId, String token) {
		String expires = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		return row("Token", token, "Expires", expires, "Type", str(st.get("User", userId), "Type"), "User", Views.user(st, userId));
	}

	/** Checks Code against the newest SMS code sent to the phone. */
	private static void checkCode(Store st, String phone, String code) {
		List<Map<String, Object>> sent = st.find("Sms", m -> phone.equals(str(m, "Phone")));
		if (sent.isEmpty() || !str(sent.get(sent.size() - 1), "Code").equals(code))
			throw new StubServer.Fail("1", "验证码错误");
		if (System.currentTimeMillis() - Long.parseLong(str(sent.get(sent.size() - 1), "SentOn")) > SMS_VALID_MS)
			throw new StubServer.Fail("1", "验证码已过期");
	}

	private static Map<String, Object> pcLogin(Store st, String code) {
		List<Map<String, Object>> found = st.find("PcLogin", m -> code.equals(str(m, "Code")));
		return found.isEmpty() ? null : found.get(0);
	}

	private static Map<String, Object> profile(Store st, String userId) {
		if (userId == null || st.kind("User").get(userId) == null)
			throw new StubServer.Fail("404", "用户不存在");
		return Views.user(st, userId);
	}

	private static int mine(Store st, String kind, String userId) {
		return st.count(kind, m -> userId.equals(str(m, "UserId")));
	}

	/** Sex as stored: "1" male ("Boy" from GetPersonType, "boy" from GetOauth), "2" female, else "0" unknown. */
	private static String sex(String v) {
		switch (v.toLowerCase()) {
		case "boy":
		case "1":
			return "1";
		case "girl":
		case "2":
			return "2";
		default:
			return "0";
		}
	}
}
