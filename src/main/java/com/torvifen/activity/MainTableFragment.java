/*
 * Hosts two list pages in a ViewPager behind a pair of tab headers, with a title-bar button that
 * opens HotSearchActivity. Tapping a tab header moves the pager, and each page change goes through
 * setPageSelected, which restyles the headers, records the current page in index and, for the
 * second page, calls its setData. onActivityResult is handed on to the page at index, so index has
 * to follow the pager.
 */
package com.torvifen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvifen.activity.hot.HotSearchActivity;
import com.torvifen.activity.table.Table1ListFragment;
import com.torvifen.activity.table.Table2ListFragment;
import com.torvifen.common.BaseFragment;
import com.torvifen.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainTableFragment extends BaseFragment implements View.OnClickListener {
	protected TextView m_1, m_2;
	private Activity mContext;
	private LinearLayout m_top;
	private ImageView m_line1, m_line2, m_left1, m_right1;
	private ViewPager m_viewpaper;
	private LinearLayout m_layout1, m_layout2;
	private final int FUNID1 = 100;
	/**
	 * Pages in pager order, Table1ListFragment at 0 and Table2ListFragment at 1; getItem reads
	 * from here.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * Current page, kept by setPageSelected; it chooses which page gets activity results.
	 */
	private int index = 0;
	private TextView m_title;

	@Override
	public int getMainLayout() {
		return R.layout.activity_maintab_table;
	}

	/**
	 * initData sets the gray search icon and init then replaces it with the white one.
	 * setPageSelected(0) is also called directly, so the tabs are styled even without a
	 * page-change event.
	 */
	@Override
	public void init() {
		mContext = getActivity();
		initView();
		initData();
		m_title.setText("饭桌");
		m_right1.setVisibility(View.VISIBLE);
		m_right1.setOnClickListener(this);
		m_right1.setImageResource(R.drawable.pub_ico_search_white);
		m_layout1.performClick();
		setPageSelected(0);
	}

	private void initView() {
		m_top = (LinearLayout) getViewById(R.id.m_top);
		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
		m_1 = (TextView) getViewById(R.id.m_1);
		m_2 = (TextView) getViewById(R.id.m_2);
		m_line1 = (ImageView) getViewById(R.id.m_line1);
		m_line2 = (ImageView) getViewById(R.id.m_line2);
		m_viewpaper = (ViewPager) getViewById(R.id.id_viewpager);
		m_title = (TextView) getViewById(R.id.m_title);
		m_left1 = (ImageView) getViewById(R.id.m_left1);
		m_right1 = (ImageView) getViewById(R.id.m_right1);
	}

	private void initData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_top.getLayoutParams();
			layoutParams.height = Utils.getStatusBarHeight(mContext);
			m_top.setLayoutParams(layoutParams);
		}
		m_right1.setVisibility(View.VISIBLE);
		m_right1.setImageResource(R.drawable.icon_search_gray);
		m_right1.setOnClickListener(this);

		m_layout1.setOnClickListener(this);
		m_layout2.setOnClickListener(this);

		// After a recreation the pager shows the pages it restored under these tags (getItem is not
		// asked for them), so those are kept here and only a missing page is made.
		Fragment mTable1 = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":0");
		if (mTable1 == null)
			mTable1 = new Table1ListFragment();
		listFragment.add(mTable1);

		Fragment mTable2 = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":1");
		if (mTable2 == null)
			mTable2 = new Table2ListFragment();
		listFragment.add(mTable2);

		m_viewpaper.setOnPageChangeListener(new MyOnPageChangeListener());
		/** viewpager */
		m_viewpaper.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));

	}

	/**
	 * Two-page adapter whose count matches listFragment; getItem is asked only for pages the child
	 * fragment manager does not already hold.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listFragment.get(position);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_layout1:
			m_viewpaper.setCurrentItem(0);
			break;
		case R.id.m_layout2:
			m_viewpaper.setCurrentItem(1);
			break;
		case R.id.m_right1:
			Intent intent = new Intent(mContext, HotSearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Resets both tabs to the plain colour with no underline, then marks the chosen one purple
	 * with its line shown; a position other than 0 or 1 leaves both unmarked.
	 */
	private void setPageSelected(int position) {
		index = position;
		m_1.setSelected(false);
		m_2.setSelected(false);
		m_1.setTextColor(getResources().getColor(R.color.tvc6));
		m_2.setTextColor(getResources().getColor(R.color.tvc6));
		m_line1.setVisibility(View.INVISIBLE);
		m_line2.setVisibility(View.INVISIBLE);
		if (position == 0) {
			m_1.setSelected(true);
			m_1.setTextColor(getResources().getColor(R.color.purple));
			m_line1.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			m_2.setSelected(true);
			m_2.setTextColor(getResources().getColor(R.color.purple));
			m_line2.setVisibility(View.VISIBLE);

			((Table2ListFragment) listFragment.get(index)).setData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results skip super and go only to the page that index names.
		listFragment.get(index).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Brings the first page to front for callers, with the same two steps init uses.
	 */
	public void setTable1() {
		m_layout1.performClick();
		setPageSelected(0);
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			setPageSelected(position);
		}
	}
}
