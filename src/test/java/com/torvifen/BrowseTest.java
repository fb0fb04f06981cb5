/*
 * Covers the browsing screens: MainActivity opens on a chosen tab, and the fragments inside it are
 * found through their fragment managers. Their pull-to-refresh lists are inspected once the stub
 * backend's data arrives. Rows are read only after being scrolled into layout, because a ListView
 * holds children only for laid-out rows. Clicks are checked through the intents they start or the
 * Follow, Agree and Collect rows they add to or remove from the store. The touch and scroll
 * helpers at the end drive pull-to-refresh and paging by hand.
 */
package com.torvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.MainHotFragment;
import com.torvifen.activity.MainProductFragment;
import com.torvifen.activity.MainTableFragment;
import com.torvifen.activity.R;
import com.torvifen.activity.hot.Hot1ListFragment;
import com.torvifen.activity.hot.Hot2ListFragment;
import com.torvifen.activity.hot.HotSearchActivity;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.my.MyCollectionActivity;
import com.torvifen.activity.my.MyCollection5ListFragment;
import com.torvifen.activity.other.WebviewActivity;
import com.torvifen.activity.table.CommentActivity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.activity.table.ReportActivity;
import com.torvifen.activity.table.Table1ListFragment;
import com.torvifen.activity.table.Table2ListFragment;
import com.torvifen.activity.table.TableInfoActivity;
import com.torvifen.entity.TableEntity;
import com.torvifen.stub.Store;
import com.torvifen.widget.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J7-J13: hot questions, tables, followed tables, products with likes and collects, the product page. */
public class BrowseTest extends AppTest {

	/**
	 * Seeds two questions, one followed by the user, and checks both hot lists: position 0 is a
	 * header, and positions from 1 open QuestionInfoActivity with the question's id.
	 */
	@Test
	public void hotTabsListRecommendedAndNewestQuestionsAndOpenThem() {
		String u = login("13800000007", "123456");
		String older = question(u, "重疾险等待期多长？");
		String newer = question(u, "医疗险能报销门诊吗？");
		server.store.add("Follow", null, Store.row("UserId", u, "Type", "Question", "Target", older));
		MainActivity main = main(0);
		MainHotFragment hot = fragment(main, MainHotFragment.class);
		ListView recommended = list(fragment(hot, Hot1ListFragment.class));
		// Three rows: the header plus the two questions.
		await(() -> recommended.getCount() == 3);
		assertEquals("重疾险等待期多长？", text(laidOutRow(recommended, 1), R.id.m_name));
		// The Follow row added above shows as the row's count.
		assertEquals("1关注", text(laidOutRow(recommended, 1), R.id.m_tip1));
		recommended.performItemClick(null, 0, 0);// the placeholder header opens nothing
		assertNull(nextStarted());
		recommended.performItemClick(null, 1, 0);
		// nextStarted only pops the intent; the info screen itself is never launched here.
		assertEquals(older, nextStarted().getStringExtra("qutId"));

		// m_layout2 switches to the newest tab, whose list loads on its own.
		hot.getView().findViewById(R.id.m_layout2).performClick();
		ListView newest = list(fragment(hot, Hot2ListFragment.class));
		await(() -> newest.getCount() == 3);
		newest.performItemClick(null, 0, 0);
		assertNull(nextStarted());
		// Position 1 of this list is the later question, so the newest list is in reverse order of
		// insertion.
		newest.performItemClick(null, 1, 0);
		Intent info = nextStarted();
		assertEquals(QuestionInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(newer, info.getStringExtra("qutId"));

		hot.getView().findViewById(R.id.m_search).performClick();
		assertEquals(HotSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tableTabListsTablesUnderTheAdsAndOpensOne() {
		MainActivity main = main(1);
		MainTableFragment tables = fragment(main, MainTableFragment.class);
		Table1ListFragment all = fragment(tables, Table1ListFragment.class);
		ListView lv = list(all);
		// One header row sits above every Table row in the store, so N tables give a count of N +
		// 1.
		await(() -> lv.getCount() == 1 + server.store.all("Table").size());
		assertEquals("重疾险怎么选", text(laidOutRow(lv, 1), R.id.m_name));
		await(() -> ads(lv) == 2);// the "Table" ads of data.json
		lv.performItemClick(null, 1, 0);
		Intent table = nextStarted();
		assertEquals(TableInfoActivity.class.getName(), table.getComponent().getClassName());
		// The row passes its whole TableEntity as the "item" extra, and the first row's FtId is 1.
		assertEquals("1", ((TableEntity) table.getSerializableExtra("item")).getFtId());

		tables.getView().findViewById(R.id.m_right1).performClick();
		assertEquals(HotSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Without login, the followed tab shows a notice whose button opens login. After a login
	 * result the notice changes to an empty-state message whose button jumps to the first tab. A
	 * Follow row then makes the list appear.
	 */
	@Test
	public void followedTablesAskForLoginThenShowEmptyNoticeThenTheFollowedTable() {
		MainActivity main = main(1);
		MainTableFragment tables = fragment(main, MainTableFragment.class);
		tables.getView().findViewById(R.id.m_layout2).performClick();
		Table2ListFragment mine = fragment(tables, Table2ListFragment.class);
		View v = mine.getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.m_nologin_layout).getVisibility());
		v.findViewById(R.id.m_nologin_login).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		String u = login("13800000009", "123456");
		// Delivers RESULT_OK from the login screen to MainActivity as if the user had logged in,
		// which makes the tab reload.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		await(() -> "你还没有关注饭桌哦！".equals(text(v, R.id.m_nologin_tip)));
		assertEquals("热门推荐", text(v, R.id.m_nologin_login));
		v.findViewById(R.id.m_nologin_login).performClick();
		// The same button now switches the pager back to the first tab.
		assertEquals(0, ((ViewPager) tables.getView().findViewById(R.id.id_viewpager)).getCurrentItem());

		server.store.add("Follow", null, Store.row("UserId", u, "Type", "Table", "Target", "2"));
		// Tapping the tab again reloads it and picks up the Follow row just added.
		tables.getView().findViewById(R.id.m_layout2).performClick();
		ListView lv = list(mine);
		// This list has no header row, so the only followed table sits at position 0.
		await(() -> lv.getCount() == 1);
		assertEquals(View.GONE, v.findViewById(R.id.m_nologin_layout).getVisibility());
		lv.performItemClick(null, 0, 0);
		assertEquals("2", ((TableEntity) nextStarted().getSerializableExtra("item")).getFtId());
	}

	@Test
	public void productTabShowsAdsNewsAndBothSortOrdersAndOpensTheProductPage() {
		MainActivity main = main(3);
		MainProductFragment products = fragment(main, MainProductFragment.class);
		PullToRefreshListView p = products.getView().findViewById(R.id.m_listview);
		ListView lv = p.getListView();
		// Eleven rows are the header plus the first page of ten products.
		await(() -> lv.getCount() == 11);
		assertEquals("成人重疾险，覆盖120种重疾", text(laidOutRow(lv, 1), R.id.m_description));
		await(() -> ads(lv) == 2);// the "Product" ads of data.json
		// The empty-state image stays hidden while products exist.
		assertEquals(View.GONE, lv.findViewById(R.id.m_empty_img).getVisibility());
		await(() -> {
			idleFor(1000);// the news line turns every 3 s
			return "安心重疾保新增20种轻症保障".equals(text(lv, R.id.m_news));
		});

		// m_2 picks the second sort order, and the pull-down then reloads the list in it.
		lv.findViewById(R.id.m_2).performClick();
		pullDown(p);
		await(() -> "孩子18岁起领取教育金".equals(text(laidOutRow(lv, 1), R.id.m_description)));// latest SaleOn first

		lv.performItemClick(null, 0, 0);// the header opens nothing
		assertNull(nextStarted());
		lv.performItemClick(null, 1, 0);
		// The product page is launched from the row's intent and loads that product's link.
		WebviewActivity web = launch(WebviewActivity.class, nextStarted());
		assertEquals("http://api.insure-app.example/products/110", shadowOf((WebView) web.findViewById(R.id.m_webview)).getLastLoadedUrl());
	}

	@Test
	public void productSortTapReloadsTheListInThatOrder() {
		MainActivity main = main(3);
		ListView lv = list(fragment(main, MainProductFragment.class));
		await(() -> lv.getCount() == 11);
		lv.findViewById(R.id.m_2).performClick();
		await(() -> "孩子18岁起领取教育金".equals(text(laidOutRow(lv, 1), R.id.m_description)));// latest SaleOn first
		// Re-sorting replaces the first page instead of appending to it, so the count stays at
		// eleven.
		assertEquals(11, lv.getCount());
	}

	@Test
	public void newsLineStopsTurningOnceTheProductTabIsDestroyed() {
		// A controller is kept so the activity can later be taken through pause, stop and destroy.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class).putExtra("index", 3).putExtra("fromLogin", true)).setup();
		TextView news = list(fragment(c.get(), MainProductFragment.class)).findViewById(R.id.m_news);
		await(() -> {
			idleFor(1000);
			return "安心重疾保新增20种轻症保障".equals(news.getText().toString());
		});
		// After destroy, seven seconds span two 3 s turns; the text staying the same shows that
		// the turning timer stopped.
		c.pause().stop().destroy();
		idleFor(7000);
		assertEquals("安心重疾保新增20种轻症保障", news.getText().toString());
	}

	/**
	 * The first reply reports a second page: 11 rows are the header plus 10 products. Scrolling to
	 * the end shows the loading footer and fetches 2 more rows, for 13. Another scroll then leaves
	 * the footer hidden because no page remains.
	 */
	@Test
	public void productListLoadsMoreOnlyWhilePagingTotalHasANextPage() {
		MainActivity main = main(3);
		PullToRefreshListView p = fragment(main, MainProductFragment.class).getView().findViewById(R.id.m_listview);
		ListView lv = p.getListView();
		await(() -> lv.getCount() == 11);// page 1 of 2
		scrollToEnd(p);
		// Child 2 of the PullToRefreshListView is its loading footer.
		assertEquals(View.VISIBLE, p.getChildAt(2).getVisibility());// the loading footer
		await(() -> lv.getCount() == 13);
		scrollToEnd(p);
		assertEquals(View.GONE, p.getChildAt(2).getVisibility());
	}

	@Test
	public void likeOnAProductRowTogglesAndNeedsLogin() {
		MainActivity main = main(3);
		ListView lv = list(fragment(main, MainProductFragment.class));
		await(() -> lv.getCount() == 11);
		// Without login, the like tap opens LoginActivity and sends no request.
		laidOutRow(lv, 1).findViewById(R.id.m_tip2).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		login("13800000011", "123456");
		// Once login has seeded the preferences, the same tap sends the like.
		laidOutRow(lv, 1).findViewById(R.id.m_tip2).performClick();
		await(() -> "点赞成功".equals(toast()));
		assertEquals("1人", text(laidOutRow(lv, 1), R.id.m_tip2));
		// Exactly one Agree row now targets product 101; the second tap removes it.
		assertEquals(1, relations("Agree", "101"));
		laidOutRow(lv, 1).findViewById(R.id.m_tip2).performClick();
		await(() -> "取消点赞".equals(toast()));
		assertEquals("0人", text(laidOutRow(lv, 1), R.id.m_tip2));
		assertEquals(0, relations("Agree", "101"));
	}

	@Test
	public void collectOnAProductRowToggles() {
		login("13800000012", "123456");
		MainActivity main = main(3);
		ListView lv = list(fragment(main, MainProductFragment.class));
		await(() -> lv.getCount() == 11);
		// Row 2 is the second product, counted in the store as Target 102.
		laidOutRow(lv, 2).findViewById(R.id.m_tip3).performClick();
		await(() -> "收藏成功".equals(toast()));
		assertEquals("1人", text(laidOutRow(lv, 2), R.id.m_tip3));
		assertEquals(1, relations("Collect", "102"));
		laidOutRow(lv, 2).findViewById(R.id.m_tip3).performClick();
		await(() -> "取消收藏".equals(toast()));
		assertEquals("0人", text(laidOutRow(lv, 2), R.id.m_tip3));
		assertEquals(0, relations("Collect", "102"));
	}

	/**
	 * The collected-products tab shows collect and like counts, but tapping them sends nothing.
	 * settle waits until no request could still be running before the store is checked as
	 * unchanged.
	 */
	@Test
	public void countsOnTheCollectedProductsTabOnlyShow() {
		String u = login("13800000013", "123456");
		server.store.add("Collect", null, Store.row("UserId", u, "Type", "Product", "Target", "103"));
		MyCollectionActivity my = launch(MyCollectionActivity.class);
		my.findViewById(R.id.m_layout5).performClick();
		ListView lv = list(fragment(my, MyCollection5ListFragment.class));
		await(() -> lv.getCount() == 1);
		// Row 0, because this list has no header.
		laidOutRow(lv, 0).findViewById(R.id.m_tip3).performClick();
		laidOutRow(lv, 0).findViewById(R.id.m_tip2).performClick();
		settle();
		assertEquals(1, relations("Collect", "103"));
		assertEquals(0, relations("Agree", "103"));
	}

	/**
	 * The page opens from a product id alone; it looks up that product's link and loads it, and
	 * each menu row then acts on the same id.
	 */
	@Test
	public void productPageLoadsTheLinkOfAProductGivenByIdAndItsMenuActs() {
		login("13800000014", "123456");
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("PdtId", "105");
		WebviewActivity web = launch(WebviewActivity.class, byId);
		await(() -> "http://api.insure-app.example/products/105".equals(shadowOf((WebView) web.findViewById(R.id.m_webview)).getLastLoadedUrl()));

		// Menu rows 5 and 6 add Follow and Collect rows; rows 7 and 8 open the comment and report
		// screens, each carrying pdtId.
		menu(web, R.id.m_layout5);
		await(() -> "关注成功".equals(toast()));
		assertEquals(1, relations("Follow", "105"));
		menu(web, R.id.m_layout6);
		await(() -> "收藏成功".equals(toast()));
		assertEquals(1, relations("Collect", "105"));
		menu(web, R.id.m_layout7);
		Intent comments = nextStarted();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("105", comments.getStringExtra("pdtId"));
		menu(web, R.id.m_layout8);
		Intent report = nextStarted();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("105", report.getStringExtra("pdtId"));
	}

	@Test
	public void productPageOfAnUnknownProductClosesItsProgressDialog() {
		// Uses a product id the backend does not know; once every request has ended, no dialog
		// that was shown may still be open.
		launch(WebviewActivity.class, intent(WebviewActivity.class).putExtra("PdtId", "999"));
		settle();
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
	}

	// ---------- helpers ----------

	private static int relations(String kind, String pdtId) {
		// Counts the rows of one relation kind that point at the given product.
		return server.store.count(kind, x -> "Product".equals(Store.str(x, "Type")) && pdtId.equals(Store.str(x, "Target")));
	}

	private static MainActivity main(int tab) {
		// The index extra selects the tab MainActivity opens on, and fromLogin is set the way a
		// successful login sets it.
		return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", tab).putExtra("fromLogin", true));
	}

	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
		// Searches the activity's top-level fragments.
		return find(a.getSupportFragmentManager().getFragments(), c);
	}

	static <T extends Fragment> T fragment(Fragment parent, Class<T> c) {
		// Searches the fragments nested inside a parent fragment, such as the pages of the hot and
		// table tabs.
		return find(parent.getChildFragmentManager().getFragments(), c);
	}

	private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> c) {
		// Returns the first fragment of the class; if none matches, the test fails with the
		// class's simple name.
		for (Fragment f : fragments)
			if (c.isInstance(f))
				return c.cast(f);
		throw new AssertionError("no " + c.getSimpleName());
	}

	static ListView list(Fragment f) {
		// Every list lives inside a PullToRefreshListView with id m_listview.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.m_listview)).getListView();
	}

	/** The laid-out row at a list position (headers count). */
	static View laidOutRow(ListView lv, int position) {
		// Scrolls the position into view, then runs the looper for 50 ms so the rows get laid out.
		lv.setSelection(position);
		idleFor(50);
		// Children are indexed from the first visible row: for position 5 with first visible 3,
		// child 2 is returned.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** The pages of the ad slideshow in a list's header. */
	private static int ads(ListView lv) {
		// The container's first child is the slideshow's ViewPager; before the ads arrive it has
		// no adapter, which counts as zero pages.
		PagerAdapter pages = ((ViewPager) ((ViewGroup) lv.findViewById(R.id.index_product_images_container)).getChildAt(0)).getAdapter();
		return pages == null ? 0 : pages.getCount();
	}

	/** A finger dragging the list down from its top and letting go. */
	private static void pullDown(PullToRefreshListView p) {
		// Puts row 0 on screen so the list is at its top, where a pull starts.
		laidOutRow(p.getListView(), 0);
		long t = SystemClock.uptimeMillis();
		// Down at y 100, moves to 140 and then 500, and lifts at 500: a 400-pixel drag with events
		// 10 ms apart from one down time.
		int[] ys = { 100, 140, 500, 500 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
	}

	/** The list scrolled to its last row and come to rest. */
	static void scrollToEnd(PullToRefreshListView p) {
		// Selecting the last position brings the end of the list into view.
		laidOutRow(p.getListView(), p.getListView().getCount() - 1);
		// Reports the list at rest by hand, since no real fling ends here; this is the point at
		// which the tests expect the loading footer to appear.
		p.onScrollStateChanged(p.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

}
