/*
 * Shows a full-width popup built from the pop_sort_brand layout, with its caption set from title.
 * Any touch that reaches the root view closes it. The window is focusable and wraps its content in
 * height. The width and listener arguments are accepted by the constructor.
 */
package com.torvifen.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvifen.activity.R;

public class PopupWindowExTitle extends PopupWindow {
    private View mMenuView;
    private TextView m_ex_title;

    public PopupWindowExTitle(Activity context, float width, String title, AdapterView.OnItemClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_sort_brand, null);


        m_ex_title = (TextView) mMenuView.findViewById(R.id.m_ex_title);
        m_ex_title.setText(title);

        //添加dialogView
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Focusable lets the window take key events while shown, and the solid ARGB background
        // paints behind the inflated layout.
        this.setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));

        // 任意触摸即关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }


}
