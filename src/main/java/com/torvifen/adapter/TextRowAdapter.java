/*
 * Base for the single-text list adapters. A subclass supplies the row's text view id and
 * text(item); getView inflates or reuses a row and writes that text into it.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvifen.util.ViewHolder;

import java.util.List;

/**
 * Rows of one line of text, one per item. Taps are handled by the list's item click listener.
 */
abstract class TextRowAdapter<T> extends BaseAdapter
{

	private LayoutInflater listContainer;
	private int itemViewResource;
	private int textId;
	private List<T> listItems;

	TextRowAdapter(Context context, List<T> listItems, int resource, int textId)
	{
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.textId = textId;
		// The list is kept by reference, not copied, so changes made by the caller show after
		// notifyDataSetChanged.
		this.listItems = listItems;
	}

	/** The text a row shows for its item. */
	abstract String text(T item);

	public int getCount()
	{
		return listItems.size();
	}

	public Object getItem(int position)
	{
		return listItems.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = listContainer.inflate(this.itemViewResource, parent, false);
		TextView m_text = ViewHolder.get(convertView, textId);
		// The text is set on every call, because a recycled row still holds the previous item's
		// text.
		m_text.setText(text(listItems.get(position)));
		return convertView;
	}

}
