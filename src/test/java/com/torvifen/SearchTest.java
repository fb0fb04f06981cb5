/*
 * Checks the search screen's three result tabs for questions, answers and users, along with its
 * saved history, its empty notices and following a user from the results. Users are seeded through
 * `AccountRoutes` with display names that act as search targets. Typing a key into the search box
 * starts a search, and the test then waits on each tab fragment's list count or visibility. The
 * list, fragment and scroll helpers come from `BrowseTest`.
 */
package com.torvifen;

import static com.torvifen.BrowseTest.fragment;
import static com.torvifen.BrowseTest.list;
import static com.torvifen.BrowseTest.laidOutRow;
import static com.torvifen.BrowseTest.scrollToEnd;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torvifen.activity.R;
import com.torvifen.activity.hot.HotSearch1ListFragment;
import com.torvifen.activity.hot.HotSearch2ListFragment;
import com.torvifen.activity.hot.HotSearch3ListFragment;
import com.torvifen.activity.hot.HotSearchActivity;
import com.torvifen.activity.my.OtherInfoActivity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.stub.AccountRoutes;
import com.torvifen.stub.Store;
import com.torvifen.util.MyShared;
import com.torvifen.widget.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J37 search questions, answers and users, with the search history; J38 follow a user from the results. */
public class SearchTest extends AppTest {

	@Test
	public void searchFindsQuestionsAnswersAndUsersAndARowTapOpensItAndKeepsTheKey() {
		String u = user("13700000001", "保险达人");
		// The key below matches both this question and its answer, so the question and answer tabs
		// each get one hit.
		String q = question(u, "重疾险保额买多少合适？");
		server.store.add("Answer", "AswId", Store.row("QutId", q, "UserId", u, "Content", "保额至少五十万", "IsAnonymous", false,
				"AnswerOn", Store.now(), "ModifyOn", Store.now(), "PepperCount", "0"));
		HotSearchActivity s = launch(HotSearchActivity.class);
		type(s, "保额");
		ListView questions = list(fragment(s, HotSearch1ListFragment.class));
		await(() -> questions.getCount() == 1);
		assertEquals("重疾险保额买多少合适？", text(laidOutRow(questions, 0), R.id.m_title));

		s.findViewById(R.id.m_layout2).performClick();
		ListView answers = list(fragment(s, HotSearch2ListFragment.class));
		await(() -> answers.getCount() == 1);
		assertEquals("保额至少五十万", text(laidOutRow(answers, 0), R.id.m_content));
		// Tapping an answer opens its question, so the id passed is the question's.
		answers.performItemClick(null, 0, 0);
		Intent info = nextStarted();
		assertEquals(QuestionInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(q, info.getStringExtra("qutId"));

		s.findViewById(R.id.m_layout3).performClick();
		// The new key is typed while the user tab is showing.
		type(s, "达人");
		ListView users = list(fragment(s, HotSearch3ListFragment.class));
		await(() -> users.getCount() == 1);
		assertEquals("保险达人", text(laidOutRow(users, 0), R.id.m_name));
		users.performItemClick(null, 0, 0);
		Intent other = nextStarted();
		assertEquals(OtherInfoActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(u, other.getStringExtra("userid"));
		// History keeps the newest key first.
		assertEquals("[\"达人\",\"保额\"]", MyShared.GetString(s, "listHistory"));
	}

	@Test
	public void eachResultTabLoadsItsNextPageOnPullUp() {
		for (int i = 0; i < 11; i++) {
			// Eleven users, questions and answers all contain the key, which is one more than a
			// first page.
			String u = user("137000001" + (10 + i), "翻页用户" + i);
			answer(question(u, "翻页问题" + i), u, "翻页回答" + i);
		}
		HotSearchActivity s = launch(HotSearchActivity.class);
		type(s, "翻页");
		nextPage(fragment(s, HotSearch1ListFragment.class));
		s.findViewById(R.id.m_layout2).performClick();
		nextPage(fragment(s, HotSearch2ListFragment.class));
		s.findViewById(R.id.m_layout3).performClick();
		nextPage(fragment(s, HotSearch3ListFragment.class));
	}

	/** 11 hits: the first page shows 10, a pull-up adds the 11th (not page 1 again). */
	private static void nextPage(Fragment results) {
		// The three tabs share a layout, so each fragment's list is found by the same id.
		PullToRefreshListView p = results.getView().findViewById(R.id.m_listview);
		await(() -> p.getListView().getCount() == 10);
		scrollToEnd(p);
		await(() -> p.getListView().getCount() == 11);
	}

	@Test
	public void aSearchWithNoHitsShowsEachTabsNotice() {
		question(user("13700000002", "车险老司机"), "车险出险后多久能赔？");
		HotSearchActivity s = launch(HotSearchActivity.class);
		View questions = fragment(s, HotSearch1ListFragment.class).getView();
		type(s, "出险");
		await(() -> questions.findViewById(R.id.m_listview).getVisibility() == View.VISIBLE);
		// A key with no hits must swap the list for the notice layout, not just empty the list.
		type(s, "无此内容");
		await(() -> questions.findViewById(R.id.m_layout1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, questions.findViewById(R.id.m_listview).getVisibility());

		type(s, "老司机");
		s.findViewById(R.id.m_layout3).performClick();
		View users = fragment(s, HotSearch3ListFragment.class).getView();
		await(() -> users.findViewById(R.id.m_listview).getVisibility() == View.VISIBLE);
		type(s, "无此用户");
		await(() -> users.findViewById(R.id.m_layout2).getVisibility() == View.VISIBLE);
		// The user tab uses a different notice layout from the question tab, with its own text.
		assertEquals("没有找到符合条件的用户", text(users, R.id.m_tv2));
		s.findViewById(R.id.m_layout2).performClick();
		View answers = fragment(s, HotSearch2ListFragment.class).getView();
		// The answers tab already shows its notice without another search, because the last key
		// searched every tab.
		assertEquals("没有找到符合条件的回答", text(answers, R.id.m_tv2));
	}

	@Test
	public void historyEntriesSearchAgainMoveToTopAndCanBeRemovedOrCleared() {
		Context c = RuntimeEnvironment.getApplication();
		// History is preset as a JSON array of three keys.
		MyShared.SetString(c, "listHistory", "[\"车险\",\"重疾\",\"医疗\"]");
		HotSearchActivity s = launch(HotSearchActivity.class);
		ListView history = s.findViewById(R.id.m_listview_search);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Tapping the second entry searches it, hides the history and moves the entry to the
		// front.
		history.performItemClick(null, 1, 0);
		assertEquals("重疾", ((EditText) s.findViewById(R.id.m_key)).getText().toString());
		assertEquals(View.GONE, history.getVisibility());
		assertEquals("[\"重疾\",\"车险\",\"医疗\"]", MyShared.GetString(c, "listHistory"));
		// The server keeps a count per searched key, and this search is the first one for this
		// key.
		await(() -> server.store.count("Keyword", k -> "重疾".equals(Store.str(k, "Keyword"))) == 1);

		HotSearchActivity again = launch(HotSearchActivity.class);
		ListView h = again.findViewById(R.id.m_listview_search);
		// On a fresh launch row 2 is the third entry, and its delete button removes only that
		// entry.
		laidOutRow(h, 2).findViewById(R.id.m_del).performClick();
		assertEquals("[\"重疾\",\"车险\"]", MyShared.GetString(c, "listHistory"));
		assertEquals(3, h.getCount());// two entries and the footer
		// With two entries left, row 2 is now the footer, whose clear action empties the history
		// and hides the list.
		laidOutRow(h, 2).findViewById(R.id.m_layout).performClick();
		assertEquals("[]", MyShared.GetString(c, "listHistory"));
		assertEquals(View.GONE, h.getVisibility());
	}

	@Test
	public void followAUserFromTheUserResults() {
		login("13700000004", "123456");
		String other = user("13700000005", "理赔小能手");
		HotSearchActivity s = launch(HotSearchActivity.class);
		s.findViewById(R.id.m_layout3).performClick();
		type(s, "小能手");
		ListView users = list(fragment(s, HotSearch3ListFragment.class));
		await(() -> users.getCount() == 1);
		laidOutRow(users, 0).findViewById(R.id.m_add).performClick();
		await(() -> "关注成功".equals(toast()));
		// Exactly one follow row with type User must point at the followed user.
		assertEquals(1, server.store.count("Follow", f -> "User".equals(Store.str(f, "Type")) && other.equals(Store.str(f, "Target"))));
		laidOutRow(users, 0).findViewById(R.id.m_add).performClick();
		await(() -> "已经关注过了".equals(toast()));
	}

	private static String user(String phone, String name) {
		// Creates the account directly in the store and sets the display name that searches match;
		// returns the generated user id.
		Map<String, Object> u = AccountRoutes.newUser(server.store, phone, "pwd123");
		u.put("DisplayName", name);
		return Store.str(u, "UserId");
	}

	private static void type(HotSearchActivity s, String key) {
		((EditText) s.findViewById(R.id.m_key)).setText(key);
	}
}
