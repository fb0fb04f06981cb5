/*
 * Drives the comment, answer-detail and viewpoint screens against a stub server whose store the
 * tests seed directly and then inspect. Each test logs in a fresh phone number and writes rows
 * into server.store, through the helpers at the end (point, comment) or inherited ones (question,
 * answer). It then launches a screen with the extras that screen reads, clicks views by id, and
 * waits for a list count or a toast before asserting on what the store now holds. Screens started
 * by a click are taken from nextStarted and, where they are tested further, launched from that
 * same Intent, so the extras checked are the ones the app built.
 */
package com.torvifen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.table.CommentActivity;
import com.torvifen.activity.table.PointAddActivity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.activity.table.QuestionReplyDetailActivity;
import com.torvifen.activity.table.QuestionReplyPointDetailActivity;
import com.torvifen.activity.table.ReportActivity;
import com.torvifen.activity.table.TableInfo2ListFragment;
import com.torvifen.activity.table.TableInfoActivity;
import com.torvifen.entity.TableEntity;
import com.torvifen.entity.TablePointEntity;
import com.torvifen.stub.Store;
import com.torvifen.stub.StubServer;
import com.torvifen.stub.Views;
import com.torvifen.widget.PullToRefreshListView;
import com.torvifen.widget.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

/** J27 comments, J28 an answer in full, J29 a viewpoint, J30 post a viewpoint, J31 like a viewpoint. */
public class CommentTest extends AppTest {

	@Test
	public void commentsOnAnAnswerListPostAndReport() {
		String me = login("13800000001", "123456");
		// question returns the new question id, which answer takes as its parent.
		String aswId = answer(question(me, "重疾险要买多少保额？"), me, "至少五十万");
		// Seeds one comment so the list starts at a single row; it is the one later reported.
		comment("Answer", aswId, me, "同意");
		CommentActivity c = launch(CommentActivity.class, intent(CommentActivity.class).putExtra("aswId", aswId));
		ListView list = ((PullToRefreshSwipeListView) c.findViewById(R.id.m_listview)).getListView();
		// Only the seeded comment exists yet.
		await(() -> list.getCount() == 1);

		// m_layout1 opens the input and m_tv3 sends; an empty input is refused with a toast, so
		// the store gains nothing here.
		c.findViewById(R.id.m_layout1).performClick();
		c.findViewById(R.id.m_tv3).performClick();
		assertEquals("请输入评论内容", toast());
		((EditText) c.findViewById(R.id.m_layout2).findViewById(R.id.m_content)).setText("看预算");
		c.findViewById(R.id.m_tv3).performClick();
		// The new comment makes two rows and is shown first, so the seeded "同意" moves to row 1.
		await(() -> list.getCount() == 2);
		assertEquals("看预算", text(row(list, 0), R.id.m_content));
		// Both comments are stored with this answer as Target, the seeded one and the one just
		// posted.
		assertEquals(2, server.store.count("Comment", x -> aswId.equals(x.get("Target"))));

		// Row 1 is the seeded comment, so the report must carry its CmtId.
		row(list, 1).findViewById(R.id.m_jubao).performClick();
		Intent report = nextStarted();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(cmtIdOf("同意"), report.getStringExtra("cmtId"));
	}

	@Test
	public void commentsOnAViewpointAndAProductLandOnThem() {
		String me = login("13800000002", "123456");
		String pntId = point("1", me, "先买意外险");
		// Each triple is the extra key, the target id, and the Type the server must store; for
		// example { "pntId", pntId, "Point" } must save Type "Point" with Target pntId.
		for (String[] t : new String[][] { { "pntId", pntId, "Point" }, { "pdtId", "101", "Product" } }) {
			CommentActivity c = launch(CommentActivity.class, intent(CommentActivity.class).putExtra(t[0], t[1]));
			// The list is still empty here, so the unscoped m_content lookup finds the input.
			c.findViewById(R.id.m_layout1).performClick();
			((EditText) c.findViewById(R.id.m_content)).setText("评论" + t[2]);
			c.findViewById(R.id.m_tv3).performClick();
			ListView list = ((PullToRefreshSwipeListView) c.findViewById(R.id.m_listview)).getListView();
			await(() -> list.getCount() == 1);
			// The content differs per pass ("评论Point", "评论Product"), so the lookup finds only this
			// pass's comment.
			Map<String, Object> saved = server.store.find("Comment", x -> ("评论" + t[2]).equals(x.get("Content"))).get(0);
			assertEquals(t[2], saved.get("Type"));
			assertEquals(t[1], saved.get("Target"));
		}
	}

	@Test
	public void pushOpensAnAnswerByIdAndAnAnswersComments() {
		String me = login("13800000003", "123456");
		String aswId = answer(question(me, "车险要买第三者险吗？"), me, "一定要买");
		comment("Answer", aswId, me, "赞同");
		for (String type : new String[] { "Answer", "CommentAnswer" }) {
			// Stands in for a push: MainActivity reads fromLogin, Type and Target and starts the
			// matching screen.
			launch(MainActivity.class, intent(MainActivity.class).putExtra("fromLogin", true).putExtra("Type", type).putExtra("Target", aswId));
			Intent opened = nextStarted();
			// Intents that restart MainActivity itself are skipped until the screen for the push
			// appears, or none remain.
			while (opened != null && opened.getComponent().getClassName().equals(MainActivity.class.getName()))
				opened = nextStarted();
			if (type.equals("Answer")) {
				QuestionReplyDetailActivity d = launch(QuestionReplyDetailActivity.class, opened);
				await(() -> "一定要买".equals(text(d.getWindow().getDecorView(), R.id.m_content)));
				// Opened by id there is no list of sibling answers, so the next button is hidden.
				assertEquals(View.GONE, d.findViewById(R.id.m_next).getVisibility());
			} else {
				CommentActivity c = launch(CommentActivity.class, opened);
				ListView list = ((PullToRefreshSwipeListView) c.findViewById(R.id.m_listview)).getListView();
				// The seeded "赞同" comment is the only row.
				await(() -> list.getCount() == 1);
			}
		}
	}

	@Test
	public void answerOpenedByIdTakesLikeAndThanksBeforeItsDetailArrives() {
		String me = login("13800000008", "123456");
		String aswId = answer(question(me, "意外险保猝死吗？"), me, "多数不保");
		// The backend answers only after both taps.
		synchronized (server.store) {
			QuestionReplyDetailActivity d = launch(QuestionReplyDetailActivity.class, intent(QuestionReplyDetailActivity.class).putExtra("AswId", aswId));
			d.findViewById(R.id.m_du).performClick();
			d.findViewById(R.id.m_layout2).performClick();
		}
		// Lets the held-back requests complete before counting.
		settle();
		// Exactly one Agree and one Thanks row: taps made before the detail loads are neither lost
		// nor sent twice.
		assertEquals(1, server.store.count("Agree", x -> aswId.equals(x.get("Target"))));
		assertEquals(1, server.store.count("Thanks", x -> aswId.equals(x.get("Target"))));
	}

	@Test
	public void answerFromTheListPagesThanksAndCollects() {
		String me = login("13800000004", "123456");
		String qutId = question(me, "少儿重疾怎么买？");
		String first = answer(qutId, me, "先看保额");
		answer(qutId, me, "再看保障期");
		QuestionInfoActivity q = launch(QuestionInfoActivity.class, intent(QuestionInfoActivity.class).putExtra("qutId", qutId));
		ListView answers = ((PullToRefreshListView) q.findViewById(R.id.m_listview)).getListView();
		// Three rows for two answers, so one row comes before them; position 1 is the first
		// answer, as 126 confirms.
		await(() -> answers.getCount() == 3);
		answers.performItemClick(null, 1, 0);
		QuestionReplyDetailActivity d = launch(QuestionReplyDetailActivity.class, nextStarted());
		assertEquals("先看保额", text(d.getWindow().getDecorView(), R.id.m_content));

		// From the first answer, next opens the second; from the second, which is last, it only
		// shows a toast.
		d.findViewById(R.id.m_next).performClick();
		QuestionReplyDetailActivity d2 = launch(QuestionReplyDetailActivity.class, nextStarted());
		assertEquals("再看保障期", text(d2.getWindow().getDecorView(), R.id.m_content));
		d2.findViewById(R.id.m_next).performClick();
		assertEquals("请返回上一页阅读更多", toast());

		// Back on the first screen, thanks and collect apply to the first answer, not the one
		// shown last.
		d.findViewById(R.id.m_layout2).performClick();
		await(() -> "提交成功".equals(toast()));
		assertEquals(1, server.store.count("Thanks", x -> first.equals(x.get("Target"))));
		// menu opens the screen's menu and taps m_layout6, the collect item.
		menu(d, R.id.m_layout6);
		await(() -> "收藏成功".equals(toast()));
		assertEquals(1, server.store.count("Collect", x -> first.equals(x.get("Target")) && "Answer".equals(x.get("Type"))));
	}

	@Test
	public void viewpointMenuCollectsAndReports() {
		String me = login("13800000005", "123456");
		// The point belongs to table "2"; the screen must load it from pntId alone.
		String pntId = point("2", me, "理赔要留好单据");
		QuestionReplyPointDetailActivity p = launch(QuestionReplyPointDetailActivity.class,
				intent(QuestionReplyPointDetailActivity.class).putExtra("pntId", pntId));
		// The content arrives from the server, so the test waits for it.
		await(() -> "理赔要留好单据".equals(text(p.getWindow().getDecorView(), R.id.m_content)));

		menu(p, R.id.m_layout6);
		await(() -> "收藏成功".equals(toast()));
		assertEquals(1, server.store.count("Collect", x -> pntId.equals(x.get("Target")) && "Point".equals(x.get("Type"))));
		// m_layout7 is report, which must hand over the point's id.
		menu(p, R.id.m_layout7);
		Intent report = nextStarted();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(pntId, report.getStringExtra("pntId"));
	}

	@Test
	public void viewpointFromAListSharesCollectsAndReportsThatPoint() {
		String me = login("13800000009", "123456");
		String pntId = point("2", me, "再看免责条款");
		// As a list hands it over: the entry and its position, no pntId.
		ArrayList<TablePointEntity> list = new ArrayList<>();
		// Renders the stored row with Views.point and round-trips it through GSON into the entity
		// the app uses, the same shape a list holds.
		list.add(StubServer.GSON.fromJson(StubServer.GSON.toJson(Views.point(server.store, server.store.get("Point", pntId))), TablePointEntity.class));
		QuestionReplyPointDetailActivity p = launch(QuestionReplyPointDetailActivity.class,
				intent(QuestionReplyPointDetailActivity.class).putExtra("list", list).putExtra("position", 0));
		// No wait: the content comes from the handed-over entity, not from a request.
		assertEquals("再看免责条款", text(p.getWindow().getDecorView(), R.id.m_content));

		// m_layout3 shares and m_layout6 collects; both must target pntId although no pntId extra
		// was given.
		menu(p, R.id.m_layout3);
		menu(p, R.id.m_layout6);
		settle();
		assertEquals(1, server.store.count("Share", x -> pntId.equals(x.get("Target")) && "Point".equals(x.get("Type"))));
		assertEquals(1, server.store.count("Collect", x -> pntId.equals(x.get("Target")) && "Point".equals(x.get("Type"))));
		menu(p, R.id.m_layout7);
		Intent report = nextStarted();
		// Started intents without a component are skipped until the explicit report Intent is
		// reached.
		while (report.getComponent() == null)
			report = nextStarted();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(pntId, report.getStringExtra("pntId"));
	}

	@Test
	public void postAViewpointFromTheTable() {
		login("13800000006", "123456");
		// The screen takes its table as the Serializable "item" extra, built by table().
		TableInfoActivity t = launch(TableInfoActivity.class, intent(TableInfoActivity.class).putExtra("item", table("3")));
		ListView points = pointList(t);
		// Position 1 is the "add" row, which opens the editor for a new viewpoint.
		points.performItemClick(null, 1, 0);
		PointAddActivity add = launch(PointAddActivity.class, nextStarted());
		// m_right1 sends; with no text it is refused with a toast.
		add.findViewById(R.id.m_right1).performClick();
		assertEquals("请输入观点正文", toast());
		((EditText) add.findViewById(R.id.m_content)).setText("保额要够");
		add.findViewById(R.id.m_right1).performClick();
		// The editor closes itself once the post succeeds.
		await(add::isFinishing);
		assertEquals("发送成功", toast());
		// The new point is stored under table "3", the table the editor came from.
		assertEquals(1, server.store.count("Point", x -> "3".equals(x.get("FtId")) && "保额要够".equals(x.get("Content"))));
	}

	@Test
	public void likeAViewpointOnceAndTheCountFollows() {
		String me = login("13800000007", "123456");
		// The single point on table "4" becomes row 2, after the header and the "add" row.
		point("4", me, "养老要趁早");
		TableInfoActivity t = launch(TableInfoActivity.class, intent(TableInfoActivity.class).putExtra("item", table("4")));
		ListView points = pointList(t);
		row(points, 2).findViewById(R.id.m_du).performClick();
		await(() -> "点赞成功".equals(toast()));
		// A second like on the same point is refused, so the count must not rise.
		row(points, 2).findViewById(R.id.m_du).performClick();
		await(() -> "已经赞过了".equals(toast()));

		// A fresh screen reloads from the server, so the count shown comes from the stored likes:
		// one.
		TableInfoActivity again = launch(TableInfoActivity.class, intent(TableInfoActivity.class).putExtra("item", table("4")));
		ListView reloaded = pointList(again);
		assertEquals("1", text(row(reloaded, 2), R.id.m_du));
	}

	// ---------- helpers ----------

	/** The viewpoint tab's list (header, the "add" row, then the points), once loaded. */
	private static ListView pointList(TableInfoActivity t) {
		// m_layout2 switches to the viewpoint tab; the idle gives its fragment time to attach
		// before the search below.
		t.findViewById(R.id.m_layout2).performClick();
		idleFor(500);
		for (android.support.v4.app.Fragment f : t.getSupportFragmentManager().getFragments())
			if (f instanceof TableInfo2ListFragment) {
				ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.m_listview)).getListView();
				// At least two rows, header and "add", exist even when the table has no points.
				await(() -> list.getCount() >= 2);
				return list;
			}
		// Reached only when no TableInfo2ListFragment is attached.
		throw new AssertionError("no viewpoint tab");
	}

	private static TableEntity table(String ftId) {
		// Renders the stored table with Views.table and round-trips it through GSON into
		// TableEntity, so the Intent carries what the app would parse from the server.
		return StubServer.GSON.fromJson(StubServer.GSON.toJson(Views.table(server.store, server.store.get("Table", ftId))), TableEntity.class);
	}

	private static String point(String ftId, String userId, String content) {
		// The store generates the PntId, and the row is returned with it; both time fields take
		// the current time.
		return (String) server.store.add("Point", "PntId", Store.row("FtId", ftId, "UserId", userId, "Content", content, "PointOn", Store.now(),
				"ModifyOn", Store.now(), "PepperCount", "4")).get("PntId");
	}

	private static void comment(String type, String target, String userId, String content) {
		// Returns nothing; a comment's id is found later by its content through cmtIdOf.
		server.store.add("Comment", "CmtId", Store.row("UserId", userId, "Content", content, "IsAnonymous", false, "CommentOn", Store.now(),
				"Type", type, "Target", target));
	}

	private static String cmtIdOf(String content) {
		// Takes the first comment with this exact content, so contents must be unique within a
		// test; get(0) throws when none match.
		return (String) server.store.find("Comment", x -> content.equals(x.get("Content"))).get(0).get("CmtId");
	}
}
