/*
 * Lists plain strings, one per row, each with a delete icon. A click on that icon goes to the
 * caller's CustomListener with code 0, the string and its position. The adapter itself never
 * removes anything; changing the list and refreshing it is left to the listener's side.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.util.CustomListener;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class Search_HistoryAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<String> listItems;
	private int itemViewResource;
	private Context context;
	private CustomListener listener;

	public Search_HistoryAdapter(Context context, List<String> data,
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
			convertView = listContainer.inflate(itemViewResource, parent, false);
		}
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		ImageView m_del = ViewHolder.get(convertView, R.id.m_del);
		final String result = listItems.get(position);
		m_name.setText(result);
		// A new listener is set on each bind, so a recycled row reports its current string and
		// position rather than those of the row it was first built for.
		m_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCustomListener(0, result, position);
			}
		});
		return convertView;
	}

}
