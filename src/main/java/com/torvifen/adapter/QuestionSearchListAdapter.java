/*
 * Binds question search results to text rows through TextRowAdapter, using each entity's content
 * as the text of the m_title view.
 */
package com.torvifen.adapter;

import android.content.Context;

import com.torvifen.activity.R;
import com.torvifen.entity.QuestionKeyEntity;
import com.torvifen.util.CustomListener;

import java.util.List;

/**
 * Question search hits, one line of question text per row. The listener is taken for the callers'
 * signature; rows fire no actions of their own.
 */
public class QuestionSearchListAdapter extends TextRowAdapter<QuestionKeyEntity>
{

	public QuestionSearchListAdapter(Context context, List<QuestionKeyEntity> listItems, int resource, CustomListener listener)
	{
		super(context, listItems, resource, R.id.m_title);
	}

	@Override
	String text(QuestionKeyEntity item)
	{
		// A null content shows as an empty row, since TextView.setText treats null as empty text.
		return item.getContent();
	}

}
