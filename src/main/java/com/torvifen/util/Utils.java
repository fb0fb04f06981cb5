package com.torvifen.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class Utils {

	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			return context.getResources().getDimensionPixelSize(resourceId);
		return 0;
	}

	/** versionName of the app, "" if it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Full-width picture: height = screen width * h / w. */
	public static void setPicHeight(Context context, ImageView view, int w, int h) {
		setHeight(view, getScreenWidth(context) * h / w);
	}

	/**
	 * The view's width is taken as (screen width - margin dp) / count, and its height is set to
	 * keep the w:h ratio. For a view inside a LinearLayout.
	 */
	public static void setPicHeightExLinearLayout(Context context, View view, int w, int h, float count, int margin) {
		setHeight(view, picWidth(context, count, margin) * h / w);
	}

	/** Same as setPicHeightExLinearLayout, for a view inside a RelativeLayout. */
	public static void setPicHeightExRelativeLayout(Context context, View view, int w, int h, float count, int margin) {
		setHeight(view, picWidth(context, count, margin) * h / w);
	}

	private static int picWidth(Context context, float count, int margin) {
		return (int) ((getScreenWidth(context) - Dp2Px(context, margin)) / count);
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	/** Makes a shown dialog's window as wide as the screen. */
	public static void showWindow(Window window) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}
}
