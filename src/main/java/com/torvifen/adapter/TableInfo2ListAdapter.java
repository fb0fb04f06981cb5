/*
 * Shows TablePointEntity items as rows of two kinds. An item whose pntId equals "-10000" shows the
 * m_layout_add layout. Any other item shows a full entry with the author's avatar, name, time,
 * content, two counters and up to five star icons. Clicks on the two counter views go to the
 * caller's CustomListener with code 0 or 1, along with the entity and its position.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.entity.TablePointEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class TableInfo2ListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<TablePointEntity> listItems;
	private int itemViewResource;
	private Context context;
	private CustomListener listener;

	public TableInfo2ListAdapter(Context context, List<TablePointEntity> data,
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
		// A view is inflated only when the list passes none to reuse, and a reused view keeps
		// whatever an earlier row set on it.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
		}
		final TablePointEntity result = listItems.get(position);
		LinearLayout m_layout = ViewHolder.get(convertView, R.id.m_layout);
		LinearLayout m_layout_add = ViewHolder.get(convertView,
				R.id.m_layout_add);
		ImageView m_img = ViewHolder.get(convertView, R.id.m_img);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		TextView m_time = ViewHolder.get(convertView, R.id.m_time);
		TextView m_content = ViewHolder.get(convertView, R.id.m_content);
		TextView m_pingjia = ViewHolder.get(convertView, R.id.m_pingjia);
		TextView m_du = ViewHolder.get(convertView, R.id.m_du);
		ImageView m_star1 = ViewHolder.get(convertView, R.id.m_star1);
		ImageView m_star2 = ViewHolder.get(convertView, R.id.m_star2);
		ImageView m_star3 = ViewHolder.get(convertView, R.id.m_star3);
		ImageView m_star4 = ViewHolder.get(convertView, R.id.m_star4);
		ImageView m_star5 = ViewHolder.get(convertView, R.id.m_star5);
		// Only the two layout visibilities are set for the "-10000" item. The other widgets keep
		// whatever an earlier bind set on them.
		if ("-10000".equals(result.getPntId())) {
			m_layout.setVisibility(View.GONE);
			m_layout_add.setVisibility(View.VISIBLE);
		} else {
			m_layout.setVisibility(View.VISIBLE);
			m_layout_add.setVisibility(View.GONE);
			// A photo string containing "http" is loaded as given; any other value is prefixed
			// with the fixed service host.
			if (!StringUtils.isEmpty(result.getUser().getPhoto())
					&& result.getUser().getPhoto().contains("http")) {
				ImageLoader.getInstance().displayImage(
						result.getUser().getPhoto(), m_img);
			} else {
				ImageLoader.getInstance().displayImage(
						"http://api.service.example" + result.getUser().getPhoto(),
						m_img);
			}
			m_name.setText(result.getUser().getDisplayName());
			m_time.setText(result.getPointOn());
			m_content.setText(result.getContent());
			m_pingjia.setText(result.getCommentCount());
			m_du.setText(result.getAgreeCount());
			// If getPepperCount cannot be parsed as an int, the exception is swallowed and the
			// count stays 0.
			int PepperCount = 0;
			try {
				PepperCount = Integer.parseInt(result.getPepperCount());
			} catch (Exception e) {
			}
			// Shows stars 1 to N for N in 1–5 and hides the rest. For example, 4 shows stars 1–4
			// and hides star 5, while 0 or 6 hides all five. Each branch sets all five stars, so a
			// reused row never keeps stars from an earlier entry. INVISIBLE keeps their space, so
			// the row does not shift.
			if (PepperCount == 1) {
				m_star1.setVisibility(View.VISIBLE);
				m_star2.setVisibility(View.INVISIBLE);
				m_star3.setVisibility(View.INVISIBLE);
				m_star4.setVisibility(View.INVISIBLE);
				m_star5.setVisibility(View.INVISIBLE);
			} else if (PepperCount == 2) {
				m_star1.setVisibility(View.VISIBLE);
				m_star2.setVisibility(View.VISIBLE);
				m_star3.setVisibility(View.INVISIBLE);
				m_star4.setVisibility(View.INVISIBLE);
				m_star5.setVisibility(View.INVISIBLE);
			} else if (PepperCount == 3) {
				m_star1.setVisibility(View.VISIBLE);
				m_star2.setVisibility(View.VISIBLE);
				m_star3.setVisibility(View.VISIBLE);
				m_star4.setVisibility(View.INVISIBLE);
				m_star5.setVisibility(View.INVISIBLE);
			} else if (PepperCount == 4) {
				m_star1.setVisibility(View.VISIBLE);
				m_star2.setVisibility(View.VISIBLE);
				m_star3.setVisibility(View.VISIBLE);
				m_star4.setVisibility(View.VISIBLE);
				m_star5.setVisibility(View.INVISIBLE);
			} else if (PepperCount == 5) {
				m_star1.setVisibility(View.VISIBLE);
				m_star2.setVisibility(View.VISIBLE);
				m_star3.setVisibility(View.VISIBLE);
				m_star4.setVisibility(View.VISIBLE);
				m_star5.setVisibility(View.VISIBLE);
			} else {
				m_star1.setVisibility(View.INVISIBLE);
				m_star2.setVisibility(View.INVISIBLE);
				m_star3.setVisibility(View.INVISIBLE);
				m_star4.setVisibility(View.INVISIBLE);
				m_star5.setVisibility(View.INVISIBLE);
			}
			// Code 0 is sent from m_pingjia and code 1 from m_du. The final result and position
			// captured here make each click report this row's entity. Setting the listeners again
			// on each bind replaces those left from an earlier row.
			m_pingjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(0, result, position);
				}
			});
			m_du.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onCustomListener(1, result, position);
				}
			});
		}

		return convertView;
	}

}
