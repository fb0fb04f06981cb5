package com.torvifen.util;

import android.app.Dialog;

public interface DialogAlertListener {
	void onDialogCreate(Dialog dlg, Object param);

	void onDialogOk(Dialog dlg, Object param);

	void onDialogCancel(Dialog dlg, Object param);

	void onDialogControl(Dialog dlg, Object param);
}
