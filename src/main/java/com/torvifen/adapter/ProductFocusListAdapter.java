/*
 * Binds ProductListEntity items to rows that show the product title with its sale, agree and
 * collect counts. Taps on the agree and collect counts are reported through the CustomListener
 * with codes 0 and 1, together with the product and its position. initDisplayOptions builds
 * Universal Image Loader options with exact scaling, disk and memory caching, RGB_565 bitmaps and,
 * on request, a default drawable for the loading, empty and failed states.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torvifen.activity.R;
import com.torvifen.entity.ProductListEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class ProductFocusListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<ProductListEntity> listItems;
	private Context context;
	private int itemViewResource;
	private CustomListener listener;

	public ProductFocusListAdapter(Context context,
			List<ProductListEntity> data, int resource, CustomListener listener) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return this.listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated, without a parent. A recycled row is refilled by the
		// setters below.
		if (convertView == null) {
			convertView = this.listContainer.inflate(this.itemViewResource,
					null);
		}

		// The product is captured as final so the click listeners created for this bind can report
		// it later.
		final ProductListEntity result = this.listItems.get(position);

		TextView m_description = ViewHolder.get(convertView, R.id.m_description);
		TextView m_tip1 = ViewHolder.get(convertView, R.id.m_tip1);
		TextView m_tip2 = ViewHolder.get(convertView, R.id.m_tip2);
		TextView m_tip3 = ViewHolder.get(convertView, R.id.m_tip3);

		m_description.setText(result.getPdtTitle());

		// Each count is joined to a fixed suffix by string concatenation. For example, a sale
		// count of 12 becomes "12已售" and an agree count of 5 becomes "5人".
		m_tip1.setText(result.getSaleCount() + "已售");
		m_tip2.setText(result.getAgreeCount() + "人");
		m_tip3.setText(result.getCollectCount() + "人");

		// Code 0 marks a tap on the agree count. The listener is replaced on each bind so a
		// recycled row reports its current product. Without a listener the counts only show.
		m_tip2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomListener(0, result, position);
			}
		});

		// Code 1 marks a tap on the collect count. The same null check applies, and the listener
		// is replaced on every bind for recycled rows.
		m_tip3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomListener(1, result, position);
			}
		});

		return convertView;
	}

	/**
	 * When isShowDefault is true, the loading, empty-URI and failure states all show
	 * img_loading_default_big. When it is false, none of them is set.
	 */
	private DisplayImageOptions initDisplayOptions(boolean isShowDefault) {
		DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
		displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		if (isShowDefault) {
			displayImageOptionsBuilder
					.showImageOnLoading(R.drawable.img_loading_default_big);
			displayImageOptionsBuilder
					.showImageForEmptyUri(R.drawable.img_loading_default_big);
			displayImageOptionsBuilder
					.showImageOnFail(R.drawable.img_loading_default_big);
		}
		displayImageOptionsBuilder.cacheOnDisk(true);
		displayImageOptionsBuilder.cacheInMemory(true);
		// RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888, so cached
		// bitmaps take about half the memory but have no alpha channel.
		displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		return displayImageOptionsBuilder.build();
	}

}
