/*
 * Exercises the 我的 tab, profile editing, another user's profile, and the question, answer,
 * comment, point, collection, follow and recent-activity lists, against the stub server's store.
 * data() logs in two fresh accounts and seeds one post of each kind by other plus Follow and
 * Collect rows owned by me, leaving the ids in instance fields. Tests then launch a screen, wait
 * for its rows through the adapter count, and tap through tapOpens, which checks the started
 * screen's class and the extra it carries. Store access from the test goes through synchronized
 * helpers so it does not interleave with the server.
 */
package com.torvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.MainMyFragment;
import com.torvifen.activity.R;
import com.torvifen.activity.my.*;
import com.torvifen.activity.other.WebviewActivity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.activity.table.QuestionReplyPointDetailActivity;
import com.torvifen.activity.table.TableInfoActivity;
import com.torvifen.activity.table.TopicsInfoActivity;
import com.torvifen.stub.Store;
import com.torvifen.widget.PullToRefreshListView;

import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J39-J46: the 我的 tab, my profile, another user's profile and the lists reached from them. */
public class MyAreaTest extends AppTest {
	/**
	 * Static, so it keeps counting across tests and every login gets a new number; the first
	 * data() yields 1380000100 and 1380000101.
	 */
	private static int phones = 100;
	/** The logged-in user, another user with a question, answer, comment and point, and those ids. */
	private String me, other, q, a, p;

	/**
	 * kv holds alternating keys and values; Follow, Collect and Latest rows pass a null idKey.
	 */
	private static Map<String, Object> add(String kind, String idKey, Object... kv) {
		synchronized (server.store) {
			return server.store.add(kind, idKey, Store.row(kv));
		}
	}

	/**
	 * Returns the live user map, so tests can change a field on it directly, as at 642.
	 */
	private static Map<String, Object> user(String id) {
		synchronized (server.store) {
			return server.store.get("User", id);
		}
	}

	/** other's posts; me follows and collects one of each kind (tables, questions, topics...). */
	private void data() {
		// other logs in first and me second, so me is the account the screens act for.
		other = login("1380000" + phones++, "123456");
		me = login("1380000" + phones++, "123456");
		q = Store.str(add("Question", "QutId", "FtId", "1", "UserId", other, "Content", "他的问题", "IsAnonymous", false, "PublishOn", Store.now()), "QutId");
		a = Store.str(add("Answer", "AswId", "QutId", q, "UserId", other, "Content", "他的回答", "IsAnonymous", false, "AnswerOn", Store.now()), "AswId");
		p = Store.str(add("Point", "PntId", "FtId", "1", "UserId", other, "Content", "他的观点", "PointOn", Store.now()), "PntId");
		add("Comment", "CmtId", "UserId", other, "Content", "他的评论", "IsAnonymous", false, "CommentOn", Store.now(), "Type", "Answer", "Target", a);
		// me follows one of five kinds and collects one of five kinds; the tab tests expect
		// exactly one row in each.
		for (String[] t : new String[][] { { "Table", "1" }, { "Question", q }, { "Topic", "11" }, { "Product", "101" }, { "User", other } })
			add("Follow", null, "UserId", me, "Type", t[0], "Target", t[1]);
		for (String[] t : new String[][] { { "Table", "1" }, { "Question", q }, { "Answer", a }, { "Point", p }, { "Product", "101" } })
			add("Collect", null, "UserId", me, "Type", t[0], "Target", t[1]);
	}

	private static Intent intent(Class<?> c, String key, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
	}

	/** The view under an Activity or a View. */
	private static View find(Object root, int id) {
		// Lets the helpers below take an Activity or a row view alike.
		return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
	}

	private static String text(Object root, int id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	private static ListView list(Object root) {
		return ((PullToRefreshListView) find(root, R.id.m_listview)).getListView();
	}

	private static void awaitRows(ListView lv, int n) {
		// The adapter may not exist before the first load, hence the null check.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}


	/** Taps the row and checks the screen it opens, with the extra (key, value) or a Serializable "item". */
	private static void tapOpens(ListView lv, int position, Class<?> screen, String key, String value) {
		// A null value only requires a Serializable under key, used where the screen gets an
		// entity as "item".
		lv.performItemClick(null, position, 0);
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		if (value == null)
			assertNotNull(next.getSerializableExtra(key));
		else
			assertEquals(value, next.getStringExtra(key));
	}

	private static View fragmentView(FragmentActivity host, Class<? extends Fragment> c) {
		// Takes the first attached instance that already has a view; fails when there is none.
		for (Fragment f : host.getSupportFragmentManager().getFragments())
			if (c.isInstance(f) && f.getView() != null)
				return f.getView();
		throw new AssertionError("no " + c.getSimpleName());
	}

	@Test
	public void myTabShowsProfileCountsAndBadgeAndOpensEachRow() {
		data();
		user(me).put("Describe", "车险老手");
		// other follows me, and two of the three messages are unread.
		add("Follow", null, "UserId", other, "Type", "User", "Target", me);
		for (boolean read : new boolean[] { false, false, true })
			add("Message", "MsgId", "FromUserId", other, "UserId", me, "Content", "你好", "IsRead", read, "IsDelete", false, "SendOn", Store.now());

		// Index 4 opens the main screen on the 我的 tab.
		MainActivity main = launch(MainActivity.class, new Intent().putExtra("index", 4));
		View my = fragmentView(main, MainMyFragment.class);
		// The two unread messages show as "2" on the tab and, at 655, on the main badge too.
		await(() -> text(my, R.id.m_content).equals("个人简介：车险老手") && text(my, R.id.m_tv10).equals("5") && text(my, R.id.m_item3).equals("1")
				&& text(my, R.id.m_right1_tip).equals("2"));
		assertEquals(Store.str(user(me), "DisplayName"), text(my, R.id.m_name));
		assertEquals("5", text(my, R.id.m_tv11));
		assertEquals("1", text(my, R.id.m_item1));
		assertEquals("普通会员", text(my, R.id.m_vip1));
		assertEquals("2", text(main, R.id.m_msg));

		// rows and screens are parallel: tapping rows[i] must start screens[i].
		int[] rows = { R.id.m_right1, R.id.m_item_layout1, R.id.m_item_layout3, R.id.m_r_layout1, R.id.m_r_layout3, R.id.m_r_layout4,
				R.id.m_r_layout5, R.id.m_r_layout6, R.id.m_r_layout8, R.id.m_r_layout9, R.id.m_r_layout10, R.id.m_r_layout11 };
		Class<?>[] screens = { MyMsgActivity.class, MyFocusList1Activity.class, MyFocusList2Activity.class, MyInfoActivity.class,
				MyQuestionListActivity.class, MyReplyListActivity.class, MyCommentListActivity.class, MyPointActivity.class, SettingActivity.class,
				MyLastestActivity.class, MyCollectionActivity.class, MyFocusActivity.class };
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void editProfileTextFieldsSexAndAvatar() throws Exception {
		me = login("1380000" + phones++, "123456");
		MyInfoActivity info = launch(MyInfoActivity.class);
		// A new account has no sex set, shown as "未知".
		await(() -> text(info, R.id.m_tv6).equals("未知"));
		// rows, shown and keys are parallel: row i opens the editor, and "值" + i must land in
		// store field keys[i] and in view shown[i].
		int[] rows = { R.id.m_r_layout2, R.id.m_r_layout3, R.id.m_r_layout5, R.id.m_r_layout7, R.id.m_r_layout8, R.id.m_r_layout11, R.id.m_r_layout12 };
		int[] shown = { R.id.m_tv2, R.id.m_tv3, R.id.m_tv5, R.id.m_tv7, R.id.m_tv8, R.id.m_tv11, R.id.m_tv12 };
		String[] keys = { "NickName", "TrueName", "Describe", "Area", "Intro", "Industry", "Company" };
		for (int i = 0; i < rows.length; i++) {
			info.findViewById(rows[i]).performClick();
			Intent open = nextStarted();
			MyInfoEditActivity edit = launch(MyInfoEditActivity.class, open);
			((TextView) edit.findViewById(R.id.m_tv1)).setText("值" + i);
			edit.findViewById(R.id.m_right1).performClick();
			await(edit::isFinishing);
			assertEquals("修改成功", toast());
			assertEquals("值" + i, Store.str(user(me), keys[i]));
			// The editor's result is delivered to info by hand; the screen updates its text from
			// it.
			shadowOf(info).receiveResult(open, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
			assertEquals("值" + i, text(info, shown[i]));
		}
		// NickName, set first to "值0", is what DisplayName shows.
		assertEquals("值0", Store.str(user(me), "DisplayName"));

		info.findViewById(R.id.m_r_layout6).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		ListView sexes = sex.findViewById(R.id.m_listview);
		// Row 1 of the dialog is "女", which the store keeps as "2".
		assertEquals("女", text(row(sexes, 1), R.id.m_name));
		sexes.performItemClick(null, 1, 0);
		await(() -> text(info, R.id.m_tv6).equals("女"));
		assertEquals("2", Store.str(user(me), "Sex"));

		// The avatar: the camera writes the picture the test supplies to the path the screen gave it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		info.findViewById(R.id.m_img).performClick();
		// m_layout1 of the popup is the camera choice; it needs mounted storage, set above.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.m_layout1).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A real JPEG is written where the camera would have saved it, so the upload has a picture
		// to read.
		ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// After upload Photo holds "/images/" plus a key, and that key must name an image the
		// store holds.
		await(() -> Store.str(user(me), "Photo").startsWith("/images/"));
		synchronized (server.store) {
			assertNotNull(server.store.images.get(Store.str(user(me), "Photo").substring("/images/".length())));
		}
	}

	@Test
	public void editedDescriptionShowsOnMyTabAndAnEmptyOneIsAccepted() {
		me = login("1380000" + phones++, "123456");
		describe("只做寿险");
		View my = fragmentView(launch(MainActivity.class, new Intent().putExtra("index", 4)), MainMyFragment.class);
		await(() -> text(my, R.id.m_content).equals("个人简介：只做寿险"));
		// No check on the value: an empty one clears the field, and the tab says so.
		describe("");
		assertEquals("", Store.str(user(me), "Describe"));
		View my2 = fragmentView(launch(MainActivity.class, new Intent().putExtra("index", 4)), MainMyFragment.class);
		// With no description the tab shows its placeholder text.
		await(() -> text(my2, R.id.m_content).equals("这个人很懒，什么都没写"));
	}

	/** Saves the description through its editor. */
	private static void describe(String value) {
		// Opens the editor as a row would, with type "describe" and an old value that the new text
		// replaces.
		MyInfoEditActivity edit = launch(MyInfoEditActivity.class,
				intent(MyInfoEditActivity.class, "type", "describe").putExtra("title", "简介").putExtra("value", "旧的"));
		((TextView) edit.findViewById(R.id.m_tv1)).setText(value);
		edit.findViewById(R.id.m_right1).performClick();
		await(edit::isFinishing);
	}

	@Test
	public void otherUsersProfileFollowAndWrite() {
		data();
		synchronized (server.store) {
			// Removes every follow of other, including me's from data(), so the first follow below
			// is new and the follower count starts at 0.
			server.store.kind("Follow").values().removeIf(f -> other.equals(f.get("Target")));
		}
		OtherInfoActivity o = launch(OtherInfoActivity.class, intent(OtherInfoActivity.class, "userid", other));
		await(() -> text(o, R.id.m_name).equals(Store.str(user(other), "DisplayName")) && text(o, R.id.m_tv1).equals("1"));
		assertEquals("1", text(o, R.id.m_tv4));
		assertEquals("0", text(o, R.id.m_item3));

		o.findViewById(R.id.m_focus).performClick();
		await(() -> "关注成功".equals(toast()));
		synchronized (server.store) {
			// The first tap stores exactly one follow; the second is refused.
			assertEquals(1, server.store.count("Follow", f -> me.equals(f.get("UserId")) && other.equals(f.get("Target"))));
		}
		o.findViewById(R.id.m_focus).performClick();
		await(() -> "已经关注过了".equals(toast()));

		o.findViewById(R.id.m_msg).performClick();
		Intent write = nextStarted();
		assertEquals(MyMsgAddActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(other, write.getStringExtra("userid"));
		o.findViewById(R.id.m_item_layout1).performClick();
		// This row hands over "userId", with a capital I, unlike the "userid" used by the writer.
		assertEquals(other, nextStarted().getStringExtra("userId"));
	}

	@Test
	public void questionsAnswersCommentsAndPointsOfMeOrAnotherUser() {
		data();
		Class<?>[] screens = { MyQuestionListActivity.class, MyReplyListActivity.class, MyCommentListActivity.class, MyPointActivity.class };
		String[] mine = { "我的提问", "我的回答", "我的评论", "我的观点" };
		String[] theirs = { "提问列表", "回答列表", "评论列表", "观点列表" };
		String[] contents = { "他的问题", "他的回答", "他的评论", "他的观点" };
		String[][] kinds = { { "Question", "QutId" }, { "Answer", "AswId" }, { "Comment", "CmtId" }, { "Point", "PntId" } };
		for (int i = 0; i < screens.length; i++) {
			// One row carries the fields any of the four kinds needs, so the same call seeds a
			// question, answer, comment or point by me.
			add(kinds[i][0], kinds[i][1], "UserId", me, "Content", "我的" + i, "QutId", q, "Type", "Answer", "Target", a, "IsAnonymous", false);
			Activity own = launch(screens[i].asSubclass(Activity.class));
			assertEquals(mine[i], text(own, R.id.m_title));
			awaitRows(list(own), 1);
			assertEquals("我的" + i, text(row(list(own), 0), R.id.m_content));

			// The same screen with another user's id is titled for that user and lists only that
			// user's post.
			Activity act = launch(screens[i].asSubclass(Activity.class), intent(screens[i], "userid", other));
			assertEquals(theirs[i], text(act, R.id.m_title));
			ListView lv = list(act);
			awaitRows(lv, 1);
			assertEquals(contents[i], text(row(lv, 0), R.id.m_content));
			// Questions, answers and comments all lead to question q, since the answer and comment
			// hang under it; a point opens its own detail.
			if (i < 3)
				tapOpens(lv, 0, QuestionInfoActivity.class, "qutId", q);
			else
				tapOpens(lv, 0, QuestionReplyPointDetailActivity.class, "pntId", p);
		}
	}

	@Test
	public void collectionsInFiveTabs() {
		data();
		tabsOpen(launch(MyCollectionActivity.class), new Class<?>[] { MyCollection1ListFragment.class, MyCollection2ListFragment.class,
				MyCollection3ListFragment.class, MyCollection4ListFragment.class, MyCollection5ListFragment.class },
				new Class<?>[] { TableInfoActivity.class, QuestionInfoActivity.class, QuestionInfoActivity.class,
						QuestionReplyPointDetailActivity.class, WebviewActivity.class },
				new String[][] { { "item", null }, { "qutId", q }, { "qutId", q }, { "pntId", p }, { "item", null } });
	}

	@Test
	public void followsInFiveTabs() {
		data();
		tabsOpen(launch(MyFocusActivity.class), new Class<?>[] { MyFocus1ListFragment.class, MyFocus2ListFragment.class, MyFocus3ListFragment.class,
				MyFocus4ListFragment.class, MyFocus5ListFragment.class },
				new Class<?>[] { TableInfoActivity.class, QuestionInfoActivity.class, TopicsInfoActivity.class, WebviewActivity.class,
						OtherInfoActivity.class },
				new String[][] { { "item", null }, { "qutId", q }, { "item", null }, { "item", null }, { "userid", other } });
	}

	/** Each tab m_layout1..5 shows its one row, whose tap opens screens[i] with extras[i]. */
	private static void tabsOpen(FragmentActivity host, Class<?>[] fragments, Class<?>[] screens, String[][] extras) {
		// Each tab is clicked and given a short idle so its fragment can attach before
		// fragmentView looks for it.
		int[] tabs = { R.id.m_layout1, R.id.m_layout2, R.id.m_layout3, R.id.m_layout4, R.id.m_layout5 };
		for (int i = 0; i < tabs.length; i++) {
			host.findViewById(tabs[i]).performClick();
			idleFor(100);
			ListView lv = list(fragmentView(host, fragments[i].asSubclass(Fragment.class)));
			awaitRows(lv, 1);
			tapOpens(lv, 0, screens[i], extras[i][0], extras[i][1]);
		}
	}

	@Test
	public void unfollowingAUserRemovesTheRowAndTheFollow() {
		data();
		MyFocusActivity f = launch(MyFocusActivity.class);
		f.findViewById(R.id.m_layout5).performClick();
		idleFor(100);
		ListView lv = list(fragmentView(f, MyFocus5ListFragment.class));
		awaitRows(lv, 1);
		// m_add on a followed user unfollows; the row leaves the list and the store loses the
		// follow.
		row(lv, 0).findViewById(R.id.m_add).performClick();
		awaitRows(lv, 0);
		assertEquals("取消关注成功", toast());
		synchronized (server.store) {
			assertEquals(0, server.store.count("Follow", x -> me.equals(x.get("UserId")) && "User".equals(x.get("Type"))));
		}
	}

	@Test
	public void peopleIFollowAndPeopleFollowingMe() {
		data();
		// A user made straight in the store, without a login, only to follow me.
		String fan = Store.str(add("User", "UserId", "DisplayName", "粉丝甲"), "UserId");
		add("Follow", null, "UserId", fan, "Type", "User", "Target", me);
		MyFocusList1Activity following = launch(MyFocusList1Activity.class);
		assertEquals("我关注的人", text(following, R.id.m_title));
		awaitRows(list(following), 1);
		tapOpens(list(following), 0, OtherInfoActivity.class, "userid", other);

		MyFocusList2Activity followers = launch(MyFocusList2Activity.class);
		awaitRows(list(followers), 1);
		assertEquals("粉丝甲", text(row(list(followers), 0), R.id.m_name));
		tapOpens(list(followers), 0, OtherInfoActivity.class, "userid", fan);

		// Another user's lists, as OtherInfoActivity opens them.
		MyFocusList2Activity theirs = launch(MyFocusList2Activity.class, intent(MyFocusList2Activity.class, "userId", other));
		awaitRows(list(theirs), 1);
		tapOpens(list(theirs), 0, OtherInfoActivity.class, "userid", me);
	}

	@Test
	public void recentActivityRowsOpenTheirTargets() {
		data();
		// Each row gives a Type, its Target, the screen the tap must open, and the extra key that
		// carries the Target.
		String[][] rows = { { "Answer", a, "QuestionReplyDetailActivity", "AswId" }, { "CommentAnswer", a, "CommentActivity", "aswId" },
				{ "CommentPoint", p, "CommentActivity", "pntId" }, { "Point", p, "QuestionReplyPointDetailActivity", "pntId" },
				{ "Product", "101", "WebviewActivity", "PdtId" }, { "User", other, "OtherInfoActivity", "userid" },
				{ "Invite", q, "QuestionInfoActivity", "qutId" }, { "InviteAccept", q, "QuestionInfoActivity", "qutId" } };
		for (String[] r : rows)
			add("Latest", null, "UserId", me, "Type", r[0], "Target", r[1], "Content", "做了" + r[0], "Describe", "", "HappenOn", Store.now());
		ListView lv = list(launch(MyLastestActivity.class));
		awaitRows(lv, rows.length);
		// Newest first: the last row added, InviteAccept, is at position 0.
		assertEquals("做了InviteAccept", text(row(lv, 0), R.id.m_content));
		for (int i = 0; i < rows.length; i++) {
			// Position rows.length - 1 - i is rows[i]; for i = 0 that is position 7, the oldest,
			// Answer.
			lv.performItemClick(null, rows.length - 1 - i, 0); // newest first
			Intent next = nextStarted();
			assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + rows[i][2]));
			assertEquals(rows[i][1], next.getStringExtra(rows[i][3]));
		}
	}
}
