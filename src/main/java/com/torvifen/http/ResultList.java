/*
 * Parses a server reply into a ResultList whose data array becomes a list of elements of a
 * caller-given Type. It reads the same success flag, code, message and paging total that Result
 * reads. The static parse returns null on empty input and handles the bare 401 reply by clearing
 * the login flag and opening LoginActivity. It then fills fields from whichever keys are present.
 * Only data is handled differently: it is converted by JsonUtil using the Type passed in.
 */
package com.torvifen.http;

import android.content.Intent;

import com.torvifen.activity.login.LoginActivity;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultList<T> {
    private boolean success;
    private String error;// 错误代码
    /**
     * Starts as an empty list so that parse can append through getResult(), and callers get an
     * empty list rather than null when data is missing or rejected.
     */
    private List result = new ArrayList();// 结果
    private int total;// 总行数
    private String msg;// 错误或成功信息

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * clazz is the element Type handed to JsonUtil.convertJsonToList. Null comes back only for
     * empty input. A reply that is not JSON, including 401, yields an instance with default fields
     * and an empty list.
     */
    public static ResultList parse(String json, Type clazz) {
        System.out.println("json:"+json);
        if (StringUtils.isEmpty(json))
            return null;
        if ("401".equals(json)){
            MyShared.SetBoolean(MyApplication.getContext(), "user.default.isLogin",false);
            Intent intent = new Intent(MyApplication.getContext(),LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }
        ResultList result = new ResultList();
        JSONObject jsonObject;
        try {

            jsonObject = new JSONObject(json);
            if (jsonObject.isNull("success") == false) {
                result.setSuccess(jsonObject.getBoolean("success"));
            }
            if (jsonObject.isNull("code") == false) {
                result.setError(jsonObject.getString("code"));
            }
            if (jsonObject.isNull("message") == false) {
                result.setMsg(jsonObject.getString("message"));
            }
            if (jsonObject.isNull("data") == false) {
                // The text is converted only when JsonUtil.isGoodJson accepts it; otherwise the
                // list stays empty. For example, data holding an array of two objects adds two
                // converted elements.
                if (JsonUtil.isGoodJson(jsonObject.getString("data"))){
                    List list = JsonUtil.convertJsonToList(jsonObject.getString("data"), clazz);
                    // addAll appends to the list created with the instance instead of replacing
                    // it.
                    result.getResult().addAll(list);
                }

            }
            if (jsonObject.isNull("paging") == false) {
                result.setTotal(JsonUtil.getInt(jsonObject.getString("paging"), "total"));
            }
        } catch (JSONException e) {
            // 返回的不是Json而是其他
            System.out.println("Result解析错误："+e.toString());
        }
        return result;
    }

}
