/*
 * Launch screen: it waits 1500 ms, reads the first-run flag, and starts either the guide or
 * MainActivity.
 */
package com.torvifen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.util.MyShared;

/**
 * Launcher: shows the splash, then the guide on the first run (until the guide sets isFirstGuid to
 * false) and MainActivity after that.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The Handler is created here on the main thread, so run() executes on the UI thread once
		// the delay has passed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean first = MyShared.GetBoolean(SplashActivity.this, "isFirstGuid", true);
				startActivity(new Intent(SplashActivity.this, first ? SplashGuidActivity.class : MainActivity.class));
				// finish() keeps the splash out of the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
		}, 1500);
	}
}
