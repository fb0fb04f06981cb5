/*
 * Shows a list of MyQuestionEntity items, with each row giving the author's avatar and name, the
 * publish time, the question text, the comment count and the agree count. Rows are display only:
 * getView sets no click handlers. The list passed to the constructor is kept by reference, so
 * count and rows follow its current contents.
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
import com.torvifen.entity.MyQuestionEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class MyQuestionListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<MyQuestionEntity> listItems;
	private Context context;
	private int itemViewResource;
	private CustomListener listener;

	public MyQuestionListAdapter(Context context,
			List<MyQuestionEntity> data, int resource, CustomListener listener) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled one is supplied. Either way, every field is
		// filled again below.
		if (convertView == null) {
			convertView = this.listContainer.inflate(this.itemViewResource,
					null);
		}

		// An out-of-range position makes List.get throw here, before any child view is looked up.
		MyQuestionEntity result = this.listItems.get(position);

		ImageView m_img = ViewHolder.get(convertView, R.id.m_img);
		TextView m_name = ViewHolder.get(convertView, R.id.m_name);
		TextView m_time = ViewHolder.get(convertView, R.id.m_time);
		TextView m_content = ViewHolder.get(convertView, R.id.m_content);
		TextView m_pingjia = ViewHolder.get(convertView, R.id.m_pingjia);
		TextView m_du = ViewHolder.get(convertView, R.id.m_du);

		// An avatar value containing "http" is loaded directly. Anything else, such as "/u/3.jpg",
		// is appended to the fixed server base address first.
		if (!StringUtils.isEmpty(result.getUser().getPhoto())
				&& result.getUser().getPhoto().contains("http")) {
			ImageLoader.getInstance().displayImage(result.getUser().getPhoto(),
					m_img);
		} else {
			ImageLoader.getInstance().displayImage(
					"http://api.backend.example" + result.getUser().getPhoto(), m_img);
		}
		// Five text fields are set on each bind so a reused row never shows counts or text left
		// over from another question.
		m_name.setText(result.getUser().getDisplayName());
		m_time.setText(result.getPublishOn());
		m_content.setText(result.getContent());
		m_pingjia.setText(result.getCommentCount());
		m_du.setText(result.getAgreeCount());

		return convertView;
	}

}
