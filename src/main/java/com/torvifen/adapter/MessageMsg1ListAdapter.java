/*
 * Binds a list of messages to reused rows, showing the sender's avatar and name with the message
 * content and send time. Reply and ignore taps go to the supplied CustomListener as codes 0 and 1,
 * with the message and position. Unlike the invite list, both controls stay enabled for every
 * message.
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

public class MessageMsg1ListAdapter extends BaseAdapter {
    private LayoutInflater listContainer; // 视图容器
    private int itemViewResource;
    private List<MessageEntity> listItems; // 数据集合
    private Context context;
    private CustomListener listener;

    public MessageMsg1ListAdapter(Context context, List<MessageEntity> data,
                                  int resource, CustomListener listener) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
        this.itemViewResource = resource;
        this.listItems = data;
        this.listener = listener;
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Inflation happens only when no recycled view is given. Every field and handler is reset
     * below so that nothing carries over from an earlier message.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
        }
        final View view = convertView;

		final ImageView m_img = ((ImageView) ViewHolder.get(view, R.id.m_img));
		final TextView m_content = ((TextView) ViewHolder.get(view, R.id.m_content));
		final TextView m_name = ((TextView) ViewHolder.get(view, R.id.m_name));
		final TextView m_time = ((TextView) ViewHolder.get(view, R.id.m_time));
		final TextView m_reply = ((TextView) ViewHolder.get(view, R.id.m_reply));
		final TextView m_ignore = ((TextView) ViewHolder.get(view, R.id.m_ignore));

        final MessageEntity result = listItems.get(position);
		// A photo value that contains "http" is loaded as given. Any other value, an empty one
		// included, is appended to the fixed host.
		if (!StringUtils.isEmpty(result.getUser().getPhoto()) && result.getUser().getPhoto().contains("http")) {
            ImageLoader.getInstance().displayImage(result.getUser().getPhoto(), m_img);
		} else {
            ImageLoader.getInstance().displayImage("http://api.insurer.example" + result.getUser().getPhoto(), m_img);
		}
		m_content.setText(result.getContent());
		m_name.setText(result.getUser().getDisplayName());
		m_time.setText(result.getSendOn());

        // Code 0 is sent for a reply and code 1 for ignore. The handlers are recreated on each
        // bind to capture the current row.
        m_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCustomListener(0, result, position);
            }
        });

        m_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCustomListener(1, result, position);
            }
        });

        return view;
    }
}
