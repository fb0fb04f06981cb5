/*
 * Posts a comment on the answer whose id arrives in the "aswId" extra. The send button checks that
 * the text is not empty, hides the keyboard and sends the text with the m_ischeck flag as request
 * FUNID1. An error code of "0" shows a toast, returns RESULT_OK and closes. Any other code shows
 * the server message and keeps the screen open, so the user can send again.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitle2Activity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

// 问答--添加评论
public class QuestionCommentAddActivity extends BaseTitle2Activity implements View.OnClickListener, BaseAsyncTaskInterface
{
	private final int			FUNID1	= 100;

	private TextView	m_ischeck;
	private EditText	m_content;

	private String aswId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Kept as given and passed unchanged to the comment request.
		aswId = getIntent().getStringExtra("aswId");
		String displayname = MyShared.GetString(QuestionCommentAddActivity.this, "user.default.displayname", "");
		setTitle("评论");
		setTitleName(displayname);
		// 设置按钮显示
		setBack("取消"); // 按钮的文字
		setShowRight1(true);
		setTvRight1("发送");

		updateSuccessView();
		initView();
		initData();
	}

	private void initView()
	{
		m_ischeck = (TextView) getViewById(R.id.m_ischeck);
		m_content = (EditText) getViewById(R.id.m_content);
	}

	private void initData()
	{
		m_content.setHint("评论正文...");
		m_ischeck.setOnClickListener(this);
	}

	@Override
	public void action_Right1(View v)
	{
		if (validate())
		{
			MyApplication.hideSoftInput(v);
			loadData();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.m_ischeck:
			// Toggled on each tap; loadData sends the state as "true" or "false".
			if ( m_ischeck.isSelected()){
				m_ischeck.setSelected(false);
			}else{
				m_ischeck.setSelected(true);
			}
			break;
		}
	}

	@Override
	public int getMainLayout()
	{
		// The layout is shared with QuestionReplyAddActivity; the hint is set in initData to fit
		// comments.
		return R.layout.activity_question_reply_add;
	}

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
			if ("0".equals(mResult.getError()))
			{
				MyToast.showLongToast(this, "评论成功");
				Intent intent = new Intent();
				// The returned intent has no extras; the caller gets only the result code.
				setResult(RESULT_OK, intent);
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

	private boolean validate()
	{
		boolean isTrue = true;
		// Sending stops with a toast when StringUtils reports the content field as empty.
		if (StringUtils.isEmpty(m_content))
		{
			MyToast.showLongToast(this, "请输入评论正文", 1);
			isTrue = false;
		}
		else
		{
			isTrue = true;
		}
		return isTrue;
	}

	// 数据交互
	private void loadData()
	{
		// Argument order is text, flag, "", aswId, "", ""; the empty strings fill the parameters
		// this screen does not use.
		HttpRequests.GetComment(this, true, FUNID1, this, StringUtils.getEditText(m_content), m_ischeck.isSelected()?"true":"false", "", aswId, "", "");
	}


}
