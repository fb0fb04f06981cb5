// Stand-in for the Umeng analytics SDK class MobclickAgent, written for this project: page start/end calls that record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Umeng's starts timing the page; this body does nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
