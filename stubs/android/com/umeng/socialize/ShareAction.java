// Stand-in for the Umeng social SDK class ShareAction, written for this project: shares title, text and link through Android's ACTION_SEND and reports the result to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String text;
	private String title;
	private String targetUrl;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only handed back to the callback; the intent names no app, whereas Umeng opens this
	 * platform.
	 */
	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/** The share is plain text, so the image is not sent. */
	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	/**
	 * Starts ACTION_SEND (text/plain, subject = title, text = text + " " + link) from the activity,
	 * then reports onResult; onError if no app can take it.
	 */
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + targetUrl);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (callback != null) {
				callback.onError(platform, e);
			}
			return;
		}
		// Reported once the intent starts, before the user has shared anything.
		if (callback != null) {
			callback.onResult(platform);
		}
	}
}
