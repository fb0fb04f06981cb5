/*
 * Binds a list of comments to reused row views, filling each row with the author's avatar, name,
 * time, text and agree count. The delete control is enabled only on the signed-in user's own
 * comments, which is checked against a stored user id. Clicks are passed to the supplied
 * CustomListener as an action code with the row's entity and position, so the caller decides what
 * delete and report do.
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
import com.torvifen.entity.CommentEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyShared;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private LayoutInflater listContainer; // 视图容器
    private int itemViewResource;
    private List<CommentEntity> listItems; // 数据集合
    private Context context;
    private CustomListener listener;

    /**
     * Keeps the caller's list itself rather than a copy, so getCount and getView read whatever the
     * list holds when they run.
     */
    public CommentListAdapter(Context context, List<CommentEntity> data,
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
     * A recycled convertView is reused as is and inflated only when null, so every field below
     * must be set again on each call or it would keep the previous row's value.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
        }
        final View view = convertView;
        final CommentEntity result = listItems.get(position);

        final ImageView m_img = ((ImageView) ViewHolder.get(view, R.id.m_img));
        final TextView m_name = ((TextView) ViewHolder.get(view, R.id.m_name));
        final TextView m_time = ((TextView) ViewHolder.get(view, R.id.m_time));
        final TextView m_content = ((TextView) ViewHolder.get(view, R.id.m_content));
        final TextView m_jubao = ((TextView) ViewHolder.get(view, R.id.m_jubao));
        final TextView m_del = ((TextView) ViewHolder.get(view, R.id.m_del));
        final TextView m_du = ((TextView) ViewHolder.get(view, R.id.m_du));

        // A photo value that already contains "http" is loaded unchanged. Any other value, such as
        // "/upload/a.jpg", is appended to the fixed host to form the full URL, and an empty value
        // also ends up in this branch.
        if (!StringUtils.isEmpty(result.getUser().getPhoto()) && result.getUser().getPhoto().contains("http")) {
            ImageLoader.getInstance().displayImage(result.getUser().getPhoto(), m_img);
        } else {
            ImageLoader.getInstance().displayImage("http://api.insurer.example" + result.getUser().getPhoto(), m_img);
        }
        m_name.setText(result.getUser().getDisplayName());
        m_time.setText(result.getCommentOn());
        m_content.setText(result.getContent());
        m_du.setText(result.getAgreeCount());

        // The stored id defaults to "" when none is saved. Only when it equals the comment
        // author's id does the delete control get the red background and become enabled; otherwise
        // it turns grey and disabled.
        String userid = MyShared.GetString(context, "user.default.UserId", "");
        if (userid.equals(result.getUser().getUserId())) {
            m_del.setBackgroundColor(context.getResources().getColor(R.color.ltv_red));
            m_del.setEnabled(true);
        } else {
            m_del.setBackgroundColor(context.getResources().getColor(R.color.ltv_lightgray));
            m_del.setEnabled(false);
        }

        // The handlers are replaced on every bind, so a reused row always reports its current
        // entity and position. Code 0 comes from m_del and only fires when that view is enabled,
        // since Android delivers no clicks to a disabled view.
        m_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCustomListener(0, result, position);
            }
        });

        // Code 1 comes from m_jubao, which is never disabled here, so it is sent for every row.
        m_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
                listener.onCustomListener(1, result, position);
            }
        });

        return view;
    }
}
