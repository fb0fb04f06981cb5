/*
 * Shows the outcome of a published question and hands a choice back to the caller. Both buttons
 * and the back action finish with RESULT_OK. The add button also puts the extra "add" = true, so
 * the caller can tell it apart from the plain return.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitle2Activity;
import com.torvifen.http.Result;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;

// 保险桌--问答--提问结果
public class Question3Activity extends BaseTitle2Activity implements View.OnClickListener, BaseAsyncTaskInterface
{
	private final int	FUNID1	= 100;
	private Button			m_add, m_ok_back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String displayname = MyShared.GetString(Question3Activity.this, "user.default.displayname", "");
		setTitle("发布结果");
		setTitleName(displayname);

		updateSuccessView();
		initView();
		initData();
	}

	private void initView()
	{
		m_add = (Button) getViewById(R.id.m_add);
		m_ok_back = (Button) getViewById(R.id.m_ok_back);
	}

	private void initData()
	{
		m_add.setOnClickListener(this);
		m_ok_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.m_add:
			Intent intent = new Intent();
			// The extra is the only difference from m_ok_back, whose intent carries no extras.
			intent.putExtra("add", true);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.m_ok_back:
			 Intent intent2 = new Intent();
			setResult(RESULT_OK, intent2);
			finish();
			break;
		}
	}

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_table_question3;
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
			// Only a non-"0" error code shows the server message; success needs no action here.
			if (!"0".equals(mResult.getError()))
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
		return true;
	}

	//=================================================================
	@Override
	public void onBtnCancel()
	{
		// Back reports RESULT_OK as well, so the caller sees it like m_ok_back.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		super.onBtnCancel();
	}
}
