/*
 * Edits one profile field, named by the "type" extra. The right title button sends the edited text
 * under that key (FUNID1). When the server answers with error "0", the screen shows a success
 * toast, returns the text as "value" with RESULT_OK and finishes, so MyInfoActivity can copy it
 * into its view. Otherwise it shows the server message and stays open.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.Result;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

public class MyInfoEditActivity extends BaseTitleActivity implements View.OnClickListener,
		BaseAsyncTaskInterface {

	private final int FUNID1 = 100;
	private String type = "";
	private String title = "";
	private String value = "";
	private EditText m_tv1;
	private TextView m_tv1_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate so that title is already set whenever
		// getMainLayout is asked for the layout.
		type = this.getIntent().getStringExtra("type");
		title = this.getIntent().getStringExtra("title");
		value = this.getIntent().getStringExtra("value");
		super.onCreate(savedInstanceState);
		setTitle(title);
		setShowRight1(true);
		setTvRight1("确定");
		updateSuccessView();
		initView();
		initData();

		// The prompt shows the field title, and the editor starts with the caller's current text.
		m_tv1_tip.setText(title);
		m_tv1.setText(value);
	}

	private void initView() {
		m_tv1 = (EditText) this.getViewById(R.id.m_tv1);
		m_tv1_tip = (TextView) this.getViewById(R.id.m_tv1_tip);

	}

	@Override
	public void action_Right1(View view) {
		loadDataPersonType();
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public int getMainLayout() {
		// The "简介" and "个性签名" fields use the _multi layout; every other field uses the plain edit
		// layout.
		if ("简介".equals(title) || "个性签名".equals(title)) {
			return R.layout.activity_my_info_edit_multi;
		} else {
			return R.layout.activity_my_info_edit;
		}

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
			Result saveResult = (Result) result;
			// The returned text is read from the editor again at this point, so it matches what
			// was sent unless it was changed while the request was running.
			if ("0".equals(saveResult.getError())) {
				MyToast.showLongToast(this, "修改成功");
				Intent intent = new Intent();
				intent.putExtra("value", StringUtils.getEditText(m_tv1));
				setResult(Activity.RESULT_OK, intent);
				finish();

			} else {
				MyToast.showLongToast(this, saveResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	private void loadDataPersonType() {
		HttpRequests.GetPersonType(this, true, FUNID1, this, type,
				StringUtils.getEditText(m_tv1));
	}
}
