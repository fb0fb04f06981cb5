/*
 * Parses a reply into error, msg and a typed result. Result.parse reads the envelope first, then
 * Gson turns its result part into T. parse fills this object and returns it, or returns null when
 * no envelope comes back.
 */
package com.torvifen.http;

import com.google.gson.Gson;

/**
 * Typed twin of Result: the same reply envelope, read by Result.parse, with "data" parsed by Gson
 * into T.
 */
public class ResultParse<T> {
	private String error;// 错误代码
	private T result;// 结果
	private String msg;// 错误或成功信息

	public String getError() {
		return error;
	}

	public T getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public ResultParse<T> parse(String json, Class<T> clazz) {
		Result envelope = Result.parse(json);
		if (envelope == null)
			return null;
		error = envelope.getError();
		msg = envelope.getMsg();
		// A missing result leaves result null while error and msg are still set.
		if (envelope.getResult() != null)
			result = new Gson().fromJson(envelope.getResult(), clazz);
		return this;
	}

}
