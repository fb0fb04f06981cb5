package com.torvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.MainHotFragment;
import com.torvifen.activity.MainProductFragment;
import com.torvifen.activity.MainTableFragment;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.util.MyShared;

import org.junit.Test;

/** J1 launch and first-run guide; J2 the main tab bar. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsGuideThenMainAndLaterRunsGoStraightToMain() {
		launch(SplashActivity.class);
		idleFor(2000);
		Intent guide = nextStarted();
		assertEquals(SplashGuidActivity.class.getName(), guide.getComponent().getClassName());

		SplashGuidActivity g = launch(SplashGuidActivity.class, guide);
		ViewPager pager = g.findViewById(R.id.guidePages);
		pager.setCurrentItem(1);
		idleFor(500);
		g.findViewById(R.id.m_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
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

	private static boolean visible(MainActivity main, Class<?> fragment) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
			if (f != null && fragment.isInstance(f) && f.isVisible())
				return f.getView().getVisibility() == View.VISIBLE;
		return false;
	}
}
