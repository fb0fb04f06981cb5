package com.torvifen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.torvifen.widget.swiplistview.SwipeListView;

/**
 * PullToRefreshListView whose inner list is a SwipeListView. OnPullListener is the inherited one.
 */
public class PullToRefreshSwipeListView extends PullToRefreshListView {

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context) {
		return new SwipeListView(context, null);
	}

	@Override
	public SwipeListView getListView() {
		return (SwipeListView) super.getListView();
	}
}
