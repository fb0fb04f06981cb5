package com.torvifen.util;

import com.torvifen.widget.MyScrollViewSelf;

public interface ScrollViewListener {
	void onScrollChanged(MyScrollViewSelf scrollView, int x, int y, int oldx, int oldy);
}
