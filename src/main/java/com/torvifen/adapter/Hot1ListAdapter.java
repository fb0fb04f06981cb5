/*
 * Binds a list of hot entries to reused row views, showing each entry's text, follow and share
 * counts and publish time. When an entry has an answer, the row shows the answer's text and the
 * answerer's avatar. Otherwise it shows empty answer text and the poster's avatar. Avatar lookups
 * are wrapped so that a failure only clears the image. The listener is stored but no clicks are
 * wired to it here.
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
import com.torvifen.entity.HotEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class Hot1ListAdapter extends BaseAdapter {
    private LayoutInflater listContainer; // 视图容器
    private int itemViewResource;
    private List<HotEntity> listItems; // 数据集合
    private Context context;
    private CustomListener listener;

    public Hot1ListAdapter(Context context, List<HotEntity> data,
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
     * The view is inflated only when no recycled one is offered. Every field is rewritten below so
     * that no value carries over from an earlier row.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
        }
        final View view = convertView;
        final HotEntity result = listItems.get(position);

        final ImageView m_img = ((ImageView) ViewHolder.get(view, R.id.m_img));
        final TextView m_name = ((TextView) ViewHolder.get(view, R.id.m_name));
        final TextView m_content = ((TextView) ViewHolder.get(view, R.id.m_content));
        final TextView m_tip1 = ((TextView) ViewHolder.get(view, R.id.m_tip1));
        final TextView m_tip2 = ((TextView) ViewHolder.get(view, R.id.m_tip2));
        final TextView m_tip3 = ((TextView) ViewHolder.get(view, R.id.m_tip3));

        // m_name holds the entry's own content, while m_content is used for the answer text.
        m_name.setText(result.getContent());

        // An answer takes priority: its text and its author's avatar are shown. An avatar URL
        // containing "http" is used as given; any other value is prefixed with the fixed host.
        if (result.getAnswer() != null) {
            m_content.setText(result.getAnswer().getContent());
            // Any exception while picking the avatar, such as a null user, is caught and clears the
            // avatar, so the row's remaining fields are still set.
            try {
                if (!StringUtils.isEmpty(result.getAnswer().getUser().getPhoto()) && result.getAnswer().getUser().getPhoto().contains("http")) {
                    ImageLoader.getInstance().displayImage(result.getAnswer().getUser().getPhoto(), m_img);
                } else {
                    ImageLoader.getInstance().displayImage("http://api.insurer.example" + result.getAnswer().getUser().getPhoto(), m_img);
                }
            } catch (Exception e) {
                ImageLoader.getInstance().displayImage(null, m_img);
            }
        } else {
            // The answer text is cleared explicitly, because a reused row may still show an
            // earlier entry's answer.
            m_content.setText("");
            // Without an answer, the entry's own user supplies the avatar. Any exception here, as
            // in the answer branch, clears the image.
            try {
                if (!StringUtils.isEmpty(result.getUser().getPhoto()) && result.getUser().getPhoto().contains("http")) {
                    ImageLoader.getInstance().displayImage(result.getUser().getPhoto(), m_img);
                } else {
                    ImageLoader.getInstance().displayImage("http://api.insurer.example" + result.getUser().getPhoto(), m_img);
                }
            } catch (Exception e) {
                ImageLoader.getInstance().displayImage(null, m_img);
            }
        }

        // Each count is joined with a fixed label, so a follow count of 12 shows as "12关注" and a
        // share count of 3 as "3分享".
        m_tip1.setText(result.getFollowCount() + "关注");
        m_tip2.setText(result.getSharedCount() + "分享");
        m_tip3.setText(result.getPublishOn() );

        return view;
    }
}
