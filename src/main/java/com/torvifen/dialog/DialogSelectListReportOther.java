/*
 * Lets the user type a free-text report reason. Submit passes the text to listener.onDialogOk as
 * the param and then dismisses. The left button and the back key cancel and call
 * listener.onDialogCancel; an outside tap cancels without that call. DialogSelectListReport opens
 * it for its last list entry.
 */
package com.torvifen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.util.DialogAlertListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

public class DialogSelectListReportOther extends Dialog implements
		View.OnClickListener, BaseAsyncTaskInterface {
	private DialogAlertListener listener;
	private Activity context;
	private TextView m_left, m_title;
	private Object param;
	private TextView m_submit;
	private EditText m_content;
	private final int FUNID1 = 100;

	public DialogSelectListReportOther(Activity context,
			DialogAlertListener listener, Object param) {
		super(context, R.style.dialog_alert);
		this.context = context;
		this.listener = listener;
		this.param = param;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_select_list_report_other);
		setCanceledOnTouchOutside(true);

		m_left = (TextView) findViewById(R.id.m_left);
		m_left.setOnClickListener(this);
		m_title = (TextView) findViewById(R.id.m_title);
		m_title.setText("举报");

		m_content = (EditText) findViewById(R.id.m_content);

		m_submit = (TextView) findViewById(R.id.m_submit);
		m_submit.setOnClickListener(this);

		if (listener != null) {
			listener.onDialogCreate(this, param);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == m_left) {
			onBtnCancel();
		} else if (v == m_submit) {
			// Text that StringUtils.isEmpty rejects keeps the dialog open and shows a toast asking
			// for a reason.
			if (StringUtils.isEmpty(m_content)) {
				MyToast.showLongToast(context, "请输入举报原因");
			} else {
				listener.onDialogOk(DialogSelectListReportOther.this,
						StringUtils.getEditText(m_content));
				dismiss();
			}
		}
	}

	/**
	 * Shared by the left button and the back key: cancel, then tell the listener, passing the
	 * constructor's param.
	 */
	private void onBtnCancel() {
		cancel();
		if (listener != null) {
			listener.onDialogCancel(this, param);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through onBtnCancel so the listener hears of it, then it reaches the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnCancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String content) throws Exception {
		Object object = null;
		switch (funId) {

		}
		return object;
	}

	@Override
	public void dataSuccess(int funId, Object object) {
		switch (funId) {

		}
	}

	@Override
	public void dataError(int funId) {

	}
}
