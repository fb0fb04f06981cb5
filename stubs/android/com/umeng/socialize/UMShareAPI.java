// Stand-in for the Umeng social SDK class UMShareAPI, written for this project: third-party sign-in answers at once with the account set by setAccount, or fails when none is set.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	/** action passed to the listener by doOauthVerify. */
	public static final int ACTION_OAUTH = 0;
	/** action passed to the listener by getPlatformInfo. */
	public static final int ACTION_GET_INFO = 2;

	private static final UMShareAPI instance = new UMShareAPI();
	private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<SHARE_MEDIA, Map<String, String>>();

	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return instance;
	}

	/**
	 * Test-only: sets the account data (e.g. access_token, openid, nickname) that sign-in on this
	 * platform answers with; null clears it, so sign-in on it fails.
	 */
	public static void setAccount(SHARE_MEDIA platform, Map<String, String> data) {
		if (data == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, new HashMap<String, String>(data));
		}
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_OAUTH, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_GET_INFO, listener);
	}

	/** Sign-in answers before returning, so there is no result to pick up here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Both actions answer with the same stored map; Umeng instead asks the platform, so profile
	 * data here is only what setAccount gave.
	 */
	private static void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
		Map<String, String> data = accounts.get(platform);
		if (data != null) {
			listener.onComplete(platform, action, new HashMap<String, String>(data));
		} else {
			// No path here calls onCancel.
			listener.onError(platform, action, new Throwable("no account"));
		}
	}
}
