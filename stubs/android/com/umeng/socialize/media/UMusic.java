// Stand-in for the Umeng social SDK class UMusic, written for this project: music to share, given by URL, with a title and thumbnail (never sent by the stand-in).
package com.umeng.socialize.media;

public class UMusic {

	/**
	 * Nothing given to this class is kept, unlike Umeng's.
	 */
	public UMusic(String url) {
	}

	public void setTitle(String title) {
	}

	public void setThumb(UMImage thumb) {
	}
}
