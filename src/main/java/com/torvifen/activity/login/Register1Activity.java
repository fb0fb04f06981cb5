/*
 * Final step of registration: takes the phone, code and BdId passed in by the previous screen,
 * asks for a password twice, and sends all four in a GetRegister request tagged FUNID1. A
 * successful reply is stored in shared preferences as the logged-in session. A push registration
 * id is then bound with a second request tagged FUNID3, and the user is sent to MainActivity. The
 * funId constants are the only link between each request and its branches in dataParse and
 * dataSuccess, so a new request needs its own id and cases in both.
 */
package com.torvifen.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleWhiteActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.UserInfoEntity;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

public class Register1Activity extends BaseTitleWhiteActivity implements View.OnClickListener, BaseAsyncTaskInterface {
	/**
	 * Request tags: FUNID1 for registration and FUNID3 for binding the push id; both replies are
	 * parsed into a plain Result.
	 */
	private final int FUNID1 = 100;
	private final int FUNID3 = 300;

	private EditText m_pwd1;
	private EditText m_pwd2;
	private TextView m_register;

	private ImageView m_close1;
	private ImageView m_close2;

	private String phone = "";
	private String code = "";
	private String BdId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when an extra is absent, so these fields can become null
		// instead of their empty defaults and are passed on to GetRegister as they are.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		BdId = getIntent().getStringExtra("BdId");
		setTitle("设置登录密码");
		updateSuccessView();
		initView();
		initData();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_register1;
	}

	private void initView() {
		m_pwd1 = (EditText) findViewById(R.id.m_pwd1);
		m_pwd2 = (EditText) findViewById(R.id.m_pwd2);
		m_register = (TextView) findViewById(R.id.m_register);
		m_close1 = (ImageView) findViewById(R.id.m_close1);
		m_close2 = (ImageView) findViewById(R.id.m_close2);
	}

	private void initData() {
		m_register.setOnClickListener(this);
		m_close1.setOnClickListener(this);
		m_close2.setOnClickListener(this);
		// Each field gets its own TextFilter, so each clear icon follows only its own field's
		// text.
		m_pwd1.addTextChangedListener(new TextFilter(m_close1));
		m_pwd2.addTextChangedListener(new TextFilter(m_close2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.m_close1:
				m_pwd1.setText("");
				break;
			case R.id.m_close2:
				m_pwd2.setText("");
				break;
			case R.id.m_register:
				// The keyboard is hidden and the request sent only after validate passes; a failed
				// check leaves the form unchanged apart from a toast.
				if (validate()) {
					MyApplication.hideSoftInput(v);
					loadDataRegister();
				}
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
			case FUNID3:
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
				// An error code of "0" marks success; any other code shows the server's message
				// and keeps the user on this screen.
				if ("0".equals(mResult.getError())) {
					String Token = JsonUtil.getString(mResult.getResult(), "Token");
					String Expires = JsonUtil.getString(mResult.getResult(), "Expires");
					String Type = JsonUtil.getString(mResult.getResult(), "Type");
					// The "User" object inside the result becomes UserInfoEntity, whose phone, id
					// and display name fill the saved profile below.
					UserInfoEntity userInfoEntity = JsonUtil.convertJsonToObject(JsonUtil.getString(mResult.getResult(), "User"), UserInfoEntity.class);

					// These user.default.* keys hold the session: the login flag, the token with
					// its expiry and type, then the profile fields.
					MyShared.SetBoolean(Register1Activity.this, "user.default.isLogin", true);
					MyShared.SetString(Register1Activity.this, "user.default.token", Token);
					MyShared.SetString(Register1Activity.this, "user.default.Expires", Expires);
					MyShared.SetString(Register1Activity.this, "user.default.Type", Type);
					MyShared.SetString(Register1Activity.this, "user.default.username", userInfoEntity.getPhone());
					// The password is not kept on the device; this clears one an earlier version kept.
					MyShared.SetString(Register1Activity.this, "user.default.pwd", "");
					MyShared.SetString(Register1Activity.this, "user.default.UserId", userInfoEntity.getUserId());
					MyShared.SetString(Register1Activity.this, "user.default.displayname", userInfoEntity.getDisplayName());

					// A cached registration id is reused; otherwise one is fetched from JPush and
					// cached even when empty, so a later login asks again.
					String rid = MyShared.GetString(Register1Activity.this, "user.default.registerId");
					if (StringUtils.isEmpty(rid)) {
						rid = JPushInterface.getRegistrationID(this);
						MyShared.SetString(Register1Activity.this, "user.default.registerId", rid);
					}
					// The bind request goes out only with a non-empty id, and it is sent before
					// this activity finishes.
					if (!StringUtils.isEmpty(rid)) {
						loadDataBind(rid);
					}
					//页面跳转
					Intent intent=new Intent(this,MainActivity.class);
					intent.putExtra("fromLogin",true);
					intent.putExtra("index",1);
					// finish() removes this screen and CLEAR_TOP clears anything above an existing
					// MainActivity, so Back does not return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					MyToast.showLongToast(Register1Activity.this, mResult.getMsg());
				}
				break;
			case FUNID3:
				Result mResult3 = (Result) result;
				// A successful bind only prints to standard output; other error codes and
				// dataError are ignored.
				if ("0".equals(mResult3.getError())) {
					System.out.println("\u7ed1\u5b9a\u6210\u529f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
				}
				break;
		}
	}

	@Override
	public void dataError(int funId) {
	}

	/**
	 * Checks run in order and only the first failure is reported: empty first field, empty second
	 * field, then mismatch. For example, "abc" and "abd" pass both emptiness checks and stop at
	 * the third toast.
	 */
	private boolean validate() {
		boolean valid = false;
		if (StringUtils.isEmpty(m_pwd1)) {
			MyToast.showLongToast(this, "请输入密码", 1L);
		} else if (StringUtils.isEmpty(m_pwd2)) {
			MyToast.showLongToast(this, "请再次输入密码", 1L);
		} else if (!StringUtils.getEditText(m_pwd1).equals(StringUtils.getEditText(m_pwd2))) {
			MyToast.showLongToast(this, "两次密码不一致", 1L);
		} else {
			valid = true;
		}
		return valid;
	}

	private void loadDataRegister() {
		// The password is read from the first field, which validate has just confirmed equals the
		// second.
		HttpRequests.GetRegister(this, true, FUNID1, this, phone, StringUtils.getEditText(m_pwd1), code, BdId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private void loadDataBind(String rid) {
		HttpRequests.GetBind(this, false, FUNID3, this, rid, "", "");
	}

	class TextFilter implements TextWatcher {
		private ImageView imageView;

		public TextFilter(ImageView imageView) {
			this.imageView = imageView;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// TextUtils.isEmpty treats null and zero-length text alike; INVISIBLE rather than GONE
			// keeps the icon's space, so the row layout does not shift.
			if (!TextUtils.isEmpty(s)) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
		}

		public void afterTextChanged(Editable s) {

		}
	}

}
