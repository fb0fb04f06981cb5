/*
 * Shows HotEntity items as question rows. An item whose qutId equals "-10000" is shown as the
 * m_layout_add layout instead of a question. For other items, getView writes the question text and
 * reply count. It takes the avatar and summary from the item's answer when there is one; otherwise
 * it uses the item's own user and leaves the summary empty.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.entity.HotEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;
import com.torvifen.widget.CircleImageViewBorder;

import java.util.List;

public class TableInfo1ListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<HotEntity> listItems;
	private int itemViewResource;
	private Context context;
	private CustomListener listener;

	public TableInfo1ListAdapter(Context context, List<HotEntity> data, int resource,
			CustomListener listener) {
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
			convertView = listContainer.inflate(itemViewResource, null);
		}
		final HotEntity result = listItems.get(position);
		LinearLayout m_layout = ViewHolder.get(convertView, R.id.m_layout);
		LinearLayout m_layout_add = ViewHolder.get(convertView,
				R.id.m_layout_add);
		CircleImageViewBorder m_img = ViewHolder.get(convertView, R.id.m_img);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		TextView m_count = ViewHolder.get(convertView, R.id.m_count);
		TextView m_content = ViewHolder.get(convertView, R.id.m_content);
		// The two layouts are toggled as a pair on every bind because a recycled row may come from
		// the other kind of item. In the "-10000" case the text and image views are left as an
		// earlier bind set them.
		if ("-10000".equals(result.getQutId())) {
			m_layout.setVisibility(View.GONE);
			m_layout_add.setVisibility(View.VISIBLE);
		} else {
			m_layout.setVisibility(View.VISIBLE);
			m_layout_add.setVisibility(View.GONE);
			m_name.setText(result.getContent());
			// For example, a reply count of 4 gives "4回答".
			m_count.setText(result.getReplyCount() + "回答");
			// With an answer, the avatar is the photo of that answer's author. It is loaded as
			// given when it contains "http" and is otherwise prefixed with the fixed service host.
			if(result.getAnswer()!=null){
				// If the answer has no user, the avatar is cleared and only the answer content is
				// set.
				if(result.getAnswer().getUser()!=null){
					if (!StringUtils.isEmpty(result.getAnswer().getUser().getPhoto())
							&& result.getAnswer().getUser().getPhoto().contains("http")) {
						ImageLoader.getInstance().displayImage(result.getAnswer().getUser().getPhoto(),
								m_img);
					} else {
						ImageLoader.getInstance().displayImage(
								"http://api.service.example" + result.getAnswer().getUser().getPhoto(),
								m_img);
					}
				}else{
					ImageLoader.getInstance().displayImage(null, m_img);
				}
				m_content.setText("" + result.getAnswer().getContent());
			}else{
				m_content.setText("");
				try {
					if (!StringUtils.isEmpty(result.getUser().getPhoto())
							&& result.getUser().getPhoto().contains("http")) {
						ImageLoader.getInstance().displayImage(result.getUser().getPhoto(),
								m_img);
					} else {
						ImageLoader.getInstance().displayImage(
								"http://api.service.example" + result.getUser().getPhoto(),
								m_img);
					}
				} catch (Exception e) {
				}
			}
		}

		return convertView;
	}

}
