/*
 * Settings screen whose rows open the password, general, notification and about screens, clear the
 * app caches, check whether QR-code login is allowed, and log out. Server calls go through
 * HttpRequests with a funId and this activity as the callback. The reply text comes back through
 * dataParse, which turns it into a Result, and then through dataSuccess, which switches on the
 * same funId. A Result error of "0" counts as success. Cache clearing runs on a worker thread and
 * reports back through mHandlerClear, so the toast is shown on the main thread.
 */
package com.torvifen.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.dialog.DialogAlert;
import com.torvifen.http.Result;
import com.torvifen.util.DialogAlertListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

import java.io.File;

/**
 * 系统设置
 */
public class SettingActivity extends BaseTitleActivity implements View.OnClickListener, BaseAsyncTaskInterface {

	private RelativeLayout m_r_layout0;
	private RelativeLayout m_r_layout1;
	private RelativeLayout m_r_layout2;
	private RelativeLayout m_r_layout3;
	private RelativeLayout m_r_layout4;
	private RelativeLayout m_r_layout5;
	private RelativeLayout m_r_layout6;

	private TextView m_exit;

	/**
	 * Request ids passed to HttpRequests and echoed back to dataParse and dataSuccess. They must
	 * stay distinct so the replies can be told apart.
	 */
	private final int FUNID1 = 100;
	private final int FUNID4 = 400;
	private final int FUNID5 = 500;
	private final int FUNID6 = 600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("系统设置");
		updateSuccessView();

		// initView must run before initData, because initData sets listeners on the fields that
		// initView fills; in the other order they would still be null.
		initView();
		initData();
	}

	// 获取UI控件对象
	private void initView() {
		m_r_layout0 = (RelativeLayout) getViewById(R.id.m_r_layout0);
		m_r_layout1 = (RelativeLayout) getViewById(R.id.m_r_layout1);
		m_r_layout2 = (RelativeLayout) getViewById(R.id.m_r_layout2);
		m_r_layout3 = (RelativeLayout) getViewById(R.id.m_r_layout3);
		m_r_layout4 = (RelativeLayout) getViewById(R.id.m_r_layout4);
		m_r_layout5 = (RelativeLayout) getViewById(R.id.m_r_layout5);
		m_r_layout6 = (RelativeLayout) getViewById(R.id.m_r_layout6);
		m_exit = (TextView) getViewById(R.id.m_exit);
	}

	// 初始化UI配置、数据
	private void initData() {
		m_r_layout0.setOnClickListener(this);
		m_r_layout1.setOnClickListener(this);
		m_r_layout2.setOnClickListener(this);
		m_r_layout3.setOnClickListener(this);
		m_r_layout4.setOnClickListener(this);
		m_r_layout5.setOnClickListener(this);
		m_r_layout6.setOnClickListener(this);
		m_exit.setOnClickListener(this);
	}

	// 设置控件点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 二维码登录
		case R.id.m_r_layout0:
			loadDataLoginPc();
			break;
		// 修改密码
		case R.id.m_r_layout1:
			Intent intent1 = new Intent(this, SettingPwdActivity.class);
			startActivity(intent1);
			break;
		// 通用
		case R.id.m_r_layout2:
			Intent intent2 = new Intent(this, SettingCustomActivity.class);
			startActivity(intent2);
			break;
		// 新消息通知
		case R.id.m_r_layout3:
			Intent intent3 = new Intent(this, SettingPushMsgActivity.class);
			startActivity(intent3);
			break;
		// 清除缓存
		case R.id.m_r_layout4:
			clearCache();
			break;
		// 关于
		case R.id.m_r_layout6:
			Intent intent6 = new Intent(this, AboutActivity.class);
			startActivity(intent6);
			break;
		// 退出登录
		case R.id.m_exit:
			Dialog dlg = new DialogAlert(this, new DialogAlertListener() {
				@Override
				public void onDialogOk(Dialog dlg, Object param) {
					dlg.cancel();
					// The registration id comes from preferences first, and only when that is
					// empty is it fetched from JPush and cached for later logouts. If JPush also
					// returns an empty id, the unbind request is skipped but logout is still sent.
					String rid = MyShared.GetString(SettingActivity.this, "user.default.registerId");
					if (StringUtils.isEmpty(rid)) {
						// 获取RegistrationID
						rid = JPushInterface.getRegistrationID(SettingActivity.this);
						MyShared.SetString(SettingActivity.this, "user.default.registerId", rid);
					}
					if (!StringUtils.isEmpty(rid)) {
						// 注销注册终端
						loadDataBindDel(rid);
					}
					// 注销
					loadDataLogout();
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
			}, "", "确定退出吗?", "取消", "确定");
			dlg.show();

			break;

		default:
			break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_setting;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String result) throws Exception {
		switch (funId) {
		case FUNID1:
			return Result.parse(result);
		case FUNID4:
			return Result.parse(result);
		case FUNID5:
			return Result.parse(result);
		case FUNID6:
			return Result.parse(result);
		}
		return null;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			if (!"0".equals(mResult.getError())) {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		case FUNID4:
			Result mResult4 = (Result) result;
			if ("0".equals(mResult4.getError())) {

			}
			break;
		case FUNID5:
			Result mResult5 = (Result) result;
			// The login flag is cleared before navigating, so MainActivity reads the user as
			// logged out. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
			// MainActivity in the task, finish() closes this one too, and the "exit" extra is
			// passed for MainActivity to read.
			if ("0".equals(mResult5.getError())) {
				MyShared.SetBoolean(this, "user.default.isLogin", false);
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("exit", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				MyToast.showLongToast(this, mResult5.getMsg());
			}
			break;
		case FUNID6:
			Result mResult6 = (Result) result;
			if ("0".equals(mResult6.getError())) {
				// IsAllow is compared as the string "true". For example, error "0" with IsAllow
				// "false" shows the server message and does not open the scanner.
				String IsAllow = JsonUtil.getString(mResult6.getResult(), "IsAllow");
				if ("true".equals(IsAllow)) {
					// 跳转二维码扫描界面
					Intent intent = new Intent(this, CaptureActivity.class);
					startActivity(intent);
				} else {
					MyToast.showLongToast(this, mResult6.getMsg());
				}
			} else {
				MyToast.showLongToast(this, mResult6.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/******************** 功能方法 ********************/
	/**
	 * 清除缓存
	 */
	private void clearCache() {
		new Thread() {
			@Override
			public void run() {
				// Each call uses the current time as its cutoff, so every file last modified
				// before that moment is deleted. getExternalCacheDir can return null when external
				// storage is unavailable, and the null check in clearCacheFolder turns that into a
				// no-op.
				clearCacheFolder(getCacheDir(), System.currentTimeMillis());
				clearCacheFolder(getExternalCacheDir(), System.currentTimeMillis());
				mHandlerClear.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * 删除方法
	 */
	private int clearCacheFolder(File dir, long cutoffTime) {
		// cutoffTime is compared with lastModified(), so it is an epoch-millisecond cutoff. The
		// return value counts deleted files and directories.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles returns null for an unreadable directory. The for-each then throws
				// NullPointerException, the catch absorbs it, and the count so far is returned.
				for (File child : dir.listFiles()) {
					// Subdirectories are emptied first, because File.delete removes a directory
					// only when it is empty.
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, cutoffTime);
					}
					if (child.lastModified() < cutoffTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so it binds to the main looper and handleMessage runs there; what == 1 is the only message
	 * sent.
	 */
	private Handler mHandlerClear = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 清理缓存成功弹窗提示
				MyToast.showLongToast(SettingActivity.this, "清空缓存成功！", 1L);
			}
		}
	};

	/**
	 * 注销注册终端
	 * 
	 * @param Key
	 */
	private void loadDataBindDel(String Key) {
		HttpRequests.GetBindDel(this, false, FUNID4, this, Key);
	}

	/**
	 * 注销
	 */
	private void loadDataLogout() {
		String username = MyShared.GetString(this, "user.default.username");
		String token = MyShared.GetString(this, "user.default.token");
		HttpRequests.GetLogout(this, true, FUNID5, this, username, token);
	}

	/**
	 * 扫码登录验证(点击时判断能不能调用扫码器)
	 */
	private void loadDataLoginPc() {
		HttpRequests.GetLoginPc(this, true, FUNID6, this);

	}

}
