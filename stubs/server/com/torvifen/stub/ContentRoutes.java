// Part of the backend stand-in (see StubServer): questions, answers, thanks, comments, points, tables, topics,
// products, ads, news and search keywords (the questions, points and tables sections of HttpRequests, and GetKeyword).
package com.torvifen.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class ContentRoutes {
	static void register(StubServer s) {
		Store st = s.store;

		// ---------- Questions, answers, comments ----------

		// Sort "Newest": newest first; anything else ("Default"): most agreed, answered and followed first.
		s.route("GET", "/GetRecommendQuestion", false, r -> r.page(questions(st,
				st.find("Question", q -> r.get("FtId").isEmpty() || r.get("FtId").equals(Store.str(q, "FtId"))), r.get("Sort"))));
		s.route("GET", "/GetRecommendQuestionTopId", false, r -> r.page(questions(st,
				st.find("Question", q -> Views.ids(q.get("Topics")).contains(r.get("TopId"))), r.get("Sort"))));
		s.route("GET", "/GetQuestionqutId", false, r -> Views.question(st, st.get("Question", r.get("QutId"))));
		// "Default": most agreed first (then oldest); "Newest": newest first.
		s.route("GET", "/GetAnswerQutIdList", false, r -> {
			List<Map<String, Object>> rows = "Newest".equals(r.get("Sort"))
					? Store.newestFirst(st.find("Answer", a -> r.get("QutId").equals(Store.str(a, "QutId"))))
					: Views.answersOf(st, r.get("QutId"));
			return r.page(map(rows, a -> Views.answer(st, a)));
		});
		s.route("POST", "/GetAnswerQutId", true, r -> {
			String qutId = r.get("QutId");
			Map<String, Object> question = st.get("Question", qutId);
			String now = Store.now();
			Map<String, Object> a = st.add("Answer", "AswId", Store.row("QutId", qutId, "UserId", r.userId, "Content", r.get("Content"),
					"IsAnonymous", "true".equals(r.get("IsAnonymous")), "AnswerOn", now, "ModifyOn", now, "PepperCount", "0"));
			if (!Views.isAnonymous(a))
				latest(st, r.userId, "Answer", Store.str(a, "AswId"), r.get("Content"), Store.str(question, "Content"));
			return null;
		});
		s.route("GET", "/GetAnswerDetail", false, r -> Views.answer(st, st.get("Answer", r.get("AswId"))));
		// Search: answers whose content holds Key, each as its question with that answer (HotEntity); paged.
		s.route("GET", "/GetAnswer", false, r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : Store.newestFirst(st.find("Answer", a -> Store.str(a, "Content").contains(r.get("Key"))))) {
				Map<String, Object> q = st.kind("Question").get(Store.str(a, "QutId"));
				if (q == null)
					continue;
				Map<String, Object> v = Views.question(st, q);
				v.put("Answer", Views.answer(st, a));
				out.add(v);
			}
			return r.page(out);
		});
		s.route("GET", "/GetAnswer/User", false, r -> r.page(map(Store.newestFirst(byUser(st, r, "Answer")), a -> Views.answer(st, a))));
		s.route("GET", "/GetQuestionMe", false, r -> r.page(map(Store.newestFirst(byUser(st, r, "Question")), q -> Views.question(st, q))));
		// Search: questions whose content holds Key (within table FtId when given); paged.
		s.route("GET", "/GetQuestionSearch", false, r -> r.page(map(Store.newestFirst(st.find("Question",
				q -> Store.str(q, "Content").contains(r.get("Key")) && (r.get("FtId").isEmpty() || r.get("FtId").equals(Store.str(q, "FtId"))))),
				q -> Views.question(st, q))));
		s.route("POST", "/GetQuestionSearchAdd", true, r -> {
			if (!r.get("FtId").isEmpty())
				st.get("Table", r.get("FtId"));
			String now = Store.now();
			Map<String, Object> q = st.add("Question", "QutId", Store.row("FtId", r.get("FtId"), "UserId", r.userId, "Content", r.get("Content"),
					"Pictures", String.join(",", Views.ids(r.get("Pictures"))), "Topics", String.join(",", Views.ids(r.get("Topics"))),
					"IsAnonymous", "true".equals(r.get("IsAnonymous")), "PublishOn", now, "ModifyOn", now));
			if (!Views.isAnonymous(q))
				latest(st, r.userId, "Question", Store.str(q, "QutId"), r.get("Content"), "");
			return Store.row("id", Store.str(q, "QutId"));
		});
		// Thanks an answer (AswId) or a point (PntId), once per user.
		s.route("POST", "/GetThanks", true, r -> {
			String type = r.get("AswId").isEmpty() ? "Point" : "Answer";
			String target = r.get("AswId").isEmpty() ? r.get("PntId") : r.get("AswId");
			st.get(type, target);
			if (st.count("Thanks", t -> r.userId.equals(Store.str(t, "UserId")) && type.equals(Store.str(t, "Type"))
					&& target.equals(Store.str(t, "Target"))) > 0)
				throw new StubServer.Fail("1", "已经感谢过了");
			st.add("Thanks", null, Store.row("UserId", r.userId, "Type", type, "Target", target));
			return null;
		});
		s.route("GET", "/GetComment/User", false, r -> r.page(map(Store.newestFirst(byUser(st, r, "Comment")), c -> Views.comment(st, c))));
		// Comments on the one target given, newest first; none given: an empty list.
		s.route("GET", "/GetComment", false, r -> {
			String[] t = target(r);
			return r.page(t == null ? new ArrayList<>() : map(Store.newestFirst(st.find("Comment",
					c -> t[0].equals(Store.str(c, "Type")) && t[1].equals(Store.str(c, "Target")))), c -> Views.comment(st, c)));
		});
		s.route("POST", "/GetComment/Add", true, r -> {
			String[] t = target(r);
			if (t == null)
				throw new StubServer.Fail("1", "评论对象不存在");
			addComment(st, r, t[0], t[1]);
			return null;
		});

		// ---------- Points ----------

		s.route("POST", "/GetPoint/Add", true, r -> {
			Map<String, Object> table = st.get("Table", r.get("FtId"));
			String now = Store.now();
			Map<String, Object> p = st.add("Point", "PntId", Store.row("FtId", r.get("FtId"), "UserId", r.userId, "Content", r.get("Content"),
					"PointOn", now, "ModifyOn", now, "PepperCount", "0"));
			latest(st, r.userId, "Point", Store.str(p, "PntId"), r.get("Content"), Store.str(table, "Title"));
			return null;
		});
		s.route("GET", "/GetPoint", false, r -> r.page(map(Store.newestFirst(st.find("Point", p -> r.get("FtId").equals(Store.str(p, "FtId")))),
				p -> Views.point(st, p))));
		s.route("GET", "/GetPointDetail", false, r -> Views.point(st, st.get("Point", r.get("PntId"))));
		s.route("GET", "/GetPointUser", false, r -> r.page(map(Store.newestFirst(byUser(st, r, "Point")), p -> Views.point(st, p))));

		// ---------- Tables, topics, products, home ----------

		s.route("GET", "/GetTable", false, r -> r.page(map(st.all("Table"), t -> Views.table(st, t))));
		s.route("GET", "/GetTableId", false, r -> Views.table(st, st.get("Table", r.get("FtId"))));
		s.route("GET", "/GetTopicID", false, r -> Views.topic(st, st.get("Topic", r.get("TopId"))));
		s.route("GET", "/GetTopic", false, r -> map(st.find("Topic", t -> Store.str(t, "Name").contains(r.get("Key"))), t -> Views.topic(st, t)));
		// "Default": the operator's order (PepperCount); "Newest": latest SaleOn first.
		s.route("GET", "/GetProduct", false, r -> {
			List<Map<String, Object>> rows = st.all("Product");
			if ("Newest".equals(r.get("Sort")))
				rows.sort(Comparator.comparing((Map<String, Object> p) -> Store.str(p, "SaleOn")).reversed());
			else
				rows.sort(Comparator.comparingInt(p -> StubServer.parseInt(Store.str(p, "PepperCount"), 0)));
			return r.page(map(rows, p -> Views.product(st, p)));
		});
		s.route("GET", "/GetProductDetail", false, r -> Views.product(st, st.get("Product", r.get("PdtId"))));
		s.route("GET", "/GetAd", false, r -> r.page(map(st.find("Ad", a -> r.get("Place").equals(Store.str(a, "Place"))),
				a -> Store.row("Image", Store.str(a, "Image"), "Link", Store.str(a, "Link")))));
		// The latest Count news lines of a place.
		s.route("GET", "/GetNews", false, r -> {
			List<Map<String, Object>> rows = st.find("News", a -> r.get("Place").equals(Store.str(a, "Place")));
			rows.sort(Comparator.comparing((Map<String, Object> a) -> Store.str(a, "PublishOn")).reversed());
			rows = rows.subList(0, Math.min(rows.size(), Math.max(0, StubServer.parseInt(r.get("Count"), 5))));
			return map(rows, a -> Store.row("NewsId", Store.str(a, "NewsId"), "Content", Store.str(a, "Content"), "PublishOn", Store.str(a, "PublishOn")));
		});

		// ---------- Search keywords ----------

		s.route("POST", "/GetKeyword", false, r -> {
			st.add("Keyword", null, Store.row("Keyword", r.get("Keyword"), "UserId", r.userId == null ? "" : r.userId, "SearchOn", Store.now()));
			return null;
		});
	}

	private static <T> List<T> map(List<Map<String, Object>> rows, Function<Map<String, Object>, T> f) {
		List<T> out = new ArrayList<>();
		for (Map<String, Object> row : rows)
			out.add(f.apply(row));
		return out;
	}

	/** Question views in the order Sort asks: "Newest" newest first, else most agreed + answered + followed first (then newest). */
	private static List<Map<String, Object>> questions(Store st, List<Map<String, Object>> rows, String sort) {
		List<Map<String, Object>> views = map(Store.newestFirst(rows), q -> Views.question(st, q));
		if (!"Newest".equals(sort)) {
			Map<Object, Integer> score = new HashMap<>();
			for (Map<String, Object> v : views)
				score.put(v.get("QutId"), Integer.parseInt((String) v.get("AgreeCount")) + Integer.parseInt((String) v.get("ReplyCount"))
						+ Integer.parseInt((String) v.get("FollowCount")));
			views.sort(Comparator.comparingInt(v -> -score.get(v.get("QutId"))));
		}
		return views;
	}

	/** A user's records of a kind (UserId field, or the caller); another user's anonymous ones are left out. */
	private static List<Map<String, Object>> byUser(Store st, StubServer.Req r, String kind) {
		String userId = r.userOrMe("UserId");
		boolean me = userId.equals(r.userId);
		return st.find(kind, x -> userId.equals(Store.str(x, "UserId")) && (me || !Views.isAnonymous(x)));
	}

	/** The comment target a request names: {Type, id} from the first of QutId, AswId, PntId, PdtId given, or null. */
	private static String[] target(StubServer.Req r) {
		String[][] slots = { { "QutId", "Question" }, { "AswId", "Answer" }, { "PntId", "Point" }, { "PdtId", "Product" } };
		for (String[] slot : slots)
			if (!r.get(slot[0]).isEmpty())
				return new String[] { slot[1], r.get(slot[0]) };
		return null;
	}

	/** Stores the caller's comment on an existing target and (unless anonymous) their Latest record for it. */
	private static void addComment(Store st, StubServer.Req r, String type, String target) {
		Map<String, Object> on = st.get(type, target);
		Map<String, Object> c = st.add("Comment", "CmtId", Store.row("UserId", r.userId, "Content", r.get("Content"), "IsAnonymous", "true".equals(r.get("IsAnonymous")),
				"CommentOn", Store.now(), "Type", type, "Target", target));
		if (Views.isAnonymous(c))
			return;
		String latestType = type.equals("Product") ? "Product" : "Comment" + type;
		latest(st, r.userId, latestType, target, r.get("Content"), type.equals("Product") ? Store.str(on, "PdtName") : Store.str(on, "Content"));
	}

	/**
	 * The actor's "Latest" record: what they did (Type, Target), what they wrote and what it was about. Anonymous
	 * posts get none, as GetLatest shows them to other users. Types beyond the app's list: "Question", "CommentQuestion".
	 */
	private static void latest(Store st, String userId, String type, String target, String content, String describe) {
		st.add("Latest", null, Store.row("UserId", userId, "Type", type, "Target", target, "Content", content, "Describe", describe,
				"HappenOn", Store.now()));
	}
}
