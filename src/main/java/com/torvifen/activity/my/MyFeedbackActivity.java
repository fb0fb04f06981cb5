/*
 * Collects feedback text and an optional phone number and sends them with the device's push
 * registration id through HttpRequests.GetFeedback. Pressing submit first checks that the content
 * is not empty, then hides the keyboard and sends the request. A response with error "0" shows a
 * success toast and closes the screen; any other code shows the server's message.
 */
package com.torvifen.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

/**
 * 
 * @类名: MyFeedbackActivity
 * @功能描述: 意见反馈界面
 *
 */
public class MyFeedbackActivity extends BaseTitleActivity implements View.OnClickListener,
		BaseAsyncTaskInterface
{
	/**
	 * Request id used to route the async parse and success callbacks.
	 */
	private final static int FUNID1 = 100;

	private EditText m_content;
	private EditText m_phone;
	private TextView m_submit;

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_my_feedback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle("意见反馈");
		updateSuccessView();

		initView();
		initData();
	}

	/*************************************
	 * private methods
	 **************************************/

	private void initView()
	{
		m_content = (EditText) getViewById(R.id.m_content);
		m_phone = (EditText) getViewById(R.id.m_phone);
		m_submit = (TextView) getViewById(R.id.m_submit);
	}

	private void initData()
	{
		m_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.m_submit:
			// If validation fails, a toast has already been shown and no request is sent.
			if (validate())
			{
				MyApplication.hideSoftInput(v);
				loadData();
			}
			break;
		}
	}

	private boolean validate()
	{
		// Only the content field is required; the phone field may be empty.
		boolean valid = true;
		if (StringUtils.isEmpty(m_content))
		{
			valid = false;
			MyToast.showLongToast(this, "请输入内容", 1L);
		}
		return valid;
	}

	private void loadData()
	{
		// The registration id is cached in shared preferences under this key; if the cache is
		// empty, it is asked from JPush and stored, even when JPush also returns nothing.
		String rid = MyShared.GetString(this, "user.default.registerId");
		if (StringUtils.isEmpty(rid))
		{
			rid = JPushInterface.getRegistrationID(this);
			MyShared.SetString(this, "user.default.registerId", rid);
		}
		// Makes sure an empty id reaches the request as "".
		if (StringUtils.isEmpty(rid))
		{
			rid = "";
		}
		// The trimmed or raw text comes from StringUtils.getEditText for both the content and
		// phone fields.
		HttpRequests.GetFeedback(this, true, FUNID1, this, StringUtils.getEditText(m_content),
				StringUtils.getEditText(m_phone), rid);
	}

	/*************************************
	 * interface
	 **************************************/

	@Override
	public void dataSubmit(int funId)
	{
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception
	{
		Object result = null;
		switch (funId)
		{
		case FUNID1:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result)
	{
		switch (funId)
		{
		case FUNID1:
			Result mResult = (Result) result;
			// On success the activity finishes, so the user returns to the previous screen.
			if ("0".equals(mResult.getError()))
			{
				MyToast.showLongToast(this, "提交成功");
				finish();
			}
			else
			{
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId)
	{
	}

}
