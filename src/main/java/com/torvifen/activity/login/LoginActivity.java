/*
 * Runs the login screen, where a user signs in either with phone and password or through QQ or
 * WeChat authorization in the share SDK. The password path goes validate, then loadData, which
 * sends a FUNID1 request; the response comes back through dataParse and dataSuccess. On success
 * the session is written to shared preferences, the push registration ID is bound with FUNID2, and
 * the screen closes. The third-party path goes onClick, then umAuthListener, then
 * umAuthListenerInfo, then loadDataBinding with FUNID3. The fields type, accessToken and
 * expirationDate carry values between these steps, so each step depends on the one before it.
 */
package com.torvifen.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.HttpRequests;
import com.torvifen.dialog.DialogAlert;
import com.torvifen.entity.UserInfoEntity;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.DialogAlertListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Map.Entry;

/***
 * 
 * @ClassName: LoginActivity
 * @PackageName: com.torvifen.activity.login
 * @Description: 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		BaseAsyncTaskInterface {

	private ImageView m_bg;
	private EditText m_phone;
	private EditText m_pwd;
	private ImageView m_close1;
	private ImageView m_close2;
	private TextView m_back;
	private TextView m_register;
	private TextView m_login;
	private TextView m_forget_pwd;
	// 网络请求code
	private final int FUNID1 = 100;
	/**
	 * Tags the push-ID binding request; FUNID1 tags the password login and FUNID3 the third-party
	 * login, and dataParse and dataSuccess switch on these to tell the responses apart.
	 */
	private final int FUNID2 = 200;
	private final int FUNID3 = 300;

	private ImageView m_qq;
	private ImageView m_weixin;

	/**
	 * Comes from the launching intent, defaulting to false. When true, a successful login ends
	 * with setResult(RESULT_OK) so the caller resumes; otherwise MainActivity is started.
	 */
	private boolean isBack = false;// 是否是从内部页面进来
	private UMShareAPI mShareAPI = null;
	/**
	 * Set to "qq" or "weixin" in onClick just before authorization starts. Both auth listeners
	 * read it to choose key names, and loadDataBinding sends it to the server.
	 */
	private String type;
	private String accessToken;// 第三方授权token
	/**
	 * Starts as "", so the server receives an empty value when the platform returned no
	 * expires_in.
	 */
	private String expirationDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Clears the login flag on every entry; it becomes true again only when dataSuccess stores
		// a new session.
		MyShared.SetBoolean(LoginActivity.this, "user.default.isLogin", false);
		isBack = getIntent().getBooleanExtra("isBack", false);
		// Must exist before any click can start authorization and before onActivityResult forwards
		// results to it.
		mShareAPI = UMShareAPI.get(this);
		// initView must run first, because initData uses every view it looks up.
		initView();
		initData();
	}

	// 初始化控件
	private void initView() {

		m_bg = (ImageView) findViewById(R.id.m_bg);
		m_phone = (EditText) findViewById(R.id.m_phone);
		m_pwd = (EditText) findViewById(R.id.m_pwd);
		m_close1 = (ImageView) findViewById(R.id.m_close1);
		m_close2 = (ImageView) findViewById(R.id.m_close2);
		m_back = (TextView) findViewById(R.id.m_back);
		m_register = (TextView) findViewById(R.id.m_register);
		m_login = (TextView) findViewById(R.id.m_login);
		m_forget_pwd = (TextView) findViewById(R.id.m_forget_pwd);
		m_qq = (ImageView) findViewById(R.id.m_qq);
		m_weixin = (ImageView) findViewById(R.id.m_weixin);
	}

	private void initData() {
		// Prefills from the values the last successful login saved. The password is restored only
		// when the stored value is non-empty.
		String username = MyShared.GetString(this, "user.default.username", "");
		String pwd = MyShared.GetString(this, "user.default.pwd", "");
		if (!StringUtils.isEmpty(username)) {
			m_phone.setText(username);
			// Shown by hand because the TextFilter watchers are attached only later, so this
			// setText does not reach them.
			m_close1.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isEmpty(pwd)) {
			m_pwd.setText(pwd);
			m_close2.setVisibility(View.VISIBLE);
		}
		m_back.setOnClickListener(this);
		m_register.setOnClickListener(this);
		m_login.setOnClickListener(this);
		m_close1.setOnClickListener(this);
		m_close2.setOnClickListener(this);
		m_forget_pwd.setOnClickListener(this);
		m_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		m_forget_pwd.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC); // 倾斜

		// Each watcher ties one field to its own close icon, which the m_close1 and m_close2
		// clicks use to empty that field.
		m_phone.addTextChangedListener(new TextFilter(m_close1));
		m_pwd.addTextChangedListener(new TextFilter(m_close2));

		m_qq.setOnClickListener(this);
		m_weixin.setOnClickListener(this);
		
		Animation animation = AnimationUtils.loadAnimation(LoginActivity.this,  
		        R.anim.enlarge);  
		// Keeps the background at the animation's end state instead of snapping back once it
		// finishes.
		animation.setFillAfter(true);  
		m_bg.startAnimation(animation);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_back:
			// Back opens MainActivity and finishes, rather than only finishing this screen.
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.m_close1:
			m_phone.setText("");
			break;
		case R.id.m_close2:
			m_pwd.setText("");
			break;
		case R.id.m_register:
			Intent intent_register = new Intent(LoginActivity.this,
					Register0Activity.class);
			// Passes isBack on so the registration screen learns how login was opened.
			intent_register.putExtra("isBack", isBack);
			startActivity(intent_register);
			break;
		case R.id.m_forget_pwd:
			Intent intent_pwd = new Intent(LoginActivity.this,
					Forgot0Activity.class);
			startActivity(intent_pwd);
			break;
		case R.id.m_login:
			// Sends the request only when validate finds both fields non-empty; the keyboard is
			// hidden first.
			if (validate()) {
				MyApplication.hideSoftInput(v);
				// 登录
				loadData();
			}
			break;
		case R.id.m_qq:
			// type must be set before doOauthVerify, because the listeners read it when the
			// callback arrives.
			type = "qq";
			mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ,
					umAuthListener);
			break;
		case R.id.m_weixin:
			type = "weixin";
			mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN,
					umAuthListener);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The sign-in SDK gets every result, so a cancelled or failed authorization reaches its listener too.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1000 is handled. Its username and pwd extras fill the
		// two fields, and the watchers then show both close icons.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1000:
				String username = data.getStringExtra("username");
				String pwd = data.getStringExtra("pwd");
				m_phone.setText(username);
				m_pwd.setText(pwd);
				break;
			}
			break;

		default:
			break;
		}
	}

	/** auth callback interface **/
	private UMAuthListener umAuthListener = new UMAuthListener() {
		// First stage of the third-party login. It copies access_token and expires_in into fields
		// and ignores other keys. Both loops look for the same keys.
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			System.out.println("dataL::::" + (data != null ? data.keySet() : null));
			if (data != null) {
				if ("qq".equals(type)) {
					for (Entry<String, String> entry : data.entrySet()) {
						System.out.println("返回的值:" + entry.getKey());
						if (entry.getKey().equals("access_token")) {
							accessToken = entry.getValue();
						} else if (entry.getKey().equals("expires_in")) {
							expirationDate = entry.getValue();
						}
					}
				} else {
					for (Entry<String, String> entry : data.entrySet()) {
						System.out.println("返回的值:" + entry.getKey());
						if (entry.getKey().equals("access_token")) {
							accessToken = entry.getValue();
						} else if (entry.getKey().equals("expires_in")) {
							expirationDate = entry.getValue();
						}
					}
				}
			}
			// Always requests profile info, which arrives in umAuthListenerInfo. This happens even
			// when data was null, in which case accessToken and expirationDate keep their earlier
			// values.
			mShareAPI.getPlatformInfo(LoginActivity.this, platform,
					umAuthListenerInfo);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// A failed or cancelled authorization only shows a toast; no request is sent.
			MyToast.showLongToast(getApplicationContext(), "验证失败", 0);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			MyToast.showLongToast(getApplicationContext(), "验证取消", 0);
		}
	};

	/** auth callback interface **/
	private UMAuthListener umAuthListenerInfo = new UMAuthListener() {
		// Second stage. It reads openid, avatar, nickname and gender under per-platform key names:
		// profile_image_url, screen_name and gender for QQ; headimgurl, nickname and sex
		// otherwise. A missing key leaves "", and sex stays "unknow".
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			System.out.println("dataLInfo::::" + data);
			String openID = "";
			String photo = "";
			String nickName = "";
			String sex = "unknow";
			if (data != null) {
				if ("qq".equals(type)) {
					for (Entry<String, String> entry : data.entrySet()) {
						System.out.println("返回的值:" + entry.getKey() + ","
								+ entry.getValue());
						if (entry.getKey().equals("openid")) {
							openID = entry.getValue();
						} else if (entry.getKey().equals("profile_image_url")) {
							photo = entry.getValue();
						} else if (entry.getKey().equals("screen_name")) {
							nickName = entry.getValue();
						} else if (entry.getKey().equals("gender")) {
							// For QQ, the gender text "女" becomes "girl", "男" becomes "boy", and
							// anything else becomes "unknow".
							if ("女".equals(entry.getValue())) {
								sex = "girl";
							} else if ("男".equals(entry.getValue())) {
								sex = "boy";
							} else {
								sex = "unknow";
							}
						}
					}
				} else {
					for (Entry<String, String> entry : data.entrySet()) {
						System.out.println("返回的值:" + entry.getKey() + ","
								+ entry.getValue());
						if (entry.getKey().equals("openid")) {
							openID = entry.getValue();
						} else if (entry.getKey().equals("headimgurl")) {
							photo = entry.getValue();
						} else if (entry.getKey().equals("nickname")) {
							nickName = entry.getValue();
						} else if (entry.getKey().equals("sex")) {
							if ("1".equals(entry.getValue())) {
								sex = "girl";
							} else if ("2".equals(entry.getValue())) {
								sex = "boy";
							} else {
								sex = "unknow";
							}
						}
					}
				}
			}
			// Runs even when data is null. The request then carries an empty openID, photo and
			// nickName, with sex "unknow".
			loadDataBinding(openID, photo, nickName, sex);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			MyToast.showLongToast(getApplicationContext(), "验证失败", 0);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			MyToast.showLongToast(getApplicationContext(), "验证取消", 0);
		}
	};

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		// All three responses parse the same way into a Result; an unlisted funId returns null,
		// which dataSuccess does not handle.
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = Result.parse(json);
			break;
		case FUNID2:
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
			// An error code of "0" means success; any other code takes the failure branch.
			if ("0".equals(mResult.getError())) {
				// Token, Expires and Type are top-level fields of the result JSON, and the user
				// record is converted from its "User" field.
				String Token = JsonUtil.getString(mResult.getResult(), "Token");
				String Expires = JsonUtil.getString(mResult.getResult(),
						"Expires");
				String Type = JsonUtil.getString(mResult.getResult(), "Type");
				UserInfoEntity userInfoEntity = JsonUtil.convertJsonToObject(
						JsonUtil.getString(mResult.getResult(), "User"),
						UserInfoEntity.class);
				// Writes the session under the keys that onCreate and initData read, with username
				// taken from the user's phone.
				MyShared.SetBoolean(LoginActivity.this, "user.default.isLogin",
						true);
				MyShared.SetString(LoginActivity.this, "user.default.token",
						Token);
				MyShared.SetString(LoginActivity.this,
						"user.default.Expires", Expires);
				MyShared.SetString(LoginActivity.this, "user.default.Type",
						Type);
				MyShared.SetString(LoginActivity.this,
						"user.default.username", userInfoEntity.getPhone());
				// The password is not kept on the device; this clears one an earlier version kept.
				MyShared.SetString(LoginActivity.this, "user.default.pwd", "");
				MyShared.SetString(LoginActivity.this, "user.default.UserId",
						userInfoEntity.getUserId());
				MyShared.SetString(LoginActivity.this,
						"user.default.displayname",
						userInfoEntity.getDisplayName());
				// 极光推送绑定
				String rid = MyShared.GetString(LoginActivity.this,
						"user.default.registerId");
				if (StringUtils.isEmpty(rid)) {
					rid = JPushInterface.getRegistrationID(LoginActivity.this);
					MyShared.SetString(LoginActivity.this,
							"user.default.registerId", rid);
				}
				if (!StringUtils.isEmpty(rid)) {
					loadDataBind(rid);
				}
				// Both branches call finish. With isBack set, the caller gets RESULT_OK; otherwise
				// MainActivity is brought up with CLEAR_TOP, index 1 and the fromLogin extra.
				if (isBack) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
				} else {
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					intent.putExtra("fromLogin", true);
					intent.putExtra("index", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
			} else {
				// On failure it shows the server's message, then a dialog. Its ok callback opens
				// the forgotten-password screen, and cancel only dismisses it.
				MyToast.showLongToast(LoginActivity.this, mResult.getMsg());
				Dialog dlg = new DialogAlert(this, new DialogAlertListener() {
					@Override
					public void onDialogOk(Dialog dlg, Object param) {
						dlg.cancel();
						Intent intent = new Intent(LoginActivity.this,
								Forgot0Activity.class);
						startActivity(intent);
					}

					@Override
					public void onDialogCreate(Dialog dlg, Object param) {

					}

					@Override
					public void onDialogCancel(Dialog dlg, Object param) {
						dlg.cancel();
					}

					@Override
					public void onDialogControl(Dialog dlg, Object param) {
					}
				}, "", "登录失败", "再试一次", "忘记密码");
				dlg.show();
			}
			break;
		case FUNID2:
			// The bind outcome is only logged; a failed bind does not affect the login.
			if ("0".equals(((Result) result).getError())) {
				System.out
						.println("绑定成功。。。。。。。。。。。。。。。。。。。。。。。。。");
			}
			break;
		case FUNID3:
			Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError())) {
				String BdId = JsonUtil.getString(mResult2.getResult(), "BdId");
				String Type = JsonUtil.getString(mResult2.getResult(), "Type");
				// When IsRegister is false, the user goes to registration with BdId and this
				// screen stays open. Otherwise the session is stored as in the password path, but
				// username comes from UserName and no password entry is written.
				boolean IsRegister = JsonUtil.getBoolean(mResult2.getResult(), "IsRegister");
				if (!IsRegister) {
					Intent intent = new Intent(LoginActivity.this,
							Register0Activity.class);
					intent.putExtra("BdId", BdId);
					startActivity(intent);
				} else {
					String Token = JsonUtil.getString(mResult2.getResult(),
							"Token");
					String Expires = JsonUtil.getString(mResult2.getResult(),
							"Expires");
					String UserName = JsonUtil.getString(mResult2.getResult(),
							"UserName");
					UserInfoEntity userInfoEntity = JsonUtil.convertJsonToObject(
							JsonUtil.getString(mResult2.getResult(), "User"),
							UserInfoEntity.class);
					MyShared.SetBoolean(LoginActivity.this,
							"user.default.isLogin", true);
					MyShared.SetString(LoginActivity.this,
							"user.default.token", Token);
					MyShared.SetString(LoginActivity.this,
							"user.default.Expires", Expires);
					MyShared.SetString(LoginActivity.this,
							"user.default.Type", Type);
					MyShared.SetString(LoginActivity.this,
							"user.default.username", UserName);
					MyShared.SetString(LoginActivity.this,
							"user.default.UserId", userInfoEntity.getUserId());
					MyShared.SetString(LoginActivity.this,
							"user.default.displayname",
							userInfoEntity.getDisplayName());
					// 极光推送绑定
					String rid = MyShared.GetString(LoginActivity.this,
							"user.default.registerId");
					if (StringUtils.isEmpty(rid)) {
						rid = JPushInterface
								.getRegistrationID(LoginActivity.this);
						MyShared.SetString(LoginActivity.this,
								"user.default.registerId", rid);
					}
					if (!StringUtils.isEmpty(rid)) {
						loadDataBind(rid);
					}
					if (isBack) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
					} else {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						intent.putExtra("fromLogin", true);
						intent.putExtra("index", 1);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					finish();
				}
			} else {
				MyToast.showLongToast(LoginActivity.this, mResult2.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {
	}

	private boolean validate() {
		boolean flag = false;
		// Checks the phone before the password and toasts only the first empty one. There is no
		// format check.
		if (StringUtils.isEmpty(m_phone)) {
			MyToast.showLongToast(this, "请输入手机号", 1);
		} else if (StringUtils.isEmpty(m_pwd)) {
			MyToast.showLongToast(this, "请输入密码", 1);
		} else {
			flag = true;
		}
		return flag;
	}

	// 账号密码登录
	private void loadData() {
		// The result returns under FUNID1 through dataParse and dataSuccess.
		HttpRequests.GetLogIn(this, true, FUNID1, this,
				StringUtils.getEditText(m_phone),
				StringUtils.getEditText(m_pwd));
	}

	// 绑定推送ID
	private void loadDataBind(String rid) {
		// The two trailing arguments are always empty; the reply goes to the FUNID2 branch, which
		// only logs it.
		HttpRequests.GetBind(this, false, FUNID2, this, rid, "", "");
	}

	// 第三方登陆
	private void loadDataBinding(String openID, String photo,
			String nickName, String sex) {
		// Uses type, accessToken and expirationDate from the first auth stage, so it must run
		// after umAuthListener has completed.
		HttpRequests.GetOauth(this, true, FUNID3, this, type, openID,
				accessToken, expirationDate, photo, nickName, sex);
	}

	/***
	 * @ClassName: TextFilter
	 * @PackageName: com.torvifen.activity.login
	 * @Description: 根据输入框是否有内容显示或隐藏清除按钮
	 */
	class TextFilter implements TextWatcher {
		/**
		 * The close icon shown or hidden for the field this watcher is attached to.
		 */
		private ImageView imageView;

		public TextFilter(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
			// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as
			// text appears or disappears.
			if (!TextUtils.isEmpty(charSequence)) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	}

}
