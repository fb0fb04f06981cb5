/*
 * Binds ProductListEntity items to product rows with a thumbnail, category, price, title, an
 * optional promotion line and the sale, agree and collect counts. Each bind loads the thumbnail
 * through Universal Image Loader using options from initDisplayOptions, then hands the image view
 * to Utils for sizing. Taps on the agree count report code 0 and taps on the collect count report
 * code 1, each with the product and its position, to the CustomListener.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torvifen.activity.R;
import com.torvifen.entity.ProductListEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<ProductListEntity> listItems;
	private Context context;
	private int itemViewResource;
	private CustomListener listener;

	public ProductListAdapter(Context context, List<ProductListEntity> data,
			int resource, CustomListener listener) {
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
		// Only a missing row is inflated, and it gets no parent. Every view below is reset because
		// recycled rows keep their earlier state.
		if (convertView == null) {
			convertView = this.listContainer.inflate(this.itemViewResource,
					null);
		}

		final ProductListEntity result = this.listItems.get(position);

		ImageView m_img = ViewHolder.get(convertView, R.id.m_img);
		TextView m_xian = ViewHolder.get(convertView, R.id.m_xian);
		TextView m_money = ViewHolder.get(convertView, R.id.m_money);
		TextView m_description = ViewHolder.get(convertView, R.id.m_description);
		TextView m_youhui = ViewHolder.get(convertView, R.id.m_youhui);
		TextView m_tip1 = ViewHolder.get(convertView, R.id.m_tip1);
		TextView m_tip2 = ViewHolder.get(convertView, R.id.m_tip2);
		TextView m_tip3 = ViewHolder.get(convertView, R.id.m_tip3);

		// The thumbnail path is always appended to the fixed server base address. A new options
		// object with the default placeholder drawable is built on every bind, and no loading
		// listener is passed.
		ImageLoader.getInstance().displayImage(
				"http://api.backend.example" + result.getThumb(), m_img,
				initDisplayOptions(true), null);

		// Sizing is delegated to Utils on every bind, after the image request has been made.
		Utils.setPicHeightExRelativeLayout(context, m_img, 600, 240, (float) 1.0,
				20);

		m_xian.setText(result.getCat());
		// The price is prefixed with the yen sign by concatenation, so a unit price of 99.5 shows
		// as "￥99.5".
		m_money.setText("￥" + result.getUnitPrice());
		m_description.setText(result.getPdtTitle());
		// Visibility is set in both branches. A row recycled from a product with a promotion would
		// otherwise stay visible, or stay hidden if it came from a product without one.
		if (StringUtils.isEmpty(result.getActivity())) {
			m_youhui.setVisibility(View.GONE);
		} else {
			m_youhui.setVisibility(View.VISIBLE);
			m_youhui.setText(result.getActivity());
		}

		// Each count is joined to a fixed suffix. For example, a collect count of 8 becomes "8人".
		m_tip1.setText(result.getSaleCount() + "已售");
		m_tip2.setText(result.getAgreeCount() + "人");
		m_tip3.setText(result.getCollectCount() + "人");

		// Both listeners are replaced on every bind so a reused row reports its current product.
		// Code 0 is for the agree count and code 1 for the collect count.
		m_tip2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCustomListener(0, result, position);
			}
		});

		m_tip3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCustomListener(1, result, position);
			}
		});

		return convertView;
	}

	/**
	 * The options scale images exactly and cache them on disk and in memory as RGB_565. When the
	 * flag is true, img_loading_default_big is shown while loading, for an empty URI and on
	 * failure.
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
		displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		return displayImageOptionsBuilder.build();
	}

}
