/*
 * Collects a phone number and a verification code for password recovery, then hands both to
 * Forgot1Activity. Tapping the send button starts a 60 second cooldown on that button and asks the
 * server, through HttpRequests.GetGsm, to text a code. The reply comes back through dataParse and
 * dataSuccess, which post to mHandler for the toast. The countdown is shared state: a Timer thread
 * decrements mi, and countdownHandler repaints the button on the main thread until mi reaches 0.
 * This screen does not check the code itself, only that both fields are filled.
 */
package com.torvifen.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleWhiteActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.Timer;
import java.util.TimerTask;

public class Forgot0Activity extends BaseTitleWhiteActivity implements
		View.OnClickListener, BaseAsyncTaskInterface {

	/**
	 * The "BdId" extra is read in onCreate and replaced by an empty string when
	 * StringUtils.isEmpty reports it empty, so after onCreate the field is not null.
	 */
	private String BdId = "";
	private String expirationDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BdId = getIntent().getStringExtra("BdId");
		if (StringUtils.isEmpty(BdId)){
			BdId = "";
		}
		mShareAPI = UMShareAPI.get(this);
		setTitle("忘记密码");
		updateSuccessView();
		initView();
		initData();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_forgot0;
	}

	private EditText m_phone;
	private TextView m_register;
	private ImageView m_close1, m_close2;
	private TextView m_send_validatecode;
	private EditText m_validatecode;
	private boolean flag;
	private String type;
	private String accessToken;

	private void initView() {
		m_phone = (EditText) findViewById(R.id.m_phone);
		m_register = (TextView) findViewById(R.id.m_register);
		m_close1 = (ImageView) findViewById(R.id.m_close1);
		m_close2 = (ImageView) findViewById(R.id.m_close2);
		m_send_validatecode = (TextView) findViewById(R.id.m_send_validatecode);
		m_validatecode = (EditText) findViewById(R.id.m_validatecode);
	}

	/**
	 * Shows its clear icon while the watched field has text and hides it once the field is empty.
	 * INVISIBLE keeps the icon's space in the layout. onTextChanged also fires for setText("")
	 * from the clear buttons, so clearing hides the icon too.
	 */
	class TextFilter implements TextWatcher {
		private ImageView imageView;

		public TextFilter(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s)) {
				imageView.setVisibility(View.VISIBLE);

			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * This must run after initView, because it attaches listeners to the views that initView
	 * looked up; onCreate keeps that order.
	 */
	private void initData() {
		m_register.setOnClickListener(this);
		m_close1.setOnClickListener(this);
		m_close2.setOnClickListener(this);
		m_send_validatecode.setOnClickListener(this);
		m_phone.addTextChangedListener(new TextFilter(m_close1));
		m_validatecode.addTextChangedListener(new TextFilter(m_close2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_close1:
			m_phone.setText("");
			break;
		case R.id.m_close2:
			m_validatecode.setText("");
			break;

		case R.id.m_register:
			// Only when both fields are filled are they passed on as the "phone" and "code" extras
			// that Forgot1Activity reads; the code is forwarded without being checked here.
			if (validate()) {
				MyApplication.hideSoftInput(v);
				Intent in = new Intent(this, Forgot1Activity.class);
				in.putExtra("phone", StringUtils.getEditText(m_phone));
				in.putExtra("code", StringUtils.getEditText(m_validatecode));
				startActivity(in);
			}

			break;
		case R.id.m_send_validatecode: // 获取验证码
			// send() runs before the request, so the button is disabled and the countdown starts
			// at once, whatever the request's outcome.
			if (StringUtils.isEmpty(m_phone)) {
				MyToast.showLongToast(this, "请输入手机号", 1L);
			} else {
				send();
				loadDataGsm();
			}
			break;
		}
	}

	@Override
	public void dataSubmit(int funId) {
	}

	/**
	 * FUNID1 has the same value 100 as GSM, so the reply to the GetGsm request, which is sent with
	 * GSM, is parsed and handled by the FUNID1 branches.
	 */
	private final int FUNID1 = 100;

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		switch (funId) {
		case FUNID1:
			return Result.parse(json);
		}
		return null;
	}

	private UMShareAPI mShareAPI = null;

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			// An error field of "0" counts as success and shows the sent toast through mHandler;
			// any other value shows the server's own message instead.
			if ("0".equals(mResult.getError())) {
				mHandler.sendEmptyMessage(0);
			} else {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		}

	}

	@Override
	public void dataError(int funId) {
	}

	/**
	 * Checks the phone field first, then the code, and shows a toast only for the first empty
	 * field found; it returns true only when both are filled.
	 */
	private boolean validate() {
		boolean valid = false;
		if (StringUtils.isEmpty(m_phone)) {
			MyToast.showLongToast(this, "请输入手机号", 1L);
		} else if (StringUtils.isEmpty(m_validatecode)) {
			MyToast.showLongToast(this, "请输入验证码", 1L);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Seconds left before another code may be requested. The timer thread writes it and
	 * countdownHandler reads it.
	 */
	private int mi = 60;
	private Timer switchTimer;

	// Starts the 60 second countdown before another code can be requested
	private void send() {
		// Resetting mi and cancelling any earlier timer keeps two timers from both decrementing
		// mi, which would make the countdown run twice as fast.
		mi = 60;
		if (switchTimer != null) {
			switchTimer.cancel();
			switchTimer = null;
		}

		switchTimer = new Timer();
		// The timer runs on its own thread, so it only decrements mi and leaves the view update to
		// countdownHandler on the main thread. The first tick comes after 1000 ms, then every
		// 1000 ms, so the label reads 60, 59, … and reaches 0 after 60 ticks.
		switchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mi--;
				countdownHandler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
		m_send_validatecode.setText(mi + "s后再次获取");
		// The grey text and background mark the button as disabled, and setClickable(false) blocks
		// taps until countdownHandler restores it.
		m_send_validatecode.setTextColor(0xff898989);
		m_send_validatecode.setBackgroundColor(0xffdddddd);
		m_send_validatecode.setClickable(false);
	}

	/**
	 * A message with what 0 confirms the code was sent. A message with what 1 expects a Throwable
	 * in obj whose message is JSON, and shows its "description" value.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MyToast.showLongToast(Forgot0Activity.this, "验证码已发送到您的手机请注意查收！", 1L);
				break;
			case 1:
				MyToast.showLongToast(Forgot0Activity.this, JsonUtil.getString(
						((Throwable) msg.obj).getMessage(), "description"), 1L);
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen, so its timer no longer posts to this activity.
		if (switchTimer != null) {
			switchTimer.cancel();
			switchTimer = null;
		}
	}

	private static final int GSM = 100;
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// At mi 0, after 60 ticks, the button gets back its label, colours and
				// clickability, and the timer is cancelled. Otherwise only the seconds change,
				// e.g. mi 59 shows "59s后再次获取".
				if (mi <= 0) {
					m_send_validatecode.setText("获取验证码");
					m_send_validatecode.setTextColor(0xffffffff);
					m_send_validatecode.setBackgroundColor(0xff82aeed);
					m_send_validatecode.setClickable(true);
					if (switchTimer != null) {
						switchTimer.cancel();
						switchTimer = null;
					}
				} else {
					m_send_validatecode.setText(mi + "s后再次获取");
				}
				break;
			}
		}
	};

	/**
	 * Sends the trimmed phone text with the "register" type under request id GSM, so the reply is
	 * routed to this activity's callbacks.
	 */
	private void loadDataGsm() {
		HttpRequests.GetGsm(this, true, GSM, this,
				StringUtils.getEditText(m_phone), "register");
	}

}
