/*
 * Shows an agreement text inside the BaseTitleActivity frame, whose layout comes from
 * getMainLayout. onCreate sets the title, looks up the title and content views, and sends one
 * request. dataSuccess fills both views from the reply or toasts the server message.
 */
package com.torvifen.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.Result;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyToast;

public class RuleActivity extends BaseTitleActivity implements View.OnClickListener, BaseAsyncTaskInterface {
	/**
	 * The only request code; dataParse and dataSuccess switch on it.
	 */
	private final int FUNID1 = 100; //协议

	private TextView m_title_name,m_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("协议");
		updateSuccessView();
		// initView must come before loadData so the text views exist when the reply arrives.
		initView();
		initData();
		loadData();
	}
	
	private void initView() {
		m_title_name = (TextView) getViewById(R.id.m_title_name);
		m_content = (TextView) getViewById(R.id.m_content);
	}
	
	private void initData() {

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
		return R.layout.activity_my_rule;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			// Error "0" means success; Title and Content are then read by name from the result
			// JSON.
			if ("0".equals(mResult.getError())) {
				String Title = JsonUtil.getString(mResult.getResult(), "Title");
				String Content = JsonUtil.getString(mResult.getResult(), "Content");
				m_title_name.setText(Title);
				m_content.setText(Content);
			} else {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/**请求：协议**/
	private void loadData(){
		HttpRequests.GetAgreement(this, true, FUNID1, this);
	}

}
