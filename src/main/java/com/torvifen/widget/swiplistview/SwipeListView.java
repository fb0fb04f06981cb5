package com.torvifen.widget.swiplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.torvifen.activity.R;

/**
 * ListView whose rows can be dragged sideways: the row's R.id.front view slides and uncovers its
 * R.id.back view (rows without both are not swiped). A row released past half of the open distance
 * stays open; one row is tracked as open until closeOpenedItems.
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private static final int ANIMATION_TIME = 200;

	private BaseSwipeListViewListener mListener;
	private int mSwipeMode = SWIPE_MODE_BOTH;
	private float mOffsetLeft;// 向左打开后 front 仍露出的宽度
	private boolean mCloseAllWhenMoveList = true;
	private final int mTouchSlop;

	private View mOpenedFront;

	// 当前手势
	private View mFront;
	private View mBack;
	private int mDownPosition;
	private float mDownX, mDownY;
	private float mStartTranslation;
	private boolean mSwiping;
	private boolean mMoved;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mListener = listener;
	}

	/** SWIPE_MODE_NONE, _BOTH, _RIGHT or _LEFT (direction the front moves to open). */
	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void setSwipeCloseAllItemsWhenMoveList(boolean close) {
		mCloseAllWhenMoveList = close;
	}

	public void closeOpenedItems() {
		if (mOpenedFront != null) {
			mOpenedFront.animate().translationX(0).setDuration(ANIMATION_TIME);
			mOpenedFront = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return handleSwipe(ev) || super.onTouchEvent(ev);
	}

	/** Sees each event once, except ACTION_DOWN, which comes twice when no row child takes it. */
	private boolean handleSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			prepare(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (!mSwiping && !mMoved) {
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canSwipe(dx)) {
					startSwipe(ev, dx);
				} else if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
					mMoved = true;
					if (Math.abs(dy) > mTouchSlop && mCloseAllWhenMoveList) {
						closeOpenedItems();
					}
				}
			}
			if (mSwiping) {
				moveFront(dx);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				finishSwipe();
				return true;
			}
			if (!mMoved && mFront != null && mFront != mOpenedFront && mListener != null
					&& ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
				mListener.onClickFrontView(mDownPosition - getHeaderViewsCount());
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				finishSwipe();
				return true;
			}
			return false;
		}
		return false;
	}

	private void prepare(MotionEvent ev) {
		mSwiping = false;
		mMoved = false;
		mDownX = ev.getX();
		mDownY = ev.getY();
		mFront = null;
		mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
		if (mDownPosition == INVALID_POSITION) {
			return;
		}
		View row = getChildAt(mDownPosition - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		View front = row.findViewById(R.id.front);
		View back = row.findViewById(R.id.back);
		if (front == null || back == null) {
			return;
		}
		mFront = front;
		mBack = back;
		// Under a closed row the back view must not take taps that fall through the front.
		back.setVisibility(front == mOpenedFront ? VISIBLE : INVISIBLE);
	}

	private boolean canSwipe(float dx) {
		if (mFront == null || mSwipeMode == SWIPE_MODE_NONE) {
			return false;
		}
		if (mFront == mOpenedFront || mSwipeMode == SWIPE_MODE_BOTH) {
			return true;
		}
		return mSwipeMode == SWIPE_MODE_LEFT ? dx < 0 : dx > 0;
	}

	private void startSwipe(MotionEvent ev, float dx) {
		mSwiping = true;
		mMoved = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The list stops its own press / long-press / scroll handling for this gesture.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();

		mFront.animate().cancel();
		if (mFront != mOpenedFront && mListener != null) {
			mListener.onStartOpen(mDownPosition - getHeaderViewsCount(), 0, dx > 0);
		}
		mBack.setVisibility(VISIBLE);
		mStartTranslation = mFront.getTranslationX();
	}

	/** Translation of an open row: negative when opened to the left. */
	private float openLeftX() {
		return Math.min(0, mOffsetLeft - mFront.getWidth());
	}

	private void moveFront(float dx) {
		float min = (mSwipeMode == SWIPE_MODE_LEFT || mSwipeMode == SWIPE_MODE_BOTH) ? openLeftX() : 0;
		float max = (mSwipeMode == SWIPE_MODE_RIGHT || mSwipeMode == SWIPE_MODE_BOTH) ? mFront.getWidth() : 0;
		mFront.setTranslationX(Math.max(min, Math.min(max, mStartTranslation + dx)));
	}

	private void finishSwipe() {
		mSwiping = false;
		float x = mFront.getTranslationX();
		float target = 0;
		if (x < 0 && x < openLeftX() / 2) {
			target = openLeftX();
		} else if (x > 0 && x > mFront.getWidth() / 2f) {
			target = mFront.getWidth();
		}
		if (target != 0) {
			mOpenedFront = mFront;
		} else if (mOpenedFront == mFront) {
			mOpenedFront = null;
		}
		mFront.animate().translationX(target).setDuration(ANIMATION_TIME);
	}
}
