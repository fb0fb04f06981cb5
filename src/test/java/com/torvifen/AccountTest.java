/*
 * Drives the account screens end to end under Robolectric against the in-process stub backend from
 * AppTest. Each test seeds the store, launches one screen, types into its fields and clicks, then
 * waits for toasts, started intents or store rows. Multi-step flows feed the intent one screen
 * started into the next launch, so the extras one step writes reach the next. Store access is
 * wrapped in synchronized blocks on server.store because the backend's request threads use it at
 * the same time. Each test uses its own phone number because the store lives for the whole class.
 */
package com.torvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.login.Forgot0Activity;
import com.torvifen.activity.login.Forgot1Activity;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.login.Register0Activity;
import com.torvifen.activity.login.Register1Activity;
import com.torvifen.activity.my.RuleActivity;
import com.torvifen.activity.my.SettingActivity;
import com.torvifen.activity.my.SettingPwdActivity;
import com.torvifen.stub.AccountRoutes;
import com.torvifen.stub.Store;
import com.torvifen.util.MyShared;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J14 log in, J15 QQ/WeChat sign-in, J16 register, J17 agreement, J18 forgot password, J19 change password. */
public class AccountTest extends AppTest {

	/**
	 * Clears both sign-in accounts after every test, so a QQ or WeChat account set by one test
	 * never leaks into the next; the last test relies on QQ having none.
	 */
	@After
	public void noThirdPartyAccounts() {
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
	}

	/**
	 * On success the login button starts MainActivity with fromLogin true, marks the device logged
	 * in and stores a token that the backend maps to the user's id.
	 */
	@Test
	public void logInWithPhoneAndPassword() {
		newUser("13800000001", "pw1");
		LoginActivity a = launch(LoginActivity.class);
		type(a, R.id.m_phone, "13800000001");
		type(a, R.id.m_pwd, "pw1");
		a.findViewById(R.id.m_login).performClick();

		Intent main = awaitStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("fromLogin", false));
		assertTrue(MyShared.GetBoolean(a, "user.default.isLogin"));
		String userId = MyShared.GetString(a, "user.default.UserId");
		// tokens maps each issued token to its UserId, so the device's token is checked against
		// the backend's own record.
		synchronized (server.store) {
			assertEquals(userId, server.store.tokens.get(MyShared.GetString(a, "user.default.token")));
		}
		// The Bind row carrying this UserId is written by a later request, so the test waits for
		// it instead of asserting at once.
		await(() -> !find("Bind", b -> userId.equals(Store.str(b, "UserId"))).isEmpty());

		// the password is not kept on the device; the next login form offers the phone only
		assertEquals("", MyShared.GetString(a, "user.default.pwd"));
		LoginActivity again = launch(LoginActivity.class);
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.m_phone)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.m_pwd)).getText().toString());
	}

	/**
	 * The checks run in order: an empty phone, then an empty password, are each rejected with a
	 * toast before any request is sent; only a wrong password reaches the backend.
	 */
	@Test
	public void logInNeedsPhoneAndPasswordAndOffersForgotPasswordOnAWrongOne() {
		newUser("13800000002", "right");
		LoginActivity a = launch(LoginActivity.class);
		a.findViewById(R.id.m_login).performClick();
		assertEquals("请输入手机号", toast());
		type(a, R.id.m_phone, "13800000002");
		a.findViewById(R.id.m_login).performClick();
		assertEquals("请输入密码", toast());

		type(a, R.id.m_pwd, "wrong");
		a.findViewById(R.id.m_login).performClick();
		// A wrong password is known only once the request returns, which is why this awaits the
		// toast instead of reading it directly.
		await(() -> "密码错误".equals(toast()));
		assertFalse(MyShared.GetBoolean(a, "user.default.isLogin"));
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("登录失败", ((TextView) dlg.findViewById(R.id.m_description)).getText().toString());
		// Confirming the failure dialog leads to the first forgot-password step.
		dlg.findViewById(R.id.dialog_ok).performClick();
		assertEquals(Forgot0Activity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Step one checks the code and the agreement, then passes the phone and code on in its intent;
	 * step two sends the password, so the account exists only after that step.
	 */
	@Test
	public void registerInTwoStepsWithTheSmsCode() {
		Register0Activity r0 = launch(Register0Activity.class);
		type(r0, R.id.m_phone, "13800000003");
		type(r0, R.id.m_validatecode, sendCode(r0, "13800000003"));
		// Ticks the agreement box; without it, the register button only shows a toast, as the next
		// test shows.
		r0.findViewById(R.id.m_ischeck).performClick();
		r0.findViewById(R.id.m_register).performClick();

		// Launching with the intent that Register0Activity started hands Register1Activity the
		// phone and code extras from step one.
		Register1Activity r1 = launch(Register1Activity.class, awaitStarted());
		type(r1, R.id.m_pwd1, "pw3");
		type(r1, R.id.m_pwd2, "pw3");
		r1.findViewById(R.id.m_register).performClick();
		assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(MyShared.GetBoolean(r1, "user.default.isLogin"));
		assertEquals("", MyShared.GetString(r1, "user.default.pwd"));
		// The store keeps the new account's password as typed, while the device keeps none.
		assertEquals("pw3", Store.str(find("User", u -> "13800000003".equals(Store.str(u, "Phone"))).get(0), "Password"));
	}

	/**
	 * The agreement check runs before any request, so the first click fails with a toast even
	 * though the phone is taken. Afterwards the backend reports the taken phone, although the code
	 * typed here was never sent. Register1Activity, launched with no extras, then rejects
	 * mismatched passwords without waiting for a request.
	 */
	@Test
	public void registerNeedsTheAgreementANewPhoneAndMatchingPasswords() {
		newUser("13800000004", "pw");
		Register0Activity r0 = launch(Register0Activity.class);
		type(r0, R.id.m_phone, "13800000004");
		type(r0, R.id.m_validatecode, "123456");
		r0.findViewById(R.id.m_register).performClick();
		assertEquals("请勾选同意服务协议", toast());
		r0.findViewById(R.id.m_ischeck).performClick();
		r0.findViewById(R.id.m_register).performClick();
		await(() -> "改手机号已经注册".equals(toast()));

		Register1Activity r1 = launch(Register1Activity.class);
		type(r1, R.id.m_pwd1, "a");
		type(r1, R.id.m_pwd2, "b");
		r1.findViewById(R.id.m_register).performClick();
		assertEquals("两次密码不一致", toast());
	}

	/**
	 * The password step sends the code back to the backend for checking. A code never sent for the
	 * phone is reported wrong, a sent code whose SentOn lies too far back is reported expired, and
	 * neither request changes a user.
	 */
	@Test
	public void smsCodeMustBeTheOneSentAndFresh() {
		// codeStep builds the extras step one would pass, skipping that screen; no code was ever
		// sent to this phone.
		Register1Activity r1 = launch(Register1Activity.class, codeStep(Register1Activity.class, "13800000005", "123456"));
		type(r1, R.id.m_pwd1, "x");
		type(r1, R.id.m_pwd2, "x");
		r1.findViewById(R.id.m_register).performClick();
		await(() -> "验证码错误".equals(toast()));

		newUser("13800000008", "old");
		Forgot0Activity f0 = launch(Forgot0Activity.class);
		type(f0, R.id.m_phone, "13800000008");
		String code = sendCode(f0, "13800000008");
		synchronized (server.store) {
			List<Map<String, Object>> sent = server.store.find("Sms", m -> "13800000008".equals(Store.str(m, "Phone")));
			// Moves the newest Sms row's SentOn eleven minutes into the past, far enough that the
			// backend reports the code as expired.
			sent.get(sent.size() - 1).put("SentOn", System.currentTimeMillis() - 11 * 60 * 1000L);
		}
		Forgot1Activity f1 = launch(Forgot1Activity.class, codeStep(Forgot1Activity.class, "13800000008", code));
		type(f1, R.id.m_pwd1, "x");
		type(f1, R.id.m_pwd2, "x");
		f1.findViewById(R.id.m_register).performClick();
		await(() -> "验证码已过期".equals(toast()));
		// Neither failed request left a trace: the first phone has no account and the second keeps
		// its old password.
		assertEquals(0, find("User", u -> "13800000005".equals(Store.str(u, "Phone"))).size());
		assertEquals("old", Store.str(find("User", u -> "13800000008".equals(Store.str(u, "Phone"))).get(0), "Password"));
	}

	/**
	 * The rule link opens RuleActivity, whose title and content arrive from the backend after
	 * launch, hence the await.
	 */
	@Test
	public void readTheAgreementFromRegister() {
		Register0Activity r0 = launch(Register0Activity.class);
		r0.findViewById(R.id.m_rule).performClick();
		RuleActivity rule = launch(RuleActivity.class, nextStarted());
		TextView title = rule.findViewById(R.id.m_title_name);
		await(() -> "保险问答服务协议".equals(title.getText().toString()));
		assertTrue(((TextView) rule.findViewById(R.id.m_content)).getText().toString().startsWith("欢迎使用"));
	}

	/**
	 * Same two steps as registering, but the last one changes the existing password and returns to
	 * LoginActivity with a toast.
	 */
	@Test
	public void forgotPasswordInTwoSteps() {
		newUser("13800000006", "old");
		Forgot0Activity f0 = launch(Forgot0Activity.class);
		type(f0, R.id.m_phone, "13800000006");
		type(f0, R.id.m_validatecode, sendCode(f0, "13800000006"));
		f0.findViewById(R.id.m_register).performClick();

		Forgot1Activity f1 = launch(Forgot1Activity.class, nextStarted());
		type(f1, R.id.m_pwd1, "new");
		type(f1, R.id.m_pwd2, "new");
		f1.findViewById(R.id.m_register).performClick();
		assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals("修改成功", toast());
		assertEquals("new", Store.str(find("User", u -> "13800000006".equals(Store.str(u, "Phone"))).get(0), "Password"));
	}

	/**
	 * Opening the change-password screen first shows a dialog that asks for the current password.
	 * A wrong one keeps the dialog open; the right one closes it and unlocks the form.
	 */
	@Test
	public void changePasswordAfterTheCurrentOneIsChecked() {
		// login seeds the account and the device's login state directly, without going through the
		// login screen.
		String userId = login("13800000007", "old");
		SettingActivity s = launch(SettingActivity.class);
		s.findViewById(R.id.m_r_layout1).performClick();
		SettingPwdActivity p = launch(SettingPwdActivity.class, nextStarted());

		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.m_pwd)).setText("bad");
		dlg.findViewById(R.id.dialog_ok).performClick();
		await(() -> "密码错误".equals(toast()));
		// The dialog stays open after a wrong password, so the user can retry in the same dialog.
		assertTrue(dlg.isShowing());
		((EditText) dlg.findViewById(R.id.m_pwd)).setText("old");
		dlg.findViewById(R.id.dialog_ok).performClick();
		await(() -> !dlg.isShowing());

		type(p, R.id.m_tv3, "new");
		type(p, R.id.m_tv4, "new");
		// m_right1 is the title-bar button that submits the new password.
		p.findViewById(R.id.m_right1).performClick();
		await(() -> "设置成功".equals(toast()));
		// No password is kept on the device even after the change.
		assertEquals("", MyShared.GetString(p, "user.default.pwd"));
		synchronized (server.store) {
			assertEquals("new", Store.str(server.store.get("User", userId), "Password"));
		}
	}

	/**
	 * A QQ account the backend does not know creates a user row with its OpenId, and the app leads
	 * to registration with that row's UserId as BdId. Registering a phone then fills that same
	 * row, and later QQ sign-ins and app starts log straight in.
	 */
	@Test
	public void signInWithQqOrWechatAndReLoginLater() {
		// This map is what the QQ sign-in hands the app: a token, the open id and profile fields.
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, Map.of("access_token", "t1", "expires_in", "7776000", "openid", "QQ1",
				"screen_name", "小秦", "gender", "男", "profile_image_url", "http://q.example/1.png"));
		LoginActivity a = launch(LoginActivity.class);
		a.findViewById(R.id.m_qq).performClick();
		// the backend answers IsRegister false for a new QQ account: register a phone, bound to it by BdId
		Intent register = awaitStarted();
		assertEquals(Register0Activity.class.getName(), register.getComponent().getClassName());
		// The backend created this row at the first sign-in; the later assertions read u again, so
		// they rely on the backend updating this same row in place.
		Map<String, Object> u = find("User", x -> "QQ1".equals(Store.str(x, "OpenId"))).get(0);
		assertEquals(Store.str(u, "UserId"), register.getStringExtra("BdId"));
		assertFalse(MyShared.GetBoolean(a, "user.default.isLogin"));
		Register0Activity r0 = launch(Register0Activity.class, register);
		type(r0, R.id.m_phone, "13800000010");
		type(r0, R.id.m_validatecode, sendCode(r0, "13800000010"));
		r0.findViewById(R.id.m_ischeck).performClick();
		r0.findViewById(R.id.m_register).performClick();
		Register1Activity r1 = launch(Register1Activity.class, awaitStarted());
		type(r1, R.id.m_pwd1, "pw10");
		type(r1, R.id.m_pwd2, "pw10");
		r1.findViewById(R.id.m_register).performClick();
		assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals("13800000010", Store.str(u, "Phone"));
		assertEquals("qq", Store.str(u, "Type"));
		assertEquals("小秦", Store.str(u, "DisplayName"));
		assertEquals("qq", MyShared.GetString(a, "user.default.Type"));

		// once registered, QQ sign-in logs straight in
		MyShared.SetString(a, "user.default.UserId", "");
		launch(LoginActivity.class).findViewById(R.id.m_qq).performClick();
		assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals(Store.str(u, "UserId"), MyShared.GetString(a, "user.default.UserId"));

		// J4 for this account: each start re-logs in with the stored user name and token
		for (int i = 0; i < 2; i++) {
			// Cleared before every start, so the await passes only when that start's re-login
			// wrote UserId again; the second round shows this works on repeated starts, not just
			// the first.
			MyShared.SetString(a, "user.default.UserId", "");
			launch(MainActivity.class);
			await(() -> Store.str(u, "UserId").equals(MyShared.GetString(a, "user.default.UserId")));
		}

		// WeChat sign-in, started from the register screen's own button, follows the QQ path: a
		// new row with Type weixin whose UserId is passed as BdId.
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Map.of("access_token", "t2", "openid", "WX1", "nickname", "小魏", "sex", "2"));
		launch(Register0Activity.class).findViewById(R.id.m_weixin).performClick();
		Intent registerWx = awaitStarted();
		assertEquals(Register0Activity.class.getName(), registerWx.getComponent().getClassName());
		Map<String, Object> w = find("User", x -> "WX1".equals(Store.str(x, "OpenId"))).get(0);
		assertEquals("weixin", Store.str(w, "Type"));
		assertEquals(Store.str(w, "UserId"), registerWx.getStringExtra("BdId"));
	}

	@Test
	public void signInFailsWhenThePlatformGivesNoAccount() {
		LoginActivity a = launch(LoginActivity.class);
		a.findViewById(R.id.m_qq).performClick();
		assertEquals("验证失败", toast());
		assertFalse(MyShared.GetBoolean(a, "user.default.isLogin"));
	}

	/**
	 * Creates the account in the store directly, under its lock because backend threads may be
	 * serving requests.
	 */
	private static void newUser(String phone, String pwd) {
		synchronized (server.store) {
			AccountRoutes.newUser(server.store, phone, pwd);
		}
	}

	/**
	 * Returns the rows of one kind that match p, read under the store's lock.
	 */
	private static List<Map<String, Object>> find(String kind, Predicate<Map<String, Object>> p) {
		synchronized (server.store) {
			return server.store.find(kind, p);
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps "get code" and returns the code the backend's outbox holds for the phone. */
	private static String sendCode(Activity a, String phone) {
		// The backend records every sent code as an Sms row; the toast shows the request came
		// back, so the row exists once the toast appears.
		a.findViewById(R.id.m_send_validatecode).performClick();
		await(() -> "验证码已发送到您的手机请注意查收！".equals(toast()));
		List<Map<String, Object>> sent = find("Sms", m -> phone.equals(Store.str(m, "Phone")));
		// Takes the last matching row, which is the newest code when several were sent to the
		// phone.
		return Store.str(sent.get(sent.size() - 1), "Code");
	}

	/** The intent the first step passes to the password step. */
	private static Intent codeStep(Class<?> step, String phone, String code) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), step);
		// "phone" and "code" are the extras the password steps read.
		in.putExtra("phone", phone);
		in.putExtra("code", code);
		return in;
	}
}
