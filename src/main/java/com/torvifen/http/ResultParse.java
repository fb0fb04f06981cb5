package com.torvifen.http;

import android.content.Intent;

import com.google.gson.Gson;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.util.MyShared;
import com.torvifen.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed twin of Result: same reply envelope, with "data" parsed by Gson into T.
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
		System.out.println("json:"+json);
		if (StringUtils.isEmpty(json))
			return null;
		if ("401".equals(json)){
			MyShared.SetBoolean(MyApplication.getContext(), "user.default.isLogin",false);
			Intent intent = new Intent(MyApplication.getContext(),LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getContext().startActivity(intent);
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			if (jsonObject.isNull("code") == false) {
				error = jsonObject.getString("code");
			}
			if (jsonObject.isNull("message") == false) {
				msg = jsonObject.getString("message");
			}
			if (jsonObject.isNull("data") == false) {
				result = new Gson().fromJson(jsonObject.getString("data"), clazz);
			}
		} catch (JSONException e) {
			// 返回的不是Json而是其他
			System.out.println("ResultParse解析错误："+e.toString());
		}
		return this;
	}

}
