/*
 * First step of sign-up, where a user gives a phone number, an SMS code and agreement to the
 * service terms, or signs in through QQ or WeChat instead. Button clicks start HTTP requests
 * through HttpRequests, each tagged with one of the FUNID constants. The answers come back through
 * dataParse and then dataSuccess, which branch on that tag. On the phone path the code request
 * starts a 60-second countdown, and a number not yet registered moves on to Register1Activity. On
 * the social path the two UMAuthListener callbacks gather the token and profile into the fields
 * type, accessToken and expirationDate, then submit them; a known account is logged in and sent to
 * MainActivity.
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

import cn.jpush.android.api.JPushInterface;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.my.RuleActivity;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Register0Activity extends BaseTitleWhiteActivity implements View.OnClickListener,
		BaseAsyncTaskInterface {
	private ImageView m_close1;
	private ImageView m_close2;
	private ImageView m_qq;
	private ImageView m_weixin;
	private TextView m_ischeck;
	private TextView m_send_validatecode;
	private EditText m_phone;
	private TextView m_register;
	private EditText m_validatecode;
	private TextView m_rule;

	/**
	 * Request tags passed to HttpRequests and handed back to dataParse/dataSuccess: FUNID1 asks
	 * for the SMS code, FUNID2 binds the push ID, FUNID3 submits the social sign-in and FUNID4
	 * checks whether the phone number is registered.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private final int FUNID3 = 300;
	private final int FUNID4 = 400;

	/**
	 * Seconds left before another code may be requested. send() resets it to 60, the timer task
	 * lowers it by one each second, and countdownHandler reads it.
	 */
	private int mi = 60;
	private Timer switchTimer;
	private boolean flag;
	/**
	 * Kept non-null so it can always be put into the Register1Activity intent; it is empty unless
	 * this screen was opened with a "BdId" extra.
	 */
	private String BdId = "";
	/**
	 * Set to "qq" or "weixin" just before authorization starts. Both auth listeners read it to
	 * choose which key names to look for, and loadDataBinding sends it to the server.
	 */
	private String type;

	/*********************** 第三方登录 ************************************/
	private UMShareAPI mShareAPI = null;

	// 第三方授权返回的access_token
	private String accessToken;
	// 第三方授权返回的过期时间
	private String expirationDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A missing or empty extra is turned into "", so a plain phone sign-up carries an empty
        // BdId onward.
        BdId=getIntent().getStringExtra ("BdId");
		if(StringUtils.isEmpty(BdId)){
			BdId="";
		}
		/**初始化友盟分享*/
		mShareAPI = UMShareAPI.get(this);
		setTitle("注册");
		updateSuccessView();

		// initView must run first: initData attaches listeners to the fields that initView fills,
		// and in the other order those fields would still be null.
		initView();
		initData();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_register0;
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		m_phone = (EditText) findViewById(R.id.m_phone);
        m_register=(TextView) findViewById(R.id.m_register);
        m_close1=(ImageView) findViewById(R.id.m_close1);
        m_close2=(ImageView) findViewById(R.id.m_close2);
        m_send_validatecode = (TextView) findViewById(R.id.m_send_validatecode);
		m_validatecode=(EditText)findViewById(R.id.m_validatecode);
        m_ischeck=(TextView) findViewById(R.id.m_ischeck);
        m_rule=(TextView) findViewById(R.id.m_rule);
        m_qq=(ImageView) findViewById(R.id.m_qq);
        m_weixin=(ImageView) findViewById(R.id.m_weixin);
	}

	private void initData() {
		m_register.setOnClickListener(this);
        m_close1.setOnClickListener(this);
        m_close2.setOnClickListener(this);
		m_send_validatecode.setOnClickListener(this);
        m_ischeck.setOnClickListener(this);
        m_rule.setOnClickListener(this);
        // Each TextFilter shows its clear icon only while its field holds text.
        m_phone.addTextChangedListener(new TextFilter(m_close1));
        m_validatecode.addTextChangedListener(new TextFilter(m_close2));
		m_qq.setOnClickListener(this);
		m_weixin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_close1:
			m_phone.setText("");
			break;
		case R.id.m_send_validatecode:
			// Only emptiness is checked here; the number's format is left to the server.
			if (StringUtils
					.isEmpty(m_phone)) {
				MyToast.showLongToast(this, "请输入手机号", 1L);
				return;
			}
			// The countdown starts and the button is made unclickable before the request goes out,
			// so further taps cannot send a second code while waiting.
			send();
			loadDataGsm();
			break;
		case R.id.m_close2:
			m_validatecode.setText("");
			break;
		case R.id.m_register:// 输入校验通过后查询手机号是否已注册
			if (validate()) {
				MyApplication.hideSoftInput(v);
				loadDataIsRegister();
			}
			break;
		case R.id.m_qq:
			type = "qq";
			mShareAPI.doOauthVerify(Register0Activity.this,
					SHARE_MEDIA.QQ, umAuthListener);
			break;
		case R.id.m_weixin:
			type = "weixin";
			mShareAPI.doOauthVerify(Register0Activity.this,
					SHARE_MEDIA.WEIXIN, umAuthListener);
			break;
		case R.id.m_rule:
			Intent intent = new Intent(Register0Activity.this, RuleActivity.class);
			startActivity(intent);
			break;
		case R.id.m_ischeck:
			// The selected state of this view is the agreement flag that validate() checks.
			if(m_ischeck.isSelected()){
				m_ischeck.setSelected(false);
			}else{
				m_ischeck.setSelected(true);
			}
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
		// Every known tag is parsed the same way into a Result; an unknown tag returns null.
		Object result = null;
		switch (funId) {
		case FUNID1// 短信验证码
		:
			result = Result.parse(json);
			break;
		case FUNID2:
			result = Result.parse(json);
			break;
			case FUNID3:
				result = Result.parse(json);
				break;
			case FUNID4:
				result = Result.parse(json);
				break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			// An error value of "0" means success; any other value shows the server's message.
			if ("0".equals(mResult.getError())) {
				mHandler.sendEmptyMessage(0);
			} else {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		case FUNID2:
			Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError())) {
				//注册到极光的时候就返回0
				System.out.println("绑定成功。。。。。。。。。。。。。。。。。。。。。。。");
			}
			break;
			case FUNID3:
				Result mResult3 = (Result) result;
				if("0".equals(mResult3.getError())){
					//true => 已经注册，false => 未注册
					String BdId=JsonUtil.getString(mResult3.getResult (), "BdId");
					String Type=JsonUtil.getString(mResult3.getResult (), "Type");
					boolean IsRegister=JsonUtil.getBoolean(mResult3.getResult (), "IsRegister");
					if(!IsRegister){
						Intent intent = new Intent(Register0Activity.this,Register0Activity.class);
						intent.putExtra("BdId",BdId);
						startActivity(intent); //进入注册0
					}else{
						String Token=JsonUtil.getString(mResult3.getResult (), "Token");
						String Expires=JsonUtil.getString(mResult3.getResult (), "Expires");
						String UserName=JsonUtil.getString(mResult3.getResult (), "UserName");
						UserInfoEntity userInfoEntity= JsonUtil.convertJsonToObject (JsonUtil.getString(mResult3.getResult (), "User"),UserInfoEntity.class);
						// These shared-preference keys hold the login state: flag, token, expiry,
						// type, user name, user id and display name.
						MyShared.SetBoolean(Register0Activity.this,"user.default.isLogin", true);
						MyShared.SetString(Register0Activity.this, "user.default.token", Token);
						MyShared.SetString(Register0Activity.this, "user.default.Expires", Expires);
						MyShared.SetString(Register0Activity.this,"user.default.Type",Type);
						MyShared.SetString(Register0Activity.this,"user.default.username",UserName);
						MyShared.SetString(Register0Activity.this,"user.default.UserId",userInfoEntity.getUserId ());
						MyShared.SetString(Register0Activity.this,"user.default.displayname",userInfoEntity.getDisplayName ());
						// The push registration ID is cached. It is asked from JPush only when the
						// cache is empty, and the bind request is skipped if JPush still returns
						// nothing.
						String rid = MyShared.GetString(Register0Activity.this,"user.default.registerId");
						if(StringUtils.isEmpty(rid)){
							rid = JPushInterface.getRegistrationID(Register0Activity.this);  //获取极光的ID
							MyShared.SetString(Register0Activity.this, "user.default.registerId", rid);
						}
						if(!StringUtils.isEmpty(rid)){
							loadDataBind(rid); //绑定到极光上面
						}
						Intent intent = new Intent(Register0Activity.this,MainActivity.class);
						intent.putExtra("fromLogin",true);
						intent.putExtra("index",1);
						// CLEAR_TOP together with finish() drops the sign-up screens beneath
						// MainActivity, so Back does not return to them.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}else{
					MyToast.showLongToast (Register0Activity.this,mResult3.getMsg ());
				}
				break;
			case FUNID4:
				Result mResult4 =  (Result) result;
				if("0".equals(mResult4.getError())){
					//IsRegister false => 未注册，true => 已注册
					String IsRegister = JsonUtil.getString(mResult4.getResult(), "IsRegister");
					if("true".equals(IsRegister)){
						MyToast.showLongToast(Register0Activity.this,"改手机号已经注册");
					}else{
						Intent intent = new Intent(Register0Activity.this,Register1Activity.class);
						intent.putExtra("BdId",BdId);  //绑定的ID
						intent.putExtra("phone",StringUtils.getEditText (m_phone)); //手机号
						// The SMS code is passed along unchecked; this screen only confirms that
						// the field is not empty.
						intent.putExtra("code", StringUtils.getEditText(m_validatecode)); //短信验证码
						startActivity(intent); //进入注册1
					}
				}else{
					MyToast.showLongToast(Register0Activity.this,mResult4.getMsg());
				}
				break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
	}

	/**
	 * Checks run in order: phone, then code, then agreement. The first one that fails shows its
	 * toast and returns false, so one message appears per tap.
	 */
	private boolean validate() {

		if (StringUtils.isEmpty(m_phone)) {
			MyToast.showLongToast(this, "请输入手机号", 1L);
		}else if(StringUtils.isEmpty(m_validatecode)){
			MyToast.showLongToast(this, "请输入验证码", 1L);
		}else if(!m_ischeck.isSelected()){
			MyToast.showLongToast(this, "请勾选同意服务协议", 1L);
		} else {

			return true;
		}
		return false;
	}

	// ----------------按钮点击发送短信--------------

	private void send() {
		mi = 60;
		// Cancelling any earlier timer keeps a single task lowering mi; two tasks would take it
		// down by two each second.
		if (switchTimer != null) {
			switchTimer.cancel();
			switchTimer = null;
		}
		switchTimer = new Timer();
		// The TimerTask runs on the timer's background thread, so it only changes mi and posts a
		// message. The button text is updated on the UI thread in countdownHandler. The first
		// tick comes after 1000 ms: the label reads "60s…", then "59s…", and so on, until about 60
		// s later mi reaches 0.
		switchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mi -= 1;
				countdownHandler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
		m_send_validatecode.setText(mi + "s后再次获取");
		m_send_validatecode.setTextColor(0xff898989);
		m_send_validatecode.setBackgroundColor(0xffDDDDDD);
		// It stays unclickable until countdownHandler sees mi at 0 or below and restores the
		// label, colours and clickability.
		m_send_validatecode.setClickable(false);
	}

	/**
	 * Created on the main thread, so its messages run there and may show toasts. Message 0 comes
	 * from a successful code request. Message 1 expects msg.obj to be a Throwable whose message is
	 * JSON holding a "description" field.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MyToast.showLongToast(Register0Activity.this, "验证码已发送到您的手机请注意查收！",1L);
				break;
			case 1:
				Throwable throwable = (Throwable) msg.obj;
				String em = JsonUtil.getString(throwable.getMessage(), "description");
				MyToast.showLongToast(Register0Activity.this, em,1L);
			default:
				break;
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The sign-in SDK gets every result, as on the login screen.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen, so its timer no longer posts to this activity.
		if (switchTimer != null) {
			switchTimer.cancel();
			switchTimer = null;
		}

	}

	/**
	 * Example: after a send at t=0, the ticks at t=1 s … 59 s show 59 … 1. The tick at t=60 s
	 * brings mi to 0, which restores the button and stops the timer.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mi <= 0) {
					m_send_validatecode.setText("获取验证码");
					m_send_validatecode.setTextColor(0xffffffff);
					m_send_validatecode.setBackgroundColor(0xff82AEED);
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
	 * 获取短信验证码
	 */
	private void loadDataGsm() {
		// The "register" argument tells the server which purpose the SMS code is for.
		HttpRequests.GetGsm(this, true, FUNID1,
				this, StringUtils.getEditText (m_phone),"register");
	}

	/**
	 * 绑定到极光
	 */
	private void loadDataBind(String rid) {
		HttpRequests.GetBind(this, false, FUNID2,
				this, rid ,"","");
	}

	/**
	 * 根据手机号查询是否已注册
	 */
	private void loadDataIsRegister() {
		// The answer comes back as FUNID4 and is handled in dataSuccess, which chooses between the
		// "already registered" toast and Register1Activity.
		HttpRequests.GetIsRegister(this, true, FUNID4,
				this, StringUtils.getEditText (m_phone));
	}

	/**
	 * 调用第三方登录
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// 只输出键名，不把令牌写进日志
			System.out.println("dataL::::"+(data == null ? null : data.keySet()));
			if (data != null) {
				//qq有access_token
				if("qq".equals(type)){
					Iterator<Map.Entry<String, String>> entries = data.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<String, String> entry = entries.next();
						System.out.println("返回的值:"+entry.getKey());
						if(entry.getKey().equals("access_token")){
							accessToken = entry.getValue();
						}else if(entry.getKey().equals("expires_in")){
							expirationDate= entry.getValue();
						}
					}
				}else{
					Iterator<Map.Entry<String, String>> entries = data.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<String, String> entry = entries.next();
						System.out.println("返回的值:"+entry.getKey());
						//微信没有调用后台接口之前没有openId和token ，只有accessToken
						if(entry.getKey().equals("access_token")){
							accessToken = entry.getValue();
						}else if(entry.getKey().equals("expires_in")){
							expirationDate= entry.getValue();
						}
					}
				}
			}

			/**获取用户信息*/
			mShareAPI.getPlatformInfo(Register0Activity.this, platform, umAuthListenerInfo);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			MyToast.showLongToast(getApplicationContext(), "验证失败", 0L);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			MyToast.showLongToast(getApplicationContext(), "验证取消", 0L);
		}
	};

	/**
	 * 返回用户信息
	 */
	private UMAuthListener umAuthListenerInfo = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			System.out.println("dataLInfo::::"+data);
			String openID="",photo="",nickName="",sex="unknow";
			if (data != null) {
				if("qq".equals(type)){
					Iterator<Map.Entry<String, String>> entries = data.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<String, String> entry = entries.next();
						System.out.println("返回的值:"+entry.getKey()+","+entry.getValue());
						if(entry.getKey().equals("openid")){
							openID = entry.getValue();
						}else if(entry.getKey().equals("profile_image_url")){
							photo= entry.getValue();
						}else if(entry.getKey().equals("screen_name")){
							nickName= entry.getValue();
						}else if(entry.getKey().equals("gender")){
							if("女".equals(entry.getValue())){
								sex = "girl";
							}else if("男".equals(entry.getValue())){
								sex = "boy";
							}else{
								sex = "unknow";
							}
						}
					}
				}else{
					Iterator<Map.Entry<String, String>> entries = data.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<String, String> entry = entries.next();
						System.out.println("返回的值:"+entry.getKey()+","+entry.getValue());
						if(entry.getKey().equals("openid")){
							openID = entry.getValue();
						}else if(entry.getKey().equals("headimgurl")){
							photo= entry.getValue();
						}else if(entry.getKey().equals("nickname")){
							nickName= entry.getValue();
						}else if(entry.getKey().equals("sex")){
							if("1".equals(entry.getValue())){
								sex = "girl";
							}else if("2".equals(entry.getValue())){
								sex = "boy";
							}else{
								sex = "unknow";
							}
						}
					}
				}
			}
			// Runs even when data is null, so the submission may carry the empty defaults.
			loadDataBinding(openID,photo,nickName,sex);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			MyToast.showLongToast(getApplicationContext(), "验证失败", 0L);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			MyToast.showLongToast(getApplicationContext(), "验证取消", 0L);
		}
	};

	/**
	 * 提交第三方授权信息
	 */
	private void loadDataBinding(String openID,String photo,String nickName,String sex) {
		// Combines type, accessToken and expirationDate from the first callback with the profile
		// values from the second. The answer arrives as FUNID3.
		HttpRequests.GetOauth(this, true, FUNID3,
				this, type,openID,accessToken,expirationDate,photo,nickName,sex);
	}

	/**
	 * Toggles the visibility of the given clear icon as its field's text changes; only
	 * onTextChanged does any work.
	 */
	class TextFilter implements TextWatcher {
		private ImageView imageView ;

		public TextFilter(ImageView imageView) {
            this.imageView = imageView;
        }

		@Override
		public void beforeTextChanged(CharSequence s,  int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!TextUtils.isEmpty(s)){
				imageView.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
				// while typing.
				imageView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
