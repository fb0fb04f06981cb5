/*
 * Binds topic search results to text rows through TextRowAdapter, showing each topic's name in the
 * m_title view.
 */
package com.torvifen.adapter;

import android.content.Context;

import com.torvifen.activity.R;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.util.CustomListener;

import java.util.List;

/**
 * Topic search hits, one topic name per row. The listener is taken for the callers' signature;
 * rows fire no actions of their own.
 */
public class TopicsSearchListAdapter extends TextRowAdapter<TopicsEntity>
{

	public TopicsSearchListAdapter(Context context, List<TopicsEntity> listItems, int resource, CustomListener listener)
	{
		super(context, listItems, resource, R.id.m_title);
	}

	@Override
	String text(TopicsEntity item)
	{
		// A null name shows an empty row, since TextView.setText treats null as empty text.
		return item.getName();
	}

}
