/*
 * Base fragment for the scroll-tab screens. It stores the inflated view in mView before init()
 * runs, and both getViewById helpers cast unchecked to whatever view type the caller assigns to.
 * The two ScrollTabHolder methods are empty defaults that a subclass may override.
 */
package com.torvifen.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.torvifen.parallax.newsstand.ScrollTabHolder;

/**
 * Fragment twin of BaseTitleActivity: the view is inflated from getMainLayout(), then init()
 * runs, so subclasses find their views with getViewById from init().
 */
public abstract class BaseFragment extends Fragment implements ScrollTabHolder {
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		mView = inflater.inflate(getMainLayout(), container, false);
		init();
		return mView;
	}

	public abstract int getMainLayout();

	public void init() {
	}

	/**
	 * Unchecked cast: a wrong T fails with ClassCastException where the result is assigned, and a
	 * missing id gives null.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		// mView is null until onCreateView runs, so a call made before it throws a
		// NullPointerException.
		return (T) mView.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(View view, int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * No-op default; overriding it is optional.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
	}
}
