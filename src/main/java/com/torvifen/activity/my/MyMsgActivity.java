/*
 * Hosts two message lists in a pager. Two header tabs switch pages, two title-bar buttons choose a
 * responder or sender view, and an edit mode swaps the bottom bars. index is kept in step with the
 * pager by setPageSelected and decides which fragment each button acts on: 0 means MyMsg1Fragment
 * in listFragment slot 0, and any other value means MyMsg2Fragment in slot 1. The edit, done and
 * title buttons call the chosen fragment's setters and then its setRefresh, so each change reloads
 * that list. The pager adapter writes restored fragments back into listFragment so these calls
 * reach the instances on screen.
 */
package com.torvifen.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleMsgActivity;
import com.torvifen.entity.MessageEntity;
import com.torvifen.entity.MessageInviteEntity;
import com.torvifen.http.Result;
import com.torvifen.util.MyToast;
import com.torvifen.widget.MyViewPaper;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends BaseTitleMsgActivity implements View.OnClickListener, BaseAsyncTaskInterface {

	private final int FUNID1 = 100;

	/**
	 * Slot 0 must hold a MyMsg1Fragment and slot 1 a MyMsg2Fragment; the casts in onClick and
	 * setRight depend on this order, and getCount assumes two entries.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>();

	private ImageView m_line1, m_line2;
	private LinearLayout m_layout1, m_layout2;
	// ViewPaper
	private MyViewPaper m_viewpaper;
	private LinearLayout m_layout_bottom1, m_layout_bottom2;
	private TextView m_edit;
	private TextView m_tv1, m_tv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的信息");
		updateSuccessView();

		initView();
		initData();

		// performClick goes through onClick to select page 0. setPageSelected is then called
		// directly, so the tab styling and index are set without waiting for the pager to report a
		// page change.
		m_layout1.performClick();
		setPageSelected(0);
		// The responder button starts out selected, so tapping it first does nothing and only the
		// sender button reaches setRight.
		m_right1.setSelected(true);
		m_right2.setSelected(false);
	}

	private void initView() {
		// m_right1, m_right2, m_done and m_layout_top1 are not declared in this class, so they
		// come from BaseTitleMsgActivity.
		m_right1.setOnClickListener(this);
		m_right2.setOnClickListener(this);

		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
		m_1 = (TextView) getViewById(R.id.m_1);
		m_2 = (TextView) getViewById(R.id.m_2);
		m_line1 = (ImageView) getViewById(R.id.m_line1);
		m_line2 = (ImageView) getViewById(R.id.m_line2);
		m_viewpaper = (MyViewPaper) getViewById(R.id.id_viewpager);
		// ---
		m_layout_bottom1 = (LinearLayout) getViewById(R.id.m_layout_bottom1);
		m_layout_bottom2 = (LinearLayout) getViewById(R.id.m_layout_bottom2);
		m_edit = (TextView) getViewById(R.id.m_edit);
		m_tv1 = (TextView) getViewById(R.id.m_tv1);
		m_tv2 = (TextView) getViewById(R.id.m_tv2);
	}

	private void initData() {
		m_layout1.setOnClickListener(this);
		m_layout2.setOnClickListener(this);
		m_edit.setOnClickListener(this);
		m_tv1.setOnClickListener(this);
		m_tv2.setOnClickListener(this);
		m_done.setOnClickListener(this);

		Fragment fragment = new MyMsg1Fragment();
		listFragment.add(fragment);

		Fragment fragment1 = new MyMsg2Fragment();
		listFragment.add(fragment1);

		// Swipes as well as tab taps go through this listener, so both update index and the tab
		// styling via setPageSelected.
		m_viewpaper.setOnPageChangeListener(new MyOnPageChangeListener());
		MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		m_viewpaper.setAdapter(pagerAdapter);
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

		case R.id.m_tv1:
			// Counts the checked rows in the current page's list and only prints the total; the
			// m_tv2 branch repeats the same count.
			int count = 0;
			if (index == 0) {
				ArrayList<MessageInviteEntity> temp = ((MyMsg1Fragment) listFragment.get(0)).getLists();
				for (int i = 0; i < temp.size(); i++) {
					if (temp.get(i).isCheck()) {
						count++;
					}
				}
			} else {
				ArrayList<MessageEntity> temp = ((MyMsg2Fragment) listFragment.get(1)).getLists();
				for (int i = 0; i < temp.size(); i++) {
					if (temp.get(i).isCheck()) {
						count++;
					}
				}
			}
			System.out.println("count:" + count);
			break;
		case R.id.m_tv2:
			int count2 = 0;
			if (index == 0) {
				ArrayList<MessageInviteEntity> temp = ((MyMsg1Fragment) listFragment.get(0)).getLists();
				for (int i = 0; i < temp.size(); i++) {
					if (temp.get(i).isCheck()) {
						count2++;
					}
				}
			} else {
				ArrayList<MessageEntity> temp = ((MyMsg2Fragment) listFragment.get(1)).getLists();
				for (int i = 0; i < temp.size(); i++) {
					if (temp.get(i).isCheck()) {
						count2++;
					}
				}
			}
			System.out.println("count:" + count2);
			break;

		case R.id.m_right1:
			// responder
			if (!m_right1.isSelected()) {
				setRight(0);
			}
			break;

		case R.id.m_edit:
			// Entering edit mode hides the first bottom bar and the top area and shows the second
			// bar and the done button. The current page's fragment then gets true through
			// setVisiable and is reloaded.
			m_layout_bottom1.setVisibility(View.GONE);
			m_layout_bottom2.setVisibility(View.VISIBLE);

			m_layout_top1.setVisibility(View.GONE);
			m_done.setVisibility(View.VISIBLE);
			if (index == 0) {
				((MyMsg1Fragment) listFragment.get(0)).setVisiable(true);
				((MyMsg1Fragment) listFragment.get(0)).setRefresh();
			} else {
				((MyMsg2Fragment) listFragment.get(1)).setVisiable(true);
				((MyMsg2Fragment) listFragment.get(1)).setRefresh();
			}
			break;

		case R.id.m_right2:
			// sender
			if (!m_right2.isSelected()) {
				setRight(1);
			}
			break;

		case R.id.m_done:
			// Restores the normal layout, passes false to the current fragment's setVisiable and
			// reloads it.
			m_layout_bottom1.setVisibility(View.VISIBLE);
			m_layout_bottom2.setVisibility(View.GONE);

			m_layout_top1.setVisibility(View.VISIBLE);
			m_done.setVisibility(View.GONE);
			if (index == 0) {
				((MyMsg1Fragment) listFragment.get(0)).setVisiable(false);
				((MyMsg1Fragment) listFragment.get(0)).setRefresh();
			} else {
				((MyMsg2Fragment) listFragment.get(1)).setVisiable(false);
				((MyMsg2Fragment) listFragment.get(1)).setRefresh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_msg;
	}

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;// 返回结果
		switch (funId) {
		case FUNID1:
			// FUNID1 replies become a plain Result, whose error code dataSuccess checks.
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
			if ("0".equals(mResult.getError())) {

			} else {
				// Any code other than "0" shows the server message; a "0" code causes no further
				// action here.
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
	}

	private void loadData() {
	}

	/**
	 * ViewPaper
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			// Each page change, whether from a swipe or from setCurrentItem, updates index and the
			// tab styling.
			setPageSelected(position);
		}

	}

	/**
	 * Fragment
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its manager holds no fragment for the
			// position yet.
			return listFragment.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a re-creation the pager shows the restored fragment instead of the new one
			// from initData, so listFragment takes it and the buttons reach the fragment shown.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			listFragment.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at two to match listFragment and the two header tabs.
			return 2;
		}
	}

	protected TextView m_1, m_2;
	/**
	 * The current page: 0 for the first tab. The button handlers treat every other value as the
	 * second page.
	 */
	private int index = 0;

	/**
	 * Resets both tabs to the unselected colour with their lines hidden, then highlights the tab
	 * for position. A position other than 0 or 1 leaves both tabs unselected but still sets index.
	 */
	private void setPageSelected(int position) {
		index = position;

		// 顶部
		m_1.setSelected(false);
		m_2.setSelected(false);
		m_1.setTextColor(getResources().getColor(R.color.tvc6));
		m_2.setTextColor(getResources().getColor(R.color.tvc6));
		m_line1.setVisibility(View.INVISIBLE);
		m_line2.setVisibility(View.INVISIBLE);
		m_line1.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
		m_line2.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));

		if (position == 0) {
			m_1.setSelected(true);
			m_1.setTextColor(getResources().getColor(R.color.ltv_green));
			m_line1.setVisibility(View.VISIBLE);
			m_line1.setBackgroundColor(getResources().getColor(R.color.ltv_green));
		} else if (position == 1) {
			m_2.setSelected(true);
			m_2.setTextColor(getResources().getColor(R.color.ltv_green));
			m_line2.setVisibility(View.VISIBLE);
			m_line2.setBackgroundColor(getResources().getColor(R.color.ltv_green));
		}
	}

	/**
	 * Resets both title buttons to the unselected look, then styles the chosen one. Only the
	 * current page's fragment gets the new type and a reload; the other page keeps its previous
	 * type.
	 */
	private void setRight(int which) {
		m_right1.setSelected(false);
		m_right1.setTextColor(getResources().getColor(R.color.ltv_green));
		m_right1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_gray_stroke_circle2));

		m_right2.setSelected(false);
		m_right2.setTextColor(getResources().getColor(R.color.ltv_green));
		m_right2.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_gray_stroke_circle2));

		if (which == 0) {
			m_right1.setSelected(true);
			m_right1.setTextColor(getResources().getColor(R.color.ltv_gray_msg_text));
			m_right1.setBackgroundColor(getResources().getColor(R.color.ltv_gray_msg));

			if (index == 0) {
				((MyMsg1Fragment) listFragment.get(0)).setType("responder");
				((MyMsg1Fragment) listFragment.get(0)).setRefresh();
			} else {
				((MyMsg2Fragment) listFragment.get(1)).setType("responder");
				((MyMsg2Fragment) listFragment.get(1)).setRefresh();
			}
		} else if (which == 1) {
			m_right2.setSelected(true);
			m_right2.setTextColor(getResources().getColor(R.color.ltv_gray_msg_text));
			m_right2.setBackgroundColor(getResources().getColor(R.color.ltv_gray_msg));

			if (index == 0) {
				((MyMsg1Fragment) listFragment.get(0)).setType("sender");
				((MyMsg1Fragment) listFragment.get(0)).setRefresh();
			} else {
				((MyMsg2Fragment) listFragment.get(1)).setType("sender");
				((MyMsg2Fragment) listFragment.get(1)).setRefresh();
			}
		}
	}
}
