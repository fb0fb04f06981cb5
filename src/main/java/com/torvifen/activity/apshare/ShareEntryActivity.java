/*
 * Empty subclass of the Umeng share callback activity; all of its behaviour is inherited.
 */
package com.torvifen.activity.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
