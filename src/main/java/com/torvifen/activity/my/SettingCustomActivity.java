/*
 * General settings screen with three toggle buttons that start checked each time it opens.
 * Toggling only changes the button on screen: no request is sent and nothing is stored, so all
 * three are checked again on the next visit. Replies for FUNID1 are parsed into a Result, and a
 * non-"0" error is shown as a toast.
 */
package com.torvifen.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.http.Result;
import com.torvifen.util.MyToast;

/**
 * 设置-通用
 */
public class SettingCustomActivity extends BaseTitleActivity implements View.OnClickListener, BaseAsyncTaskInterface {

	private ToggleButton m_togglebtn_push1;
	private ToggleButton m_togglebtn_push2;
	private ToggleButton m_togglebtn_push3;

	private final int FUNID1 = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("通用");
		updateSuccessView();

		initView();
		initData();
	}

	// 获取UI控件对象
	private void initView() {
		// 镜头支持
		m_togglebtn_push1 = (ToggleButton) getViewById(R.id.m_togglebtn_push1);
		// 消息免费
		m_togglebtn_push2 = (ToggleButton) getViewById(R.id.m_togglebtn_push2);
		// 现场答题
		m_togglebtn_push3 = (ToggleButton) getViewById(R.id.m_togglebtn_push3);

	}

	// 初始化UI配置、数据
	private void initData() {
		// 镜头支持
		m_togglebtn_push1.setChecked(true);
		// The listener is attached after setChecked(true), so setting the initial state does not
		// trigger it. Inside, the button already holds isChecked, so setChecked leaves it
		// unchanged and does not call the listener again.
		m_togglebtn_push1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push1.setChecked(isChecked);
			}
		});
		// 消息免费
		m_togglebtn_push2.setChecked(true);
		m_togglebtn_push2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push2.setChecked(isChecked);
			}
		});
		// 现场答题
		m_togglebtn_push3.setChecked(true);
		m_togglebtn_push3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push3.setChecked(isChecked);
			}
		});
	}

	// 设置控件点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_setting_custom;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String result) throws Exception {
		// Any funId other than FUNID1 yields null.
		switch (funId) {
		case FUNID1:
			return Result.parse(result);
		}
		return null;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			// Error "0" means success; any other code shows the server's message.
			if (!"0".equals(mResult.getError())) {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/******************** 功能方法 ********************/
	private void loadData() {

	}
}
