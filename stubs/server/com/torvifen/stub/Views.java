// Part of the backend stand-in (see StubServer): turns stored records into the maps the app's entities read
// (com.torvifen.entity.*). Every count is worked out from the relation records on each call and sent as an
// integral string.
package com.torvifen.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method builds a fresh LinkedHashMap from a Store row, copying text fields through
 * Store.str. Counters come from count, which scans all records of a relation kind for a matching
 * Type and Target, so each counter costs one scan. Anonymous rows get an empty user whose numeric
 * keys are "0", and question and answer views blank their UserId. question embeds the first row of
 * answersOf through answer. table floors Days at zero and rounds CloseDays up: with CloseOn 36
 * hours ahead, (36h + 24h − 1ms) / 24h gives 2. A CloseOn that does not parse counts as never
 * closing. ids accepts a JSON list or a comma string, trimming and skipping blanks, so " 3, ,4"
 * gives ["3","4"].
 */
public class Views {
	private static final String[] USER_KEYS = { "UserId", "UserName", "DisplayName", "NickName", "TrueName", "Photo", "Phone", "Sex", "Describe",
			"Area", "Intro", "Industry", "Company", "Levels", "UserType", "Friendly" };
	/** UserInfoEntity keys that hold a number and default to "0". */
	private static final String[] USER_NUMBERS = { "Sex", "Levels", "UserType", "Friendly" };
	private static final String[] PRODUCT_KEYS = { "PdtId", "PdtName", "PdtTitle", "Face", "Thumb", "Pictures", "Describe", "BrandName", "BrandImage",
			"Suppliers", "Source", "SourceLink", "UnitPrice", "Cat", "Tags", "IsNew", "IsHot", "IsCheap", "IsSale", "SaleOn", "Activity" };
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** UserInfoEntity: a user's profile keys (never the password). */
	public static Map<String, Object> user(Store store, String userId) {
		Map<String, Object> row = userId == null ? null : store.kind("User").get(userId);
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : USER_KEYS)
			m.put(k, row == null ? "" : Store.str(row, k));
		m.put("UserId", userId == null ? "" : userId);
		for (String k : USER_NUMBERS)
			if (((String) m.get(k)).isEmpty())
				m.put(k, "0");
		return m;
	}

	/** The User shown for an anonymous question, answer or comment. */
	private static Map<String, Object> anonymous() {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : USER_KEYS)
			m.put(k, "");
		for (String k : USER_NUMBERS)
			m.put(k, "0");
		m.put("DisplayName", "匿名用户");
		return m;
	}

	static boolean isAnonymous(Map<String, Object> row) {
		return "true".equals(Store.str(row, "IsAnonymous"));
	}

	private static Map<String, Object> author(Store store, Map<String, Object> row) {
		return isAnonymous(row) ? anonymous() : user(store, Store.str(row, "UserId"));
	}

	/** Records of a relation kind (Follow, Collect, Agree, Share, Thanks, Comment...) on one target. */
	static int count(Store store, String kind, String type, String target) {
		return store.count(kind, x -> type.equals(Store.str(x, "Type")) && target.equals(Store.str(x, "Target")));
	}

	private static String n(Store store, String kind, String type, String target) {
		return String.valueOf(count(store, kind, type, target));
	}

	/** A stored number as an integral string ("0" when absent). */
	private static String num(Map<String, Object> row, String key) {
		String v = Store.str(row, key);
		return v.isEmpty() ? "0" : v;
	}

	/** Ids held as a JSON list (data.json) or as a comma-separated string (stored records). */
	static List<String> ids(Object v) {
		List<String> out = new ArrayList<>();
		if (v instanceof List) {
			for (Object o : (List<?>) v)
				out.add(Store.str(Store.row("v", o), "v"));
		} else if (v != null) {
			for (String s : String.valueOf(v).split(","))
				if (!s.trim().isEmpty())
					out.add(s.trim());
		}
		return out;
	}

	/** TableEntity, with Topics expanded; Days since CreateOn, CloseDays until CloseOn. */
	public static Map<String, Object> table(Store store, Map<String, Object> row) {
		String id = Store.str(row, "FtId");
		long now = System.currentTimeMillis();
		long create = time(Store.str(row, "CreateOn"), now);
		long close = time(Store.str(row, "CloseOn"), Long.MAX_VALUE);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("FtId", id);
		m.put("Title", Store.str(row, "Title"));
		m.put("Describe", Store.str(row, "Describe"));
		m.put("Icon", Store.str(row, "Icon"));
		m.put("Face", Store.str(row, "Face"));
		m.put("Days", String.valueOf(Math.max(0, (now - create) / DAY)));
		m.put("CloseDays", String.valueOf(close == Long.MAX_VALUE || close <= now ? 0 : (close - now + DAY - 1) / DAY));
		m.put("IsFixed", "true".equals(Store.str(row, "IsFixed")));
		m.put("IsClosed", close <= now);
		m.put("CreateOn", Store.str(row, "CreateOn"));
		m.put("FollowCount", n(store, "Follow", "Table", id));
		m.put("Topics", topics(store, row.get("Topics")));
		return m;
	}

	private static long time(String date, long def) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			return def;
		}
	}

	/** TopicsEntity; ParentId "0" = no parent. */
	public static Map<String, Object> topic(Store store, Map<String, Object> row) {
		String id = Store.str(row, "TopId");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("TopId", id);
		m.put("Name", Store.str(row, "Name"));
		m.put("Describe", Store.str(row, "Describe"));
		m.put("Face", Store.str(row, "Face"));
		m.put("ParentId", num(row, "ParentId"));
		m.put("FollowCount", n(store, "Follow", "Topic", id));
		return m;
	}

	/** The views of the topics whose ids are given, skipping unknown ids. */
	static List<Map<String, Object>> topics(Store store, Object ids) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String t : ids(ids)) {
			Map<String, Object> row = store.kind("Topic").get(t);
			if (row != null)
				out.add(topic(store, row));
		}
		return out;
	}

	/** ProductListEntity: the operator's fields, PepperCount (order) and SaleCount as given, the rest counted. */
	public static Map<String, Object> product(Store store, Map<String, Object> row) {
		String id = Store.str(row, "PdtId");
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : PRODUCT_KEYS)
			m.put(k, Store.str(row, k));
		m.put("AgreeCount", n(store, "Agree", "Product", id));
		m.put("CollectCount", n(store, "Collect", "Product", id));
		m.put("CommentCount", n(store, "Comment", "Product", id));
		m.put("SharedCount", n(store, "Share", "Product", id));
		m.put("FollowCount", n(store, "Follow", "Product", id));
		m.put("PepperCount", num(row, "PepperCount"));
		m.put("SaleCount", num(row, "SaleCount"));
		return m;
	}

	/** The answers of a question, most agreed first, then in the order given. */
	static List<Map<String, Object>> answersOf(Store store, String qutId) {
		List<Map<String, Object>> rows = store.find("Answer", a -> qutId.equals(Store.str(a, "QutId")));
		rows.sort(Comparator.comparingInt((Map<String, Object> a) -> -count(store, "Agree", "Answer", Store.str(a, "AswId"))));
		return rows;
	}

	/**
	 * Serves HotEntity, MyQuestionEntity, QuestionInfoEntity and QuestionKeyEntity. Answer is the top answer
	 * (most agreed, then oldest) or null, which the lists read as "no answer yet".
	 */
	public static Map<String, Object> question(Store store, Map<String, Object> row) {
		String id = Store.str(row, "QutId");
		boolean anonymous = isAnonymous(row);
		Map<String, Object> user = author(store, row);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("QutId", id);
		m.put("FtId", Store.str(row, "FtId"));
		m.put("Content", Store.str(row, "Content"));
		m.put("Pictures", Store.str(row, "Pictures"));
		m.put("UserId", anonymous ? "" : Store.str(row, "UserId"));
		m.put("User", user);
		m.put("Author", user.get("DisplayName"));
		m.put("IsAnonymous", anonymous);
		m.put("PublishOn", Store.str(row, "PublishOn"));
		m.put("ModifyOn", Store.str(row, "ModifyOn"));
		List<Map<String, Object>> answers = answersOf(store, id);
		m.put("FollowCount", n(store, "Follow", "Question", id));
		m.put("ReplyCount", String.valueOf(answers.size()));
		m.put("AgreeCount", n(store, "Agree", "Question", id));
		m.put("CollectCount", n(store, "Collect", "Question", id));
		m.put("SharedCount", n(store, "Share", "Question", id));
		m.put("CommentCount", n(store, "Comment", "Question", id));
		m.put("PepperCount", num(row, "PepperCount"));
		m.put("Topics", topics(store, row.get("Topics")));
		m.put("Answer", answers.isEmpty() ? null : answer(store, answers.get(0)));
		return m;
	}

	/** Serves QuestionReplyEntity and HotEntity.AnswerEntity (PublishOn = AnswerOn, HelpfulCount = ThanksCount). */
	public static Map<String, Object> answer(Store store, Map<String, Object> row) {
		String id = Store.str(row, "AswId");
		boolean anonymous = isAnonymous(row);
		Map<String, Object> user = author(store, row);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("AswId", id);
		m.put("QutId", Store.str(row, "QutId"));
		m.put("Content", Store.str(row, "Content"));
		m.put("UserId", anonymous ? "" : Store.str(row, "UserId"));
		m.put("UserName", user.get("DisplayName"));
		m.put("User", user);
		m.put("IsAnonymous", anonymous);
		m.put("AnswerOn", Store.str(row, "AnswerOn"));
		m.put("PublishOn", Store.str(row, "AnswerOn"));
		m.put("ModifyOn", Store.str(row, "ModifyOn"));
		m.put("AgreeCount", n(store, "Agree", "Answer", id));
		m.put("ThanksCount", n(store, "Thanks", "Answer", id));
		m.put("HelpfulCount", m.get("ThanksCount"));
		m.put("CollectCount", n(store, "Collect", "Answer", id));
		m.put("CommentCount", n(store, "Comment", "Answer", id));
		m.put("SharedCount", n(store, "Share", "Answer", id));
		m.put("PepperCount", num(row, "PepperCount"));
		return m;
	}

	/** TablePointEntity. */
	public static Map<String, Object> point(Store store, Map<String, Object> row) {
		String id = Store.str(row, "PntId");
		Map<String, Object> user = author(store, row);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("PntId", id);
		m.put("FtId", Store.str(row, "FtId"));
		m.put("Content", Store.str(row, "Content"));
		m.put("UserId", Store.str(row, "UserId"));
		m.put("UserName", user.get("DisplayName"));
		m.put("Author", user.get("DisplayName"));
		m.put("DisplayName", user.get("DisplayName"));
		m.put("User", user);
		m.put("PointOn", Store.str(row, "PointOn"));
		m.put("ModifyOn", Store.str(row, "ModifyOn"));
		m.put("AgreeCount", n(store, "Agree", "Point", id));
		m.put("ThanksCount", n(store, "Thanks", "Point", id));
		m.put("CommentCount", n(store, "Comment", "Point", id));
		m.put("SharedCount", n(store, "Share", "Point", id));
		m.put("PepperCount", num(row, "PepperCount"));
		return m;
	}

	/** CommentEntity: Type names what was commented on; Target is its question (an answer's question), else the item itself. */
	public static Map<String, Object> comment(Store store, Map<String, Object> row) {
		String id = Store.str(row, "CmtId");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("CmtId", id);
		m.put("Content", Store.str(row, "Content"));
		m.put("Type", Store.str(row, "Type"));
		String target = Store.str(row, "Target");
		m.put("Target", "Answer".equals(Store.str(row, "Type")) ? Store.str(store.kind("Answer").get(target), "QutId") : target);
		m.put("AgreeCount", n(store, "Agree", "Comment", id));
		m.put("User", author(store, row));
		m.put("IsAnonymous", isAnonymous(row));
		m.put("CommentOn", Store.str(row, "CommentOn"));
		return m;
	}
}
