/*
 * Shows a full-width menu built from pop_select_menu, with eight option rows and a close row.
 * Picking a row first closes the window and then calls the given CustomListener with the row's
 * zero-based index, an empty string and 0. Callers therefore tell choices apart by the first
 * argument alone. The close row, or a release above the pop_layout area, closes the window without
 * any callback.
 */
package com.torvifen.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torvifen.activity.R;
import com.torvifen.util.CustomListener;

public class PopupWindowSelectMenu extends PopupWindow {

    private View mMenuView;
    /**
     * Rows m_layout1 to m_layout8 map to callback indices 0 to 7, and m_close triggers no
     * callback.
     */
    private LinearLayout m_layout1,m_layout2,m_layout3,m_layout4,m_layout5,m_layout6,m_layout7,m_layout8,m_close;

    /**
     * listener is only used when a row is clicked, so it must be non-null by the time the user
     * picks an option.
     */
    public PopupWindowSelectMenu(Activity context, final CustomListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_select_menu, null);

        m_layout1 = (LinearLayout) mMenuView.findViewById(R.id.m_layout1);
        m_layout2 = (LinearLayout) mMenuView.findViewById(R.id.m_layout2);
        m_layout3 = (LinearLayout) mMenuView.findViewById(R.id.m_layout3);
        m_layout4 = (LinearLayout) mMenuView.findViewById(R.id.m_layout4);
        m_layout5 = (LinearLayout) mMenuView.findViewById(R.id.m_layout5);
        m_layout6 = (LinearLayout) mMenuView.findViewById(R.id.m_layout6);
        m_layout7 = (LinearLayout) mMenuView.findViewById(R.id.m_layout7);
        m_layout8 = (LinearLayout) mMenuView.findViewById(R.id.m_layout8);
        m_close   = (LinearLayout) mMenuView.findViewById(R.id.m_close);

        m_close.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
            }
        });

        // dismiss runs before the callback, so the menu is already closed when the listener
        // reacts.
        m_layout1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                listener.onCustomListener(0,"",0);
            }
        });
        m_layout2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                listener.onCustomListener(1,"",0);
            }
        });
        // Example: tapping m_layout3 produces onCustomListener(2, "", 0).
        m_layout3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                listener.onCustomListener(2,"",0);
            }
        });
        m_layout4.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                listener.onCustomListener(3,"",0);
            }
        });
        m_layout5.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                listener.onCustomListener(4,"",0);
            }
        });
        m_layout6.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                listener.onCustomListener(5,"",0);
            }
        });
        m_layout7.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                listener.onCustomListener(6,"",0);
            }
        });
        m_layout8.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dismiss();
                // Last row, index 7; there is no index 8 in this menu.
                listener.onCustomListener(7,"",0);
            }
        });

        //添加dialogView
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the window take key events while it is shown.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xbb2b3d51));

        // 点击菜单区域上方时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // getTop is pop_layout's top edge relative to its parent, and y is compared
                // against it.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only the release decides. Returning true for every event, including ACTION_DOWN,
                // keeps the later ACTION_UP coming to this listener. Example: with pop_layout's
                // top at 800, a release at y 300 closes the menu and one at y 900 leaves it open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
