/*
 * The test method starts the backend, builds the launcher activity, then keeps building each
 * activity the app starts until six rounds in a row start nothing. Each round sleeps 50 ms of real
 * time so background request threads can deliver, then advances the main looper 500 ms so their
 * callbacks and timers run. Any newly started activity becomes current and resets the quiet count
 * to zero.
 */
package com.torvifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torvifen.stub.StubServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (README: the start command). It starts the stub
 * backend, launches the manifest's launcher activity and does the host's part only: it opens each
 * activity the app starts until a screen settles, then writes that screen to target/start.png and
 * prints the activity's name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.startForApp();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = open(intent);
		for (int quiet = 0; quiet < 6;) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(app).getNextStartedActivity();
			// An intent without a component cannot be built as an activity class, so it counts as
			// a quiet round.
			if (next != null && next.getComponent() != null) {
				current = open(next);
				quiet = 0;
			} else {
				quiet++;
			}
		}
		View decor = current.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the view is drawn into it before
		// PNG compression; the NATIVE graphics mode makes this drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started: " + current.getClass().getName() + " (screen in target/start.png)");
		server.stop();
	}

	/**
	 * Loads the intent's component class by name and takes it through create, start and resume
	 * with the intent attached.
	 */
	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
