package com.torvifen.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.my.MyMsgActivity;
import com.torvifen.activity.my.OtherInfoActivity;
import com.torvifen.activity.other.WebviewActivity;
import com.torvifen.activity.table.CommentActivity;
import com.torvifen.activity.table.Question1Activity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.activity.table.QuestionReplyDetailActivity;
import com.torvifen.activity.table.QuestionReplyPointDetailActivity;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.UserInfoEntity;
import com.torvifen.http.Result;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		BaseAsyncTaskInterface {

	private LinearLayout m_root;

	private LinearLayout m_top;

	private TextView m_msg;

	private final int FUNID1 = 100;

	private final int FUNID2 = 200;
	
	private final int FUNID3 = 300;

	private long exitTime = 0;

	private FragmentManager fragmentManager;

	private MainHotFragment mTab01;

	private MainTableFragment mTab02;

	private MainProductFragment mTab04;

	private MainMyFragment mTab05;

	private RadioGroup radioGroup;

	private int index = 0;

	private boolean IsRecevie = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_main);
		IsRecevie = true;
		initViews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			isShowHead(false);
		}
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {// the tabs restored by a recreation, instead of new copies over them
			mTab01 = (MainHotFragment) fragmentManager.findFragmentByTag("0");
			mTab02 = (MainTableFragment) fragmentManager.findFragmentByTag("1");
			mTab04 = (MainProductFragment) fragmentManager.findFragmentByTag("3");
			mTab05 = (MainMyFragment) fragmentManager.findFragmentByTag("4");
		}
		setData(getIntent());
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		if (JPushInterface.isPushStopped(this))
			JPushInterface.resumePush(this);
		boolean isLogin = MyShared.GetBoolean(this, "user.default.isLogin");
		if (isLogin) {
			boolean fromLogin = getIntent().getBooleanExtra(
					"fromLogin", false);
			if (!fromLogin) {
				String type = MyShared.GetString(this, "user.default.Type");
				if ("Normal".equals(type))
					loadDataLogin();
				else
					loadDataOauth();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void isShowHead(boolean isShow) {
		m_root.setFitsSystemWindows(isShow);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		setData(intent);
	}

	private void setData(Intent intent) {
		if (intent.getBooleanExtra("exit", false)) {
			Intent intent1 = new Intent(this, LoginActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			finish();
			return;
		}
		index = intent.getIntExtra("index", 1);
		setTabSelection(index);
		String Type = intent.getStringExtra("Type");
		String Target = intent.getStringExtra("Target");
		if(!StringUtils.isEmpty(Type)){
			Intent intentN = null;
			if ("Answer".equals(Type)) {
				intentN = new Intent(this,
						QuestionReplyDetailActivity.class);
				intentN.putExtra("AswId", Target);
			} else if ("CommentAnswer".equals(Type)) {
				intentN = new Intent(this, CommentActivity.class);
				intentN.putExtra("aswId", Target);
			} else if ("CommentPoint".equals(Type)) {
				intentN = new Intent(this, CommentActivity.class);
				intentN.putExtra("pntId", Target);
			} else if ("Point".equals(Type)) {
				intentN = new Intent(this,
						QuestionReplyPointDetailActivity.class);
				intentN.putExtra("pntId", Target);
			} else if ("Product".equals(Type)) {
				intentN = new Intent(this, WebviewActivity.class);
				intentN.putExtra("PdtId", Target);
			} else if ("User".equals(Type)) {
				intentN = new Intent(this, OtherInfoActivity.class);
				intentN.putExtra("userid", Target);
			} else if ("Invite".equals(Type)) {
				intentN = new Intent(this, QuestionInfoActivity.class);
				intentN.putExtra("qutId", Target);
			} else if ("InviteAccept".equals(Type)) {
				intentN = new Intent(this, QuestionInfoActivity.class);
				intentN.putExtra("qutId", Target);
			} else if ("Message".equals(Type)) {
				intentN = new Intent(this, MyMsgActivity.class);
				intentN.putExtra("", Target);
			}
			if (intentN != null) {
				startActivity(intentN);
			}
		}
	}

	private void initViews() {
		m_root = (LinearLayout) findViewById(R.id.m_root);
		m_top = (LinearLayout) findViewById(R.id.m_top);
		m_msg = (TextView) findViewById(R.id.m_msg);
		radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取当前RadioButton对象
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				if (rb.isChecked()) {
					boolean isLogin = MyShared.GetBoolean(MainActivity.this,
							"user.default.isLogin");
					switch (checkedId) {
					case R.id.main_tab_0:
						m_top.setVisibility(View.VISIBLE);
						setTabSelection(0);
						findViewById(R.id.main_tab_0).setOnClickListener(
								MainActivity.this);
						break;
					case R.id.main_tab_1:
						m_top.setVisibility(View.VISIBLE);
						setTabSelection(1);
						findViewById(R.id.main_tab_1).setOnClickListener(
								MainActivity.this);
						break;
					case R.id.main_tab_2:
						findViewById(R.id.main_tab_2).setOnClickListener(
								MainActivity.this);
						if (isLogin) {
							Intent intent = new Intent(MainActivity.this,
									Question1Activity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(MainActivity.this,
									LoginActivity.class);
							intent.putExtra("isBack", true);
							startActivityForResult(intent, 5000);
						}
						break;
					case R.id.main_tab_3:
						m_top.setVisibility(View.VISIBLE);
						setTabSelection(3);
						findViewById(R.id.main_tab_3).setOnClickListener(
								MainActivity.this);
						break;
					case R.id.main_tab_4:
						findViewById(R.id.main_tab_4).setOnClickListener(
								MainActivity.this);
						if (isLogin) {
							m_top.setVisibility(View.VISIBLE);
							setTabSelection(4);
						} else {
							Intent intent = new Intent(MainActivity.this,
									LoginActivity.class);
							intent.putExtra("isBack", true);
							startActivityForResult(intent, 5000);
						}
						break;
					}
				}
			}
		});
	}

	private void setTabSelection(int index) {
		this.index = index;
		// 选中对应的tab
		switch (index) {
		case 0:
			radioGroup.check(R.id.main_tab_0);
			break;
		case 1:
			radioGroup.check(R.id.main_tab_1);
			break;
		case 3:
			radioGroup.check(R.id.main_tab_3);
			break;
		case 4:
			radioGroup.check(R.id.main_tab_4);
			break;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (mTab01 == null) {
				mTab01 = new MainHotFragment();
				transaction.add(R.id.id_content, mTab01, "0");
			} else {
				transaction.show(mTab01);
			}
			break;
		case 1:
			if (mTab02 == null) {
				mTab02 = new MainTableFragment();
				transaction.add(R.id.id_content, mTab02, "1");
			} else {
				transaction.show(mTab02);
			}
			break;
		case 3:
			if (mTab04 == null) {
				mTab04 = new MainProductFragment();
				transaction.add(R.id.id_content, mTab04, "3");
			} else {
				transaction.show(mTab04);
			}
			break;
		case 4:
			if (mTab05 == null) {
				mTab05 = new MainMyFragment();
				transaction.add(R.id.id_content, mTab05, "4");
			} else {
				transaction.show(mTab05);
			}
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
		if (mTab04 != null) {
			transaction.hide(mTab04);
		}
		if (mTab05 != null) {
			transaction.hide(mTab05);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				MyToast.showShortToast(MainActivity.this,
						"再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		validate();
		super.onResume();
		boolean isLogin = MyShared.GetBoolean(this, "user.default.isLogin");
		if (isLogin && IsRecevie){
			loadDataReceive();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (index == 0) {
			mTab01.onActivityResult(requestCode, resultCode, data);
		} else if (index == 1) {
			mTab02.onActivityResult(requestCode, resultCode, data);
		} else if (index == 3) {
			mTab04.onActivityResult(requestCode, resultCode, data);
		} else if (index == 4) {
			mTab05.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void validate() {
		if (index == 0) {
			radioGroup.check(R.id.main_tab_0);
		} else if (index == 1) {
			radioGroup.check(R.id.main_tab_1);
		} else if (index == 3) {
			radioGroup.check(R.id.main_tab_3);
		} else if (index == 4) {
			radioGroup.check(R.id.main_tab_4);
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
			if ("0".equals(mResult.getError())) {
				String Token = JsonUtil.getString(mResult.getResult(),
						"Token");
				String Expires = JsonUtil.getString(mResult.getResult(),
						"Expires");
				UserInfoEntity userInfoEntity = JsonUtil.convertJsonToObject(
						JsonUtil
								.getString(mResult.getResult(), "User"),
						UserInfoEntity.class);
				MyShared.SetBoolean(this, "user.default.isLogin", true);
				// 保存至本地
				MyShared.SetString(this, "user.default.token", Token);
				MyShared.SetString(this, "user.default.Expires", Expires);
				MyShared.SetString(this, "user.default.username",
						userInfoEntity.getPhone());
				MyShared.SetString(this, "user.default.UserId",
						userInfoEntity.getUserId());
				MyShared.SetString(this, "user.default.displayname",
						userInfoEntity.getDisplayName());
				String rid = MyShared.GetString(this,
						"user.default.registerId");
				if (StringUtils.isEmpty(rid)) {
					rid = JPushInterface.getRegistrationID(this);
					MyShared.SetString(this, "user.default.registerId", rid);
				}
				if (!StringUtils.isEmpty(rid)) {
					loadDataBind(rid);
				}
				IsRecevie = true;
				loadDataReceive();
			} else {
				MyToast.showLongToast(MainActivity.this, mResult.getMsg());
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		case FUNID2:
			if ("0".equals(((Result) result).getError())) {
				System.out.println("\u7ed1\u5b9a\u6210\u529f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
			}
			break;
		case FUNID3:
			Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError())) {
				String records = JsonUtil.getString(mResult2.getResult(), "records");
				int m = 0;
				try {
					m = Integer.parseInt(records);
				} catch (Exception e) {
				}
				if (m > 0) {
					m_msg.setVisibility(View.VISIBLE);
					if(m>99){
						m_msg.setText("99+");
					}else{
						m_msg.setText(""+m);
					}
				}else{
					m_msg.setVisibility(View.INVISIBLE);
				}
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		if (funId == FUNID1)// the re-login failed: onResume loads the unread count again
			IsRecevie = true;
	}

	/**
	 * 发送请求给服务器 登陆
	 */
	private void loadDataLogin() {
		IsRecevie = false;
		String username = MyShared.GetString(MainActivity.this,
				"user.default.username");
		String token = MyShared.GetString(MainActivity.this,
				"user.default.token");
		HttpRequests.GetLogInToken(MainActivity.this, false, FUNID1,
				MainActivity.this, username, token);
	}

	/**
	 * 发送请求给服务器 登陆
	 */
	private void loadDataOauth() {
		IsRecevie = false;
		String username = MyShared.GetString(MainActivity.this,
				"user.default.username");
		String token = MyShared.GetString(MainActivity.this,
				"user.default.token");
		HttpRequests.GetOauth(MainActivity.this, false, FUNID1, MainActivity.this,
				username, token);
	}

	/**
	 * 发送请求给服务器 绑定
	 */
	private void loadDataBind(String rid) {
		HttpRequests.GetBind(MainActivity.this, false, FUNID2, MainActivity.this,
				rid, "", "");
	}
	
	protected void setMsg(int m){
		if (m > 0) {
			m_msg.setVisibility(View.VISIBLE);
			if(m>99){
				m_msg.setText("99+");
			}else{
				m_msg.setText(""+m);
			}
		}else{
			m_msg.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 发送请求给服务器 获取状态数量
	 */
	private void loadDataReceive() {
		HttpRequests.GetReceive(MainActivity.this, false, FUNID3, MainActivity.this);
	}
}
