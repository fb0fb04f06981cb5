/*
 * Screen for writing a private message to one user. The target id arrives as the "userid" intent
 * extra, and the title shows the display name saved in shared preferences. The send button in the
 * title bar checks that the body is not empty, hides the keyboard and posts the text with the id
 * through HttpRequests. A reply with error code "0" returns RESULT_OK and closes the screen; any
 * other code shows the server message.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitle2Activity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

/**
 * 写私信
 */
public class MyMsgAddActivity extends BaseTitle2Activity implements View.OnClickListener, BaseAsyncTaskInterface {

	private final int FUNID1 = 100;

	private EditText m_content;// 私信正文

	private String userid = "";// 用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the extra is missing, which replaces the empty default.
		userid = getIntent().getStringExtra("userid");
		String username = MyShared.GetString(this, "user.default.displayname", "");
		setTitle("撰写私信");
		setTitleName(username);
		setBack("取消");
		setShowRight1(true);
		setTvRight1("发送");
		updateSuccessView();

		initView();
		initData();
	}

	private void initView() {
		m_content = (EditText) getViewById(R.id.m_content);
	}

	private void initData() {
	}
	
	@Override
	public void action_Right1(View v) {
		// Nothing is sent while the body is empty; validate shows the prompt instead.
		if (validate()) {
			MyApplication.hideSoftInput(v);
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_msg_add;
	}

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;// 返回结果
		switch (funId) {
		case FUNID1:
			result = Result.parse(json);
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			if ("0".equals(mResult.getError())) {
				MyToast.showLongToast(this, "发送成功");
				Intent intent = new Intent();
				// RESULT_OK with an empty intent only signals success; no data is returned.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
	}

	private boolean validate() {
		if (StringUtils.isEmpty(m_content)) {
			MyToast.showLongToast(this, "请输入私信正文", 1l);
			return false;
		}
		return true;
	}

	private void loadData() {
		HttpRequests.GetMessageAdd(this, true, FUNID1, this, StringUtils.getEditText(m_content), userid);
	}
}
