/*
 * Turns the confirm dialog into a password prompt by swapping in a layout that has an input field.
 * OK with an empty field only shows a toast and stays open. OK with text hands that text to the
 * listener. Cancel falls through to the parent, and the back key is taken over so it reports
 * cancel instead of closing the dialog.
 */
package com.torvifen.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torvifen.activity.R;
import com.torvifen.util.DialogAlertListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

/**
 * Asks for the current password. OK passes the typed text to onDialogOk and leaves the dialog
 * open: the caller dismisses it once the server accepts the password. Cancel and the back key go
 * to onDialogCancel.
 */
public class DialogAlertSetPwd extends DialogAlert {
	private EditText m_pwd;

	public DialogAlertSetPwd(Context context, DialogAlertListener listener,
			String title, String message, String cancelText, String okText) {
		super(context, listener, title, message, cancelText, okText);
	}

	@Override
	protected int layout() {
		// This layout must contain the parent's four ids plus m_pwd.
		return R.layout.dialog_alert_set_pwd;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen behind needs the password, so only the buttons or back close the prompt.
		setCanceledOnTouchOutside(false);
		// Looked up after super.onCreate, because that is where the content view is set.
		m_pwd = (EditText) findViewById(R.id.m_pwd);
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_ok && StringUtils.isEmpty(m_pwd)) {
			MyToast.showLongToast(getContext(), "请输入密码");
		} else if (v == dialog_ok) {
			// The dialog stays open here; the listener decides when to dismiss it.
			listener.onDialogOk(this, StringUtils.getEditText(m_pwd));
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the dialog's own back handling never runs and it
			// closes only if the listener closes it.
			listener.onDialogCancel(this, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
