package com.torvifen.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

	/**
	 * Value of key in a JSON object text; an object or array value comes back as its JSON text.
	 * "" if the key is missing or null, or the text is not a JSON object.
	 */
	public static String getString(String json, String key) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.isNull(key))
				return "";
			return jsonObject.getString(key);
		} catch (Exception e) {
			return "";
		}
	}

	/** false if the key is missing or the text is not a JSON object. */
	public static boolean getBoolean(String json, String key) {
		try {
			return new JSONObject(json).optBoolean(key);
		} catch (Exception e) {
			return false;
		}
	}

	/** 0 if the key is missing or the text is not a JSON object. */
	public static int getInt(String json, String key) {
		try {
			return new JSONObject(json).optInt(key);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Whether the text is non-empty and parses as JSON. */
	public static boolean isGoodJson(String json) {
		if (StringUtils.isEmpty(json))
			return false;
		try {
			JsonParser.parseString(json);
			return true;
		} catch (JsonParseException e) {
			return false;
		}
	}

	/** type is a list type, e.g. new TypeToken<List<String>>() {}.getType(). */
	public static <T> List<T> convertJsonToList(String json, Type type) {
		return new Gson().fromJson(json, type);
	}

	public static <T> T convertJsonToObject(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	public static String convertListToJson(List<?> list) {
		return new Gson().toJson(list);
	}
}
