/*
 * Covers ReportActivity for each target kind (answer, question, comment, viewpoint, product), the
 * rule that a reason must be chosen, and cancelling a report while it is sending. It also covers
 * follow, collect and share from the question page's menu. Targets are seeded straight into
 * server.store, and results are checked there by Target and Type.
 */
package com.torvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.torvifen.activity.R;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.activity.table.ReportActivity;
import com.torvifen.common.BaseAsyncTask;
import com.torvifen.stub.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J32 report, J33 follow and collect a question, J55 share. */
public class ShareReportTest extends AppTest {

	/**
	 * The reason list has to reach its five rows before one can be chosen. Sending must close the
	 * screen and store a Report row of Type "Answer" whose Reason is the text of the row at
	 * position 1.
	 */
	@Test
	public void reportAnAnswerWithAListedReason() {
		String me = login("13900000001", "123456");
		String aswId = answer(question(me, "意外险有必要吗？"), me, "很有必要");
		ReportActivity r = launch(ReportActivity.class, intent(ReportActivity.class).putExtra("aswId", aswId));
		ListView reasons = r.findViewById(R.id.m_listview);
		await(() -> reasons.getCount() == 5);

		reasons.performItemClick(null, 1, 0);
		r.findViewById(R.id.m_right1).performClick();
		await(r::isFinishing);
		assertEquals("发送成功", toast());
		Map<String, Object> report = server.store.find("Report", x -> aswId.equals(x.get("Target"))).get(0);
		assertEquals("Answer", report.get("Type"));
		assertEquals("内容不实", report.get("Reason"));
	}

	@Test
	public void aReportNeedsAReasonAndReachesEachKindOfTarget() {
		String me = login("13900000002", "123456");
		String qutId = question(me, "医疗险能报销多少？");
		// A viewpoint in table "1" and a comment on that viewpoint are seeded, so that comment and
		// viewpoint targets have ids to report.
		String pntId = (String) server.store.add("Point", "PntId", Store.row("FtId", "1", "UserId", me, "Content", "看免赔额", "PointOn", Store.now())).get("PntId");
		String cmtId = (String) server.store.add("Comment", "CmtId", Store.row("UserId", me, "Content", "广告", "IsAnonymous", false, "CommentOn", Store.now(),
				"Type", "Point", "Target", pntId)).get("CmtId");

		// With no reason chosen, send must give the choose-a-reason toast and store no Report row
		// for the question.
		ReportActivity none = launch(ReportActivity.class, intent(ReportActivity.class).putExtra("qutId", qutId));
		none.findViewById(R.id.m_right1).performClick();
		assertEquals("请选择一个原因", toast());
		assertEquals(0, server.store.count("Report", x -> qutId.equals(x.get("Target"))));

		// Each entry holds the extra key, the target id and the Type the Report row should get.
		// Product "102" is not created here, only reported.
		String[][] targets = { { "qutId", qutId, "Question" }, { "cmtId", cmtId, "Comment" }, { "pntId", pntId, "Point" }, { "pdtId", "102", "Product" } };
		for (String[] t : targets) {
			ReportActivity r = launch(ReportActivity.class, intent(ReportActivity.class).putExtra(t[0], t[1]));
			// the "other" row just above the text (the reason rows hold an m_ischeck too)
			EditText other = r.findViewById(R.id.m_other);
			// indexOfChild(other) - 1 needs the "other" row to be the sibling just before the text
			// field in the same parent.
			ViewGroup form = (ViewGroup) other.getParent();
			form.getChildAt(form.indexOfChild(other) - 1).findViewById(R.id.m_ischeck).performClick();
			// Each target gets its own reason text, so every Report row's Reason can be tied back
			// to its target.
			other.setText("其他" + t[2]);
			r.findViewById(R.id.m_right1).performClick();
			await(r::isFinishing);
			Map<String, Object> report = server.store.find("Report", x -> t[1].equals(x.get("Target"))).get(0);
			assertEquals(t[2], report.get("Type"));
			assertEquals("其他" + t[2], report.get("Reason"));
		}
	}

	@Test
	public void cancellingAReportClosesItsProgressDialog() {
		String me = login("13900000005", "123456");
		String qutId = question(me, "寿险保额买多少合适？");
		ReportActivity r = launch(ReportActivity.class, intent(ReportActivity.class).putExtra("qutId", qutId));
		// Pending work is settled first, so the reason rows exist before the "other" box is
		// ticked.
		settle();
		EditText other = r.findViewById(R.id.m_other);
		ViewGroup form = (ViewGroup) other.getParent();
		form.getChildAt(form.indexOfChild(other) - 1).findViewById(R.id.m_ischeck).performClick();
		other.setText("重复提问");
		r.findViewById(R.id.m_right1).performClick();
		// Right after send the latest dialog is the progress dialog, and it must be showing.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// Cancelling the running task must close the progress dialog and leave the screen open,
		// since no send completed.
		BaseAsyncTask.cancelTask();
		settle();
		assertFalse(progress.isShowing());
		assertFalse(r.isFinishing());
	}

	@Test
	public void followAndCollectAQuestionFromItsMenu() {
		String me = login("13900000003", "123456");
		String qutId = question(me, "年金险和增额寿怎么选？");
		QuestionInfoActivity q = launch(QuestionInfoActivity.class, intent(QuestionInfoActivity.class).putExtra("qutId", qutId));
		menu(q, R.id.m_layout5);
		await(() -> "关注成功".equals(toast()));
		menu(q, R.id.m_layout6);
		await(() -> "收藏成功".equals(toast()));
		assertEquals(1, server.store.count("Follow", x -> qutId.equals(x.get("Target")) && "Question".equals(x.get("Type"))));
		assertEquals(1, server.store.count("Collect", x -> qutId.equals(x.get("Target")) && "Question".equals(x.get("Type"))));
	}

	@Test
	public void shareAQuestionHandsTheLinkToTheShareSheet() {
		String me = login("13900000004", "123456");
		String qutId = question(me, "重疾险可以退保吗？");
		answer(qutId, me, "可以退现金价值");
		QuestionInfoActivity q = launch(QuestionInfoActivity.class, intent(QuestionInfoActivity.class).putExtra("qutId", qutId));
		menu(q, R.id.m_layout3);
		await(() -> "QQ分享成功啦".equals(toast()));

		Intent send = nextStarted();
		// Other activities may have been started before the share sheet, so intents are skipped
		// until the first ACTION_SEND.
		while (!Intent.ACTION_SEND.equals(send.getAction()))
			send = nextStarted();
		assertEquals("重疾险可以退保吗？", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text is passed as the failure message, so a mismatch prints the whole shared text.
		assertTrue(text, text.startsWith("可以退现金价值 http://api.insure-app.example/"));
		assertEquals(1, server.store.count("Share", x -> qutId.equals(x.get("Target")) && "qq".equals(x.get("Platform"))));
	}

	// ---------- helpers ----------

}
