package com.torvifen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.util.DialogAlertListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

/**
 * Asks for the current password. OK passes the typed text to onDialogOk and leaves the dialog
 * open: the caller dismisses it once the server accepts the password. Cancel and the back key go
 * to onDialogCancel.
 */
public class DialogAlertSetPwd extends Dialog implements View.OnClickListener {
	private Context context;
	private DialogAlertListener listener;
	private String title, message, cancelText, okText;
	private TextView dialog_title, m_description, dialog_cancel, dialog_ok;
	private EditText m_pwd;

	public DialogAlertSetPwd(Context context, DialogAlertListener listener,
			String title, String message, String cancelText, String okText) {
		super(context, R.style.dialog_alert);
		this.context = context;
		this.listener = listener;
		this.title = title;
		this.message = message;
		this.cancelText = cancelText;
		this.okText = okText;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_alert_set_pwd);
		// The screen behind needs the password, so only the buttons or back close the prompt.
		setCanceledOnTouchOutside(false);

		dialog_title = (TextView) findViewById(R.id.dialog_title);
		m_description = (TextView) findViewById(R.id.m_description);
		m_pwd = (EditText) findViewById(R.id.m_pwd);
		dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
		dialog_ok = (TextView) findViewById(R.id.dialog_ok);

		// Empty texts keep the layout's own words.
		if (!StringUtils.isEmpty(title))
			dialog_title.setText(title);
		if (!StringUtils.isEmpty(message))
			m_description.setText(message);
		if (!StringUtils.isEmpty(cancelText))
			dialog_cancel.setText(cancelText);
		if (!StringUtils.isEmpty(okText))
			dialog_ok.setText(okText);

		dialog_cancel.setOnClickListener(this);
		dialog_ok.setOnClickListener(this);

		if (listener != null) {
			listener.onDialogCreate(this, null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_ok) {
			if (StringUtils.isEmpty(m_pwd)) {
				MyToast.showLongToast(context, "请输入密码");
			} else if (listener != null) {
				listener.onDialogOk(this, StringUtils.getEditText(m_pwd));
			}
		} else if (v == dialog_cancel) {
			onBtnCancel();
		}
	}

	private void onBtnCancel() {
		if (listener != null) {
			listener.onDialogCancel(this, null);
		} else {
			cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
