// Stand-in for the Umeng social SDK class ShareCallbackActivity, written for this project: a plain Activity that share callbacks land in.
package com.umeng.socialize.media;

import android.app.Activity;

public class ShareCallbackActivity extends Activity {
}
