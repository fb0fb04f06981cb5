/*
 * Full-screen pager over a list of photos passed in the intent. onCreate reads the list and start
 * index before setAdapter, because the inner adapter reads the lists field directly. The adapter
 * builds one ImageView per page on demand, loads it through the shared ImageLoader, and removes it
 * when the pager drops the page.
 */
package com.torvifen.activity.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.entity.PhotosBigEntity;

import java.util.ArrayList;

/**
 * Full-screen photo viewer. Extras: "list" (ArrayList of PhotosBigEntity) and "position" (the
 * photo shown first). Swipe between photos; a tap closes the viewer.
 */
public class PhotoDetaiActivity extends Activity {

	private ViewPager viewpager;
	private ArrayList<PhotosBigEntity> lists;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_detail);

		// This extra must be present: getCount calls lists.size(), so a missing list ends in a
		// NullPointerException as soon as the adapter is set.
		lists = (ArrayList<PhotosBigEntity>) getIntent().getSerializableExtra("list");
		int position = getIntent().getIntExtra("position", 0);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PhotoPagerAdapter());
		// ViewPager clamps an index past the end to the last page; when the extra is absent, the
		// first photo is shown.
		viewpager.setCurrentItem(position);
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imgView = new ImageView(PhotoDetaiActivity.this);
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imgView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Server photos come as http addresses, photos just taken or picked as local paths.
			String url = lists.get(position).getUrl();
			// Any address containing "http", https included, goes to the loader unchanged.
			if (!url.contains("http"))
				url = "file:///" + url;
			ImageLoader.getInstance().displayImage(url, imgView);
			return imgView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
