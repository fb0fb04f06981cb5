/*
 * Checks the settings area screen by screen: rows that open sub-screens, clearing the image cache,
 * push switches loaded from and saved to the user row, do-not-disturb choices applied as JPush
 * silence times, the About and agreement screens, the general toggles, and sending feedback.
 * Account state is seeded or read through server.store under its lock. assertOpens expects the
 * tapped row to have started its screen by the time the click returns.
 */
package com.torvifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.torvifen.activity.R;
import com.torvifen.activity.my.AboutActivity;
import com.torvifen.activity.my.CaptureActivity;
import com.torvifen.activity.my.MyFeedbackActivity;
import com.torvifen.activity.my.RuleActivity;
import com.torvifen.activity.my.SettingActivity;
import com.torvifen.activity.my.SettingCustomActivity;
import com.torvifen.activity.my.SettingPushMsgActivity;
import com.torvifen.activity.my.SettingPushMsgMianActivity;
import com.torvifen.activity.my.SettingPwdActivity;
import com.torvifen.stub.Store;
import com.torvifen.util.MyShared;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** J50 settings, J51 notification switches and do-not-disturb, J52 About, J53 general toggles, J54 feedback. */
public class SettingsTest extends AppTest {

	/**
	 * Rows 1, 2, 3 and 6 start their screens right away. Row 0 opens the scanner only after some
	 * delay, so the next started intent is awaited. Row 4 must delete a file placed under the
	 * cache directory.
	 */
	@Test
	public void settingsRowsOpenTheirScreensAndClearCacheEmptiesIt() throws Exception {
		login("13600000001", "pwd123");
		SettingActivity s = launch(SettingActivity.class);
		assertOpens(s, R.id.m_r_layout1, SettingPwdActivity.class);
		assertOpens(s, R.id.m_r_layout2, SettingCustomActivity.class);
		assertOpens(s, R.id.m_r_layout3, SettingPushMsgActivity.class);
		assertOpens(s, R.id.m_r_layout6, AboutActivity.class);
		s.findViewById(R.id.m_r_layout0).performClick();
		// A one-element array lets the lambda hand the intent out, because a lambda can only
		// capture effectively final locals.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = nextStarted()) != null);
		assertEquals(CaptureActivity.class.getName(), started[0].getComponent().getClassName());

		// The file sits in an img subfolder of the cache directory, so clearing has to reach
		// nested files.
		File cached = new File(s.getCacheDir(), "img/old.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		// The file is made 60000 ms, one minute, older than now before the clear runs.
		cached.setLastModified(System.currentTimeMillis() - 60000);
		s.findViewById(R.id.m_r_layout4).performClick();
		await(() -> "清空缓存成功！".equals(toast()));
		assertFalse(cached.exists());
	}

	@Test
	public void pushSwitchesLoadFromAndSaveToTheAccountAndDoNotDisturbSetsSilenceTime() {
		// IsComment is set false on the user row before the screen opens. If the comment toggle
		// then shows unchecked while the other toggles show checked, the switches are known to
		// come from the account rather than from fixed defaults.
		String me = login("13600000011", "pwd123");
		synchronized (server.store) {
			server.store.get("User", me).put("IsComment", false);
		}
		SettingPushMsgActivity p = launch(SettingPushMsgActivity.class);
		ToggleButton push = p.findViewById(R.id.m_togglebtn_push1);
		ToggleButton answer = p.findViewById(R.id.m_togglebtn_push2);
		ToggleButton comment = p.findViewById(R.id.m_togglebtn_push6);
		// The switches fill in after the account is fetched, so the first one is awaited before
		// the others are read.
		await(() -> push.isChecked());
		assertTrue(answer.isChecked());
		assertFalse(comment.isChecked());

		// One tap each turns answer off and comment on, and both changes have to reach the user
		// row.
		answer.performClick();
		comment.performClick();
		await(() -> Boolean.FALSE.equals(user(me).get("IsAnswer")) && Boolean.TRUE.equals(user(me).get("IsComment")));

		assertOpens(p, R.id.m_r_layout0, SettingPushMsgMianActivity.class);
		SettingPushMsgMianActivity mian = launch(SettingPushMsgMianActivity.class);
		ListView list = mian.findViewById(R.id.m_listview);
		// Each item is clicked with a row view built by the adapter. Item 1 sets a silence window
		// from 22:00 to 08:00 as {startHour, startMinute, endHour, endMinute}. Item 2 sets 00:00
		// to 23:59, that is the whole day, and also saves its index "2" as msgPush.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertArrayEquals(new int[] { 22, 0, 8, 0 }, JPushInterface.getSilenceTime(mian));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		assertArrayEquals(new int[] { 0, 0, 23, 59 }, JPushInterface.getSilenceTime(mian));
		assertEquals("2", MyShared.GetString(mian, "user.default.msgPush"));
	}

	/**
	 * The version line is checked exactly. The agreement title and text are fetched, so they are
	 * awaited.
	 */
	@Test
	public void aboutShowsVersionAndOpensAgreementAndFeedback() {
		AboutActivity a = launch(AboutActivity.class);
		assertEquals("麻辣保险 版本：1.0", text(a, R.id.m_tip));
		assertOpens(a, R.id.m_r_layout3, MyFeedbackActivity.class);
		assertOpens(a, R.id.m_rule, RuleActivity.class);

		RuleActivity rule = launch(RuleActivity.class);
		await(() -> "保险问答服务协议".equals(text(rule, R.id.m_title_name)));
		assertTrue(text(rule, R.id.m_content).startsWith("欢迎使用保险问答服务。"));
	}

	@Test
	public void generalTogglesScreenOpensWithItsTogglesOn() {
		// No login is needed; all three switches start checked.
		SettingCustomActivity c = launch(SettingCustomActivity.class);
		assertEquals("通用", text(c, R.id.m_title));
		assertTrue(((ToggleButton) c.findViewById(R.id.m_togglebtn_push1)).isChecked());
		assertTrue(((ToggleButton) c.findViewById(R.id.m_togglebtn_push2)).isChecked());
		assertTrue(((ToggleButton) c.findViewById(R.id.m_togglebtn_push3)).isChecked());
	}

	@Test
	public void feedbackIsSentWithPhoneAndDeviceAndEmptyContentIsRefused() {
		// Submitting with no content is refused with a toast, checked without waiting. The second
		// submit must close the screen and store exactly one Feedback row carrying the typed phone
		// and this device's JPush registration id.
		MyFeedbackActivity f = launch(MyFeedbackActivity.class);
		f.findViewById(R.id.m_submit).performClick();
		assertEquals("请输入内容", toast());

		((EditText) f.findViewById(R.id.m_content)).setText("希望增加车险比价");
		((EditText) f.findViewById(R.id.m_phone)).setText("13600000021");
		f.findViewById(R.id.m_submit).performClick();
		await(() -> "提交成功".equals(toast()));
		assertTrue(f.isFinishing());
		List<Map<String, Object>> sent;
		synchronized (server.store) {
			sent = server.store.find("Feedback", x -> "希望增加车险比价".equals(Store.str(x, "Content")));
		}
		// Matching on the typed content, exactly one row means the submit was sent once.
		assertEquals(1, sent.size());
		assertEquals("13600000021", Store.str(sent.get(0), "Phone"));
		assertEquals(JPushInterface.getRegistrationID(f), Store.str(sent.get(0), "RegistrationId"));
	}

	/**
	 * Taps the row and asserts the class of the next started activity; it needs the start to
	 * happen during the click.
	 */
	private static void assertOpens(Activity a, int row, Class<?> screen) {
		a.findViewById(row).performClick();
		assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
	}

	private static Map<String, Object> user(String id) {
		synchronized (server.store) {
			return server.store.get("User", id);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
