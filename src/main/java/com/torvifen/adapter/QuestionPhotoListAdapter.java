/*
 * Drives an editable photo grid built from PhotosEntity items. An entry whose imgurl equals
 * "tzs_paizhao" shows an add icon and reports code 1 when tapped. Remote URLs, meaning those
 * containing "http", are shown without a delete button. Other values are treated as local file
 * paths and get a visible delete button that reports code 0. A tap on any real photo reports code
 * 3, always with the entity and its position.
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

public class QuestionPhotoListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<PhotosEntity> listItems;
	private Context context;
	private int itemViewResource;
	private CustomListener listener;

	public QuestionPhotoListAdapter(Context context,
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
		// Inflating against the parent with attachToRoot false keeps the row layout's own size
		// attributes, while the grid still adds the row itself.
		if (convertView == null) {
			convertView = this.listContainer.inflate(this.itemViewResource,
					parent, false);
		}

		ImageView m_img = ViewHolder.get(convertView, R.id.m_img);
		ImageView m_del = ViewHolder.get(convertView, R.id.m_del);
		final PhotosEntity result = this.listItems.get(position);

		// placeholder entry that shows the "add photo" button
		if ("tzs_paizhao".equals(result.getImgurl())) {
			// A recycled row may have held a loaded photo, so the add icon, click handler and
			// hidden delete button are all set again here.
			m_img.setImageResource(R.drawable.ico_photo_add);
			m_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(1, result, position);
				}
			});
			m_del.setVisibility(View.GONE);
		} else {
			// Only local photos can be deleted. An imgurl containing "http" hides the delete
			// button and loads the URL directly.
			if (result.getImgurl().contains("http")) {
				m_del.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(result.getImgurl(),
						m_img);
			} else {
				m_del.setVisibility(View.VISIBLE);

				try {
					ImageLoader.getInstance().displayImage(
							"file:///" + result.getImgurl(), m_img);
				} catch (Exception e) {
				}
			}

			m_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(3, result, position);
				}
			});
		}

		// The delete listener is attached to every row, but it reports code 0 only where the
		// button is visible, since a GONE view receives no taps.
		m_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCustomListener(0, result, position);
			}
		});
		// Sizing is applied to every row, placeholder included, after its content is bound.
		Utils.setPicHeightExRelativeLayout(context, m_img, 50, 50, (float) 3.0,
				60);
		return convertView;
	}
}
