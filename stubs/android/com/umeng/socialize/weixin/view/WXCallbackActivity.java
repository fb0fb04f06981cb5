// Stand-in for the Umeng social SDK class WXCallbackActivity, written for this project: a plain Activity that WeChat callbacks land in.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Empty body; Umeng's handles WeChat's replies.
 */
public class WXCallbackActivity extends Activity {
}
