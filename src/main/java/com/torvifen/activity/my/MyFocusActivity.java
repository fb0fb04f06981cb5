/*
 * Shows five list pages in a ViewPager, with a row of five tab layouts above it, each carrying a
 * label and an underline. Tapping a tab calls setCurrentItem with that tab's page index. Swiping
 * or tapping both reach MyOnPageChangeListener, which calls setPageSelected to highlight the
 * matching tab and record the page in index. dataParse and dataSuccess handle FUNID1 responses,
 * and only a failing error code has a visible effect, a toast with the server message.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyFocusActivity extends BaseTitleActivity implements
        View.OnClickListener, BaseAsyncTaskInterface {

    /**
     * Request id that dataParse and dataSuccess switch on; a response with any other id parses to
     * null and is ignored.
     */
    private final int FUNID1 = 100;

    private ViewPager m_viewpaper;

    private LinearLayout m_layout1;

    private LinearLayout m_layout2;

    private LinearLayout m_layout3;

    private LinearLayout m_layout4;

    private LinearLayout m_layout5;

    protected TextView m_1;

    protected TextView m_2;

    protected TextView m_3;

    protected TextView m_4;

    protected TextView m_5;

    private ImageView m_line1;

    private ImageView m_line2;

    private ImageView m_line3;

    private ImageView m_line4;

    private ImageView m_line5;

    /**
     * Holds the five page fragments in tab order. The pager adapter indexes into it, so its order
     * must match the tab layouts m_layout1 to m_layout5 and the page numbers used in onClick.
     */
    private List<Fragment> listFragment = new ArrayList<>();

    /**
     * Current page, 0 to 4, written only by setPageSelected.
     */
    private int index = 0;// 当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关注");
        updateSuccessView();
        // initView must run before initData, which registers listeners on the views that initView
        // looks up.
        initView();
        initData();

        // The simulated tap on the first tab goes through onClick to setCurrentItem(0). The pager
        // is already on page 0, so ViewPager reports no page change, and the next line styles the
        // first tab directly.
        m_layout1.performClick();
        setPageSelected(0);
    }

    @Override
    public void dataSubmit(int funId) {

    }

    @Override
    public Object dataParse(int funId, String json) throws Exception {
        Object result = null;
        switch (funId) {
            case FUNID1:
                result = Result.parse(json);
                break;
        }
        return result;
    }

    @Override
    public void dataSuccess(int funId, Object result) {

        switch (funId) {
            case FUNID1:
                Result mResult = (Result) result;
                // An error code of "0" counts as success; any other code shows the server message
                // as a long toast.
                if ("0".equals(mResult.getError())) {

                } else {
                    MyToast.showLongToast(this, mResult.getMsg());
                }
                break;
        }
    }

    @Override
    public void dataError(int funId) {

    }

    // 初始化连接控件
    private void initView() {
        m_layout1 = getViewById(R.id.m_layout1);
        m_layout2 = getViewById(R.id.m_layout2);
        m_layout3 = getViewById(R.id.m_layout3);
        m_layout4 = getViewById(R.id.m_layout4);
        m_layout5 = getViewById(R.id.m_layout5);

        m_1 = getViewById(R.id.m_1);
        m_2 = getViewById(R.id.m_2);
        m_3 = getViewById(R.id.m_3);
        m_4 = getViewById(R.id.m_4);
        m_5 = getViewById(R.id.m_5);

        m_line1 = getViewById(R.id.m_line1);
        m_line2 = getViewById(R.id.m_line2);
        m_line3 = getViewById(R.id.m_line3);
        m_line4 = getViewById(R.id.m_line4);
        m_line5 = getViewById(R.id.m_line5);

        m_viewpaper = getViewById(R.id.id_viewpager);
    }

    // 初始化数据
    private void initData() {

        // All five tabs share this activity's onClick, which tells them apart by view id.
        m_layout1.setOnClickListener(this);
        m_layout2.setOnClickListener(this);
        m_layout3.setOnClickListener(this);
        m_layout4.setOnClickListener(this);
        m_layout5.setOnClickListener(this);

        Fragment fragment = new MyFocus1ListFragment();

        listFragment.add(fragment);

        fragment = new MyFocus2ListFragment();
        listFragment.add(fragment);
        fragment = new MyFocus3ListFragment();
        listFragment.add(fragment);
        fragment = new MyFocus4ListFragment();
        listFragment.add(fragment);
        fragment = new MyFocus5ListFragment();
        listFragment.add(fragment);

        // Swipes and tab taps both end in onPageSelected, which keeps the tab styling in step with
        // the visible page.
        m_viewpaper.setOnPageChangeListener(new MyOnPageChangeListener());
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager());
        m_viewpaper.setAdapter(pagerAdapter);

    }

    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager and calls getItem only
     * when a page's fragment is not already there. The instances built in initData are therefore
     * the ones first shown.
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

            // Fixed at five to match listFragment; a larger count would make getItem read past the
            // end of the list.
            return 5;
        }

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

    @Override
    public void onClick(View v) {
        // Maps each tab to its page, m_layout1 to 0 through m_layout5 to 4; any other view id has
        // no effect.
        switch (v.getId()) {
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
        }
    }

    private void loadData() {
    }

    // 设置选中样式
    private void setPageSelected(int position) {

        // All five tabs are first reset to grey text and hidden lines, so exactly one ends up
        // highlighted. A position outside 0 to 4 leaves every tab unselected.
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
        m_line1.setBackgroundColor(getResources().getColor(
                R.color.pub_line_horizontal_color));
        m_line2.setBackgroundColor(getResources().getColor(
                R.color.pub_line_horizontal_color));
        m_line3.setBackgroundColor(getResources().getColor(
                R.color.pub_line_horizontal_color));
        m_line4.setBackgroundColor(getResources().getColor(
                R.color.pub_line_horizontal_color));
        m_line5.setBackgroundColor(getResources().getColor(
                R.color.pub_line_horizontal_color));

        // For example, position 2 selects m_3, colors its text green and shows m_line3 in green,
        // while the other four keep the reset look from above.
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
        } else if (position == 2) {
            m_3.setSelected(true);
            m_3.setTextColor(getResources().getColor(R.color.ltv_green));
            m_line3.setVisibility(View.VISIBLE);
            m_line3.setBackgroundColor(getResources().getColor(R.color.ltv_green));
        } else if (position == 3) {
            m_4.setSelected(true);
            m_4.setTextColor(getResources().getColor(R.color.ltv_green));
            m_line4.setVisibility(View.VISIBLE);
            m_line4.setBackgroundColor(getResources().getColor(R.color.ltv_green));
        } else if (position == 4) {
            m_5.setSelected(true);
            m_5.setTextColor(getResources().getColor(R.color.ltv_green));
            m_line5.setVisibility(View.VISIBLE);
            m_line5.setBackgroundColor(getResources().getColor(R.color.ltv_green));
        }

    }

    @Override
    public int getMainLayout() {
        // Layout resource for this screen; it must contain every view id looked up in initView.
        return R.layout.activity_my_focus;
    }

}
