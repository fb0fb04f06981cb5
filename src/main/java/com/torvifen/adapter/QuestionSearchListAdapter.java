package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.entity.QuestionKeyEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.ViewHolder;

import java.util.List;

/**
 * Question search hits, one line of question text per row. Taps are handled by the list's item
 * click listener.
 */
public class QuestionSearchListAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<QuestionKeyEntity> listItems;
	/**
	 * Kept for the callers' signature; rows fire no actions of their own.
	 */
	private CustomListener listener;

	public QuestionSearchListAdapter(Context context, List<QuestionKeyEntity> listItems, int resource, CustomListener listener)
	{
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = listItems;
		this.listener = listener;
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
		TextView m_title = ViewHolder.get(convertView, R.id.m_title);
		QuestionKeyEntity result = listItems.get(position);

		m_title.setText(result.getContent());

		return convertView;
	}

}
