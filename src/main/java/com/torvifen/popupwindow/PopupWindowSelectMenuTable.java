/*
 * Builds a full-width popup from the pop_select_menu_table layout, with eight option rows and a
 * close row, and passes the chosen option back to the caller. Tapping row N closes the popup and
 * then calls the listener with N minus 1 as the first argument, "" as the second and 0 as the
 * third. The close row only closes the popup. Lifting a finger above the top of the pop_layout
 * child also closes it.
 */
package com.torvifen.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torvifen.activity.R;
import com.torvifen.util.CustomListener;

/**
 * 选择列表
 * 
 */
public class PopupWindowSelectMenuTable extends PopupWindow {
	
	/**
	 * Inflated root that every findViewById call and the touch listener search. It has to be set
	 * before any of them.
	 */
	private View mMenuView;
    private LinearLayout m_layout1, m_layout2, m_layout3, m_layout4, m_layout5, m_layout6, m_layout7, m_layout8, m_close;

	public PopupWindowSelectMenuTable(Activity context, final CustomListener listener) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// No parent is given because the PopupWindow is the container; its dimensions are set
		// later by setWidth and setHeight.
		mMenuView = inflater.inflate(R.layout.pop_select_menu_table, null);
		m_layout1 = (LinearLayout) mMenuView.findViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) mMenuView.findViewById(R.id.m_layout2);
		m_layout3 = (LinearLayout) mMenuView.findViewById(R.id.m_layout3);
		m_layout4 = (LinearLayout) mMenuView.findViewById(R.id.m_layout4);
		m_layout5 = (LinearLayout) mMenuView.findViewById(R.id.m_layout5);
		m_layout6 = (LinearLayout) mMenuView.findViewById(R.id.m_layout6);
		m_layout7 = (LinearLayout) mMenuView.findViewById(R.id.m_layout7);
		m_layout8 = (LinearLayout) mMenuView.findViewById(R.id.m_layout8);
		// A missing id here yields null from findViewById, which would make the listener
		// registration below fail with an exception.
		m_close = (LinearLayout) mMenuView.findViewById(R.id.m_close);
		
		// Closes the popup without notifying the listener.
		m_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		m_layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes first and only then is the listener called with index 0; rows 2
				// to 8 repeat this with indices 1 to 7.
				dismiss();
				listener.onCustomListener(0, "", 0);
			}
		});
		
		m_layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCustomListener(1, "", 0);
			}
		});
		
		m_layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCustomListener(2, "", 0);
			}
		});
		
		m_layout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCustomListener(3, "", 0);
			}
		});
		
		m_layout5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCustomListener(4, "", 0);
			}
		});
		
		m_layout6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCustomListener(5, "", 0);
			}
		});
		
		m_layout7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCustomListener(6, "", 0);
			}
		});
		
		m_layout8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCustomListener(7, "", 0);
			}
		});
		
		setContentView(mMenuView);
		// The popup stretches across the parent window's width, and its height wraps the row
		// content.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Lets the popup take input focus while it is visible.
		setFocusable(true);

		setBackgroundDrawable(new ColorDrawable(0xbb2b3d51));
		
		// Dismiss when the user taps above the popup content
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top is fetched on each touch. If it sits at 300, a touch lifted at
				// y 120 closes the popup, while one lifted at y 320 lands on the content and
				// leaves it open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}

				// Every touch on the root is consumed; if ACTION_DOWN were refused, the ACTION_UP
				// this check depends on would never arrive.
				return true;
			}
		});
	}
	
}
