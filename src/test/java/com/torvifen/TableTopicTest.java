/*
 * Exercises the table page, a question's topic list and the topic page. On these pages the header
 * collapses as the lists scroll, the lists' first rows act as actions, and the follow and collect
 * icons write Follow and Collect rows. A logged-out visitor is sent to login instead. Pages are
 * opened with entities built from store rows through Views and a Gson round trip. Header views are
 * looked up inside R.id.header only, because the pager's rows reuse some of its ids.
 */
package com.torvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.table.PointAddActivity;
import com.torvifen.activity.table.Question1Activity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.activity.table.QuestionReplyPointDetailActivity;
import com.torvifen.activity.table.QuestionTopicsListActivity;
import com.torvifen.activity.table.TableInfo1ListFragment;
import com.torvifen.activity.table.TableInfo2ListFragment;
import com.torvifen.activity.table.TableInfoActivity;
import com.torvifen.activity.table.TopicsInfo1ListFragment;
import com.torvifen.activity.table.TopicsInfo2ListFragment;
import com.torvifen.activity.table.TopicsInfoActivity;
import com.torvifen.entity.TableEntity;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.stub.Store;
import com.torvifen.stub.Views;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J34 table page, J35 a question's topics, J36 topic page; the follow/collect toggles and the logged-out gate. */
public class TableTopicTest extends AppTest {
	/**
	 * Every table made here gets this text as its description. It is longer than 50 characters, so
	 * the page first shows the first 50 followed by "...".
	 */
	private static final String LONG = "这张饭桌聊的是保险怎么买才划算，从保障范围到保额，从等待期到免责条款，再到理赔时要准备的材料，大家一起把经验摊开来说清楚。";

	@Test
	public void tablePageShowsHeaderTabsAndMenu() {
		// One question and one viewpoint are seeded in a new table. The test checks the header,
		// the tap that expands the description, what the first and second rows of each list start,
		// and the follow, collect, share and home menu items.
		String me = login("13900003401", "pwd123");
		String ftId = newTable("理赔经验桌");
		String qutId = newQuestion(me, ftId, "", "等待期出险能赔吗");
		String pntId;
		synchronized (server.store) {
			pntId = Store.str(server.store.add("Point", "PntId", Store.row("FtId", ftId, "UserId", me, "Content", "先看免责条款",
					"PointOn", Store.now(), "ModifyOn", Store.now(), "PepperCount", "0")), "PntId");
		}
		TableInfoActivity a = launch(TableInfoActivity.class, open(TableInfoActivity.class, "item", table(ftId)));
		ListView asks = list(a, TableInfo1ListFragment.class), points = list(a, TableInfo2ListFragment.class);
		// Both lists are loaded asynchronously; with one question and one viewpoint each adapter
		// reports three rows.
		await(() -> asks.getAdapter().getCount() == 3 && points.getAdapter().getCount() == 3);
		assertEquals("理赔经验桌", text(a, R.id.m_name));
		assertEquals("0人关注", text(a, R.id.m_tip));
		assertEquals(LONG.substring(0, 50) + "...", text(a, R.id.m_content));
		view(a, R.id.m_content_layout).performClick();
		assertEquals(LONG, text(a, R.id.m_content));

		// 问答: the first row asks in this table, the next opens the question.
		asks.performItemClick(null, 1, 0);
		Intent ask = started(Question1Activity.class);
		assertEquals(ftId, ((TableEntity) ask.getSerializableExtra("itemFt")).getFtId());
		assertTrue(ask.getBooleanExtra("isFromTable", false));
		asks.performItemClick(null, 2, 0);
		assertEquals(qutId, started(QuestionInfoActivity.class).getStringExtra("qutId"));

		// 观点: the first row adds a viewpoint, the next opens it.
		view(a, R.id.m_layout2).performClick();
		// Tapping the second tab moves the pager to page 1, so the viewpoint list is the one in
		// view.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.id_viewpager)).getCurrentItem());
		points.performItemClick(null, 1, 0);
		assertEquals(ftId, started(PointAddActivity.class).getStringExtra("ftId"));
		points.performItemClick(null, 2, 0);
		assertEquals(pntId, started(QuestionReplyPointDetailActivity.class).getStringExtra("pntId"));

		// Menu: follow, collect, share, home.
		menu(a, R.id.m_layout5);
		await(() -> "关注成功".equals(toast()));
		menu(a, R.id.m_layout6);
		await(() -> "收藏成功".equals(toast()));
		assertEquals(1, relations("Follow", me, "Table", ftId));
		assertEquals(1, relations("Collect", me, "Table", ftId));
		menu(a, R.id.m_layout1);
		// The share intent is started after a request, so the test waits until one is queued and
		// then takes it as an ACTION_SEND.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
		menu(a, R.id.m_layout8);
		Intent home = started(MainActivity.class);
		// Home must carry FLAG_ACTIVITY_CLEAR_TOP. Only that bit is tested; other flags may be set
		// too.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void tableTabSwitchKeepsTheNewListUnderTheCollapsedHeader() {
		String me = login("13900003403", "pwd123");
		String ftId = newTable("长列表桌");
		synchronized (server.store) {
			for (int i = 1; i <= 10; i++) {
				newQuestion(me, ftId, "", "第 " + i + " 问");
				server.store.add("Point", "PntId", Store.row("FtId", ftId, "UserId", me, "Content", "第 " + i + " 个观点",
						"PointOn", Store.now(), "ModifyOn", Store.now(), "PepperCount", "0"));
			}
		}
		TableInfoActivity a = launch(TableInfoActivity.class, open(TableInfoActivity.class, "item", table(ftId)));
		ListView asks = list(a, TableInfo1ListFragment.class), points = list(a, TableInfo2ListFragment.class);
		await(() -> asks.getAdapter().getCount() == 12 && points.getAdapter().getCount() == 12);
		View header = a.findViewById(R.id.header);
		asks.setSelection(8);
		idleFor(100);
		assertEquals(50f, header.getTranslationY() + header.getHeight(), 1f);
		view(a, R.id.m_layout2).performClick();
		idleFor(100);
		assertEquals(1, points.getFirstVisiblePosition());
	}

	@Test
	public void questionTopicsListOpensEachTopic() {
		// The topic list is fed two topic entities. Position 1 is the second one, topic "12": the
		// row must show its name, and tapping it must open that topic's page.
		Intent intent = open(QuestionTopicsListActivity.class, "topics", new ArrayList<>(Arrays.asList(topic("11"), topic("12"))));
		QuestionTopicsListActivity a = launch(QuestionTopicsListActivity.class, intent);
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.m_listview)).getListView();
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("医疗险", text(row(l, 1), R.id.m_name));
		l.performItemClick(null, 1, 0);
		assertEquals("12", ((TopicsEntity) started(TopicsInfoActivity.class).getSerializableExtra("item")).getTopId());
	}

	@Test
	public void topicPageShowsParentTabsParallaxFollowAndCollect() {
		String me = login("13900003601", "pwd123");
		// Eleven questions are put in topic "16", and an Agree is added to the first. The newest
		// list then shows question 11 at row 2, and the best list shows question 1 there. The
		// parent topic's name is fetched later, so m_tv2 is part of the await.
		String first = newQuestion(me, "", "16", "等待期第 1 问");
		for (int i = 2; i <= 11; i++)
			newQuestion(me, "", "16", "等待期第 " + i + " 问");
		synchronized (server.store) {
			server.store.add("Agree", null, Store.row("UserId", me, "Type", "Question", "Target", first));
		}
		TopicsInfoActivity a = launch(TopicsInfoActivity.class, open(TopicsInfoActivity.class, "item", topic("16")));
		ListView newest = list(a, TopicsInfo1ListFragment.class), best = list(a, TopicsInfo2ListFragment.class);
		await(() -> newest.getAdapter().getCount() == 12 && best.getAdapter().getCount() == 12 && text(a, R.id.m_tv2).equals("重疾险"));
		assertEquals("重疾险等待期", text(a, R.id.m_name));
		assertEquals("等待期第 11 问", text(row(newest, 2), R.id.m_name));
		assertEquals("等待期第 1 问", text(row(best, 2), R.id.m_name));

		// The parent topic row opens the topic list with the parent.
		view(a, R.id.m_layout).performClick();
		// The parent row passes a one-item list holding parent topic "11".
		ArrayList<?> parents = (ArrayList<?>) started(QuestionTopicsListActivity.class).getSerializableExtra("topics");
		assertEquals("11", ((TopicsEntity) parents.get(0)).getTopId());

		// Scrolling the list slides the header up until only its 50dp tab bar is left.
		View header = a.findViewById(R.id.header);
		newest.setSelection(8);
		idleFor(100);
		assertEquals(50f, header.getTranslationY() + header.getHeight(), 1f);
		// The other tab's list opens with its first row just below the collapsed header.
		view(a, R.id.m_layout2).performClick();
		idleFor(100);
		assertEquals(1, best.getFirstVisiblePosition());

		view(a, R.id.m_focus).performClick();
		await(() -> "关注成功".equals(toast()));
		// Following has to update the follower count in the header, not only the icon.
		assertEquals("1人关注", text(a, R.id.m_tip));
		view(a, R.id.m_collect).performClick();
		await(() -> "收藏成功".equals(toast()));
		assertEquals(1, relations("Collect", me, "Topic", "16"));

		// Opened again, the page shows both as done.
		TopicsInfoActivity again = launch(TopicsInfoActivity.class, open(TopicsInfoActivity.class, "item", topic("16")));
		// A new page for the same topic has to load both states from the backend and show the
		// filled icons.
		await(() -> icon(again, R.id.m_collect) == R.drawable.pub_ico_new_collect && icon(again, R.id.m_focus) == R.drawable.pub_ico_new_focus);
	}

	@Test
	public void followAndCollectToggleTwiceGiveTheStateBack() {
		String me = login("13900003402", "pwd123");
		String ftId = newTable("对比桌");
		TableInfoActivity t = launch(TableInfoActivity.class, open(TableInfoActivity.class, "item", table(ftId)));
		toggle(t, R.id.m_focus, "关注成功", "取消关注");
		toggle(t, R.id.m_collect, "收藏成功", "取消收藏");
		assertEquals(0, relations("Follow", me, "Table", ftId) + relations("Collect", me, "Table", ftId));

		TopicsInfoActivity p = launch(TopicsInfoActivity.class, open(TopicsInfoActivity.class, "item", topic("14")));
		toggle(p, R.id.m_focus, "关注成功", "取消关注");
		assertEquals("0人关注", text(p, R.id.m_tip));
		toggle(p, R.id.m_collect, "收藏成功", "取消收藏");
		assertEquals(0, relations("Follow", me, "Topic", "14") + relations("Collect", me, "Topic", "14"));
		assertEquals(R.drawable.pub_ico_new_focus1, icon(p, R.id.m_focus));
		assertEquals(R.drawable.pub_ico_new_collect1, icon(p, R.id.m_collect));
	}

	@Test
	public void anOlderTopicPageFollowsItsOwnTopic() {
		String me = login("13900003602", "pwd123");
		TopicsInfoActivity first = launch(TopicsInfoActivity.class, open(TopicsInfoActivity.class, "item", topic("12")));
		launch(TopicsInfoActivity.class, open(TopicsInfoActivity.class, "item", topic("13")));
		settle();
		view(first, R.id.m_focus).performClick();
		await(() -> "关注成功".equals(toast()));
		assertEquals(1, relations("Follow", me, "Topic", "12"));
		assertEquals(0, relations("Follow", me, "Topic", "13"));
	}

	@Test
	public void loggedOutVisitorKeepsThePageAndIsAskedToLogIn() {
		// Table "2" is opened with no login. Loading the page must neither start another screen
		// nor finish this one. Then focus, collect, the follow menu item and the ask row each have
		// to start LoginActivity.
		TableInfoActivity a = launch(TableInfoActivity.class, open(TableInfoActivity.class, "item", table("2")));
		ListView asks = list(a, TableInfo1ListFragment.class);
		await(() -> asks.getAdapter().getCount() >= 2);
		idleFor(100);
		// The "is followed" and "is collected" replies did not send the visitor to the login screen.
		assertNull(nextStarted());
		assertFalse(a.isFinishing());
		for (int id : new int[] { R.id.m_focus, R.id.m_collect }) {
			view(a, id).performClick();
			assertTrue(started(LoginActivity.class).getBooleanExtra("isBack", false));
		}
		menu(a, R.id.m_layout5);
		started(LoginActivity.class);
		asks.performItemClick(null, 1, 0);
		started(LoginActivity.class);
	}

	// ---------- helpers ----------

	private static String newTable(String title) {
		// Inserts a table with LONG as its description and empty icon, face, close date and
		// topics, and returns the new FtId.
		synchronized (server.store) {
			return Store.str(server.store.add("Table", "FtId", Store.row("Title", title, "Describe", LONG, "Icon", "", "Face", "",
					"IsFixed", false, "CreateOn", Store.now(), "CloseOn", "", "Topics", "")), "FtId");
		}
	}

	private static String newQuestion(String userId, String ftId, String topics, String content) {
		synchronized (server.store) {
			// Either ftId or topics may be "" to leave the question outside a table or a topic;
			// topics holds a topic id.
			return Store.str(server.store.add("Question", "QutId", Store.row("FtId", ftId, "UserId", userId, "Content", content, "Pictures", "",
					"Topics", topics, "IsAnonymous", false, "PublishOn", Store.now(), "ModifyOn", Store.now())), "QutId");
		}
	}

	/** The entity as the lists that open these pages receive it. */
	private static TableEntity table(String ftId) {
		synchronized (server.store) {
			// Each call gives a new object decoded from JSON, so store changes made after this
			// call do not reach it.
			return new Gson().fromJson(new Gson().toJson(Views.table(server.store, server.store.get("Table", ftId))), TableEntity.class);
		}
	}

	private static TopicsEntity topic(String topId) {
		synchronized (server.store) {
			// Same as table(), for a Topic row looked up by topId.
			return new Gson().fromJson(new Gson().toJson(Views.topic(server.store, server.store.get("Topic", topId))), TopicsEntity.class);
		}
	}

	private static long relations(String kind, String userId, String type, String target) {
		synchronized (server.store) {
			// Counts rows of the given kind (Follow, Collect and so on) that match the user, the
			// target Type and the target id.
			return server.store.find(kind, r -> userId.equals(Store.str(r, "UserId")) && type.equals(Store.str(r, "Type"))
					&& target.equals(Store.str(r, "Target"))).size();
		}
	}

	private static Intent open(Class<?> c, String key, java.io.Serializable value) {
		// Builds an explicit intent for the class with a single Serializable extra.
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
	}

	/** The list of the page's fragment of this class. */
	private static ListView list(FragmentActivity a, Class<? extends Fragment> c) {
		// Waits until a fragment of the class has a view. If several match, the last one in the
		// manager's list is used. The result is the ListView inside that fragment's
		// PullToRefreshListView.
		Fragment[] found = new Fragment[1];
		await(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (c.isInstance(f) && f.getView() != null)
					found[0] = f;
			return found[0] != null;
		});
		return ((PullToRefreshListView) found[0].getView().findViewById(R.id.m_listview)).getListView();
	}

	/** Taps the icon twice: the first tap gives `on`, the second `off`. */
	private static void toggle(Activity a, int id, String on, String off) {
		// Pending work is settled before the first tap. Each tap waits for its own toast, so the
		// second tap happens after the first result has come back.
		settle();
		view(a, id).performClick();
		await(() -> on.equals(toast()));
		view(a, id).performClick();
		await(() -> off.equals(toast()));
	}

	private static Intent started(Class<?> c) {
		// Takes the next started intent and asserts its target class before returning it.
		Intent i = nextStarted();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A view of the page's header (the rows in the pager reuse some of its ids). */
	private static View view(Activity a, int id) {
		// Searches only inside the header, so a pager row that reuses the id cannot be found
		// instead.
		return a.findViewById(R.id.header).findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	private static int icon(Activity a, int id) {
		// Gives the resource id the ImageView's drawable was created from, read through its
		// Robolectric shadow, so tests can compare it with R.drawable ids.
		return shadowOf(((ImageView) view(a, id)).getDrawable()).getCreatedFromResId();
	}
}
