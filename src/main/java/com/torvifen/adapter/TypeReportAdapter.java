/*
 * Shows a list of SelectReportEntity rows, each with a reason text and a check image, and moves
 * the check mark through changeState. The remembered checked entity sits in a static field that
 * every instance shares, and the constructor seeds it from the list. getView only mirrors each
 * entity's isCheck flag, so the selection state lives in the entities themselves.
 */
package com.torvifen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.entity.SelectReportEntity;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class TypeReportAdapter extends BaseAdapter
{

	private Activity context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<SelectReportEntity> listItems;

	public TypeReportAdapter(Activity context, List<SelectReportEntity> listItems, int resource)
	{
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = listItems;
		// Scans the whole list, so if several entries arrive checked, the last one becomes the
		// remembered selection.
		for (int i = 0; i < listItems.size(); i++)
		{
			if (listItems.get(i).isCheck())
				lastItemInfo = listItems.get(i);
		}
	}

	public int getCount()
	{
		return listItems.size();
	}

	public Object getItem(int arg0)
	{
		return null;
	}

	public long getItemId(int arg0)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = listContainer.inflate(this.itemViewResource, parent, false);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		ImageView m_ischeck = ViewHolder.get(convertView, R.id.m_ischeck);
		SelectReportEntity result = listItems.get(position);

		if (result.isCheck())
			m_ischeck.setSelected(true);
		else
			m_ischeck.setSelected(false);

		m_name.setText(result.getReason());
		// The entity is stored as the view's tag, so code holding the text view can recover the
		// row's entity, for example to pass it to changeState.
		m_name.setTag(result);

		return convertView;
	}

	private static SelectReportEntity lastItemInfo = null;

	/**
	 * Unchecks the remembered entity, then flips the passed one. Picking the entity that is
	 * already checked sets it to false and then to !false, so it stays checked rather than
	 * toggling off. notifyDataSetChanged then redraws the rows from the updated flags.
	 */
	public void changeState(SelectReportEntity itemInfo)
	{
		if (lastItemInfo != null)
			lastItemInfo.setIsCheck(false);
		itemInfo.setIsCheck(!itemInfo.isCheck());
		lastItemInfo = itemInfo;
		notifyDataSetChanged();
	}

}
