/*
 * Shows TableEntity items as rows with a round icon, a title and a status line. getView loads the
 * icon through the shared ImageLoader. It then writes either a fixed closed label or a line built
 * from the follow count and the days left.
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
import com.torvifen.entity.TableEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;
import com.torvifen.widget.CircleImageViewBorder;

import java.util.List;

public class Table1ListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<TableEntity> listItems;
	private int itemViewResource;
	private Context context;
	private CustomListener listener;

	public Table1ListAdapter(Context context, List<TableEntity> data,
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
			convertView = listContainer.inflate(itemViewResource, null);
		}
		CircleImageViewBorder m_img = ViewHolder.get(convertView, R.id.m_img);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		TextView m_content = ViewHolder.get(convertView, R.id.m_content);
		TableEntity result = listItems.get(position);
		// Icon values containing "http" are loaded as given; other values get the fixed service
		// host prepended first.
		if (!StringUtils.isEmpty(result.getIcon()) && result.getIcon().contains("http")) {
			ImageLoader.getInstance().displayImage(result.getIcon(), m_img);
		} else {
			ImageLoader.getInstance().displayImage("http://api.service.example"+result.getIcon(), m_img);
		}
		m_name.setText(result.getTitle());
		if(result.isClosed()){
			m_content.setText("已结束");
		}else{
			m_content.setText(result.getFollowCount() + "人关注　还有"
					+ result.getCloseDays() + "天结束");
		}
		return convertView;
	}

}
