package com.torvifen.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar: a view added to the top of the window's decor
 * view, as tall as the top inset that the window applies to the content.
 */
public class SystemBarTintManager {

	private final Activity activity;
	private View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (enabled && statusBarTintView == null) {
			statusBarTintView = new View(activity);
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, 0);
			params.gravity = Gravity.TOP;
			final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			decor.addView(statusBarTintView, params);
			decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int top = getContentInsetTop(decor);
					if (params.height != top) {
						params.height = top;
						statusBarTintView.setLayoutParams(params);
					}
				}
			});
		}
		if (statusBarTintView != null) {
			statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/** The navigation bar is left as it is. */
	public void setNavigationBarTintEnabled(boolean enabled) {
	}

	public void setTintColor(int color) {
		if (statusBarTintView != null) {
			statusBarTintView.setBackgroundColor(color);
		}
	}

	/** The top inset that the window applies to the content: the padding its fitsSystemWindows root gets (0 when none). */
	private static int getContentInsetTop(ViewGroup decor) {
		ViewGroup content = (ViewGroup) decor.findViewById(android.R.id.content);
		return content != null && content.getChildCount() > 0 ? content.getChildAt(0).getPaddingTop() : 0;
	}
}
