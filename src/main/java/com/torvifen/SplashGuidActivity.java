package com.torvifen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.util.MyShared;

import java.util.ArrayList;

public class SplashGuidActivity extends Activity {

	private LinearLayout m_root;

	private ImageView m_btn;

	private ViewPager viewPager; // 对应的viewPager

	private ArrayList<View> pageViews;

	private ViewGroup viewPics;// 引导图片资源

	private ViewGroup viewPoints; // 圆点
	private ImageView imageView;// 引导图片资源

	private ImageView[] imageViews; // 圆点数组

	private int mPosition = 0;

	private boolean isScrolling = false;

	private boolean left = false;

	private int lastValue = -1;

	private int count = 0;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>(); // 传递view进新建的list里面
		pageViews.add(inflater.inflate(R.layout.activity_splash_guid1, null));
		pageViews.add(inflater.inflate(R.layout.activity_splash_guid2, null));

		imageViews = new ImageView[pageViews.size()]; // 圆点的数组

		viewPics = (ViewGroup) inflater.inflate(R.layout.activity_splash_guid,
				null); // tip：这里直接打开引导页的上层ViewGroup，这样就不用后续的addviews了
		viewPoints = (ViewGroup) viewPics.findViewById(R.id.viewGroup); // 找到引导图片资源里面的布局
		viewPager = (ViewPager) viewPics.findViewById(R.id.guidePages); // 找到引导图片资源里面的viewpager
		// 小点构造及其布局的处理
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 4 * 2;
			params.rightMargin = 4 * 2;
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) { // 让第一页那个圆点为亮的
				imageViews[i].setBackgroundResource(R.drawable.home_ico_on);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.home_ico_off);
			}
			viewPoints.addView(imageViews[i]);
		}
		setContentView(viewPics);
		m_root = (LinearLayout) findViewById(R.id.m_root);
		viewPager.setAdapter(new GuidePageAdapter()); // pageAdapter为对于viewpager的数据源适配器
		viewPager.setOnPageChangeListener(new GuidePageChangeListener()); // 设置变化监听器，以便及时改变指示器的状态

	}

	/**
	 * 记录已看过引导页
	 */
	private void setGuided() {
		SharedPreferences userset = getSharedPreferences(
				"settings", MODE_PRIVATE);
		userset.edit()
				.putString("user.default.guide_activity", "true")
				.commit();
	}

	/**
	 * 按钮点击事件，进入首页
	 */
	private void onBtnCancel() {
		/** 标记活动 **/
		MyShared.SetBoolean(this, "isFirstGuid", false);

		Intent intent = new Intent(this, MainActivity.class); // main是新页面的名称

		startActivity(intent); // 启动新的页面
		finish(); // 结束引导页的页面
	}

	/**
	 * ViewPager的标准适配器
	 */
	private class GuidePageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("移出所有");
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			// 返回数量
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position)); // 添加页卡
			if (position == 1) {
				m_btn = (ImageView) container.findViewById(R.id.m_btn);
				// 按钮监听
				m_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBtnCancel();
					}
				});
			}
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * 指引页面改监听器
	 */

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// 滑动或停止
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if ((mPosition >= imageViews.length - 1)) // 这里需要注意，如果翻页到了最后一页，且坚持向左划（其实并不能再划），就切换至首页
				{
					count++;
					if (count > 0)
					{
						if (count > 1) {
							count = 1;
							if (left) {
								onBtnCancel(); // 按钮点击事件，进入首页
							}
						}
					}
					left = true; // 一旦运行到这里，就标明，ViewPager后面的向左划已经无效了
				} else if (mPosition < imageViews.length - 1) {
					count = 0;
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 当桔页面被滑动时调用
			mPosition = position;
			if (isScrolling) {
				if (lastValue > positionOffsetPixels) {
					left = false;
				} else if (lastValue < positionOffsetPixels) {
					left = true;
				}
			}
			lastValue = positionOffsetPixels;
		}

		@Override
		public void onPageSelected(int position) {
			// 此方法是页面跳转完后得到调用
			// 滚动图片下圆点指示器
			for (int i = 0; i < imageViews.length; i++)// 改成当前图片的指向
			{
				imageViews[position].setBackgroundResource(R.drawable.home_ico_on);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.home_ico_off);
				}
			}
		}
	}

	/*
	 * 监听 监听Back键，直接退出，使程序在引导页后退无效
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish(); // 退出当前应用程序
			System.exit(0);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		m_root.removeAllViews();
		m_root.removeAllViewsInLayout();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
