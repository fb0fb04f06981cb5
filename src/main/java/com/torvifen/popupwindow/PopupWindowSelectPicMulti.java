/*
 * Builds a full-width popup menu with two choices and a cancel button. Either choice closes the
 * popup first and then calls the listener with action 0 or 1, a null item and position 0. Cancel
 * only closes the popup. A touch released above the menu panel also closes it.
 */
package com.torvifen.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.util.CustomListener;

/**
 * Bottom menu for adding a picture: action 0 = take a photo, 1 = pick from the gallery.
 */
public class PopupWindowSelectPicMulti extends PopupWindow {

    private View mMenuView;
    private TextView m_layout1, m_layout2, m_cancel;

    public PopupWindowSelectPicMulti(Activity context, final CustomListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_select_pic_single, null);

        m_layout1 = (TextView) mMenuView.findViewById(R.id.m_layout1);
        m_layout2 = (TextView) mMenuView.findViewById(R.id.m_layout2);
        m_cancel  = (TextView) mMenuView.findViewById(R.id.m_cancel);

        m_cancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
            }
        });
        // 拍照
        m_layout1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                // Dismiss runs first, so the popup is already closed when the listener acts.
                listener.onCustomListener(0, null, 0);
            }
        });
        // 从相册选取
        m_layout2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                listener.onCustomListener(1, null, 0);
            }
        });

        this.setContentView(mMenuView);
        // Full width and only as tall as its content, so the menu sits in a strip rather than
        // filling the screen.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events and touches ahead of the window behind it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xbb2b3d51));

        // 点击菜单区域上方时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Top edge of the panel inside the popup's root view, in the same coordinates as
                // the touch y; with top 300, a release at y = 100 dismisses and one at y = 400
                // does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event, so the root view consumes all touches it receives,
                // whether or not they dismiss.
                return true;
            }
        });
    }
}
