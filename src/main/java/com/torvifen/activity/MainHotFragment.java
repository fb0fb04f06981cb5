/*
 * Shows a header with two tabs above a ViewPager that holds two list pages, and slides that header
 * up as the current page's list scrolls. Each page is given this fragment as its ScrollTabHolder,
 * so its list scrolls come back through onScroll. onScroll moves the header and fades in the title
 * bar background. Tab clicks and swipes both end in setPageSelected, which restyles the tabs,
 * passes the header height to the active page and refreshes it. The header height, the status bar
 * height and the current index are shared fields that tie these steps together.
 */
package com.torvifen.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.torvifen.activity.hot.Hot1ListFragment;
import com.torvifen.activity.hot.Hot2ListFragment;
import com.torvifen.activity.hot.HotSearchActivity;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.http.Result;
import com.torvifen.parallax.newsstand.ScrollTabHolder;
import com.torvifen.util.MyToast;
import com.torvifen.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainHotFragment extends BaseFragment implements
		ScrollTabHolder, View.OnClickListener,
		BaseAsyncTaskInterface, ViewPager.OnPageChangeListener {
	/**
	 * Request id used by the data callbacks below.
	 */
	private final int FUNID1 = 100;// 请求ID1
	private MainActivity mContext;
	private RelativeLayout rl_title;
	private View mHeader;
	private LinearLayout m_top;
	private LinearLayout m_top1;
	private TextView m_title;
	private ImageView m_right1;
	private TextView m_search;
	private RelativeLayout m_layout;
	private LinearLayout m_layout1;
	private LinearLayout m_layout2;
	protected TextView m_1;
	protected TextView m_2;
	private ImageView m_line1;
	private ImageView m_line2;
	private ViewPager m_viewpaper;
	private MyFragmentPagerAdapter pagerAdapter;
	/**
	 * Most negative header translation, set once the header is laid out; see the worked example in
	 * getmHeaderHight.
	 */
	private int mMinHeaderTranslation;
	/**
	 * Status bar height on KitKat and above, otherwise 0; it is part of the collapsed header
	 * height.
	 */
	private int topHight = 0;
	private int mHeaderHeight;
	/**
	 * Holds the two pages at fixed positions; getItem hands these instances to the pager instead
	 * of creating new ones.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * Position of the selected page; chooses which list fragment getmHeaderHight and
	 * setPageSelected cast and update.
	 */
	private int index = 0;

	@Override
	public void init() {
		// initView must run before initData, which uses the views, and initData fills listFragment
		// before getmHeaderHight reads it.
		mContext = (MainActivity) getActivity();
		initView();
		initData();
		getmHeaderHight();
		m_layout1.performClick();
		setPageSelected(0);
		getmHeaderHight();
	}

	private void getmHeaderHight() {
		System.out.println("这里啦222");
		// Before the first layout pass getHeight returns 0, so the listener below passes the
		// height again once the header is measured.
		if (index == 0) {
			((Hot1ListFragment) listFragment.get(index))
					.setHeaderHeight(mHeader.getHeight());
		} else {
			((Hot2ListFragment) listFragment.get(index))
					.setHeaderHeight(mHeader.getHeight());
		}
		ViewTreeObserver mViewTreeObserver = mHeader.getViewTreeObserver();
		mViewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						System.out.println("这里啦1111");
						// Removing itself makes the listener run only once, on the next layout
						// after this call.
						mHeader.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mHeaderHeight = mHeader.getHeight();
						// Example: header 600px, 100dp = 300px, status bar 75px gives -600 + 300 +
						// 75 = -225, so at most 225px scroll away and 375px stay on screen.
						mMinHeaderTranslation = -mHeaderHeight
								+ Utils.Dp2Px(mContext, 100) + topHight;
						if (index == 0) {
							((Hot1ListFragment) listFragment.get(index))
									.setHeaderHeight(mHeader.getHeight());
						} else {
							((Hot2ListFragment) listFragment.get(index))
									.setHeaderHeight(mHeader.getHeight());
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_title = (RelativeLayout) getViewById(R.id.rl_title);
		mHeader = getViewById(R.id.header);
		m_top = (LinearLayout) getViewById(R.id.m_top);
		m_top1 = (LinearLayout) getViewById(R.id.m_top1);
		m_title = (TextView) getViewById(R.id.m_title);
		m_right1 = (ImageView) getViewById(R.id.m_right1);
		m_search = (TextView) getViewById(R.id.m_search);
		m_layout = (RelativeLayout) getViewById(R.id.m_layout);
		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
		m_1 = (TextView) getViewById(R.id.m_1);
		m_2 = (TextView) getViewById(R.id.m_2);
		m_line1 = (ImageView) getViewById(R.id.m_line1);
		m_line2 = (ImageView) getViewById(R.id.m_line2);
		m_viewpaper = (ViewPager) getViewById(R.id.id_viewpager);
	}

	/**
	 * 数据初始化，适配器跟监听初始化
	 */
	protected void initData() {
		// Below KitKat topHight stays 0 and the spacer views keep their layout height; m_top and
		// m_top1 share one LayoutParams object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_top
					.getLayoutParams();
			layoutParams.height = Utils.getStatusBarHeight(mContext);
			topHight = Utils.getStatusBarHeight(mContext);
			m_top.setLayoutParams(layoutParams);
			m_top1.setLayoutParams(layoutParams);
		}
		Utils.setPicHeightExLinearLayout(mContext, m_layout, 721, 471, 1, 0);
		m_title.setText("热炒");
		m_right1.setVisibility(View.INVISIBLE);
		m_right1.setOnClickListener(this);
		m_right1.setImageResource(R.drawable.pub_ico_search_white);
		m_search.setOnClickListener(this);
		m_layout1.setOnClickListener(this);
		m_layout2.setOnClickListener(this);
		// Order matters: index 0 must be Hot1ListFragment and index 1 Hot2ListFragment, because
		// getItem and setPageSelected cast by position. After a recreation the pager shows the pages
		// it restored under these tags, so those are kept here and only a missing page is made.
		Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":0");
		if (fragment == null)
			fragment = new Hot1ListFragment();
		listFragment.add(fragment);
		Fragment fragment1 = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":1");
		if (fragment1 == null)
			fragment1 = new Hot2ListFragment();
		listFragment.add(fragment1);
		// This listener restyles the tabs and then calls this fragment's own onPageSelected.
		m_viewpaper.setOnPageChangeListener(new MyOnPageChangeListener());
		pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
		pagerAdapter.setTabHolderScrollingContent(this);
		m_viewpaper.setAdapter(pagerAdapter);
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_maintab_hot;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == mContext.RESULT_OK) {
			switch (requestCode) {
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_right1:
		case R.id.m_search:
			Intent intent = new Intent(mContext, HotSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.m_layout1:
			m_viewpaper.setCurrentItem(0);
			break;
		case R.id.m_layout2:
			m_viewpaper.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void dataSubmit(int funId) {
		switch (funId) {
		case FUNID1:
			break;
		default:
			break;
		}
	}

	@Override
	public Object dataParse(int funId, String json) {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = Result.parse(json);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			// An error code other than "0" is shown to the user as a long toast, and handling
			// stops there.
			if (!"0".equals(mResult.getError())) {
				MyToast.showLongToast(mContext, mResult.getMsg());
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		switch (funId) {
		case FUNID1:
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ========================================以下为悬停集成Fragment的代码===============================================
	/**
	 * 切换到第几个界面
	 * 
	 * @param position
	 */
	private void setPageSelected(int position) {
		// index is set first so that getmHeaderHight and setRefresh act on the newly selected
		// page.
		index = position;
		getmHeaderHight();
		// Both tabs are reset to the unselected colour and hidden underline before the chosen one
		// is marked, so only one is ever highlighted.
		m_1.setSelected(false);
		m_2.setSelected(false);
		m_1.setTextColor(getResources().getColor(R.color.tvc6));
		m_2.setTextColor(getResources().getColor(R.color.tvc6));
		m_line1.setVisibility(View.INVISIBLE);
		m_line2.setVisibility(View.INVISIBLE);
		if (position == 0) {
			m_1.setSelected(true);
			m_1.setTextColor(getResources().getColor(R.color.ltv_red));
			m_line1.setVisibility(View.VISIBLE);
			((Hot1ListFragment) listFragment.get(index)).setRefresh();
		} else if (position == 1) {
			m_2.setSelected(true);
			m_2.setTextColor(getResources().getColor(R.color.ltv_red));
			m_line2.setVisibility(View.VISIBLE);
			((Hot2ListFragment) listFragment.get(index)).setRefresh();
		}
	}

	/**
	 * Forwards a page change to setPageSelected and then to the scroll adjustment in
	 * onPageSelected.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			setPageSelected(position);
			// The pager holds one listener, so the fragment's own handler is called from here.
			MainHotFragment.this.onPageSelected(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Serves the prebuilt pages from listFragment and records each one as a ScrollTabHolder under
	 * its position.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
		private ScrollTabHolder mListener;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
		}

		public void setTabHolderScrollingContent(ScrollTabHolder listener) {
			mListener = listener;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			// Position 0 is cast to Hot1ListFragment and every other position to Hot2ListFragment.
			if (position == 0) {
				Hot1ListFragment fragmentt = (Hot1ListFragment) listFragment
						.get(position);
				fragment = fragmentt;
				((SparseArrayCompat) mScrollTabHolders).put(position, fragment);
				if (mListener != null) {
					// Gives the page this fragment as its holder, so the page's list scroll events
					// reach onScroll.
					fragmentt.setScrollTabHolder(mListener);
				}
			} else {
				Hot2ListFragment fragmentt = (Hot2ListFragment) listFragment
						.get(position);
				fragment = fragmentt;
				((SparseArrayCompat) mScrollTabHolders).put(position, fragment);
				if (mListener != null) {
					fragmentt.setScrollTabHolder(mListener);
				}
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page restored after a recreation comes back without getItem, which wires it up.
			super.instantiateItem(container, position);
			return getItem(position);
		}

		@Override
		public int getCount() {
			// Fixed at two pages, matching the two entries in listFragment.
			return 2;
		}

		public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
			return mScrollTabHolders;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the page currently shown moves the header, so scrolling on a page that is not shown
		// has no effect.
		if (m_viewpaper.getCurrentItem() == pagePosition) {
			int scrollY = getScrollY(view);
			// Worked example with a minimum of -225: scrollY 100 gives -100, and scrollY 400 is
			// held at -225.
			ViewHelper.setTranslationY(mHeader,
					Math.max(-scrollY, mMinHeaderTranslation));
			// With header 600px, 100dp = 300px and status bar 75px the threshold is 225px; at or
			// past it the bar is opaque and the search icon shows.
			if (scrollY < mHeaderHeight - Utils.Dp2Px(mContext, 100) - topHight) {
				if(scrollY < 0){
					rl_title.getBackground().setAlpha(0);
				}else{
					// Example: scrollY 90 gives 90 / 225 * 255 = 102 as the alpha.
					int progress = (int) ((new Float(scrollY) / new Float(mHeaderHeight- Utils.Dp2Px(mContext, 100) - topHight)) * 255);
					rl_title.getBackground().setAlpha(progress);
				}
				m_right1.setVisibility(View.INVISIBLE);
			} else {
				rl_title.getBackground().setAlpha(255);
				m_right1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Estimates the list's scroll offset from the first visible child. It assumes that rows above
	 * it have that child's height, and adds mHeaderHeight once the first row is off screen.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		// Example: first child at top -40 at position 0 gives 40; at position 2 with height 100
		// and top -30 it gives 30 + 200 + mHeaderHeight.
		return -top + firstVisiblePosition * c.getHeight()
				+ (firstVisiblePosition >= 1 ? mHeaderHeight : 0);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Reads the holder stored by getItem for this page.
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pagerAdapter.getScrollTabHolders();
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
		// Passes the header's visible height, for example 600 + (-225) = 375, so the new page can
		// line its list up with the header.
		currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
