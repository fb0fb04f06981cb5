/*
 * Shows a read-only photo grid built from PhotosEntity items. The delete button is hidden on every
 * row. An entry whose imgurl equals "tzs_paizhao" shows an add icon and reports code 1 when
 * tapped. Every other entry loads its path from the fixed server base address and reports code 3
 * with the entity and its position when tapped.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.entity.PhotosEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.Utils;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class QuestionPhotoListDisplayAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<PhotosEntity> listItems;
	private Context context;
	private int itemViewResource;
	private CustomListener listener;

	public QuestionPhotoListDisplayAdapter(Context context,
			List<PhotosEntity> data, int resource, CustomListener listener) {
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
		if (convertView == null) {
			// Inflating with the parent but without attaching keeps the row layout's size
			// attributes. A recycled row is reused as is.
			convertView = this.listContainer.inflate(this.itemViewResource,
					parent, false);
		}

		ImageView m_img = ViewHolder.get(convertView, R.id.m_img);
		ImageView m_del = ViewHolder.get(convertView, R.id.m_del);
		final PhotosEntity result = this.listItems.get(position);

		// placeholder entry that shows the "add photo" button
		if ("tzs_paizhao".equals(result.getImgurl())) {
			// The add icon and handler are set on every bind, because this row may have shown a
			// photo before it was recycled.
			m_img.setImageResource(R.drawable.ico_photo_add);
			m_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(1, result, position);
				}
			});
			m_del.setVisibility(View.GONE);
		} else {
			// Every non-placeholder path, for example "/q/5.jpg", is appended to the base address
			// with no "http" check, and no delete action is offered.
			m_del.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"http://api.backend.example" + result.getImgurl(), m_img);
			m_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(3, result, position);
				}
			});
		}

		// Sizing is delegated to Utils on every bind, for the placeholder as well as real photos.
		Utils.setPicHeightExRelativeLayout(context, m_img, 50, 50, (float) 3.0,
				40);
		return convertView;
	}
}
