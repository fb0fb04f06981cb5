/*
 * Shows a five-tab screen where each tab header switches a ViewPager between five list fragments,
 * with the chosen tab drawn in green. A tab click sets the pager's current item, and a page change
 * from a click or a swipe goes through MyOnPageChangeListener to setPageSelected, which restyles
 * all five headers. The onCreate method reads an optional "userid" extra, builds the views and
 * pages in that order, then selects the first tab. The async callbacks parse a Result for request
 * id FUNID1 and show the server message in a toast when the error code is not "0".
 */
package com.torvifen.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.http.Result;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名: MyCollectionActivity
 * @功能描述: 我的收藏
 *
 */
public class MyCollectionActivity extends BaseTitleActivity implements View.OnClickListener,
		BaseAsyncTaskInterface
{
	/**
	 * Tab labels: m_1 to m_5 belong to pager pages 0 to 4, and setPageSelected turns the current
	 * one green.
	 */
	protected TextView m_1, m_2, m_3, m_4, m_5;
	/**
	 * Clickable tab containers; onClick maps m_layout1 to m_layout5 to pages 0 to 4.
	 */
	private LinearLayout m_layout1, m_layout2, m_layout3, m_layout4, m_layout5;
	/**
	 * Underline bars, visible only under the selected tab.
	 */
	private ImageView m_line1, m_line2, m_line3, m_line4, m_line5;
	private ViewPager m_viewpaper;

	/**
	 * Request id that dataParse and dataSuccess switch on to pick the parser and the handler.
	 */
	private final static int FUNID1 = 100;

	/**
	 * Pages in tab order; the pager adapter serves fragments from this list, so its order must
	 * match the onClick mapping and the branches in setPageSelected.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * Position last passed to setPageSelected, 0-based.
	 */
	private int index = 0;
	/**
	 * Never null after onCreate: a missing or empty "userid" extra becomes "".
	 */
	protected String userid = "";

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_my_collection;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userid = getIntent().getStringExtra("userid");
		if (StringUtils.isEmpty(userid))
		{
			userid = "";
		}
		setTitle("收藏");

		updateSuccessView();

		// initView must run before initData, because initData attaches listeners to the views it
		// finds.
		initView();
		initData();
		// The click selects page 0 through onClick, and setPageSelected(0) is then called
		// directly, so the first tab is styled whether or not the pager reports a page change for
		// the item it already shows.
		m_layout1.performClick();
		setPageSelected(0);
	}

	/*************************************
	 * private methods
	 **************************************/

	private void initView()
	{
		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
		m_layout3 = (LinearLayout) getViewById(R.id.m_layout3);
		m_layout4 = (LinearLayout) getViewById(R.id.m_layout4);
		m_layout5 = (LinearLayout) getViewById(R.id.m_layout5);

		m_1 = (TextView) getViewById(R.id.m_1);
		m_2 = (TextView) getViewById(R.id.m_2);
		m_3 = (TextView) getViewById(R.id.m_3);
		m_4 = (TextView) getViewById(R.id.m_4);
		m_5 = (TextView) getViewById(R.id.m_5);

		m_line1 = (ImageView) getViewById(R.id.m_line1);
		m_line2 = (ImageView) getViewById(R.id.m_line2);
		m_line3 = (ImageView) getViewById(R.id.m_line3);
		m_line4 = (ImageView) getViewById(R.id.m_line4);
		m_line5 = (ImageView) getViewById(R.id.m_line5);

		m_viewpaper = (ViewPager) getViewById(R.id.id_viewpager);
	}

	private void initData()
	{
		m_layout1.setOnClickListener(this);
		m_layout2.setOnClickListener(this);
		m_layout3.setOnClickListener(this);
		m_layout4.setOnClickListener(this);
		m_layout5.setOnClickListener(this);

		Fragment fragment1 = new MyCollection1ListFragment();
		listFragment.add(fragment1);
		Fragment fragment2 = new MyCollection2ListFragment();
		listFragment.add(fragment2);
		Fragment fragment3 = new MyCollection3ListFragment();
		listFragment.add(fragment3);
		Fragment fragment4 = new MyCollection4ListFragment();
		listFragment.add(fragment4);
		Fragment fragment5 = new MyCollection5ListFragment();
		listFragment.add(fragment5);

		// The listener is attached before the adapter, so later selections, by swipe or by tab
		// click, reach setPageSelected.
		m_viewpaper.setOnPageChangeListener(new MyOnPageChangeListener());
		MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		m_viewpaper.setAdapter(pagerAdapter);
	}

	/**
	 * Only onPageSelected does anything; the scroll callbacks are ignored.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			setPageSelected(position);
		}
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter
	{

		public MyFragmentPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Hands back the instance built in initData rather than creating a new one.
			return listFragment.get(position);
		}

		@Override
		public int getCount()
		{
			// Fixed at 5 to match the five fragments added in initData; if a page is added or
			// removed, this count must change too, or getItem would index past the list.
			return 5;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each case only moves the pager; the header styling follows when the pager calls
		// onPageSelected.
		switch (v.getId())
		{
		case R.id.m_layout1:
			m_viewpaper.setCurrentItem(0);
			break;
		case R.id.m_layout2:
			m_viewpaper.setCurrentItem(1);
			break;
		case R.id.m_layout3:
			m_viewpaper.setCurrentItem(2);
			break;
		case R.id.m_layout4:
			m_viewpaper.setCurrentItem(3);
			break;
		case R.id.m_layout5:
			m_viewpaper.setCurrentItem(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears all five tabs, then highlights the one at position (0 to 4). Any other value leaves every
	 * tab unhighlighted but is still stored in index.
	 */
	private void setPageSelected(int position)
	{
		index = position;
		m_1.setSelected(false);
		m_2.setSelected(false);
		m_3.setSelected(false);
		m_4.setSelected(false);
		m_5.setSelected(false);
		m_1.setTextColor(getResources().getColor(R.color.tvc6));
		m_2.setTextColor(getResources().getColor(R.color.tvc6));
		m_3.setTextColor(getResources().getColor(R.color.tvc6));
		m_4.setTextColor(getResources().getColor(R.color.tvc6));
		m_5.setTextColor(getResources().getColor(R.color.tvc6));
		m_line1.setVisibility(View.INVISIBLE);
		m_line2.setVisibility(View.INVISIBLE);
		m_line3.setVisibility(View.INVISIBLE);
		m_line4.setVisibility(View.INVISIBLE);
		m_line5.setVisibility(View.INVISIBLE);
		m_line1.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
		m_line2.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
		m_line3.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
		m_line4.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
		m_line5.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
		// Example: position 2 turns m_3 green and shows m_line3 in green, leaving the other four
		// in the reset state.
		if (position == 0)
		{
			m_1.setSelected(true);
			m_1.setTextColor(getResources().getColor(R.color.ltv_green));
			m_line1.setVisibility(View.VISIBLE);
			m_line1.setBackgroundColor(getResources().getColor(R.color.ltv_green));
		}
		else if (position == 1)
		{
			m_2.setSelected(true);
			m_2.setTextColor(getResources().getColor(R.color.ltv_green));
			m_line2.setVisibility(View.VISIBLE);
			m_line2.setBackgroundColor(getResources().getColor(R.color.ltv_green));
		}
		else if (position == 2)
		{
			m_3.setSelected(true);
			m_3.setTextColor(getResources().getColor(R.color.ltv_green));
			m_line3.setVisibility(View.VISIBLE);
			m_line3.setBackgroundColor(getResources().getColor(R.color.ltv_green));
		}
		else if (position == 3)
		{
			m_4.setSelected(true);
			m_4.setTextColor(getResources().getColor(R.color.ltv_green));
			m_line4.setVisibility(View.VISIBLE);
			m_line4.setBackgroundColor(getResources().getColor(R.color.ltv_green));
		}
		else if (position == 4)
		{
			m_5.setSelected(true);
			m_5.setTextColor(getResources().getColor(R.color.ltv_green));
			m_line5.setVisibility(View.VISIBLE);
			m_line5.setBackgroundColor(getResources().getColor(R.color.ltv_green));
		}
	}

	private void loadData()
	{
	}

	/*************************************
	 * interface
	 **************************************/

	@Override
	public void dataSubmit(int funId)
	{
	}

	/**
	 * Returns a parsed Result for FUNID1 and null for any other id.
	 */
	@Override
	public Object dataParse(int funId, String json) throws Exception
	{
		Object result = null;
		switch (funId)
		{
		case FUNID1:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result)
	{
		switch (funId)
		{
		case FUNID1:
			Result mResult = (Result) result;
			// An error code of "0" counts as success; any other code shows the server's message.
			if ("0".equals(mResult.getError()))
			{

			}
			else
			{
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId)
	{
	}

}
