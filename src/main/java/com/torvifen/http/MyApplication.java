/*
 * Starts app-wide services once per process: it saves the application context for static use, sets
 * up the image loader with default settings and starts push. getContext returns null until
 * onCreate has run, so static callers depend on the Application being created first.
 */
package com.torvifen.http;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context, not an activity's, so holding it in a static field ties it to
		// no single screen.
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public static Context getContext() {
		return context;
	}

	/** Hides the soft keyboard shown for v's window. */
	public static void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// v's window token tells the input method which window's keyboard to hide; flag 0 adds no
		// condition.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
