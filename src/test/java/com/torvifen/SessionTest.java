/*
 * Runs whole-app session flows against the stub backend, whose store each test seeds and then
 * inspects: re-login at start with the push id bound to the user, a stale or empty token sending
 * the user to login, logging out, the update check, and logging in a PC by scanning a generated QR
 * code. Each test logs in with a phone number no other test here uses. Every read or write of
 * server.store holds that store's monitor, the same lock the private helpers at the bottom take.
 */
package com.torvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.login.PcLogin1Activity;
import com.torvifen.activity.my.AboutActivity;
import com.torvifen.activity.my.CaptureActivity;
import com.torvifen.activity.my.SettingActivity;
import com.torvifen.stub.AccountRoutes;
import com.torvifen.stub.Store;
import com.torvifen.util.MyShared;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J4 re-login at start (over TLS), J5 a 401 reply, J20 log out, J6 update check, J21 PC login by QR. */
public class SessionTest extends AppTest {
	/**
	 * Context handed to JPushInterface and MyShared, so the registration id and stored values read
	 * here are the ones the app's screens work with.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The first start, with a valid token, must bind this device's push registration id to the
	 * user. The second start, with the token overwritten, must show the expired-login toast and
	 * then start LoginActivity.
	 */
	@Test
	public void startReLogsInWithTheStoredTokenOrSendsToLogin() {
		String userId = login("13900000001", "pw");
		launch(MainActivity.class);
		String rid = JPushInterface.getRegistrationID(app);
		// The bind is written by the app's request, so the test waits for the Bind row instead of
		// asserting at once.
		await(() -> userId.equals(boundTo(rid)));

		// Replacing the saved token with a value the backend never issued makes the second start's
		// re-login fail.
		MyShared.SetString(app, "user.default.token", "stale");
		launch(MainActivity.class);
		await(() -> "登录已失效，请重新登录".equals(toast()));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void reLoginReachesTheBackendOverTlsAlone() {
		String userId = login("13900000005", "pw");
		// The current value is kept so the finally block can put it back for later tests;
		// System.setProperty rejects a null value, so the restore needs the property to be set
		// before this test runs.
		String plain = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // plain http now reaches nothing
		try {
			// The push id still ends up bound to the user, which can only happen if the re-login
			// request went over HTTPS.
			launch(MainActivity.class);
			String rid = JPushInterface.getRegistrationID(app);
			await(() -> userId.equals(boundTo(rid)));
		} finally {
			System.setProperty("http.proxyPort", plain);
		}
	}

	/**
	 * An empty token makes the request behind settings row 0 come back unauthorised. The app must
	 * then start LoginActivity as a fresh task and clear the stored logged-in flag.
	 */
	@Test
	public void aReplyOf401SendsTheUserToLogin() {
		login("13900000002", "pw");
		MyShared.SetString(app, "user.default.token", "");
		SettingActivity s = launch(SettingActivity.class);
		s.findViewById(R.id.m_r_layout0).performClick();
		Intent login = awaitStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// assertEquals compares the whole flag word, so any extra flag on the intent also fails
		// the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		assertFalse(MyShared.GetBoolean(app, "user.default.isLogin"));
	}

	/**
	 * A Bind row is seeded first so logging out has a binding to remove. After the confirm dialog
	 * the test checks the exit extra on the MainActivity intent, the cleared login flag, the
	 * removed binding and the token dropped from the server's token map.
	 */
	@Test
	public void logOutUnbindsThePushIdThenShowsLogin() {
		String userId = login("13900000003", "pw");
		String rid = JPushInterface.getRegistrationID(app);
		String token = MyShared.GetString(app, "user.default.token");
		synchronized (server.store) {
			server.store.add("Bind", null, Store.row("RegistrationId", rid, "UserId", userId));
		}
		SettingActivity s = launch(SettingActivity.class);
		s.findViewById(R.id.m_exit).performClick();
		// The confirm dialog's OK button; without it no logout happens.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

		Intent main = awaitStarted();
		assertTrue(main.getBooleanExtra("exit", false));
		assertFalse(MyShared.GetBoolean(app, "user.default.isLogin"));
		assertEquals(null, boundTo(rid));
		synchronized (server.store) {
			assertFalse(server.store.tokens.containsKey(token));
		}
		// Starting MainActivity with the exit intent must now lead to the login screen.
		launch(MainActivity.class, main);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aboutChecksForAnUpdate() {
		AboutActivity a = launch(AboutActivity.class);
		a.findViewById(R.id.m_r_layout0).performClick();
		assertEquals("当前已是最新版本！", toast());
	}

	@Test
	public void logInAPcByScanningItsQrCode() throws Exception {
		String userId = login("13900000004", "pw");
		String code;
		synchronized (server.store) {
			code = AccountRoutes.newPcLogin(server.store);
		}
		SettingActivity s = launch(SettingActivity.class);
		s.findViewById(R.id.m_r_layout0).performClick();
		Intent capture = awaitStarted();
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());

		CaptureActivity c = launch(CaptureActivity.class, capture);
		// The activity's private camera field is read by reflection so frames can be pushed
		// through its preview callback at the camera's own preview size.
		Camera camera = ReflectionHelpers.getField(c, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// frames as the phone turns: the scanner waits for one it can read
		Intent pc = null;
		// At most four frames are fed, turned by 0 to 3 quarter turns. The loop stops at the first
		// frame after which an activity has been started.
		for (int turn = 0; turn < 4 && pc == null; turn++) {
			shadowOf(camera).invokePreviewCallback(nv21(code, size.width, size.height, turn));
			pc = nextStarted();
		}
		// The scanner must pass the decoded text on unchanged as the "result" extra and close
		// itself.
		assertEquals(code, pc.getStringExtra("result"));
		assertTrue(c.isFinishing());

		PcLogin1Activity p = launch(PcLogin1Activity.class, pc);
		// The PC login row is written by the app's requests, so its state is awaited before the
		// confirm tap and checked again after it.
		await(() -> "scanned".equals(Store.str(pcLogin(code), "State")));
		p.findViewById(R.id.m_login).performClick();
		await(() -> "登录成功".equals(toast()));
		assertEquals("confirmed", Store.str(pcLogin(code), "State"));
		assertEquals(userId, Store.str(pcLogin(code), "UserId"));
	}

	/** A camera preview frame (NV21) showing the text as a QR code, turned by quarter turns. */
	private static byte[] nv21(String text, int width, int height, int turns) throws Exception {
		// The code is drawn as a side×side square in the frame's top-left corner, side being the
		// shorter dimension; a 640×480 preview gives a 480×480 code.
		int side = Math.min(width, height);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a full Y plane of width*height bytes followed by interleaved V/U samples at a
		// quarter of that each, so 640×480 needs 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is the neutral chroma value, so the V/U part carries no colour. Every Y byte is
		// overwritten below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				// Each frame pixel is mapped back to a QR module through `turns` steps of (sx, sy)
				// → (side-1-sy, sx). With side 480 and one turn, pixel (0,0) reads module (479,0).
				int sx = x, sy = y;
				for (int t = 0; t < turns; t++) {
					int nx = side - 1 - sy;
					sy = sx;
					sx = nx;
				}
				// A dark module becomes luminance 0, and a light module or any pixel outside the
				// square becomes 255. The bounds check runs first, so m.get is only reached with
				// coordinates inside the matrix.
				frame[y * width + x] = x < side && y < side && m.get(sx, sy) ? 0 : (byte) 255;
			}
		return frame;
	}

	/** The user the push registration id is bound to, or null. */
	private static String boundTo(String rid) {
		// Takes the UserId of the first Bind row for this registration id, or null when there is
		// none; the logout test relies on that null.
		synchronized (server.store) {
			return server.store.find("Bind", b -> rid.equals(Store.str(b, "RegistrationId"))).stream()
					.map(b -> Store.str(b, "UserId")).findFirst().orElse(null);
		}
	}

	private static Map<String, Object> pcLogin(String code) {
		synchronized (server.store) {
			// get(0) expects a PcLogin row with this code to exist, as newPcLogin creates.
			return server.store.find("PcLogin", m -> code.equals(Store.str(m, "Code"))).get(0);
		}
	}
}
