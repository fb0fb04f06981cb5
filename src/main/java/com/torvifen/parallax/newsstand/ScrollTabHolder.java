/*
 * Lets an implementer receive list scroll events tagged with a page position and be asked to
 * adjust its scroll height.
 */
package com.torvifen.parallax.newsstand;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

}
