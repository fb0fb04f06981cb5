/*
 * Reports whether the device is online by asking the system connectivity service for the active
 * network. The context argument is not used; the saved application context is, so
 * MyApplication.onCreate must have run first.
 */
package com.torvifen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvifen.http.MyApplication;

public class ConnectionUtil {

	/**
	 * Whether the active network is connected. Asked of the application, as some callers pass a
	 * context that is not attached yet.
	 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, as does a network that exists but
		// is not connected.
		return info != null && info.isConnected();
	}
}
