/*
 * Binds a list of recent-activity entries to reused rows, showing the user's avatar, name and time
 * along with optional content and description. Each optional text view is hidden when its value is
 * empty. The stored listener is never called, so rows have no click actions here.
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
import com.torvifen.entity.LastestEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class LastestListAdapter extends BaseAdapter {
    private LayoutInflater listContainer; // 视图容器
    private int itemViewResource;
    private List<LastestEntity> listItems; // 数据集合
    private Context context;
    private CustomListener listener;

    public LastestListAdapter(Context context, List<LastestEntity> data,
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
     * The view is inflated only when convertView is null. Each field's text and visibility is
     * reset below, so a reused row shows only the current entry.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
        }
        final LastestEntity result = listItems.get(position);
        final View view = convertView;

        final ImageView m_img = ((ImageView) ViewHolder.get(view, R.id.m_img));
        final TextView m_name = ((TextView) ViewHolder.get(view, R.id.m_name));
        final TextView m_time = ((TextView) ViewHolder.get(view, R.id.m_time));
        final TextView m_content = ((TextView) ViewHolder.get(view, R.id.m_content));
        final TextView m_description = ((TextView) ViewHolder.get(view, R.id.m_description));

        // A photo value that contains "http" is loaded unchanged. Any other value is prefixed with
        // the fixed host; for example, "/a.png" becomes the host followed by "/a.png".
        if (!StringUtils.isEmpty(result.getUser().getPhoto()) && result.getUser().getPhoto().contains("http")) {
            ImageLoader.getInstance().displayImage(result.getUser().getPhoto(), m_img);
        } else {
            ImageLoader.getInstance().displayImage("http://api.insurer.example" + result.getUser().getPhoto(), m_img);
        }

        m_name.setText(result.getUser().getDisplayName());
        m_time.setText(result.getHappenOn());
        // The else branch has to set VISIBLE again, because a recycled row may have been hidden by
        // an earlier entry that had empty content.
        if (StringUtils.isEmpty(result.getContent())) {
            m_content.setVisibility(View.GONE);
        } else {
            m_content.setVisibility(View.VISIBLE);
            m_content.setText(result.getContent());
        }

        // The description follows the same rule: it is hidden when empty and shown with its text
        // otherwise.
        if (StringUtils.isEmpty(result.getDescribe())) {
            m_description.setVisibility(View.GONE);
        } else {
            m_description.setVisibility(View.VISIBLE);
            m_description.setText(result.getDescribe());
        }

        return view;
    }
}
