/*
 * Binds a list of received invites to reused rows, each with an optional check mark, the sender's
 * avatar and name, the invite text and time, and reply and ignore controls. Tapping the check mark
 * flips the entry's own checked flag through changeState, which then redraws the list. Reply and
 * ignore taps go to the supplied CustomListener as codes 0 and 1. Both controls are disabled and
 * greyed out once an invite has been responded to.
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
import com.torvifen.entity.MessageInviteEntity;
import com.torvifen.util.CustomListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.ViewHolder;

import java.util.List;

public class MessageInvite1ListAdapter extends BaseAdapter {
    /**
     * The field is static, so it is shared by every instance of this adapter. It holds the entry
     * last found checked in a constructor, or the one last toggled by changeState.
     */
    private static MessageInviteEntity lastItemInfo = null;
    private LayoutInflater listContainer; // 视图容器
    private int itemViewResource;
    private List<MessageInviteEntity> listItems; // 数据集合
    private Context context;
    private CustomListener listener;

    public MessageInvite1ListAdapter(Context context, List<MessageInviteEntity> data,
                                     int resource, CustomListener listener) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
        this.itemViewResource = resource;
        this.listItems = data;
        this.listener = listener;

        // The scan keeps the last checked entry. If entries 1 and 3 are checked, entry 3 is
        // stored. If none is checked, the value left by an earlier instance is kept.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isCheck()) {
                lastItemInfo = data.get(i);
            }
        }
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
     * Inflation happens only when no recycled view exists. Visibility, selection, enabled state
     * and colours are all set on every call, so a reused row cannot keep another invite's state.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
        }
        final View view = convertView;

        final ImageView m_ischeck = ((ImageView) ViewHolder.get(view, R.id.m_ischeck));
        final ImageView m_img = ((ImageView) ViewHolder.get(view, R.id.m_img));
        final TextView m_content = ((TextView) ViewHolder.get(view, R.id.m_content));
        final TextView m_name = ((TextView) ViewHolder.get(view, R.id.m_name));
        final TextView m_time = ((TextView) ViewHolder.get(view, R.id.m_time));
        final TextView m_reply = ((TextView) ViewHolder.get(view, R.id.m_reply));
        final TextView m_ignore = ((TextView) ViewHolder.get(view, R.id.m_ignore));

        final MessageInviteEntity result = listItems.get(position);

        // The check mark is shown only when isVisiable is true, and its selected state mirrors
        // isCheck. When hidden, its stored flag is left as it is.
        if (result.isVisiable()) {
            m_ischeck.setVisibility(View.VISIBLE);
            m_ischeck.setSelected(result.isCheck());
        } else {
            m_ischeck.setVisibility(View.GONE);
        }

        // A photo value containing "http" is used as the full URL; any other value is appended to
        // the fixed host.
        if (!StringUtils.isEmpty(result.getUser().getPhoto()) && result.getUser().getPhoto().contains("http")) {
            ImageLoader.getInstance().displayImage(result.getUser().getPhoto(), m_img);
        } else {
            ImageLoader.getInstance().displayImage("http://api.insurer.example" + result.getUser().getPhoto(), m_img);
        }

        m_content.setText(result.getContent());
        m_name.setText(result.getUser().getDisplayName());
        m_time.setText(result.getInviteOn());

        // Responded invites get both controls disabled in colour tvc9. Pending ones get both
        // enabled, reply in blue and ignore in tvc6. Disabled views receive no clicks, so the
        // handlers below only fire for pending invites.
        if (result.isRespond()) {
            m_reply.setEnabled(false);
            m_reply.setTextColor(context.getResources().getColor(R.color.tvc9));
            m_ignore.setEnabled(false);
            m_ignore.setTextColor(context.getResources().getColor(R.color.tvc9));
        } else {
            m_reply.setEnabled(true);
            m_reply.setTextColor(context.getResources().getColor(R.color.blue));
            m_ignore.setEnabled(true);
            m_ignore.setTextColor(context.getResources().getColor(R.color.tvc6));
        }

        // The entity is toggled directly rather than by position, so the change stays with the
        // data even after the row view is reused.
        m_ischeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeState(result);
            }
        });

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

    /**
     * Flips only the given entry; others are not cleared, so several entries can be checked at
     * once. For example, an unchecked entry becomes checked and is recorded as the last item.
     * notifyDataSetChanged then rebinds the rows so the check mark shows the new state.
     */
    public void changeState(MessageInviteEntity itemInfo) {
        itemInfo.setIsCheck(!itemInfo.isCheck());
        lastItemInfo = itemInfo;
        notifyDataSetChanged();
    }
}
