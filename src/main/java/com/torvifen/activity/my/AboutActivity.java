package com.torvifen.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.http.Result;
import com.torvifen.util.MyToast;
import com.torvifen.util.Utils;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Calendar;

public class AboutActivity extends BaseTitleActivity implements View.OnClickListener, BaseAsyncTaskInterface {
	private final int FUNID1 = 100;

	private TextView m_tip;
	private TextView m_tip1;
	private TextView m_rule;
	private LinearLayout m_r_layout0;
	private LinearLayout m_r_layout1;
	private LinearLayout m_r_layout2;
	private LinearLayout m_r_layout3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("关于");
		updateSuccessView();
		initView();
		initData();
	}

	private void initView() {
		m_tip = (TextView) getViewById(R.id.m_tip);
		m_tip1 = (TextView) getViewById(R.id.m_tip1);
		m_rule = (TextView) getViewById(R.id.m_rule);
		m_r_layout0 = (LinearLayout) getViewById(R.id.m_r_layout0);
		m_r_layout1 = (LinearLayout) getViewById(R.id.m_r_layout1);
		m_r_layout2 = (LinearLayout) getViewById(R.id.m_r_layout2);
		m_r_layout3 = (LinearLayout) getViewById(R.id.m_r_layout3);
	}

	private void initData() {
		m_r_layout0.setOnClickListener(this);
		m_r_layout1.setOnClickListener(this);
		m_r_layout2.setOnClickListener(this);
		m_r_layout3.setOnClickListener(this);
		m_rule.setOnClickListener(this);
		// The version text is set once, when the screen is built.
		m_tip.setText("麻辣保险 " + "版本：" + Utils.getVersionName(this));

		// Calendar.getInstance uses the device's default time zone and locale, so the year shown
		// follows the device clock.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		m_tip1.setText("@" + year + " 版权所有");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.m_rule:
				Intent intent2 = new Intent(this, RuleActivity.class);
				startActivity(intent2);
				break;
			case R.id.m_r_layout3:
				Intent intent = new Intent(this, MyFeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.m_r_layout0:
				// Auto popup is switched off so the listener below decides what to show, and the
				// check is allowed on any network, not only Wi-Fi.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				// The listener is set before update() is called, and every tap on this row sets a
				// fresh one.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
							case 0: // has update
								// With an update available, the library's own dialog is shown with
								// the returned info; status values outside 0–3 fall through the
								// switch with no feedback.
								UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
								break;
							case 1: // has no update
								Toast.makeText(AboutActivity.this, "当前已是最新版本！", Toast.LENGTH_SHORT).show();
								break;
							case 2: // none wifi
								Toast.makeText(AboutActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
								break;
							case 3: // time out
								Toast.makeText(AboutActivity.this, "超时", Toast.LENGTH_SHORT).show();
								break;
						}
					}

				});
				UmengUpdateAgent.update(this);
				UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

					@Override
					public void onClick(int status) {
						// The button status is only printed; the empty switch takes no action for
						// any value.
						System.out.println("status:" + status);
						switch (status) {
							default:
								break;
						}
					}
				});
				break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_about;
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
				// "0" means success and does nothing here; any other error code shows the server's
				// message as a long toast.
				if ("0".equals(mResult.getError())) {

				} else {
					MyToast.showLongToast(AboutActivity.this, mResult.getMsg());
				}
				break;
		}
	}

	@Override
	public void dataError(int funId) {
	}

	private void loadData() {
	}

}
