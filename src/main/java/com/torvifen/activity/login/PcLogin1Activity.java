/*
 * Handles the confirmation screen for signing in on a PC. The scanned string arrives in the
 * "result" extra and is sent in two steps: first immediately on open (FUNID1), then again when the
 * user taps the login image (FUNID2). Both replies parse into Result. On a non-"0" error code, the
 * server message goes to m_tip and a toast.
 */
package com.torvifen.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleWhiteActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.Result;
import com.torvifen.util.MyToast;

public class PcLogin1Activity extends BaseTitleWhiteActivity implements
		View.OnClickListener, BaseAsyncTaskInterface {
	private TextView m_close;
	private TextView m_tip;
	private ImageView m_login;

	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	/**
	 * Filled from the intent in onCreate and sent unchanged by both requests.
	 */
	private String resultStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultStr = getIntent().getStringExtra("result");
		setTitle("PC登录");
		updateSuccessView();
		// Hides the base class's title bar after setting its text, so the layout's own close
		// control serves instead.
		layout_title.setVisibility(View.GONE);
		initView();
		initData();
		// The scan is reported as soon as the screen opens, before the user confirms anything.
		loadDataScan();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_pc_login1;
	}

	private void initView() {
		m_close = (TextView) findViewById(R.id.m_close);
		m_tip = (TextView) findViewById(R.id.m_tip);
		m_login = (ImageView) findViewById(R.id.m_login);
	}

	private void initData() {
		m_close.setOnClickListener(this);
		m_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_close:
			finish();
			break;
		case R.id.m_login:
			loadDataLoginPc();
			break;
		default:
			break;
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
		case FUNID2:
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
			// A successful scan changes nothing on screen; the flow waits for the login tap.
			if ("0".equals(mResult.getError())) {

			} else {
				m_tip.setText(mResult.getMsg());
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		case FUNID2:
			Result mResult2 = (Result) result;
			// A successful confirmation only shows the server message as a toast; the screen stays
			// open until m_close is tapped.
			if ("0".equals(mResult2.getError())) {
				MyToast.showLongToast(this, mResult2.getMsg());
			} else {
				m_tip.setText(mResult2.getMsg());
				MyToast.showLongToast(this, mResult2.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 提交扫码结果
	private void loadDataScan() {
		HttpRequests.GetScan(this, true, FUNID1, this, resultStr);
	}

	// 确认PC登录
	private void loadDataLoginPc() {
		HttpRequests.GetLoginPc(this, true, FUNID2, this, resultStr);
	}
}
