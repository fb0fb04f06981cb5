/*
 * Covers the invitation and private-message screens and the unread badge on the main screen, all
 * backed by the stub server's store. Helpers seed Invite and Message rows while holding the
 * store's lock and return the live row maps, so later assertions read flags such as IsRespond,
 * IsAccept or IsRead straight from the objects the server updates. Tests launch MyMsgActivity,
 * switch between its tabs (m_layout2 for messages) and its received and sent filters (m_right1,
 * m_right2), and wait on each fragment's getLists() before checking rows.
 */
package com.torvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.my.MyMsg1Fragment;
import com.torvifen.activity.my.MyMsg2Fragment;
import com.torvifen.activity.my.MyMsgActivity;
import com.torvifen.activity.my.MyMsgAddActivity;
import com.torvifen.activity.my.MyMsgDetailActivity;
import com.torvifen.stub.AccountRoutes;
import com.torvifen.stub.Store;
import com.torvifen.widget.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J47 invitations, J48 private messages, J49 writing one, and the unread badge of J2. */
public class MessageTest extends AppTest {

	@Test
	public void invitationsShowReceivedOrSentAndIgnoreAnswersOne() {
		String me = login("13700000001", "pwd123");
		// Creates a second account without logging it in, so the session stays with me.
		String other = user("13700000002");
		// Two invitations to me and one from me; the received filter must show only the two.
		Map<String, Object> replied = invite(other, me, "意外险怎么买");
		Map<String, Object> received = invite(other, me, "重疾险怎么选");
		invite(me, other, "医疗险报销比例");

		MyMsgActivity a = launch(MyMsgActivity.class);
		MyMsg1Fragment f = fragment(a, MyMsg1Fragment.class);
		await(() -> f.getLists().size() == 2);
		// Newest first: the invitation added later is row 0.
		assertEquals("重疾险怎么选", text(row(f, 0), R.id.m_content));
		assertEquals("13700000002", text(row(f, 0), R.id.m_name));

		// m_right2 switches to sent, m_right1 back to received.
		a.findViewById(R.id.m_right2).performClick();
		await(() -> "医疗险报销比例".equals(f.getLists().get(0).getContent()));

		a.findViewById(R.id.m_right1).performClick();
		await(() -> "重疾险怎么选".equals(f.getLists().get(0).getContent()));
		// Ignoring marks the invitation responded but not accepted, on the same map the store
		// holds.
		row(f, 0).findViewById(R.id.m_ignore).performClick();
		await(() -> "忽略成功".equals(toast()));
		assertTrue((Boolean) received.get("IsRespond"));
		assertFalse((Boolean) received.get("IsAccept"));
		await(() -> f.getLists().get(0).isRespond());
		// Once responded, the ignore button is disabled.
		assertFalse(row(f, 0).findViewById(R.id.m_ignore).isEnabled());

		// Row 1 is the older invitation; replying to it accepts it.
		row(f, 1).findViewById(R.id.m_reply).performClick();
		await(() -> "发送成功".equals(toast()));
		assertTrue((Boolean) replied.get("IsAccept"));
	}

	@Test
	public void filterButtonsReachTheListShownAfterTheScreenIsRecreated() {
		String me = login("13700000051", "pwd123");
		String other = user("13700000052");
		invite(other, me, "收到的邀请");
		invite(me, other, "发出的邀请");
		// The screen is built and then recreated, so the filter buttons must act on the fragment
		// of the new instance.
		ActivityController<MyMsgActivity> c = Robolectric.buildActivity(MyMsgActivity.class).setup();
		c.recreate();
		MyMsgActivity a = c.get();
		MyMsg1Fragment f = fragment(a, MyMsg1Fragment.class);
		// Received is the default filter: one row.
		await(() -> f.getLists().size() == 1 && "收到的邀请".equals(f.getLists().get(0).getContent()));

		a.findViewById(R.id.m_right2).performClick();
		await(() -> "发出的邀请".equals(f.getLists().get(0).getContent()));
		// Exactly one row, so the received one was replaced, not kept.
		assertEquals(1, f.getLists().size());
	}

	@Test
	public void pullingUpWhileAFilterReloadsAddsNoRowsTwice() {
		String me = login("13700000061", "pwd123");
		String other = user("13700000062");
		// Twelve of each kind, more than the ten shown on the first page, so a pull-up has more to
		// load.
		for (int i = 0; i < 12; i++) {
			invite(other, me, "收到的邀请" + i);
			message(other, me, "收到的私信" + i);
		}
		invite(me, other, "发出的邀请");
		MyMsgActivity a = launch(MyMsgActivity.class);
		MyMsg1Fragment invites = fragment(a, MyMsg1Fragment.class);
		await(() -> invites.getLists().size() == 10);
		// The list must end at its last row for the pull-up below to ask for more.
		scrollToEnd(invites);
		a.findViewById(R.id.m_right2).performClick();
		// The pull-up comes while the sent filter reloads; afterwards only the one sent invitation
		// may be listed, with no second page of received rows added.
		pullUp(invites);
		settle();
		assertEquals(1, invites.getLists().size());
		assertEquals("发出的邀请", invites.getLists().get(0).getContent());

		a.findViewById(R.id.m_layout2).performClick();
		MyMsg2Fragment messages = fragment(a, MyMsg2Fragment.class);
		await(() -> messages.getLists().size() == 10);
		scrollToEnd(messages);
		// The message tab keeps its own filter, so this reloads received messages while the
		// pull-up follows.
		a.findViewById(R.id.m_right1).performClick(); // back to received, for this tab
		pullUp(messages);
		settle();
		// Still ten rows, messages 11 down to 2, newest first: the first page once, nothing
		// doubled.
		assertEquals(10, messages.getLists().size());
		assertEquals("收到的私信11", messages.getLists().get(0).getContent());
		assertEquals("收到的私信2", messages.getLists().get(9).getContent());
	}

	@Test
	public void messagesShowInboxOrSentAndOpenStepsAndReply() {
		String me = login("13700000011", "pwd123");
		String other = user("13700000012");
		// Two messages to me and one from me; the inbox shows the two, newest first.
		Map<String, Object> first = message(other, me, "第一封");
		Map<String, Object> second = message(other, me, "第二封");
		message(me, other, "我发出的");

		MyMsgActivity a = launch(MyMsgActivity.class);
		a.findViewById(R.id.m_layout2).performClick();
		MyMsg2Fragment f = fragment(a, MyMsg2Fragment.class);
		await(() -> f.getLists().size() == 2);
		assertEquals("第二封", text(row(f, 0), R.id.m_content));

		MyMsgDetailActivity d = open(f, 0);
		assertEquals("第二封", text(d.getWindow().getDecorView(), R.id.m_content));
		// Opening a message marks only that one read.
		await(() -> Boolean.TRUE.equals(second.get("IsRead")));
		assertFalse(Boolean.TRUE.equals(first.get("IsRead")));
		// Next steps to the older message; from the last one it only shows a toast.
		d.findViewById(R.id.m_next).performClick();
		MyMsgDetailActivity d2 = launch(MyMsgDetailActivity.class, nextStarted());
		assertEquals("第一封", text(d2.getWindow().getDecorView(), R.id.m_content));
		d2.findViewById(R.id.m_next).performClick();
		assertEquals("请返回上一页阅读更多", toast());

		row(f, 0).findViewById(R.id.m_reply).performClick();
		Intent reply = nextStarted();
		assertEquals(MyMsgAddActivity.class.getName(), reply.getComponent().getClassName());
		// Replying addresses the sender of the row, handed over as "userid".
		assertEquals(other, reply.getStringExtra("userid"));

		a.findViewById(R.id.m_right2).performClick();
		await(() -> f.getLists().size() == 1 && "我发出的".equals(f.getLists().get(0).getContent()));
	}

	@Test
	public void writingAMessageSendsItAndEmptyTextIsRefused() {
		login("13700000021", "pwd123");
		String other = user("13700000022");
		MyMsgAddActivity a = launch(MyMsgAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyMsgAddActivity.class).putExtra("userid", other));
		a.findViewById(R.id.m_right1).performClick();
		// An empty text is refused before anything is sent.
		assertEquals("请输入私信正文", toast());

		((EditText) a.findViewById(R.id.m_content)).setText("你好，想请教一下");
		a.findViewById(R.id.m_right1).performClick();
		await(() -> "发送成功".equals(toast()));
		// The screen closes after a successful send.
		assertTrue(a.isFinishing());
		// The store is read under its lock, as the helpers write it.
		synchronized (server.store) {
			assertEquals(1, server.store.count("Message",
					m -> other.equals(Store.str(m, "UserId")) && "你好，想请教一下".equals(Store.str(m, "Content"))));
		}
	}

	@Test
	public void mainBadgeShowsUnreadCountAndNinetyNinePlusAbove99() {
		String me = login("13700000031", "pwd123");
		String other = user("13700000032");
		for (int i = 0; i < 3; i++)
			message(other, me, "未读" + i);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		TextView badge = c.get().findViewById(R.id.m_msg);
		// Three unread messages show as "3", and the badge is visible.
		await(() -> "3".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());

		// 97 more makes 100 unread, above 99, so the badge shows "99+".
		for (int i = 0; i < 97; i++)
			message(other, me, "更多" + i);
		// Pausing and resuming makes the screen ask for the count again.
		c.pause().resume();
		await(() -> "99+".equals(badge.getText().toString()));
	}

	@Test
	public void badgeCountsOnlyUnreadReceivedMessagesAndReadingOneLowersIt() {
		String me = login("13700000041", "pwd123");
		String other = user("13700000042");
		Map<String, Object> unread = message(other, me, "未读");
		message(other, me, "也未读");
		// One read, one sent: the badge must count only the two unread ones received.
		message(other, me, "已读").put("IsRead", true);
		Map<String, Object> sent = message(me, other, "我发出的");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		TextView badge = c.get().findViewById(R.id.m_msg);
		await(() -> "2".equals(badge.getText().toString()));

		MyMsgActivity a = launch(MyMsgActivity.class);
		a.findViewById(R.id.m_layout2).performClick();
		MyMsg2Fragment f = fragment(a, MyMsg2Fragment.class);
		await(() -> f.getLists().size() == 3);
		// Opening my sent message must leave its receiver's IsRead flag as it was.
		a.findViewById(R.id.m_right2).performClick();
		await(() -> f.getLists().size() == 1 && "我发出的".equals(f.getLists().get(0).getContent()));
		open(f, 0);
		a.findViewById(R.id.m_right1).performClick();
		await(() -> f.getLists().size() == 3);
		// Newest first, so row 2 of the three received is "未读", the oldest.
		open(f, 2);
		await(() -> Boolean.TRUE.equals(unread.get("IsRead")));
		// the receiver's flag of a message I sent stays as it was
		assertFalse(Boolean.TRUE.equals(sent.get("IsRead")));
		c.pause().resume();
		// Reading one of the two unread leaves "1" after the count is asked again.
		await(() -> "1".equals(badge.getText().toString()));
	}

	// ---------- helpers ----------

	private static String user(String phone) {
		synchronized (server.store) {
			// Creates the account with AccountRoutes under the store's lock and returns only its
			// UserId.
			return Store.str(AccountRoutes.newUser(server.store, phone, "pwd123"), "UserId");
		}
	}

	private static Map<String, Object> message(String from, String to, String content) {
		synchronized (server.store) {
			// UserId is the recipient and FromUserId the sender; every flag starts false.
			return server.store.add("Message", "MsgId", Store.row("FromUserId", from, "UserId", to, "Subject", "私信", "Content", content,
					"IsRead", false, "IsDelete", false, "IsSenderDelete", false, "SendOn", Store.now()));
		}
	}

	private static Map<String, Object> invite(String from, String to, String content) {
		synchronized (server.store) {
			// The invitation refers to no question and has no response time yet.
			return server.store.add("Invite", "InvId", Store.row("QutId", "", "FromUserId", from, "UserId", to, "Content", content,
					"IsRespond", false, "IsAccept", false, "InviteOn", Store.now(), "RespondOn", ""));
		}
	}

	/** Taps row i and opens the detail screen it starts. */
	private static MyMsgDetailActivity open(Fragment f, int i) {
		// Taps with a freshly built row view, then requires the started Intent to be the detail
		// screen before launching it.
		list(f).performItemClick(row(f, i), i, 0);
		Intent it = nextStarted();
		assertEquals(MyMsgDetailActivity.class.getName(), it.getComponent().getClassName());
		return launch(MyMsgDetailActivity.class, it);
	}

	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
		// Waits until the fragment is attached and has a view, since the list under it is read
		// from that view.
		await(() -> a.getSupportFragmentManager().getFragments() != null && find(a, c) != null && find(a, c).getView() != null);
		return find(a, c);
	}

	private static <T extends Fragment> T find(FragmentActivity a, Class<T> c) {
		// Returns the first fragment of the class, or null when none is attached.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return c.cast(f);
		return null;
	}

	private static ListView list(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.m_listview)).getListView();
	}

	private static void scrollToEnd(Fragment f) {
		// Selects the last row so the list ends at its bottom, then idles for the layout.
		list(f).setSelection(list(f).getCount() - 1);
		idleFor(100);
	}

	/** Ends a scroll at the last row, as a user does to load more. */
	private static void pullUp(Fragment f) {
		PullToRefreshListView p = (PullToRefreshListView) f.getView().findViewById(R.id.m_listview);
		// Calls the scroll listener directly with the idle state, as the end of a real scroll
		// would.
		p.onScrollStateChanged(p.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static View row(Fragment f, int i) {
		ListView lv = list(f);
		// The adapter builds a new row view with no view to recycle, so it reflects the current
		// data and wires the same listeners as the shown row.
		return lv.getAdapter().getView(i, null, lv);
	}

}
