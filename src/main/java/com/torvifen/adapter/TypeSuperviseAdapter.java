/*
 * Shows each SelectStatusTypeEntity's name in the m_name view of the given row layout, via
 * TextRowAdapter; no listener is taken.
 */
package com.torvifen.adapter;

import android.content.Context;

import com.torvifen.activity.R;
import com.torvifen.entity.SelectStatusTypeEntity;

import java.util.List;

/**
 * Plain pick list showing each entry's name.
 */
public class TypeSuperviseAdapter extends TextRowAdapter<SelectStatusTypeEntity>
{

	public TypeSuperviseAdapter(Context context, List<SelectStatusTypeEntity> listItems, int resource)
	{
		super(context, listItems, resource, R.id.m_name);
	}

	@Override
	String text(SelectStatusTypeEntity item)
	{
		return item.getName();
	}

}
