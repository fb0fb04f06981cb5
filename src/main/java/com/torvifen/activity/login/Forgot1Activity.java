/*
 * The second step of password recovery takes the phone and code passed from Forgot0Activity, asks
 * for a new password twice, and submits all three through HttpRequests.GetForgotPassword. The
 * reply returns as FUNID1 through dataParse and dataSuccess. On success the screen opens
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes; otherwise it shows the server's
 * message. Nothing is sent unless both password fields are filled and equal.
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

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleWhiteActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

public class Forgot1Activity extends BaseTitleWhiteActivity implements
		View.OnClickListener, BaseAsyncTaskInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If an extra is absent, getStringExtra returns null, which replaces the "" defaults of
		// phone and code.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		setTitle("设置登录密码");
		updateSuccessView();
		initView();
		initData();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_register1;
	}

	private EditText m_pwd1, m_pwd2;
	private TextView m_register;
	private ImageView m_close1, m_close2;

	private void initView() {
		m_pwd1 = (EditText) findViewById(R.id.m_pwd1);
		m_pwd2 = (EditText) findViewById(R.id.m_pwd2);
		m_register = (TextView) findViewById(R.id.m_register);
		m_close1 = (ImageView) findViewById(R.id.m_close1);
		m_close2 = (ImageView) findViewById(R.id.m_close2);
	}

	/**
	 * Shows its clear icon while the watched password field has text and hides it as INVISIBLE
	 * once the field is empty, including after a clear button sets it to "".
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

	private void initData() {
		m_register.setOnClickListener(this);
		m_close1.setOnClickListener(this);
		m_close2.setOnClickListener(this);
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
			// The request goes out only after validate passes, and the soft keyboard is hidden
			// first.
			if (validate()) {
				MyApplication.hideSoftInput(v);
				loadDataForgotPassword();
			}
			break;
		}
	}

	@Override
	public void dataSubmit(int funId) {
	}

	private final int FUNID1 = 100;
	private final int FUNID3 = 300;
	/**
	 * Both are filled from intent extras in onCreate and sent unchanged along with the new
	 * password.
	 */
	private String phone = "";
	private String code = "";

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		// Both request ids parse into a Result; any other id returns null.
		switch (funId) {
		case FUNID1:
			return Result.parse(json);
		case FUNID3:
			return Result.parse(json);
		}
		return null;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			// An error field of "0" means the password was changed.
			if ("0".equals(mResult.getError())) {
				MyToast.showLongToast(this, "修改成功", 1L);
				Intent it = new Intent(this, LoginActivity.class);
				// If a LoginActivity is already in the task, CLEAR_TOP closes the activities above
				// it, such as Forgot0Activity, and finish() closes this one, so Back does not lead
				// back into the recovery form.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(it);
			    finish();
			} else {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		case FUNID3:
			// A successful FUNID3 reply is only printed to standard output; nothing is shown to
			// the user.
			mResult = (Result) result;
			if ("0".equals(mResult.getError())) {
				System.out
						.println("\u7ed1\u5b9a\u6210\u529f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {
	}

	/**
	 * Checks in order: first field empty, second field empty, then a mismatch. For example, "abc"
	 * and "abd" gives the mismatch toast. Only the first failure gets a toast.
	 */
	private boolean validate() {
		boolean valid = false;
		if (StringUtils.isEmpty(m_pwd1)) {
			MyToast.showLongToast(this, "请输入密码", 1L);
		} else if (StringUtils.isEmpty(m_pwd2)) {
			MyToast.showLongToast(this, "请再次输入密码", 1L);
		} else if (!StringUtils.getEditText(m_pwd1).equals(
				StringUtils.getEditText(m_pwd2))) {
			MyToast.showLongToast(this, "两次密码不一致", 1L);
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The phone and code come from the intent, and the password comes from m_pwd1, which validate
	 * has already matched against m_pwd2.
	 */
	private void loadDataForgotPassword() {
		HttpRequests.GetForgotPassword(this, true, FUNID1, this, phone,
				StringUtils.getEditText(m_pwd1), code);
	}

	private void loadDataBind(String rid) {
		HttpRequests.GetBind(this, false, FUNID3, this, rid, "", "");
	}

}
