/*
 * Changes the account password in two stages against the server. On open, a dialog asks for the
 * current password, which is sent for checking (FUNID2); only a reply whose result has pass equal
 * to "true" closes the dialog, and cancelling closes the screen. The title's right button then
 * validates the two new-password fields and sends the checked old password together with the new
 * one (FUNID1). Both replies are parsed into Result and handled in dataSuccess by funId.
 */
package com.torvifen.activity.my;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.dialog.DialogAlertSetPwd;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.DialogAlertListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

public class SettingPwdActivity extends BaseTitleActivity implements OnClickListener,BaseAsyncTaskInterface{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("密码设置");
		setShowRight1(true);
		setTvRight1("确定");
		updateSuccessView();
		
		initView();
		initData();
		
		// The dialog blocks the form until the current password is accepted.
		dlg = new DialogAlertSetPwd(this, new DialogAlertListener() {
			public void onDialogOk(Dialog dlg, Object param) {
				// pwd is overwritten on every OK press, before the server answers, so it holds the
				// last password typed into the dialog; loadData later sends it as the old
				// password.
				pwd = param+"";
				loadDataValidPassword(param+"");
			}
			public void onDialogControl(Dialog dlg, Object param) {
				
			}
			public void onDialogCreate(Dialog dlg, Object param) {
			}
			public void onDialogCancel(Dialog dlg, Object param) {
				// Cancelling leaves without a checked old password, so the whole screen is closed
				// rather than left usable.
				dlg.cancel();
				finish();
			}
		},"","","取消","确认");
		dlg.show();
	}

	private EditText m_tv3, m_tv4;
	private void initView() {
		m_tv3 = (EditText) getViewById(R.id.m_tv3);
		m_tv4 = (EditText) getViewById(R.id.m_tv4);
	}
	
	private void initData() {
		
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()){
		
		}
	}
	
	@Override
	public void action_Right1(View v) {		
		if (validate()) {
			MyApplication.hideSoftInput(v);
			loadData();
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_setting_pwd;
	}

	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	
	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Result result = null;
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
			Result mResult1 = (Result) result;
			if ("0".equals(mResult1.getError())) {
				MyToast.showLongToast(this, "设置成功");
				// The password is not kept on the device; this clears one an earlier version kept.
				MyShared.SetString(this, "user.default.pwd", "");
				// The screen closes only on success; on failure the server message is shown and
				// the form stays open for another try.
				finish();
			} else {
				MyToast.showLongToast(this, mResult1.getMsg());
			}

			break;
		case FUNID2:
			Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError())) {
				String pass = JsonUtil.getString(mResult2.getResult(), "pass");
				// pass arrives as a string in the result JSON; anything but "true", including a
				// missing key, keeps the dialog open and shows the server message.
				if ("true".equals(pass)){
					MyToast.showLongToast(this, "密码验证通过");
					dlg.dismiss();
				}else{
					MyToast.showLongToast(this, mResult2.getMsg());
				}
			} else {
				MyToast.showLongToast(this, mResult2.getMsg());
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		
	}
	
	private boolean validate() {
		boolean res = false;
		// Only the first field is checked for emptiness, and the second must equal it. For
		// example, "abc" and "abd" produce the mismatch toast and no request is sent.
		if (StringUtils.isEmpty(m_tv3)) {
			MyToast.showLongToast(this, "请输入新密码", 1L);
		} else if (!StringUtils.getEditText(m_tv3).equals(
				StringUtils.getEditText(m_tv4))) {
			MyToast.showLongToast(this, "两次新密码不一致", 1L);
		} else {
			res = true;
		}
		return res;
	}
	
	private void loadData() {
		// Sends the checked old password from the dialog, then the confirm field's text, which
		// validate has made equal to the first field.
		HttpRequests.GetPassword(this, true, FUNID1, this, pwd,StringUtils.getEditText(m_tv4));
	}
	
	private Dialog dlg;
	private String pwd = "";
	
	private void loadDataValidPassword(String Pwd) {
		HttpRequests.GetValidPassword(this, true, FUNID2, this, Pwd);
	}
}
