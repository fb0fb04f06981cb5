/*
 * Provides the job tests' shared harness: one stub backend per test class, started before the
 * class's first test and stopped after its last, so store rows accumulate across that class's
 * tests. The helpers pump the Robolectric main looper while real background threads serve
 * requests. Others launch activities with intents, read the started-activity queue and the latest
 * toast, and seed login state into MyShared preferences. The rest add questions and answers
 * straight to the store.
 */
package com.torvifen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvifen.activity.R;

import com.torvifen.stub.AccountRoutes;
import com.torvifen.stub.Store;
import com.torvifen.stub.StubServer;
import com.torvifen.util.MyShared;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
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
	/**
	 * Static, so every test and helper reaches the same backend and its store.
	 */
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
		// Waits at most ten seconds of wall time; a failed assertion then ends the test with
		// "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives background threads time to post their results before the
				// looper runs again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Runs what is queued on the main looper, so posted results reach views and toasts.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until no request is in flight and nothing is left to run on it. */
	protected static void settle() {
		// The cast assumes AsyncTask's shared executor is a ThreadPoolExecutor, which lets its
		// active count and queue be read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * Advances the main looper's clock, firing every timer due within that span.
	 */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * setup takes the activity through create, start and resume with the given intent.
	 */
	protected static <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> c) {
		return launch(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so each started activity is seen
		// once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A new phone account, logged in on this device as LoginActivity leaves it; returns its UserId. */
	protected static String login(String phone, String pwd) {
		// Writes the preference keys the login screen leaves behind, bypassing that screen; the
		// token is also registered in the store so the backend accepts requests that carry it.
		String userId, token;
		synchronized (server.store) {
			userId = Store.str(AccountRoutes.newUser(server.store, phone, pwd), "UserId");
			token = AccountRoutes.newToken(server.store, userId);
		}
		Context c = RuntimeEnvironment.getApplication();
		MyShared.SetBoolean(c, "user.default.isLogin", true);
		MyShared.SetString(c, "user.default.token", token);
		MyShared.SetString(c, "user.default.Type", "Normal");
		MyShared.SetString(c, "user.default.username", phone);
		MyShared.SetString(c, "user.default.pwd", pwd);
		MyShared.SetString(c, "user.default.UserId", userId);
		MyShared.SetString(c, "user.default.displayname", phone);
		return userId;
	}

	/** Waits for the next activity the app starts. */
	protected static Intent awaitStarted() {
		// A one-element array lets the lambda hand the intent it popped back out of the await.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	protected static Intent intent(Class<? extends Activity> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** Opens the title-bar menu and taps one of its rows. */
	protected static void menu(Activity a, int rowId) {
		// m_right1 opens the popup; the row is then found in the content of the latest popup
		// window.
		a.findViewById(R.id.m_right1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(rowId).performClick();
	}

	/** A row as the list shows it (the adapter binds it with its listeners). */
	protected static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate and bind a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String question(String userId, String content) {
		// add stores the row under a generated id in the named key field and returns the row, from
		// which the id is read back; both timestamps are Store.now().
		return (String) server.store.add("Question", "QutId", Store.row("FtId", "", "UserId", userId, "Content", content, "Pictures", "",
				"Topics", "", "IsAnonymous", false, "PublishOn", Store.now(), "ModifyOn", Store.now())).get("QutId");
	}

	protected static String answer(String qutId, String userId, String content) {
		// Same pattern as question, keyed by AswId and linked to its question through QutId.
		return (String) server.store.add("Answer", "AswId", Store.row("QutId", qutId, "UserId", userId, "Content", content, "IsAnonymous", false,
				"AnswerOn", Store.now(), "ModifyOn", Store.now(), "PepperCount", "3")).get("AswId");
	}
}
