// Stand-in for the Umeng social SDK enum SHARE_MEDIA, written for this project: the platforms the app shares to or signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's enum lists many more platforms than these.
	 */
	SINA, EMAIL, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, TENCENT
}
