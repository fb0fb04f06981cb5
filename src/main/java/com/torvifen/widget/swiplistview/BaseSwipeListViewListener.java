package com.torvifen.widget.swiplistview;

/**
 * Callbacks of SwipeListView; override the ones needed.
 */
public class BaseSwipeListViewListener {

	/** A closed row was tapped; position is the adapter position. */
	public void onClickFrontView(int position) {
	}

	/** A closed row starts to be dragged open; action is always 0 (reveal), right tells the direction. */
	public void onStartOpen(int position, int action, boolean right) {
	}
}
