/*
 * Turns each backend call into an asynchronous task. Every public method names a path and packs
 * its arguments with body(); one of post(), get(), put() or delete() then reads the Token header
 * through header() and starts a new task of the matching class on Urls.server. The method returns
 * at once, and callback, funId and showProgress are handed to the task unchanged. GetImage alone
 * builds a file-upload task that takes body, header and files through its constructor. Overloads
 * are picked by argument types alone: GetUser(…, key, 2) with an int runs the search, while
 * GetUser(…, id, "2") with two strings goes to /GetUser/Detail.
 */
package com.torvifen.common;

import android.content.Context;

import com.torvifen.http.MyApplication;
import com.torvifen.http.Urls;
import com.torvifen.util.MyShared;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * All calls to the backend. URL = Urls.server + path; path is "/" + method name (e.g. "/GetLogIn").
 * A method with several overloads keeps "/" + name for one of them and gives each other overload a
 * suffix: "/Add" (creates), "/Detail" (one item), "/User" (a user's items), "/List", "/Confirm",
 * "/Set", "/Token"; a search's overload that adds the page keeps the search's path. Body: form
 * fields with PascalCase keys, a null argument sent as "".
 * Every request also sends the header "Token" = the stored login token (MyShared
 * "user.default.token", "" when logged out); GetLogInToken, GetOauth(UserName, Token) and GetLogout
 * send the token in the body as well.
 */
public class HttpRequests
{

	// ---------- Account, login, profile ----------

	public static void GetLogIn(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String phone, String pwd)
	{
		// Phone and password go into the body exactly as given; nothing in this class hashes or
		// transforms any field value.
		post(context, showProgress, funId, callback, "/GetLogIn", body("Phone", phone, "Pwd", pwd));
	}

	/**
	 * The token passed here goes in the body, while the header still carries whatever token is
	 * stored at call time; the two can differ.
	 */
	public static void GetLogInToken(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String userName, String token)
	{
		post(context, showProgress, funId, callback, "/GetLogInToken", body("UserName", userName, "Token", token));
	}

	/** Third-party (qq / weixin) sign-in. */
	public static void GetOauth(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String type, String openId, String accessToken,
			String expires, String photo, String nickName, String sex)
	{
		// All seven fields are strings, so callers convert any number themselves; for example, an
		// expiry of 7200 is passed as "7200".
		post(context, showProgress, funId, callback, "/GetOauth",
				body("Type", type, "OpenId", openId, "AccessToken", accessToken, "Expires", expires, "Photo", photo, "NickName", nickName, "Sex", sex));
	}

	/** Silent re-login of a third-party account with the stored token. */
	public static void GetOauth(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String userName, String token)
	{
		// Shares its name with the seven-string sign-in and is told apart only by having two
		// strings; the /Token suffix makes it a separate path.
		post(context, showProgress, funId, callback, "/GetOauth/Token", body("UserName", userName, "Token", token));
	}

	public static void GetLogout(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String userName, String token)
	{
		// header() is read when this method is called, not when the task runs, so clearing the
		// stored token right after this call does not change the header this request sends.
		post(context, showProgress, funId, callback, "/GetLogout", body("UserName", userName, "Token", token));
	}

	public static void GetRegister(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String phone, String pwd, String code, String bdId)
	{
		// Sent through post() with four fields; a caller without a BdId can pass null, which is
		// sent as an empty field.
		post(context, showProgress, funId, callback, "/GetRegister", body("Phone", phone, "Pwd", pwd, "Code", code, "BdId", bdId));
	}

	/**
	 * This method and GetIsFollow, GetIsCollect and GetIsAgree are checks sent through get();
	 * their bodies still go to the task as the first map.
	 */
	public static void GetIsRegister(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String phone)
	{
		get(context, showProgress, funId, callback, "/GetIsRegister", body("Phone", phone));
	}

	public static void GetGsm(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String phone, String type)
	{
		// Sends the phone with a caller-chosen Type string; neither value is checked here, so an
		// empty phone still produces a request.
		post(context, showProgress, funId, callback, "/GetGsm", body("Phone", phone, "Type", type));
	}

	public static void GetForgotPassword(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String phone, String pwd, String code)
	{
		// Sent through put(). It takes the phone and code in place of an old password, in contrast
		// to GetPassword.
		put(context, showProgress, funId, callback, "/GetForgotPassword", body("Phone", phone, "Pwd", pwd, "Code", code));
	}

	public static void GetPassword(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String oldPwd, String newPwd)
	{
		// Also sent through put(). The body names no user, so only the Token header can tie the
		// change to an account.
		put(context, showProgress, funId, callback, "/GetPassword", body("OldPwd", oldPwd, "NewPwd", newPwd));
	}

	public static void GetValidPassword(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String pwd)
	{
		// The body holds only Pwd; as with GetPassword, the header's token is the only link to an
		// account.
		post(context, showProgress, funId, callback, "/GetValidPassword", body("Pwd", pwd));
	}

	/** Binds the push registration id to the current user; callers always send alias and tags "". */
	public static void GetBind(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String registrationId, String alias, String tags)
	{
		// Its counterpart GetBindDel goes through delete() and carries only the registration id.
		post(context, showProgress, funId, callback, "/GetBind", body("RegistrationId", registrationId, "Alias", alias, "Tags", tags));
	}

	public static void GetBindDel(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String registrationId)
	{
		delete(context, showProgress, funId, callback, "/GetBindDel", body("RegistrationId", registrationId));
	}

	public static void GetScan(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String code)
	{
		// The scanned code goes in the Code field; GetLoginPc(…, code) sends the same field name
		// to /GetLoginPc/Confirm.
		post(context, showProgress, funId, callback, "/GetScan", body("Code", code));
	}

	/** Whether the current user may log in a PC by QR code. */
	public static void GetLoginPc(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback)
	{
		get(context, showProgress, funId, callback, "/GetLoginPc", body());
	}

	/** Confirms the PC login waiting on the scanned code. */
	public static void GetLoginPc(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String code)
	{
		// Differs from the no-argument GetLoginPc only by the code argument; leaving it out
		// switches silently to the get() check instead of this confirmation.
		post(context, showProgress, funId, callback, "/GetLoginPc/Confirm", body("Code", code));
	}

	/**
	 * Sends the same UserId and Extends fields as GetUser(userId, extend), which goes to
	 * /GetUser/Detail. The parameter is named extend, but the key sent is Extends.
	 */
	public static void GetPerson(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String userId, String extend)
	{
		get(context, showProgress, funId, callback, "/GetPerson", body("UserId", userId, "Extends", extend));
	}

	/** Sets one profile field: type is the field name as sent ("photo", "sex", "Industry"...). */
	public static void GetPersonType(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String type, String value)
	{
		// Changes one field per call; setting photo and sex takes two calls, each with its own
		// funId if the callback must tell the replies apart.
		put(context, showProgress, funId, callback, "/GetPersonType", body("Type", type, "Value", value));
	}

	/** Multipart upload of the files (parts named by the map keys); the reply data is the list of stored paths. */
	@SuppressWarnings("unchecked")
	public static void GetImage(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String type, Map<String, File> files)
	{
		// Unlike the helpers, body and header go into the constructor and execute() takes no
		// arguments, though the header is still read now, at call time. For example, a map holding
		// one entry "file1" mapped to a photo uploads one part named file1 next to the Type field.
		new BasePostFileAsyncTask(context, showProgress, funId, Urls.server, "/GetImage", callback, body("Type", type), header(context), files).execute();
	}

	/** Searches users by key. */
	public static void GetUser(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String key)
	{
		get(context, showProgress, funId, callback, "/GetUser", body("Key", key));
	}

	/** Searches users by key, one page of them. */
	public static void GetUser(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String key, int page)
	{
		get(context, showProgress, funId, callback, "/GetUser", body("Key", key, "Page", page + ""));
	}

	/** One user's profile. */
	public static void GetUser(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String userId, String extend)
	{
		get(context, showProgress, funId, callback, "/GetUser/Detail", body("UserId", userId, "Extends", extend));
	}

	/**
	 * Read through get() with a single UserId field.
	 */
	public static void GetSum(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String userId)
	{
		get(context, showProgress, funId, callback, "/GetSum", body("UserId", userId));
	}

	// ---------- Questions, answers, comments ----------

	public static void GetRecommendQuestion(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String ftId, String sort)
	{
		get(context, showProgress, funId, callback, "/GetRecommendQuestion", body("Page", page, "FtId", ftId, "Sort", sort));
	}

	/**
	 * Same shape as GetRecommendQuestion, but the second string is a topic id sent as TopId
	 * instead of the FtId that GetTableId also takes. Page is a string here, for example "1".
	 */
	public static void GetRecommendQuestionTopId(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String topId, String sort)
	{
		get(context, showProgress, funId, callback, "/GetRecommendQuestionTopId", body("Page", page, "TopId", topId, "Sort", sort));
	}

	/**
	 * The path repeats the method's mixed case, "/GetQuestionqutId"; it is a separate literal, so
	 * renaming the method leaves the request unchanged, and editing the string changes it.
	 */
	public static void GetQuestionqutId(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String qutId)
	{
		get(context, showProgress, funId, callback, "/GetQuestionqutId", body("QutId", qutId));
	}

	/**
	 * Answers of one question, one page at a time; Sort is passed through as given.
	 */
	public static void GetAnswerQutIdList(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String qutId, String sort)
	{
		get(context, showProgress, funId, callback, "/GetAnswerQutIdList", body("Page", page, "QutId", qutId, "Sort", sort));
	}

	public static void GetAnswerQutId(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String qutId, String content, String isAnonymous)
	{
		// IsAnonymous is a string the caller formats; nothing here checks its value.
		post(context, showProgress, funId, callback, "/GetAnswerQutId", body("QutId", qutId, "Content", content, "IsAnonymous", isAnonymous));
	}

	public static void GetAnswerDetail(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String aswId)
	{
		get(context, showProgress, funId, callback, "/GetAnswerDetail", body("AswId", aswId));
	}

	/** Searches answers by key, one page. */
	public static void GetAnswer(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String key)
	{
		get(context, showProgress, funId, callback, "/GetAnswer", body("Page", page, "Key", key));
	}

	/** Answers written by a user ("" = me); the caller always sends sort "". */
	public static void GetAnswer(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String sort, String userId)
	{
		get(context, showProgress, funId, callback, "/GetAnswer/User", body("Page", page, "Sort", sort, "UserId", userId));
	}

	public static void GetQuestionMe(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetQuestionMe", body("Page", page, "UserId", userId));
	}

	/**
	 * Two overloads share this path. With two strings the arguments are (key, ftId); with three
	 * they are (page, key, ftId). The first argument therefore changes meaning between them, and
	 * here no Page field is sent.
	 */
	public static void GetQuestionSearch(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String key, String ftId)
	{
		get(context, showProgress, funId, callback, "/GetQuestionSearch", body("Key", key, "FtId", ftId));
	}

	/** One page of the questions found by key. */
	public static void GetQuestionSearch(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String key, String ftId)
	{
		get(context, showProgress, funId, callback, "/GetQuestionSearch", body("Page", page, "Key", key, "FtId", ftId));
	}

	public static void GetQuestionSearchAdd(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String ftId, String content, String topics,
			String pictures, String isAnonymous)
	{
		// Topics and Pictures are single strings, so the caller joins any list into one value
		// before this call.
		post(context, showProgress, funId, callback, "/GetQuestionSearchAdd",
				body("FtId", ftId, "Content", content, "Topics", topics, "Pictures", pictures, "IsAnonymous", isAnonymous));
	}

	/** The caller always sends pntId "". */
	public static void GetThanks(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String aswId, String pntId)
	{
		post(context, showProgress, funId, callback, "/GetThanks", body("AswId", aswId, "PntId", pntId));
	}

	/** Comments written by a user ("" = me). */
	public static void GetComment(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetComment/User", body("Page", page, "UserId", userId));
	}

	/** Comments on the one target given. */
	public static void GetComment(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String qutId, String aswId, String pntId,
			String pdtId)
	{
		get(context, showProgress, funId, callback, "/GetComment", body("Page", page, "QutId", qutId, "AswId", aswId, "PntId", pntId, "PdtId", pdtId));
	}

	/** Adds a comment on the one target given (note pdtId before pntId here). */
	public static void GetComment(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String content, String isAnonymous, String qutId,
			String aswId, String pdtId, String pntId)
	{
		// Six strings select this overload; five strings select the comment list instead. One
		// argument too few therefore sends a different request rather than failing to compile.
		post(context, showProgress, funId, callback, "/GetComment/Add",
				body("Content", content, "IsAnonymous", isAnonymous, "QutId", qutId, "AswId", aswId, "PdtId", pdtId, "PntId", pntId));
	}

	// ---------- Points ----------

	/** Adds a point to a table. */
	public static void GetPoint(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String ftId, String content)
	{
		// Two strings select this post(); three select the list read, and the first argument means
		// ftId here but page there.
		post(context, showProgress, funId, callback, "/GetPoint/Add", body("FtId", ftId, "Content", content));
	}

	/** Points of a table; the caller always sends sort "". */
	public static void GetPoint(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String ftId, String sort)
	{
		get(context, showProgress, funId, callback, "/GetPoint", body("Page", page, "FtId", ftId, "Sort", sort));
	}

	public static void GetPointDetail(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String pntId)
	{
		get(context, showProgress, funId, callback, "/GetPointDetail", body("PntId", pntId));
	}

	/**
	 * Like the other per-user lists in this class, it takes (page, userId) and is read through
	 * get().
	 */
	public static void GetPointUser(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetPointUser", body("Page", page, "UserId", userId));
	}

	// ---------- Tables, topics, products, home ----------

	public static void GetTable(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page)
	{
		get(context, showProgress, funId, callback, "/GetTable", body("Page", page));
	}

	/**
	 * One table by FtId; the same FtId is the filter that GetPoint and GetRecommendQuestion send.
	 */
	public static void GetTableId(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String ftId)
	{
		get(context, showProgress, funId, callback, "/GetTableId", body("FtId", ftId));
	}

	/**
	 * The path keeps the capital ID, "/GetTopicID", unlike GetTableId.
	 */
	public static void GetTopicID(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String topId)
	{
		get(context, showProgress, funId, callback, "/GetTopicID", body("TopId", topId));
	}

	/**
	 * Searches topics by Key and sends no Page field, unlike the other searches in this class.
	 */
	public static void GetTopic(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String key)
	{
		get(context, showProgress, funId, callback, "/GetTopic", body("Key", key));
	}

	/**
	 * Product list, one page at a time; Sort is passed through as given.
	 */
	public static void GetProduct(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String sort)
	{
		get(context, showProgress, funId, callback, "/GetProduct", body("Page", page, "Sort", sort));
	}

	public static void GetProductDetail(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String pdtId)
	{
		get(context, showProgress, funId, callback, "/GetProductDetail", body("PdtId", pdtId));
	}

	/** Banner ads of a screen; callers always send page "1". */
	public static void GetAd(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String place, String page)
	{
		get(context, showProgress, funId, callback, "/GetAd", body("Place", place, "Page", page));
	}

	/**
	 * Count and Place are both strings; a count such as 5 is sent as "5".
	 */
	public static void GetNews(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String count, String place)
	{
		get(context, showProgress, funId, callback, "/GetNews", body("Count", count, "Place", place));
	}

	// ---------- Follow, collect, agree: the id arguments name one target, the others are "" ----------

	/** Follow counters of a user ("" = me). */
	public static void GetFollow(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String userId)
	{
		get(context, showProgress, funId, callback, "/GetFollow", body("UserId", userId));
	}

	/** Follows the target. */
	public static void GetFollow(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String ftId, String qutId, String topId, String pdtId,
			String userId)
	{
		// Five strings select this overload; one string selects the counter read. For example,
		// ("", "", topId, "", "") follows a topic.
		post(context, showProgress, funId, callback, "/GetFollow/Add", body("FtId", ftId, "QutId", qutId, "TopId", topId, "PdtId", pdtId, "UserId", userId));
	}

	public static void GetFollowCancel(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String ftId, String qutId, String topId,
			String pdtId, String userId)
	{
		// Uses the same five slots in the same order as GetFollow, so the argument list that added
		// a follow also removes it.
		delete(context, showProgress, funId, callback, "/GetFollowCancel", body("FtId", ftId, "QutId", qutId, "TopId", topId, "PdtId", pdtId, "UserId", userId));
	}

	/**
	 * Same five slots and order as GetFollow and GetFollowCancel.
	 */
	public static void GetIsFollow(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String ftId, String qutId, String topId,
			String pdtId, String userId)
	{
		get(context, showProgress, funId, callback, "/GetIsFollow", body("FtId", ftId, "QutId", qutId, "TopId", topId, "PdtId", pdtId, "UserId", userId));
	}

	/**
	 * All the GetFollow lists share the shape (page, userId); only the path picks tables,
	 * questions, topics, products, users or the Me list.
	 */
	public static void GetFollowTable(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetFollowTable", body("Page", page, "UserId", userId));
	}

	public static void GetFollowQuestion(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetFollowQuestion", body("Page", page, "UserId", userId));
	}

	public static void GetFollowTopic(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetFollowTopic", body("Page", page, "UserId", userId));
	}

	public static void GetFollowProduct(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetFollowProduct", body("Page", page, "UserId", userId));
	}

	public static void GetFollowUser(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetFollowUser", body("Page", page, "UserId", userId));
	}

	public static void GetFollowMe(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetFollowMe", body("Page", page, "UserId", userId));
	}

	public static void GetCollect(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String ftId, String qutId, String aswId,
			String pdtId, String pntId)
	{
		// Five ids with no TopId slot; the order ends pdtId, then pntId.
		post(context, showProgress, funId, callback, "/GetCollect", body("FtId", ftId, "QutId", qutId, "AswId", aswId, "PdtId", pdtId, "PntId", pntId));
	}

	/** A topic (the five ids above have no TopId slot). */
	public static void GetCollect(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String topId)
	{
		// Shares the path "/GetCollect" with the five-id overload; this body holds only TopId, not
		// TopId plus four empty ids.
		post(context, showProgress, funId, callback, "/GetCollect", body("TopId", topId));
	}

	/** Slots as in GetIsCollect: topic id third, product id last (fourth in GetCollect). */
	public static void GetCollectDel(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String ftId, String qutId, String topId,
			String pntId, String pdtId)
	{
		delete(context, showProgress, funId, callback, "/GetCollectDel", body("FtId", ftId, "QutId", qutId, "TopId", topId, "PntId", pntId, "PdtId", pdtId));
	}

	/** Topic id is the third argument, product id the last. */
	public static void GetIsCollect(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String ftId, String qutId, String topId,
			String pntId, String pdtId)
	{
		get(context, showProgress, funId, callback, "/GetIsCollect", body("FtId", ftId, "QutId", qutId, "TopId", topId, "PntId", pntId, "PdtId", pdtId));
	}

	/**
	 * All the GetCollect lists share the shape (page, userId); only the path differs.
	 */
	public static void GetCollectTable(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetCollectTable", body("Page", page, "UserId", userId));
	}

	public static void GetCollectQuestion(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetCollectQuestion", body("Page", page, "UserId", userId));
	}

	public static void GetCollectAnswer(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetCollectAnswer", body("Page", page, "UserId", userId));
	}

	public static void GetCollectPoint(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetCollectPoint", body("Page", page, "UserId", userId));
	}

	public static void GetCollectProduct(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetCollectProduct", body("Page", page, "UserId", userId));
	}

	public static void GetAgree(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String qutId, String aswId, String cmtId,
			String pdtId, String pntId)
	{
		// GetAgree, GetAgreeDel and GetIsAgree use the same five slots in the same order, with
		// CmtId in the third place.
		post(context, showProgress, funId, callback, "/GetAgree", body("QutId", qutId, "AswId", aswId, "CmtId", cmtId, "PdtId", pdtId, "PntId", pntId));
	}

	public static void GetAgreeDel(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String qutId, String aswId, String cmtId,
			String pdtId, String pntId)
	{
		// Sent through delete() with the same body that GetAgree posts.
		delete(context, showProgress, funId, callback, "/GetAgreeDel", body("QutId", qutId, "AswId", aswId, "CmtId", cmtId, "PdtId", pdtId, "PntId", pntId));
	}

	public static void GetIsAgree(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String qutId, String aswId, String cmtId,
			String pdtId, String pntId)
	{
		get(context, showProgress, funId, callback, "/GetIsAgree", body("QutId", qutId, "AswId", aswId, "CmtId", cmtId, "PdtId", pdtId, "PntId", pntId));
	}

	// ---------- Messages, invitations, activity feed ----------

	/** Unread count of the current user. */
	public static void GetReceive(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback)
	{
		get(context, showProgress, funId, callback, "/GetReceive", body());
	}

	/** Messages received by the current user. */
	public static void GetReceive(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page)
	{
		get(context, showProgress, funId, callback, "/GetReceive/List", body("Page", page));
	}

	public static void GetMessage(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page)
	{
		get(context, showProgress, funId, callback, "/GetMessage", body("Page", page));
	}

	public static void GetMessageAdd(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String content, String userId)
	{
		// The body holds only Content and UserId; no sender field is sent.
		post(context, showProgress, funId, callback, "/GetMessageAdd", body("Content", content, "UserId", userId));
	}

	public static void GetMessageDel(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String msgId)
	{
		// GetMessageDel and GetReceiveDel both take a MsgId but go to different paths, so passing
		// an id to the wrong one sends it to the other list's endpoint.
		delete(context, showProgress, funId, callback, "/GetMessageDel", body("MsgId", msgId));
	}

	public static void GetReceiveDel(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String msgId)
	{
		delete(context, showProgress, funId, callback, "/GetReceiveDel", body("MsgId", msgId));
	}

	public static void GetReceiveRead(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String msgId)
	{
		// Sent through put() with the MsgId alone.
		put(context, showProgress, funId, callback, "/GetReceiveRead", body("MsgId", msgId));
	}

	/**
	 * Type is a free string passed through unchanged, next to the page.
	 */
	public static void GetInviteList(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String type)
	{
		get(context, showProgress, funId, callback, "/GetInviteList", body("Page", page, "Type", type));
	}

	/** Ignores the invitation. */
	public static void GetInvitePut(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String invId)
	{
		put(context, showProgress, funId, callback, "/GetInvitePut", body("InvId", invId));
	}

	public static void GetInviteOK(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String invId, String qutId)
	{
		// Sends QutId together with InvId, whereas GetInvitePut sends only InvId.
		put(context, showProgress, funId, callback, "/GetInviteOK", body("InvId", invId, "QutId", qutId));
	}

	public static void GetInviteQutId(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String qutId, String userId)
	{
		// Sent through post() with the question and the invited user.
		post(context, showProgress, funId, callback, "/GetInviteQutId", body("QutId", qutId, "UserId", userId));
	}

	/**
	 * Read through get() with (page, userId), like the other per-user lists.
	 */
	public static void GetLatest(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String page, String userId)
	{
		get(context, showProgress, funId, callback, "/GetLatest", body("Page", page, "UserId", userId));
	}

	// ---------- Share, report, settings, search log ----------

	public static void GetShared(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String platform, String qutId, String aswId,
			String pntId, String pdtId)
	{
		// Platform is a free string. The slot order here is pntId then pdtId, while GetAgree puts
		// pdtId before pntId.
		post(context, showProgress, funId, callback, "/GetShared", body("Platform", platform, "QutId", qutId, "AswId", aswId, "PntId", pntId, "PdtId", pdtId));
	}

	public static void GetReport(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String reason, String qutId, String aswId,
			String cmtId, String pntId)
	{
		// Delegates with PdtId "", so every report body carries all six keys on the same path.
		GetReport(context, showProgress, funId, callback, reason, qutId, aswId, cmtId, pntId, "");
	}

	/** The same with a product id (ReportActivity, opened from a product page). */
	public static void GetReport(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String reason, String qutId, String aswId,
			String cmtId, String pntId, String pdtId)
	{
		post(context, showProgress, funId, callback, "/GetReport", body("Reason", reason, "QutId", qutId, "AswId", aswId, "CmtId", cmtId, "PntId", pntId, "PdtId", pdtId));
	}

	/**
	 * body() with no pairs gives an empty map, so this request carries only the Token header.
	 */
	public static void GetReason(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback)
	{
		get(context, showProgress, funId, callback, "/GetReason", body());
	}

	/**
	 * Like GetReason, it sends an empty body and only the header.
	 */
	public static void GetAgreement(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback)
	{
		get(context, showProgress, funId, callback, "/GetAgreement", body());
	}

	public static void GetFeedback(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String content, String phone, String registrationId)
	{
		// Phone and RegistrationId go with the content; nothing here fills them in, so the caller
		// passes the values it holds.
		post(context, showProgress, funId, callback, "/GetFeedback", body("Content", content, "Phone", phone, "RegistrationId", registrationId));
	}

	/** The current user's push switches. */
	public static void GetPush(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback)
	{
		get(context, showProgress, funId, callback, "/GetPush", body());
	}

	/** Sets one push switch: type "Push", "Answer"...; enabled "true" / "false". */
	public static void GetPush(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String type, String enabled)
	{
		// Enabled is text, not a boolean: ("Answer", "false") sends Type=Answer and Enabled=false.
		put(context, showProgress, funId, callback, "/GetPush/Set", body("Type", type, "Enabled", enabled));
	}

	public static void GetKeyword(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String keyword)
	{
		// Sent through post() with the single Keyword field.
		post(context, showProgress, funId, callback, "/GetKeyword", body("Keyword", keyword));
	}

	// ---------- helpers ----------

	/** Body from key, value pairs; a null value becomes "". */
	private static Map<String, String> body(String... keyValues)
	{
		// A new HashMap per call, so no two requests share a body; HashMap keeps no insertion
		// order.
		Map<String, String> map = new HashMap<String, String>();
		// Steps two at a time: i is a key and i + 1 its value, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last key. Example: body("Page", "2", "Key", null)
		// gives {Page=2, Key=""}.
		for (int i = 0; i < keyValues.length; i += 2)
		{
			// A repeated key keeps the later value, since put replaces the earlier one.
			map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return map;
	}

	/** The Token header sent with every request; read app-wide, as some callers pass a context that is not attached yet. */
	private static Map<String, String> header(Context context)
	{
		// Read on every call, so a token saved or cleared after login applies to the next request
		// without a restart.
		String token = MyShared.GetString(MyApplication.getContext(), "user.default.token");
		Map<String, String> map = new HashMap<String, String>();
		map.put("Token", token == null ? "" : token);
		return map;
	}

	/**
	 * Unchecked is suppressed because passing two Map<String, String> to a generic varargs execute
	 * creates a generic array.
	 */
	@SuppressWarnings("unchecked")
	private static void post(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String path, Map<String, String> body)
	{
		// Body first, header second; every helper and GetImage's constructor keep that order.
		new BaseAsyncTask(context, showProgress, funId, Urls.server, path, callback).execute(body, header(context));
	}

	@SuppressWarnings("unchecked")
	private static void get(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String path, Map<String, String> body)
	{
		// Same as post() except for the task class; the body map still goes first, whatever that
		// class does with it for a read.
		new BaseAsyncTaskGet(context, showProgress, funId, Urls.server, path, callback).execute(body, header(context));
	}

	@SuppressWarnings("unchecked")
	private static void put(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String path, Map<String, String> body)
	{
		// Same as post() apart from the task class, BaseAsyncTaskPut.
		new BaseAsyncTaskPut(context, showProgress, funId, Urls.server, path, callback).execute(body, header(context));
	}

	@SuppressWarnings("unchecked")
	private static void delete(Context context, boolean showProgress, int funId, BaseAsyncTaskInterface callback, String path, Map<String, String> body)
	{
		// Same as post() apart from the task class, BaseAsyncTaskDelete.
		new BaseAsyncTaskDelete(context, showProgress, funId, Urls.server, path, callback).execute(body, header(context));
	}
}
