/*
 * Shows TopicsEntity items as rows with a round face image, the topic name and its description.
 * Each bind loads the image through the shared ImageLoader and sets both texts. Unlike
 * QuestionTopicsAdapter, which shows the same entity type, it has no check state or click
 * handling.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;
import com.torvifen.widget.CircleImageViewBorder;

import java.util.List;

public class TopicsInListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<TopicsEntity> listItems;
	private int itemViewResource;
	private Context context;
	private CustomListener listener;

	public TopicsInListAdapter(Context context, List<TopicsEntity> data,
			int resource, CustomListener listener) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row view is inflated only when the list has none to reuse; otherwise the passed
			// view is refilled in place.
			convertView = listContainer.inflate(itemViewResource, null);
		}
		CircleImageViewBorder m_img = ViewHolder.get(convertView, R.id.m_img);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		TextView m_content = ViewHolder.get(convertView, R.id.m_content);
		TopicsEntity result = listItems.get(position);
		// Face values containing "http" are loaded as given. Other values are treated as paths and
		// get the fixed service host prepended; for example, a face of "/img/a.png" is requested
		// from that host.
		if (!StringUtils.isEmpty(result.getFace()) && result.getFace().contains("http")) {
			ImageLoader.getInstance().displayImage(result.getFace(), m_img);
		} else {
			ImageLoader.getInstance().displayImage("http://api.service.example"+result.getFace(), m_img);
		}
		m_name.setText(result.getName());
		m_content.setText(result.getDescribe());
		return convertView;
	}

}
