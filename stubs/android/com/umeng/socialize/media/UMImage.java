// Stand-in for the Umeng social SDK class UMImage, written for this project: an image to share, given by URL (the stand-in's shares send text only).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	/**
	 * The URL is dropped; Umeng's keeps it.
	 */
	public UMImage(Context context, String url) {
	}
}
