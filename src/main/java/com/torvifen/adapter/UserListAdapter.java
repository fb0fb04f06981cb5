/*
 * Binds InviteEntity rows to a layout with an avatar, a name, an intro and a follow button, and
 * hands button taps back to the caller through CustomListener. The constructor's isFocus flag
 * picks the same icon for every row. Through the view tag, it also sets which action code, 0 or 1,
 * a tap reports along with the entity and its position. Rows reuse convertView and look up child
 * views with ViewHolder.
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
import com.torvifen.entity.InviteEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;
import com.torvifen.widget.CircleImageViewBorder;

import java.util.List;

public class UserListAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<InviteEntity> listItems;
	private CustomListener listener;
	private boolean isFocus;
	private boolean isVisible;

	public UserListAdapter(Context context, List<InviteEntity> listItems, int resource, CustomListener listener, boolean isFocus, boolean isVisible)
	{
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = listItems;
		this.listener = listener;
		this.isFocus = isFocus;
		this.isVisible = isVisible;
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

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = listContainer.inflate(this.itemViewResource, null);
		CircleImageViewBorder m_img = ViewHolder.get(convertView, R.id.m_img);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		TextView m_content = ViewHolder.get(convertView, R.id.m_content);
		TextView m_tip = ViewHolder.get(convertView, R.id.m_tip);
		final ImageView m_add = ViewHolder.get(convertView, R.id.m_add);
		// Both position and the entity are final, so the click listener below captures the values
		// for this bind of the row.
		final InviteEntity result = listItems.get(position);

		// relative photo paths are served from the API host
		if (StringUtils.isEmpty(result.getPhoto()) || !result.getPhoto().contains("http"))
			ImageLoader.getInstance().displayImage("http://api.insurer.example" + result.getPhoto(), m_img);
		else
			ImageLoader.getInstance().displayImage(result.getPhoto(), m_img);
		m_name.setText(result.getDisplayName());
		m_content.setText(result.getIntro());
		// The tag records the icon state, and onClick reads the view's tag to decide, not the
		// field. Tag "0" (isFocus true) reports action 0, and tag "1" reports action 1.
		if (isFocus)
		{
			m_add.setImageResource(R.drawable.pub_ico_focus1);
			m_add.setTag("0");
		}
		else
		{
			m_add.setImageResource(R.drawable.pub_ico_focus2);
			m_add.setTag("1");
		}
		// Each bind sets a new listener on the button, replacing the one from the row this
		// recycled view showed before.
		m_add.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (m_add.getTag().equals("0"))
					listener.onCustomListener(0, result, position);
				else
					listener.onCustomListener(1, result, position);
			}
		});
		return convertView;
	}

}
