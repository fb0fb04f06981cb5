/*
 * Inflates the pop_select_menu_point layout into a full-width popup with eight selectable rows and
 * a close row, and reports which row was tapped. Each of the eight rows dismisses the popup and
 * then calls the supplied listener with its zero-based index (row 1 gives 0, row 8 gives 7),
 * passing "" and 0 as the other two arguments. The close row only dismisses. A touch listener on
 * the root view also dismisses the popup when a touch ends above the pop_layout child.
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
public class PopupWindowSelectMenuPoint extends PopupWindow {
	
	/**
	 * Root of the inflated layout. The row lookups and the touch listener both search inside it,
	 * so it must be inflated before either runs.
	 */
	private View mMenuView;
    private LinearLayout m_layout1, m_layout2, m_layout3, m_layout4, m_layout5, m_layout6, m_layout7, m_layout8, m_close;

	public PopupWindowSelectMenuPoint(Activity context, final CustomListener listener) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with a null parent because the popup hosts the view, not an existing view tree;
		// the size comes later from setWidth and setHeight.
		mMenuView = inflater.inflate(R.layout.pop_select_menu_point, null);
		m_layout1 = (LinearLayout) mMenuView.findViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) mMenuView.findViewById(R.id.m_layout2);
		m_layout3 = (LinearLayout) mMenuView.findViewById(R.id.m_layout3);
		m_layout4 = (LinearLayout) mMenuView.findViewById(R.id.m_layout4);
		m_layout5 = (LinearLayout) mMenuView.findViewById(R.id.m_layout5);
		m_layout6 = (LinearLayout) mMenuView.findViewById(R.id.m_layout6);
		m_layout7 = (LinearLayout) mMenuView.findViewById(R.id.m_layout7);
		m_layout8 = (LinearLayout) mMenuView.findViewById(R.id.m_layout8);
		// Each id looked up here must exist in the layout: findViewById returns null for a missing
		// id, and the setOnClickListener call below would then throw.
		m_close = (LinearLayout) mMenuView.findViewById(R.id.m_close);
		
		// The close row only dismisses, so the listener is never told about it.
		m_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		m_layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal comes before the callback, so the listener runs with the popup already
				// closed; the other rows follow the same order with indices 1 through 7.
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
		// FILL_PARENT spans the parent window's full width, while the height wraps the inflated
		// rows.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes input focus while it is shown.
		setFocusable(true);

		setBackgroundDrawable(new ColorDrawable(0xbb2b3d51));
		
		// Dismiss when the user taps above the popup content
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout is read on every touch, so it reflects the current layout.
				// For example, with a top of 200, a touch lifted at y 150 dismisses and one lifted
				// at y 250 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}

				// Returning true consumes every touch on the root view, including ACTION_DOWN;
				// that event has to be accepted for the later ACTION_UP to be delivered here.
				return true;
			}
		});
	}
	
}
