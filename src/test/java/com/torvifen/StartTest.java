/*
 * Follows the start of the app: the splash screen, the guide shown only on the first run, the main
 * tab bar and its login gate on the last tab. It also checks that the table and hot tabs still
 * work after MainActivity is recreated. Fragment and list lookups use BrowseTest's static helpers.
 */
package com.torvifen;

import static com.torvifen.BrowseTest.fragment;
import static com.torvifen.BrowseTest.laidOutRow;
import static com.torvifen.BrowseTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.MainHotFragment;
import com.torvifen.activity.MainProductFragment;
import com.torvifen.activity.MainTableFragment;
import com.torvifen.activity.R;
import com.torvifen.activity.hot.Hot1ListFragment;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.table.Table2ListFragment;
import com.torvifen.util.MyShared;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J1 launch and first-run guide; J2 the main tab bar, also after the screen is recreated. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsGuideThenMainAndLaterRunsGoStraightToMain() {
		// The splash starts its next screen only after a delay, so 2000 ms of idle come before the
		// started intent is read.
		launch(SplashActivity.class);
		idleFor(2000);
		Intent guide = nextStarted();
		assertEquals(SplashGuidActivity.class.getName(), guide.getComponent().getClassName());

		SplashGuidActivity g = launch(SplashGuidActivity.class, guide);
		ViewPager pager = g.findViewById(R.id.guidePages);
		// The pager is moved to page 1 before the guide's enter button is pressed.
		pager.setCurrentItem(1);
		idleFor(500);
		g.findViewById(R.id.m_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The stored flag defaults to true when absent, so false here proves the guide wrote it.
		// That flag is why the second splash run below goes straight to MainActivity.
		assertFalse(MyShared.GetBoolean(g, "isFirstGuid", true));

		launch(SplashActivity.class);
		idleFor(2000);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tabBarSwitchesTabsAndGatesMyTab() {
		MainActivity main = launch(MainActivity.class);
		assertTrue(visible(main, MainTableFragment.class));

		main.findViewById(R.id.main_tab_0).performClick();
		idleFor(100);
		assertTrue(visible(main, MainHotFragment.class));
		assertFalse(visible(main, MainTableFragment.class));

		main.findViewById(R.id.main_tab_3).performClick();
		idleFor(100);
		assertTrue(visible(main, MainProductFragment.class));

		main.findViewById(R.id.main_tab_4).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isBack", false));
	}

	@Test
	public void tableAndHotTabsStillWorkAfterTheScreenIsRecreated() {
		// Eight questions are seeded for the hot list. MainActivity is built with the index and
		// fromLogin extras, moved to tab 1 and then recreated. The table tab's second list must
		// show the empty-follows tip, and the hot tab's list must load and drive the title bar's
		// search icon.
		String u = login("13800000015", "123456");
		for (int i = 0; i < 8; i++)
			question(u, "旋转后的问题" + i);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class).putExtra("index", 0).putExtra("fromLogin", true)).setup();
		c.get().findViewById(R.id.main_tab_1).performClick();
		settle();
		c.recreate();// e.g. a rotation: the table tab shows again
		MainActivity main = c.get();
		MainTableFragment tables = fragment(main, MainTableFragment.class);
		tables.getView().findViewById(R.id.m_layout2).performClick();
		View mine = fragment(tables, Table2ListFragment.class).getView();
		await(() -> "你还没有关注饭桌哦！".equals(text(mine, R.id.m_nologin_tip)));

		main.findViewById(R.id.main_tab_0).performClick();
		MainHotFragment hot = fragment(main, MainHotFragment.class);
		ListView recommended = list(fragment(hot, Hot1ListFragment.class));
		// Nine rows are awaited for the eight questions seeded above.
		await(() -> recommended.getCount() == 9);
		laidOutRow(recommended, 8);// the list scrolled up moves the header: the title bar's search icon shows
		assertEquals(View.VISIBLE, hot.getView().findViewById(R.id.m_right1).getVisibility());
	}

	private static boolean visible(MainActivity main, Class<?> fragment) {
		// Finds the first visible fragment of the class and reports whether its root view is
		// VISIBLE. Null entries in the fragment list are skipped. It returns false when no
		// fragment matches.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
			if (f != null && fragment.isInstance(f) && f.isVisible())
				return f.getView().getVisibility() == View.VISIBLE;
		return false;
	}
}
