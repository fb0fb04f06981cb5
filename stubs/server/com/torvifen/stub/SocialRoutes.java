// Part of the backend stand-in (see StubServer): follows, collections, likes, private messages, answer invitations,
// the activity feed, shares and reports (the follow and messages sections of HttpRequests, and GetShared / GetReport).
package com.torvifen.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

class SocialRoutes {
	private static final String HOST = "http://api.insure-app.example";
	/** The id fields of the 5-id methods and the record Type each one names; a request fills one of them. */
	private static final String[][] SLOTS = { { "FtId", "Table" }, { "QutId", "Question" }, { "TopId", "Topic" }, { "PdtId", "Product" },
			{ "UserId", "User" }, { "AswId", "Answer" }, { "PntId", "Point" }, { "CmtId", "Comment" } };

	static void register(StubServer s) {
		Store st = s.store;

		// ---------- Follow ----------

		// UserCount: users this user follows ("我关注的人"); FollowCount: users following them ("关注我的人").
		s.route("GET", "/GetFollow", false, r -> {
			String u = r.userOrMe("UserId");
			return Store.row("UserCount", String.valueOf(st.count("Follow", f -> u.equals(Store.str(f, "UserId")) && "User".equals(Store.str(f, "Type")))),
					"FollowCount", String.valueOf(st.count("Follow", f -> "User".equals(Store.str(f, "Type")) && u.equals(Store.str(f, "Target")))));
		});
		s.route("POST", "/GetFollow/Add", true, r -> add(st, r, "Follow", "已经关注过了", "关注了"));
		s.route("DELETE", "/GetFollowCancel", true, r -> remove(st, r, "Follow", "还没有关注"));
		s.route("GET", "/GetIsFollow", false, r -> Store.row("IsFollow", has(st, r, "Follow")));
		s.route("GET", "/GetFollowTable", true, r -> r.page(targets(st, r, "Follow", "Table", t -> Views.table(st, t))));
		s.route("GET", "/GetFollowQuestion", true, r -> r.page(targets(st, r, "Follow", "Question", q -> Views.question(st, q))));
		s.route("GET", "/GetFollowTopic", true, r -> r.page(targets(st, r, "Follow", "Topic", t -> Views.topic(st, t))));
		s.route("GET", "/GetFollowProduct", true, r -> r.page(targets(st, r, "Follow", "Product", p -> Views.product(st, p))));
		s.route("GET", "/GetFollowUser", false, r -> r.page(targets(st, r, "Follow", "User", u -> Views.user(st, Store.str(u, "UserId")))));
		s.route("GET", "/GetFollowMe", false, r -> {
			String u = r.userOrMe("UserId");
			return r.page(map(Store.newestFirst(st.find("Follow", f -> "User".equals(Store.str(f, "Type")) && u.equals(Store.str(f, "Target")))),
					f -> Views.user(st, Store.str(f, "UserId"))));
		});

		// ---------- Collect ----------

		s.route("POST", "/GetCollect", true, r -> add(st, r, "Collect", "已经收藏过了", "收藏了"));
		s.route("DELETE", "/GetCollectDel", true, r -> remove(st, r, "Collect", "还没有收藏"));
		s.route("GET", "/GetIsCollect", false, r -> Store.row("IsCollect", has(st, r, "Collect")));
		s.route("GET", "/GetCollectTable", false, r -> r.page(targets(st, r, "Collect", "Table", t -> Views.table(st, t))));
		s.route("GET", "/GetCollectQuestion", false, r -> r.page(targets(st, r, "Collect", "Question", q -> Views.question(st, q))));
		s.route("GET", "/GetCollectAnswer", false, r -> r.page(targets(st, r, "Collect", "Answer", a -> Views.answer(st, a))));
		s.route("GET", "/GetCollectPoint", false, r -> r.page(targets(st, r, "Collect", "Point", p -> Views.point(st, p))));
		s.route("GET", "/GetCollectProduct", false, r -> r.page(targets(st, r, "Collect", "Product", p -> Views.product(st, p))));

		// ---------- Agree ----------

		s.route("POST", "/GetAgree", true, r -> add(st, r, "Agree", "已经赞过了", "赞同了"));
		s.route("DELETE", "/GetAgreeDel", true, r -> remove(st, r, "Agree", "还没有点赞"));
		s.route("GET", "/GetIsAgree", false, r -> Store.row("IsAgree", has(st, r, "Agree")));

		// ---------- Private messages ----------

		// The unread count, under the lower-case key MainActivity and MainMyFragment read.
		s.route("GET", "/GetReceive", true, r -> Store.row("records", String.valueOf(st.count("Message",
				m -> r.userId.equals(Store.str(m, "UserId")) && !flag(m, "IsDelete") && !flag(m, "IsRead")))));
		// Inbox: User is the sender.
		s.route("GET", "/GetReceive/List", true, r -> r.page(map(Store.newestFirst(st.find("Message",
				m -> r.userId.equals(Store.str(m, "UserId")) && !flag(m, "IsDelete"))), m -> message(st, m, "FromUserId"))));
		// Sent: User is the receiver (MyMsg2Fragment's reply button writes to getUser()).
		s.route("GET", "/GetMessage", true, r -> r.page(map(Store.newestFirst(st.find("Message",
				m -> r.userId.equals(Store.str(m, "FromUserId")) && !flag(m, "IsSenderDelete"))), m -> message(st, m, "UserId"))));
		s.route("POST", "/GetMessageAdd", true, r -> {
			String to = r.get("UserId");
			if (to.isEmpty())
				throw new StubServer.Fail("1", "没有收信人");
			if (to.equals(r.userId))
				throw new StubServer.Fail("1", "不能给自己发私信");
			if (r.get("Content").trim().isEmpty())
				throw new StubServer.Fail("1", "请输入私信正文");
			st.get("User", to);
			Map<String, Object> m = st.add("Message", "MsgId", Store.row("FromUserId", r.userId, "UserId", to, "Subject", "私信",
					"Content", r.get("Content"), "IsRead", false, "IsDelete", false, "IsSenderDelete", false, "SendOn", Store.now()));
			// The text stays private: the feed only says to whom.
			latest(st, r.userId, "Message", Store.str(m, "MsgId"), "发了私信", displayName(st, to));
			return null;
		});
		s.route("DELETE", "/GetMessageDel", true, r -> deleteMessage(st, r));
		s.route("DELETE", "/GetReceiveDel", true, r -> deleteMessage(st, r));
		// The detail screen sends this for sent messages too: those stay as they are.
		s.route("PUT", "/GetReceiveRead", true, r -> {
			Map<String, Object> m = ownMessage(st, r);
			if (r.userId.equals(Store.str(m, "UserId")))
				m.put("IsRead", true);
			return null;
		});

		// ---------- Answer invitations ----------

		// "sender": invitations the caller sent (User = the invited); otherwise those received (User = the inviter).
		s.route("GET", "/GetInviteList", true, r -> {
			boolean sent = "sender".equals(r.get("Type"));
			return r.page(map(Store.newestFirst(st.find("Invite", i -> r.userId.equals(Store.str(i, sent ? "FromUserId" : "UserId")))),
					i -> Store.row("InvId", Store.str(i, "InvId"), "Content", Store.str(i, "Content"), "User", Views.user(st, Store.str(i, sent ? "UserId" : "FromUserId")),
							"IsRespond", flag(i, "IsRespond"), "IsAccept", flag(i, "IsAccept"), "InviteOn", Store.str(i, "InviteOn"),
							"RespondOn", Store.str(i, "RespondOn"))));
		});
		// Ignore.
		s.route("PUT", "/GetInvitePut", true, r -> {
			respond(st, r, false);
			return null;
		});
		// Accept (the app sends QutId ""; the invitation names the question).
		s.route("PUT", "/GetInviteOK", true, r -> {
			Map<String, Object> i = respond(st, r, true);
			String qutId = Store.str(i, "QutId");
			Map<String, Object> q = st.kind("Question").get(qutId);
			latest(st, r.userId, "InviteAccept", qutId, "接受了回答邀请", q == null ? "" : Store.str(q, "Content"));
			return null;
		});
		s.route("POST", "/GetInviteQutId", true, r -> {
			String qutId = r.get("QutId");
			String to = r.get("UserId");
			Map<String, Object> q = st.get("Question", qutId);
			if (to.isEmpty())
				throw new StubServer.Fail("1", "请选择邀请的人");
			if (to.equals(r.userId))
				throw new StubServer.Fail("1", "不能邀请自己");
			st.get("User", to);
			if (st.count("Invite", i -> qutId.equals(Store.str(i, "QutId")) && r.userId.equals(Store.str(i, "FromUserId"))
					&& to.equals(Store.str(i, "UserId"))) > 0)
				throw new StubServer.Fail("1", "已经邀请过了");
			st.add("Invite", "InvId", Store.row("QutId", qutId, "FromUserId", r.userId, "UserId", to, "Content", Store.str(q, "Content"),
					"IsRespond", false, "IsAccept", false, "InviteOn", Store.now(), "RespondOn", ""));
			latest(st, r.userId, "Invite", qutId, "邀请" + displayName(st, to) + "回答", Store.str(q, "Content"));
			return null;
		});

		// ---------- Activity feed ----------

		s.route("GET", "/GetLatest", false, r -> {
			String u = r.userOrMe("UserId");
			return r.page(map(Store.newestFirst(st.find("Latest", l -> u.equals(Store.str(l, "UserId")))),
					l -> Store.row("Type", Store.str(l, "Type"), "Target", Store.str(l, "Target"), "Content", Store.str(l, "Content"),
							"Describe", Store.str(l, "Describe"), "HappenOn", Store.str(l, "HappenOn"), "User", Views.user(st, u))));
		});

		// ---------- Share, report ----------

		// Table and topic screens share with no id: the card then points at the app's home page.
		s.route("POST", "/GetShared", true, r -> {
			String[] t = target(r);
			Map<String, Object> on = t == null ? null : st.get(t[0], t[1]);
			Map<String, Object> share = st.add("Share", null, Store.row("UserId", r.userId, "Type", t == null ? "" : t[0], "Target", t == null ? "" : t[1],
					"Platform", r.get("Platform")));
			String title = "保险问答", description = "", thumb = "", url = HOST + "/";
			if (t != null) {
				url = HOST + "/" + t[0].toLowerCase() + "s/" + t[1];
				switch (t[0]) {
				case "Question":
					title = Store.str(on, "Content");
					List<Map<String, Object>> answers = Views.answersOf(st, t[1]);
					description = answers.isEmpty() ? "" : Store.str(answers.get(0), "Content");
					List<String> pictures = Views.ids(on.get("Pictures"));
					thumb = pictures.isEmpty() ? "" : pictures.get(0);
					break;
				case "Answer":
					Map<String, Object> q = st.kind("Question").get(Store.str(on, "QutId"));
					title = q == null ? "" : Store.str(q, "Content");
					description = Store.str(on, "Content");
					break;
				case "Point":
					Map<String, Object> table = st.kind("Table").get(Store.str(on, "FtId"));
					title = table == null ? "" : Store.str(table, "Title");
					description = Store.str(on, "Content");
					thumb = table == null ? "" : Store.str(table, "Icon");
					break;
				case "Product":
					title = Store.str(on, "PdtName");
					description = Store.str(on, "PdtTitle");
					thumb = HOST + Store.str(on, "Thumb");// Thumb is a path (ProductListAdapter prefixes a host)
					break;
				default:
					break;
				}
				feed(st, r.userId, t[0], t[1], on, "分享了");
			}
			return Store.row("Key", Store.str(share, "Id"), "Url", url, "Title", title, "Description", description, "ThumbUrl", thumb);
		});
		// Any reason text is taken ("other" may be empty); the report must name something.
		s.route("POST", "/GetReport", false, r -> {
			String[] t = target(r);
			if (t == null)
				throw new StubServer.Fail("1", "没有举报对象");
			st.get(t[0], t[1]);
			st.add("Report", null, Store.row("UserId", r.userId == null ? "" : r.userId, "Type", t[0], "Target", t[1], "Reason", r.get("Reason")));
			return null;
		});
	}

	/** {Type, id} of the first id field the request fills, or null. */
	private static String[] target(StubServer.Req r) {
		for (String[] slot : SLOTS)
			if (!r.get(slot[0]).isEmpty())
				return new String[] { slot[1], r.get(slot[0]) };
		return null;
	}

	private static Predicate<Map<String, Object>> mine(String userId, String[] t) {
		return x -> userId.equals(Store.str(x, "UserId")) && t[0].equals(Store.str(x, "Type")) && t[1].equals(Store.str(x, "Target"));
	}

	/** Whether the caller holds this relation to the target; false when logged out or no target is named. */
	private static boolean has(Store st, StubServer.Req r, String kind) {
		String[] t = target(r);
		return r.userId != null && t != null && st.count(kind, mine(r.userId, t)) > 0;
	}

	/** Stores the caller's relation to an existing target, once. */
	private static Object add(Store st, StubServer.Req r, String kind, String again, String verb) {
		String[] t = target(r);
		if (t == null)
			throw new StubServer.Fail("1", "没有指定对象");
		Map<String, Object> on = st.get(t[0], t[1]);
		if ("User".equals(t[0]) && t[1].equals(r.userId))
			throw new StubServer.Fail("1", "不能关注自己");
		if (st.count(kind, mine(r.userId, t)) > 0)
			throw new StubServer.Fail("1", again);
		st.add(kind, null, Store.row("UserId", r.userId, "Type", t[0], "Target", t[1]));
		feed(st, r.userId, t[0], t[1], on, verb);
		return null;
	}

	private static Object remove(Store st, StubServer.Req r, String kind, String none) {
		String[] t = target(r);
		if (t == null || !st.kind(kind).values().removeIf(mine(r.userId, t)))
			throw new StubServer.Fail("1", none);
		return null;
	}

	/** Views of the targets of Type that a user (UserId, or the caller) holds this relation to, latest first. */
	private static List<Object> targets(Store st, StubServer.Req r, String kind, String type, Function<Map<String, Object>, Object> view) {
		String u = r.userOrMe("UserId");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> x : Store.newestFirst(st.find(kind, x -> u.equals(Store.str(x, "UserId")) && type.equals(Store.str(x, "Type"))))) {
			Map<String, Object> row = st.kind(type).get(Store.str(x, "Target"));
			if (row != null)
				out.add(view.apply(row));
		}
		return out;
	}

	/** A feed record for actions on what the app's feed can open: answers, points, products and users. */
	private static void feed(Store st, String userId, String type, String target, Map<String, Object> on, String verb) {
		switch (type) {
		case "Answer":
		case "Point":
			latest(st, userId, type, target, verb, Store.str(on, "Content"));
			break;
		case "Product":
			latest(st, userId, type, target, verb, Store.str(on, "PdtName"));
			break;
		case "User":
			latest(st, userId, type, target, verb, displayName(st, target));
			break;
		default:
			break;
		}
	}

	/** The actor's "Latest" record (same shape as ContentRoutes writes). */
	private static void latest(Store st, String userId, String type, String target, String content, String describe) {
		st.add("Latest", null, Store.row("UserId", userId, "Type", type, "Target", target, "Content", content, "Describe", describe,
				"HappenOn", Store.now()));
	}

	private static String displayName(Store st, String userId) {
		return (String) Views.user(st, userId).get("DisplayName");
	}

	private static boolean flag(Map<String, Object> row, String key) {
		return "true".equals(Store.str(row, key));
	}

	/** MessageEntity; User is the other party, named by the record's field `other`. */
	private static Map<String, Object> message(Store st, Map<String, Object> m, String other) {
		return Store.row("MsgId", Store.str(m, "MsgId"), "Subject", Store.str(m, "Subject"), "Content", Store.str(m, "Content"), "IsDelete", "false",
				"IsRead", flag(m, "IsRead"), "SendOn", Store.str(m, "SendOn"), "User", Views.user(st, Store.str(m, other)));
	}

	/** The message MsgId names, sent or received by the caller. */
	private static Map<String, Object> ownMessage(Store st, StubServer.Req r) {
		Map<String, Object> m = st.get("Message", r.get("MsgId"));
		if (!r.userId.equals(Store.str(m, "UserId")) && !r.userId.equals(Store.str(m, "FromUserId")))
			throw new StubServer.Fail("404", "不存在");
		return m;
	}

	/** Removes the message from the caller's side: inbox, sent list, or both. */
	private static Object deleteMessage(Store st, StubServer.Req r) {
		Map<String, Object> m = ownMessage(st, r);
		if (r.userId.equals(Store.str(m, "UserId")))
			m.put("IsDelete", true);
		if (r.userId.equals(Store.str(m, "FromUserId")))
			m.put("IsSenderDelete", true);
		return null;
	}

	/** Answers an invitation sent to the caller, once. */
	private static Map<String, Object> respond(Store st, StubServer.Req r, boolean accept) {
		Map<String, Object> i = st.get("Invite", r.get("InvId"));
		if (!r.userId.equals(Store.str(i, "UserId")))
			throw new StubServer.Fail("404", "不存在");
		if (flag(i, "IsRespond"))
			throw new StubServer.Fail("1", "这个邀请已经处理过了");
		i.put("IsRespond", true);
		i.put("IsAccept", accept);
		i.put("RespondOn", Store.now());
		return i;
	}

	private static <T> List<T> map(List<Map<String, Object>> rows, Function<Map<String, Object>, T> f) {
		List<T> out = new ArrayList<>();
		for (Map<String, Object> row : rows)
			out.add(f.apply(row));
		return out;
	}
}
