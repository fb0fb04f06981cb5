// Stand-in for the Umeng update SDK class UmengUpdateAgent, written for this project: every update check reports "no update" to the listener and shows no dialog.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** Status passed to the listener by update(): there is no newer version. */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	/**
	 * Ignored, as is setUpdateAutoPopup; in Umeng both shape how update checks run.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** No dialog is ever shown, so the listener is never called. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	/** Reports "no update" (status 1, null response) to the listener if one is set. */
	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	/** Never reached through update() (which never reports an update), so it shows nothing. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
