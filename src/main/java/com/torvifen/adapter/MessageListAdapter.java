/*
 * Binds a list of messages to reused rows, showing each message's subject and sender name. A tap
 * on the delete control is passed to the supplied CustomListener as code 0 with the message and
 * its position, so the caller removes it.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.entity.MessageEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private LayoutInflater listContainer; // 视图容器
    private int itemViewResource;
    private List<MessageEntity> listItems; // 数据集合
    private Context context;
    private CustomListener listener;

    public MessageListAdapter(Context context, List<MessageEntity> data,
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
     * A view is inflated only when none is recycled. Both texts and the click handler are set
     * again on each call, so a reused row reflects the current message.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
        }
        final View view = convertView;

		final TextView m_content = ((TextView) ViewHolder.get(view, R.id.m_content));
		final TextView m_name = ((TextView) ViewHolder.get(view, R.id.m_name));
		final TextView m_del = ((TextView) ViewHolder.get(view, R.id.m_del));

        final MessageEntity result = listItems.get(position);
		// The row shows the subject, not the message body.
		m_content.setText(result.getSubject());
		m_name.setText(result.getUser().getDisplayName());

        // A new handler is set on every bind so that it captures this row's current entity and
        // position.
        m_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCustomListener(0, result, position);
            }
        });
        return view;
    }
}
