/*
 * Shows a two-button dialog whose title, message and button labels come from the constructor.
 * onCreate takes its view from layout(), so a subclass can swap the layout and still reuse the
 * text and click wiring. It then tells the listener through onDialogCreate. Clicks on ok and
 * cancel reach the listener with no data.
 */
package com.torvifen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.util.DialogAlertListener;
import com.torvifen.util.StringUtils;

/**
 * Two-button confirm dialog. The buttons only tell the listener; callers close the dialog
 * themselves (dlg.cancel()) in onDialogOk / onDialogCancel.
 */
public class DialogAlert extends Dialog implements View.OnClickListener {
	/**
	 * Protected so subclasses can report their own data through it, as DialogAlertSetPwd does with
	 * the typed password.
	 */
	protected DialogAlertListener listener;
	private String title, message, cancelText, okText;
	private TextView dialog_title, m_description;
	/**
	 * Protected so subclasses can compare a clicked view against them.
	 */
	protected TextView dialog_cancel, dialog_ok;

	public DialogAlert(Context context, DialogAlertListener listener,
			String title, String message, String cancelText, String okText) {
		super(context, R.style.dialog_alert);
		this.listener = listener;
		this.title = title;
		this.message = message;
		this.cancelText = cancelText;
		this.okText = okText;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Goes through layout() so a subclass override picks the view; that view must hold the
		// four ids looked up below.
		setContentView(layout());
		setCanceledOnTouchOutside(true);

		dialog_title = (TextView) findViewById(R.id.dialog_title);
		m_description = (TextView) findViewById(R.id.m_description);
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
			// Runs after the views are found and the click listeners are set, so the listener sees
			// a fully wired dialog.
			listener.onDialogCreate(this, null);
		}
	}

	protected int layout() {
		return R.layout.dialog_alert;
	}

	@Override
	public void onClick(View v) {
		// Identity comparison with the views found in onCreate; clicks on any other view do
		// nothing.
		if (v == dialog_ok) {
			listener.onDialogOk(this, null);
		} else if (v == dialog_cancel) {
			listener.onDialogCancel(this, null);
		}
	}
}
