/*
 * Binds a list of invite candidates to reused rows, showing a round avatar, display name and intro
 * for each. A tap on the invite control is passed to the supplied CustomListener as code 0 with
 * the candidate and position, so the caller performs the invite.
 */
package com.torvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.entity.InviteEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.ViewHolder;
import com.torvifen.widget.CircleImageViewBorder;

import java.util.List;

public class InviteListAdapter extends BaseAdapter {
    private LayoutInflater listContainer; // 视图容器
    private int itemViewResource;
    private List<InviteEntity> listItems; // 数据集合
    private Context context;
    private CustomListener listener;

    public InviteListAdapter(Context context, List<InviteEntity> data,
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
     * The view is inflated only when no recycled one is given. Every field is set on each call, so
     * a reused row never keeps a previous candidate's data.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
        }
        final View view = convertView;
        final CircleImageViewBorder m_img = ((CircleImageViewBorder) ViewHolder.get(view, R.id.m_img));
        final TextView m_name = ((TextView) ViewHolder.get(view, R.id.m_name));
        final TextView m_content = ((TextView) ViewHolder.get(view, R.id.m_content));
        final TextView m_invite = ((TextView) ViewHolder.get(view, R.id.m_invite));

        final InviteEntity result = listItems.get(position);
        // Unlike the other adapters, the photo is always appended to the fixed host, with no check
        // for a value that is already a full URL.
        ImageLoader.getInstance().displayImage("http://api.insurer.example" + result.getPhoto(), m_img);
        m_name.setText(result.getDisplayName());
        m_content.setText(result.getIntro());

        // The handler is rebuilt on each bind, so a reused row reports the entity and position it
        // currently shows.
        m_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCustomListener(0, result, position);
            }
        });
        return view;
    }
}
