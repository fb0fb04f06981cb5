package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.entity.SelectStatusTypeEntity;
import com.torvifen.util.ViewHolder;

import java.util.List;

/**
 * Plain pick list showing each entry's name; a tap is handled by the list's item click listener.
 */
public class TypeSuperviseAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<SelectStatusTypeEntity> listItems;

	public TypeSuperviseAdapter(Context context, List<SelectStatusTypeEntity> listItems, int resource)
	{
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = listItems;
	}

	public int getCount()
	{
		return listItems.size();
	}

	public Object getItem(int arg0)
	{
		return listItems.get(arg0);
	}

	public long getItemId(int arg0)
	{
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = listContainer.inflate(this.itemViewResource, parent, false);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		SelectStatusTypeEntity result = listItems.get(position);

		m_name.setText(result.getName());

		return convertView;
	}

}
