/*
 * Binds a list of MessageEntity items to rows that show the sender's avatar, name, send time and
 * content, plus a reply control. The constructor keeps the caller's list itself, so getCount and
 * getView read its current contents, and the caller must notify the adapter after changing it. A
 * tap on the reply control goes to the CustomListener with code 0, the row's entity and its
 * position.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.entity.MessageEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class MessageMsg2ListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<MessageEntity> listItems;
	private Context context;
	private int itemViewResource;
	private CustomListener listener;

	public MessageMsg2ListAdapter(Context context, List<MessageEntity> data,
			int resource, CustomListener listener) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return this.listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list view passes in a recycled row as convertView, and only a missing one is
		// inflated. It is inflated without a parent, so the layout root's own layout attributes
		// are not applied.
		if (convertView == null) {
			convertView = this.listContainer.inflate(this.itemViewResource,
					null);
		}

		// Child views are looked up by id through ViewHolder on every bind. Each one is written
		// below, because a recycled row still holds the previous item's values.
		ImageView m_img = ViewHolder.get(convertView, R.id.m_img);
		TextView m_content = ViewHolder.get(convertView, R.id.m_content);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		TextView m_time = ViewHolder.get(convertView, R.id.m_time);
		TextView m_reply = ViewHolder.get(convertView, R.id.m_reply);

		final MessageEntity result = this.listItems.get(position);

		// A photo value that contains "http" is loaded as given. Any other value, such as
		// "/img/u1.jpg", is appended to the fixed server base address before loading.
		if (!StringUtils.isEmpty(result.getUser().getPhoto())
				&& result.getUser().getPhoto().contains("http")) {
			ImageLoader.getInstance().displayImage(result.getUser().getPhoto(),
					m_img);
		} else {
			ImageLoader.getInstance().displayImage(
					"http://api.backend.example" + result.getUser().getPhoto(), m_img);
		}

		m_content.setText(result.getContent());
		m_name.setText(result.getUser().getDisplayName());
		m_time.setText(result.getSendOn());

		// The listener is replaced on every bind, so a recycled row reports the entity and
		// position it shows now rather than those of an earlier item.
		m_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCustomListener(0, result, position);
			}
		});

		return convertView;
	}

}
