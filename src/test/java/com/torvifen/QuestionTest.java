/*
 * Drives the question screens end to end against the stub server and checks both the views and the
 * rows the server stores. Each test logs in or seeds rows straight into `server.store`, launches
 * an activity with the intent the app would build, and clicks views. It then waits for the result
 * with `await`, `awaitStarted` or `toast`. When one screen starts the next for a result, the test
 * launches that next screen itself from the captured intent, and later hands results back with
 * `receiveResult` in reverse order. Seeding and any pause of the backend hold the `server.store`
 * lock.
 */
package com.torvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torvifen.activity.R;
import com.torvifen.activity.other.PhotoDetaiActivity;
import com.torvifen.activity.table.InviteListActivity;
import com.torvifen.activity.table.Question1Activity;
import com.torvifen.activity.table.Question2Activity;
import com.torvifen.activity.table.Question2HotActivity;
import com.torvifen.activity.table.Question3Activity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.activity.table.QuestionReplyAddActivity;
import com.torvifen.activity.table.QuestionReplyDetailActivity;
import com.torvifen.activity.table.ReportActivity;
import com.torvifen.entity.TableEntity;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.stub.AccountRoutes;
import com.torvifen.stub.Store;
import com.torvifen.stub.StubServer;
import com.torvifen.stub.Views;
import com.torvifen.widget.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** J22 ask a question, J23 a question and its answers, J24 likes, J25 answer, J26 invite. */
public class QuestionTest extends AppTest {

	@Test
	public void askFromTableWithPhotosUploadsThenPublishes() throws Exception {
		login("13800000001", "123456");
		// The seeded question has FtId 1 and no user, so the lookup further down can tell it apart
		// from the one this test publishes: that one must have a non-empty UserId.
		question("", "1", "猝死算不算重疾？", "");
		// The table entity goes through `entity`, so the activity gets it in the same shape as
		// from a real response.
		Question1Activity q1 = launch(Question1Activity.class, new Intent(RuntimeEnvironment.getApplication(), Question1Activity.class)
				.putExtra("itemFt", entity(Views.table(server.store, server.store.get("Table", "1")), TableEntity.class)).putExtra("isFromTable", true));
		EditText text = q1.findViewById(R.id.m_tv2);
		text.setText("猝死");
		ListView suggestions = q1.findViewById(R.id.m_listview);
		// The suggestion list only appears once the server has answered the typed key, so clicking
		// before this wait would hit an empty list.
		await(() -> suggestions.getVisibility() == View.VISIBLE);
		suggestions.performItemClick(null, 0, 0);
		assertEquals("猝死算不算重疾？", text.getText().toString());

		// The mounted state is set before any photo is added, since the camera path needs a file
		// on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addPhoto(q1, true);
		addPhoto(q1, false);
		GridView grid = q1.findViewById(R.id.m_gridview);
		// Two photos plus the trailing add cell give three cells.
		assertEquals(3, grid.getAdapter().getCount());
		// Cell 1 is the second photo; the viewer gets that index, and its pager holds only the two
		// photos, not the add cell.
		tap(grid, 1, R.id.m_img);
		Intent photo = awaitStarted(q1);
		assertEquals(1, photo.getIntExtra("position", -1));
		assertEquals(2, ((ViewPager) launch(PhotoDetaiActivity.class, photo).findViewById(R.id.viewpager)).getAdapter().getCount());

		q1.findViewById(R.id.m_right1).performClick();
		Intent step2 = awaitStarted(q1);
		Question2Activity q2 = launch(Question2Activity.class, step2);
		ListView topics = q2.findViewById(R.id.m_listview);
		for (int i = 0; i < 3; i++)
			topics.performItemClick(null, i, 0);
		// The three clicks above still leave the screen refusing to go on with this toast; only
		// the further click on row 0 lets step 3 start.
		q2.findViewById(R.id.m_right1).performClick();
		assertEquals("请至少选择一个话题", toast());
		topics.performItemClick(null, 0, 0);
		q2.findViewById(R.id.m_right1).performClick();
		Intent step3 = awaitStarted(q2);
		assertEquals(Question3Activity.class.getName(), step3.getComponent().getClassName());
		Map<String, Object> q = server.store.find("Question", x -> "1".equals(Store.str(x, "FtId")) && Store.str(x, "UserId").length() > 0).get(0);
		assertEquals("猝死算不算重疾？", q.get("Content"));
		// The saved topics and pictures are checked only after step 3 has started, which is when
		// publishing has finished.
		assertEquals("11", q.get("Topics"));
		String[] pictures = Store.str(q, "Pictures").split(",");
		assertEquals(2, pictures.length);
		// The second picture URL's last path segment must name an image the stub server actually
		// received, which proves the upload happened before publish.
		assertTrue(server.store.images.containsKey(pictures[1].substring(pictures[1].lastIndexOf('/') + 1)));

		Question3Activity q3 = launch(Question3Activity.class, step3);
		q3.findViewById(R.id.m_ok_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(q3).getResultCode());
		// Results are passed back from step 3 to step 2 and then to step 1, as the real back stack
		// would, and each screen must finish in turn.
		shadowOf(q2).receiveResult(step3, Activity.RESULT_OK, shadowOf(q3).getResultIntent());
		shadowOf(q1).receiveResult(step2, Activity.RESULT_OK, new Intent());
		assertTrue(q3.isFinishing() && q2.isFinishing() && q1.isFinishing());
	}

	@Test
	public void askFromTopicPicksTopicsBySearch() {
		login("13800000002", "123456");
		// Topic 13 opens the flow as a topic rather than a table, which sends step 2 to the
		// search-based topic picker.
		TopicsEntity topic = entity(Views.topic(server.store, server.store.get("Topic", "13")), TopicsEntity.class);
		// As TopicsInfo1/2ListFragment open it.
		Question1Activity q1 = launch(Question1Activity.class, new Intent(RuntimeEnvironment.getApplication(), Question1Activity.class)
				.putExtra("itemFt", topic).putExtra("isFromTable", true));
		((EditText) q1.findViewById(R.id.m_tv2)).setText("车被刮了怎么报案？");
		q1.findViewById(R.id.m_right1).performClick();
		Question2HotActivity q2 = launch(Question2HotActivity.class, awaitStarted(q1));

		// Pressing next before any topic is picked must be refused.
		q2.findViewById(R.id.m_right1).performClick();
		assertEquals("请至少选择一个话题", toast());
		((EditText) q2.findViewById(R.id.m_tv2)).setText("车险");
		ListView results = q2.findViewById(R.id.m_listview1);
		// The search results list appears only after the server answers, so the click waits for
		// it.
		await(() -> results.getVisibility() == View.VISIBLE);
		results.performItemClick(null, 0, 0);
		q2.findViewById(R.id.m_right1).performClick();
		assertEquals(Question3Activity.class.getName(), awaitStarted(q2).getComponent().getClassName());
		Map<String, Object> q = server.store.find("Question", x -> "车被刮了怎么报案？".equals(x.get("Content"))).get(0);
		// Asking from a topic stores an empty FtId and the topic's own id as Topics.
		assertEquals("", q.get("FtId"));
		assertEquals("13", q.get("Topics"));
	}

	@Test
	public void emptyQuestionAndTheNinePhotoLimit() throws Exception {
		login("13800000003", "123456");
		// Launched without extras, so the screen has no preset table or topic.
		Question1Activity q1 = launch(Question1Activity.class);
		q1.findViewById(R.id.m_right1).performClick();
		assertEquals("请输入你的问题", toast());
		for (int i = 0; i < 9; i++)
			addPhoto(q1, false);
		GridView grid = q1.findViewById(R.id.m_gridview);
		tap(grid, 9, R.id.m_img);
		assertEquals("最多上传9张", toast());
		// At the limit, tapping the add cell must only toast; no picker may be started.
		assertEquals(null, shadowOf(q1).getNextStartedActivityForResult());
	}

	@Test
	public void questionShowsPhotosTopicsAndPagedAnswers() {
		// Two pictures and twelve answers are seeded, so the first page (ten rows) leaves two for
		// the second page.
		String qutId = question("", "1", "重疾险的等待期是多久？", "/images/a.jpg,/images/b.jpg");
		for (int i = 1; i <= 12; i++)
			answer(qutId, "回答" + i);
		QuestionInfoActivity info = launch(QuestionInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionInfoActivity.class)
				.putExtra("qutId", qutId).putExtra("itemFt", entity(Views.table(server.store, server.store.get("Table", "1")), TableEntity.class)));
		// The header text is also waited for, because the question and its answers come back in
		// separate responses.
		await(() -> rows(info) == 10 && text(header(info), R.id.m_content).length() > 0);
		View header = header(info);
		assertEquals("重疾险的等待期是多久？", text(header, R.id.m_content));
		// This count is the total of twelve answers, not the ten rows shown.
		assertEquals("12", text(header, R.id.m_msg));
		assertEquals("重疾险", text(header, R.id.m_tv1));
		assertEquals(2, ((GridView) header.findViewById(R.id.m_gridview)).getAdapter().getCount());

		PullToRefreshListView plv = info.findViewById(R.id.m_listview);
		plv.getListView().setSelection(plv.getListView().getCount() - 1);
		// The pause lets the list settle at its last row before the scroll-idle event that asks
		// for the next page.
		idleFor(100);
		plv.onScrollStateChanged(plv.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> rows(info) == 12);
		// Row 12 is the twelfth answer, because position 0 is the header.
		assertEquals("回答12", text(row(info, 12), R.id.m_content));

		plv.getListView().performItemClick(null, 3, 0);
		Intent detail = awaitStarted(info);
		assertEquals(QuestionReplyDetailActivity.class.getName(), detail.getComponent().getClassName());
		// List position 3 minus the one header gives answer index 2, and the detail screen gets
		// all twelve loaded answers.
		assertEquals(2, detail.getIntExtra("position", -1));
		assertEquals(12, ((List<?>) detail.getSerializableExtra("list")).size());
	}

	@Test
	public void likesCountOncePerUser() {
		login("13800000004", "123456");
		String qutId = question("", "", "车险可以退吗？", "");
		answer(qutId, "可以按天退");
		QuestionInfoActivity info = launch(QuestionInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionInfoActivity.class).putExtra("qutId", qutId));
		await(() -> rows(info) == 1);
		// The header's like button likes the question; the row's button likes an answer.
		header(info).findViewById(R.id.m_lajiao).performClick();
		await(() -> "点赞成功".equals(toast()));
		row(info, 1).findViewById(R.id.m_du).performClick();
		await(() -> "1".equals(text(row(info, 1), R.id.m_du)));
		// A second like by the same user must be refused and leave the count at 1.
		row(info, 1).findViewById(R.id.m_du).performClick();
		await(() -> "已经赞过了".equals(toast()));
		assertEquals("1", text(row(info, 1), R.id.m_du));

		// A fresh launch with the same intent reloads from the server, so the question's like must
		// have been stored, not only shown.
		QuestionInfoActivity again = launch(QuestionInfoActivity.class, info.getIntent());
		await(() -> "1".equals(text(header(again), R.id.m_lajiao)));
	}

	@Test
	public void answerIsPostedAndListed() {
		login("13800000005", "123456");
		String qutId = question("", "", "意外险包括中暑吗？", "");
		QuestionInfoActivity info = launch(QuestionInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionInfoActivity.class).putExtra("qutId", qutId));
		info.findViewById(R.id.m_layout3).performClick();
		Intent add = awaitStarted(info);
		QuestionReplyAddActivity reply = launch(QuestionReplyAddActivity.class, add);
		// Submitting empty text must be refused before any request is sent.
		reply.findViewById(R.id.m_right1).performClick();
		assertEquals("请输入回答正文", toast());
		((EditText) reply.findViewById(R.id.m_content)).setText("多数意外险不含中暑");
		reply.findViewById(R.id.m_right1).performClick();
		// The reply screen finishes only after the server has answered, so the toast is read after
		// that.
		await(reply::isFinishing);
		assertEquals("回答成功", toast());

		// Handing the result to the question screen is what makes it reload its answers.
		shadowOf(info).receiveResult(add, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		await(() -> rows(info) == 1);
		assertEquals("多数意外险不含中暑", text(row(info, 1), R.id.m_content));
	}

	@Test
	public void invitedUserReceivesTheInvitation() {
		login("13800000006", "123456");
		// The friend is created directly in the store with a display name the search can match.
		Map<String, Object> friend = AccountRoutes.newUser(server.store, "13800000007", "123456");
		friend.put("DisplayName", "李四");
		String qutId = question("", "", "少儿医疗险怎么选？", "");
		QuestionInfoActivity info = launch(QuestionInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionInfoActivity.class).putExtra("qutId", qutId));
		info.findViewById(R.id.m_layout2).performClick();
		InviteListActivity invite = launch(InviteListActivity.class, awaitStarted(info));
		((EditText) invite.findViewById(R.id.m_key)).setText("李四");
		await(() -> rows(invite) == 1);
		// Unlike the question screen, this list has no header, so the first user is row 0.
		row(invite, 0).findViewById(R.id.m_invite).performClick();
		await(() -> "邀请成功".equals(toast()));
		// The invite row is stored under the invited user's id and points at this question.
		List<Map<String, Object>> got = server.store.find("Invite", i -> friend.get("UserId").equals(i.get("UserId")));
		assertEquals(qutId, got.get(0).get("QutId"));
		row(invite, 0).findViewById(R.id.m_invite).performClick();
		await(() -> "已经邀请过了".equals(toast()));
	}

	@Test
	public void inviteSearchShowsTheLastKeyAndPagesOn() {
		login("13800000008", "123456");
		// Holding the lock keeps the server from serving requests while the thirteen users are
		// added.
		synchronized (server.store) {
			for (int i = 10; i < 22; i++)
				AccountRoutes.newUser(server.store, "138000001" + i, "123456").put("DisplayName", "王保" + i);
			AccountRoutes.newUser(server.store, "13800000122", "123456").put("DisplayName", "王五");
		}
		String qutId = question("", "", "百万医疗险值得买吗？", "");
		InviteListActivity invite = launch(InviteListActivity.class, new Intent(RuntimeEnvironment.getApplication(), InviteListActivity.class).putExtra("qutId", qutId));
		EditText key = invite.findViewById(R.id.m_key);
		// Typed quickly: each edit asks again, and only the last key's rows show.
		key.setText("王");
		key.setText("王保");
		// Both keys give a full first page of ten, so only the second page can show which key was
		// used.
		settle();
		assertEquals(10, rows(invite));

		// Pulling up loads the second page.
		ListView users = list(invite);
		users.setSelection(users.getCount() - 1);
		idleFor(100);
		((PullToRefreshListView) invite.findViewById(R.id.m_listview)).onScrollStateChanged(users, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		// Twelve rows means the second page came from the second key: the first key would give
		// thirteen.
		assertEquals(12, rows(invite));
		Set<String> names = new HashSet<>();
		for (int i = 0; i < 12; i++)
			names.add(text(row(invite, i), R.id.m_name));
		// Twelve distinct names show the second page did not repeat the first.
		assertEquals(12, names.size());
		assertTrue(names.contains("王保21"));
	}

	@Test
	public void reportFromTheMenuBeforeTheQuestionHasLoaded() {
		login("13800000009", "123456");
		String qutId = question("", "", "定期寿险要买到多少岁？", "");
		QuestionInfoActivity info;
		// The backend answers only after the menu was used.
		synchronized (server.store) {
			info = launch(QuestionInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionInfoActivity.class).putExtra("qutId", qutId));
			// The report menu item is used while the server is still blocked, so the question has
			// not loaded yet.
			menu(info, R.id.m_layout7);
		}
		// The report screen is started without asking for a result, so the plain next-started
		// queue is read.
		Intent report = shadowOf(info).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(qutId, report.getStringExtra("qutId"));
		// Releasing the lock lets the pending question request finish before the test ends.
		settle();
	}

	/**
	 * Adds a Question row under the store lock and returns the id the store assigned to it. An
	 * empty userId or ftId stores an empty string, which later lookups use to tell seeded rows
	 * apart.
	 */
	private static String question(String userId, String ftId, String content, String pictures) {
		synchronized (server.store) {
			return Store.str(server.store.add("Question", "QutId", Store.row("FtId", ftId, "UserId", userId, "Content", content, "Pictures", pictures,
					"Topics", "", "IsAnonymous", false, "PublishOn", Store.now(), "ModifyOn", Store.now())), "QutId");
		}
	}

	/**
	 * Adds an answer by no user with a like count of "0" under the store lock; the store assigns
	 * the answer id.
	 */
	private static void answer(String qutId, String content) {
		synchronized (server.store) {
			server.store.add("Answer", "AswId", Store.row("QutId", qutId, "UserId", "", "Content", content, "IsAnonymous", false,
					"AnswerOn", Store.now(), "ModifyOn", Store.now(), "PepperCount", "0"));
		}
	}

	/** A server view read as the app reads it. */
	private static <T> T entity(Map<String, Object> view, Class<T> c) {
		// Turns the map into JSON and parses it back into the app's entity class, so field names
		// and types must match what the app expects.
		return StubServer.GSON.fromJson(StubServer.GSON.toJson(view), c);
	}

	/** Taps "+", picks the camera or the gallery in the popup, and returns a picture as the device would. */
	private static void addPhoto(Question1Activity q1, boolean camera) throws IOException {
		GridView grid = q1.findViewById(R.id.m_gridview);
		// The last grid cell is always the add cell, whatever number of photos came before it.
		tap(grid, grid.getAdapter().getCount() - 1, R.id.m_img);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(camera ? R.id.m_layout1 : R.id.m_layout2).performClick();
		// The picker intent must be captured before the file is written, because the camera path
		// comes from its output extra.
		Intent pick = awaitStarted(q1);
		File file = camera ? new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: File.createTempFile("pick", ".jpg", q1.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 JPEG is enough for the app to decode and upload.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera returns no data intent, as the device would, so the app must read the file it
		// asked for.
		shadowOf(q1).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
	}

	private static Intent awaitStarted(Activity a) {
		// A one-element array holds the result because the lambda cannot assign a local.
		ShadowActivity.IntentForResult[] next = { null };
		// Each poll takes the next for-result start off the queue, so an intent returned here is
		// not seen again.
		await(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		return next[0].intent;
	}

	private static void tap(AdapterView<?> list, int position, int id) {
		// Builds a fresh cell from the adapter, so the click reaches the listener the adapter
		// wires into each cell.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.m_listview)).getListView();
	}

	/** The list's row view at a position (headers count). */
	private static View row(Activity a, int position) {
		// Asks the adapter for a new view, which reflects the adapter's data even when the row is
		// not on screen.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static View header(Activity a) {
		return row(a, 0);
	}

	private static int rows(Activity a) {
		ListView lv = list(a);
		// Counts only data rows; for example, a header plus ten answers gives ten.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

}
