/*
 * Notification settings screen with eight toggles and a row that opens the do-not-disturb screen.
 * On create it requests the current settings as FUNID1. When they arrive, each toggle is set from
 * its Is* key, and only then are change listeners attached. After that, every toggle change sends
 * its type name with "true" or "false" as a FUNID2 request, and a non-"0" reply is shown as a
 * toast. If the first load fails, the listeners are never attached and toggle changes are not
 * sent.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.Result;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyToast;

/**
 * 设置-新消息通知
 */
public class SettingPushMsgActivity extends BaseTitleActivity implements View.OnClickListener, BaseAsyncTaskInterface {
	private RelativeLayout m_r_layout0;// 免打扰设置

	private ToggleButton m_togglebtn_push1;// 推送
	private ToggleButton m_togglebtn_push2;// 新回答
	private ToggleButton m_togglebtn_push3;// 关注
	private ToggleButton m_togglebtn_push4; // 邀请回答通知
	private ToggleButton m_togglebtn_push5;// 同意回答通知
	private ToggleButton m_togglebtn_push6;// 新评论通知
	private ToggleButton m_togglebtn_push7;// 私信
	private ToggleButton m_togglebtn_push8;// 积分到账通知

	private final int FUNID1 = 100;
	private final int FUNID2 = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("新消息通知");
		updateSuccessView();

		initView();
		initData();

		loadData();
	}

	// 获取UI控件对象
	private void initView() {
		// 免打扰设置
		m_r_layout0 = (RelativeLayout) getViewById(R.id.m_r_layout0);
		// 推送
		m_togglebtn_push1 = (ToggleButton) getViewById(R.id.m_togglebtn_push1);
		// 新回答
		m_togglebtn_push2 = (ToggleButton) getViewById(R.id.m_togglebtn_push2);
		// 关注
		m_togglebtn_push3 = (ToggleButton) getViewById(R.id.m_togglebtn_push3);
		// 邀请回答通知
		m_togglebtn_push4 = (ToggleButton) getViewById(R.id.m_togglebtn_push4);
		// 同意回答通知
		m_togglebtn_push5 = (ToggleButton) getViewById(R.id.m_togglebtn_push5);
		// 新评论通知
		m_togglebtn_push6 = (ToggleButton) getViewById(R.id.m_togglebtn_push6);
		// 私信
		m_togglebtn_push7 = (ToggleButton) getViewById(R.id.m_togglebtn_push7);
		// 积分到账通知
		m_togglebtn_push8 = (ToggleButton) getViewById(R.id.m_togglebtn_push8);
	}

	// 初始化UI配置、数据
	private void initData() {
		// Only the do-not-disturb row gets a click listener here. The toggles get theirs in
		// setData, after the server settings have loaded.
		m_r_layout0.setOnClickListener(this);
	}

	// 设置
	private void setData() {
		// 推送
		m_togglebtn_push1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Each listener maps one toggle to a server type name; for example, turning
			// m_togglebtn_push3 off sends ("Follow", "false"). The setChecked call re-applies the
			// state the button already has, so it does not fire the listener again or send the
			// change twice.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push1.setChecked(isChecked);
				loadDataOptions("Push", isChecked ? "true" : "false");
			}
		});
		// 新回答
		m_togglebtn_push2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push2.setChecked(isChecked);
				loadDataOptions("Answer", isChecked ? "true" : "false");
			}
		});
		// 关注
		m_togglebtn_push3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push3.setChecked(isChecked);
				loadDataOptions("Follow", isChecked ? "true" : "false");
			}
		});
		// 邀请回答通知
		m_togglebtn_push4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push4.setChecked(isChecked);
				loadDataOptions("Invite", isChecked ? "true" : "false");
			}
		});
		// 同意回答通知
		m_togglebtn_push5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push5.setChecked(isChecked);
				loadDataOptions("Agree", isChecked ? "true" : "false");
			}
		});
		// 新评论通知
		m_togglebtn_push6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push6.setChecked(isChecked);
				loadDataOptions("Comment", isChecked ? "true" : "false");
			}
		});
		// 私信
		m_togglebtn_push7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push7.setChecked(isChecked);
				loadDataOptions("Message", isChecked ? "true" : "false");
			}
		});
		// 积分到账通知
		m_togglebtn_push8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_togglebtn_push8.setChecked(isChecked);
				loadDataOptions("Point", isChecked ? "true" : "false");
			}
		});
	}

	// 设置控件点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_r_layout0: // 跳转免打扰界面
			Intent intent = new Intent(this, SettingPushMsgMianActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_setting_push_msg;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String result) throws Exception {
		switch (funId) {
		case FUNID1:
			return Result.parse(result);
		// Both request ids parse to a Result; any other funId gives null.
		case FUNID2:
			return Result.parse(result);
		}
		return null;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			// The toggles are set before setData attaches listeners, so filling them from the
			// server sends nothing back. If setData were called first, each toggle whose state
			// changed here would post its own FUNID2 update.
			if ("0".equals(mResult.getError())) {
				m_togglebtn_push1.setChecked(JsonUtil.getBoolean(mResult.getResult(), "IsPush"));
				m_togglebtn_push2.setChecked(JsonUtil.getBoolean(mResult.getResult(), "IsAnswer"));
				m_togglebtn_push3.setChecked(JsonUtil.getBoolean(mResult.getResult(), "IsFollow"));
				m_togglebtn_push4.setChecked(JsonUtil.getBoolean(mResult.getResult(), "IsInvite"));
				m_togglebtn_push5.setChecked(JsonUtil.getBoolean(mResult.getResult(), "IsAgree"));
				m_togglebtn_push6.setChecked(JsonUtil.getBoolean(mResult.getResult(), "IsComment"));
				m_togglebtn_push7.setChecked(JsonUtil.getBoolean(mResult.getResult(), "IsMessage"));
				m_togglebtn_push8.setChecked(JsonUtil.getBoolean(mResult.getResult(), "IsPoint"));
				System.out.println("在这里了啊");
				// 设置
				setData();
			} else {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		case FUNID2:
			Result mResult2 = (Result) result;
			// Only failures are shown. The toggle keeps the position the user chose either way.
			if (!"0".equals(mResult2.getError())) {
				MyToast.showLongToast(this, mResult2.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/******************** 功能方法 ********************/
	private void loadData() {
		// Uses the same GetPush call as loadDataOptions but without a type and value. The reply
		// arrives as FUNID1.
		HttpRequests.GetPush(this, true, FUNID1, this);

	}

	private void loadDataOptions(String type, String Enabled) {
		// Sends one setting change as its own request: type is a server name such as "Push" or
		// "Point", and Enabled is "true" or "false".
		HttpRequests.GetPush(this, true, FUNID2, this, type, Enabled);
	}
}
