/*
 * Shows TopicsEntity items as rows with a name, a description and a selectable check marker, and
 * lets the caller flip an item's check flag by position. Each bind reads the row's selected state
 * from the entity's isCheck, so changeState only updates the data and then asks the list to
 * redraw.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class QuestionTopicsAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<TopicsEntity> listItems;
	private int itemViewResource;
	private Context context;
	private CustomListener listener;

	public QuestionTopicsAdapter(Context context, List<TopicsEntity> data,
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
		TextView m_ischeck = ViewHolder.get(convertView, R.id.m_ischeck);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		TextView m_tip = ViewHolder.get(convertView, R.id.m_tip);
		final TopicsEntity result = listItems.get(position);
		m_name.setText(result.getName());
		m_tip.setText(result.getDescribe());
		// Both branches set the state explicitly because a recycled row may still be selected from
		// another topic.
		if(result.isCheck()){
			m_ischeck.setSelected(true);
		}else{
			m_ischeck.setSelected(false);
		}
		
		return convertView;
	}
	
	/**
	 * Toggles isCheck on the item at position in the list passed to the constructor, then
	 * notifyDataSetChanged re-runs getView so that m_ischeck follows. For example, false becomes
	 * true and the row then shows as selected. position must be in 0..getCount()-1, or List.get
	 * throws.
	 */
	public void changeState(int position) {
		listItems.get(position).setIsCheck(! listItems.get(position).isCheck());
		notifyDataSetChanged();
	}

}
