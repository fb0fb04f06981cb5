package com.torvifen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.entity.HomeAdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner: one page per ad image, a row of dots for the current page, and an automatic move to
 * the next page every few seconds while there is more than one ad.
 */
public class SlideShowView extends FrameLayout {

	private static final int INTERVAL = 4000;

	private final ViewPager viewPager;
	private final LinearLayout dotLayout;
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final List<View> dots = new ArrayList<View>();
	private final Handler handler = new Handler();

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotParams.bottomMargin = dp(8);
		addView(dotLayout, dotParams);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/** Replaces the pages with the given ads (an empty list clears them). */
	public void initData(ArrayList<HomeAdEntity> list) {
		handler.removeCallbacks(nextPage);
		imageViews.clear();
		dots.clear();
		dotLayout.removeAllViews();
		for (HomeAdEntity ad : list) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(ad.getImage(), imageView);
			imageViews.add(imageView);

			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			dotLayout.addView(dot, params);
			dots.add(dot);
		}
		dotLayout.setVisibility(imageViews.size() > 1 ? VISIBLE : GONE);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = imageViews.get(position);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		selectDot(0);
		if (imageViews.size() > 1) {
			handler.postDelayed(nextPage, INTERVAL);
		}
	}

	/** Stops the automatic paging and lets go of the images. */
	public void destoryBitmaps() {
		handler.removeCallbacks(nextPage);
		for (ImageView imageView : imageViews) {
			// The bitmaps belong to ImageLoader's memory cache, so they are dropped here, not recycled.
			imageView.setImageDrawable(null);
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == position ? Color.WHITE : Color.parseColor("#80ffffff"));
			dots.get(i).setBackground(circle);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
