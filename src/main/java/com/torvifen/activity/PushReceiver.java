/*
 * Acts only on a tapped push notification. It pulls Type and Target out of the push's JSON extra
 * and starts MainActivity with both as string extras.
 */
package com.torvifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvifen.util.JsonUtil;

import cn.jpush.android.api.JPushInterface;

/** A tapped push notification opens MainActivity with the push's Type and Target, which it routes. */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
			return;
		String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		Intent main = new Intent(context, MainActivity.class);
		main.putExtra("Type", JsonUtil.getString(extra, "Type"));
		main.putExtra("Target", JsonUtil.getString(extra, "Target"));
		// This flag is needed because a receiver's context is not an Activity; without it,
		// startActivity throws.
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(main);
	}
}
