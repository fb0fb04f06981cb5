package com.torvifen.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvifen.activity.R;

public class MyToast {

	// A null message (e.g. getMsg() of a "401" reply) shows an empty toast instead of failing.
	private static String text(String msg) {
		return msg == null ? "" : msg;
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, text(msg), Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, text(msg), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Long toast with an icon in the toast_common layout: type 0 shows an error icon (failed or
	 * cancelled), any other value an info icon (prompts and notices).
	 */
	public static void showLongToast(Context context, String msg, long type) {
		Toast toast = Toast.makeText(context, text(msg), Toast.LENGTH_LONG);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_common, null);
		ImageView m_ico = (ImageView) view.findViewById(R.id.m_ico);
		TextView m_msg = (TextView) view.findViewById(R.id.m_msg);
		m_ico.setImageResource(type == 0 ? android.R.drawable.ic_dialog_alert
				: android.R.drawable.ic_dialog_info);
		m_msg.setText(text(msg));
		toast.setView(view);
		toast.show();
	}
}
