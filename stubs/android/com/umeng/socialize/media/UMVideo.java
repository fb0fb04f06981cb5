// Stand-in for the Umeng social SDK class UMVideo, written for this project: a video to share, given by URL (never sent by the stand-in).
package com.umeng.socialize.media;

public class UMVideo {

	/**
	 * The URL is dropped, unlike Umeng's.
	 */
	public UMVideo(String url) {
	}
}
