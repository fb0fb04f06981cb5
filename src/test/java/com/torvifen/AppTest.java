package com.torvifen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torvifen.stub.AccountRoutes;
import com.torvifen.stub.Store;
import com.torvifen.stub.StubServer;
import com.torvifen.util.MyShared;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the job tests: the stub backend in-process, reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (requests run on real background threads). */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> c) {
		return launch(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A new user logged in as LoginActivity leaves it (prefs keys and a live token); returns the user id. */
	protected static String login(String phone) {
		String userId = Store.str(AccountRoutes.newUser(server.store, phone, "pwd123"), "UserId");
		Context c = RuntimeEnvironment.getApplication();
		MyShared.SetBoolean(c, "user.default.isLogin", true);
		MyShared.SetString(c, "user.default.token", AccountRoutes.newToken(server.store, userId));
		MyShared.SetString(c, "user.default.Type", "Normal");
		MyShared.SetString(c, "user.default.username", phone);
		MyShared.SetString(c, "user.default.UserId", userId);
		return userId;
	}
}
