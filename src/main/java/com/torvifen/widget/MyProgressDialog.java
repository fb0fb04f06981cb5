package com.torvifen.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvifen.activity.R;

/**
 * Small loading dialog: a spinner above "加载中...".
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, boolean cancelable) {
		super(context, R.style.loading_dialog);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);

		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (16 * density);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#cc000000"));
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);

		ProgressBar bar = new ProgressBar(context);
		int size = (int) (36 * density);
		layout.addView(bar, new LinearLayout.LayoutParams(size, size));

		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		text.setTextSize(14);
		text.setPadding(0, (int) (8 * density), 0, 0);
		layout.addView(text);

		setContentView(layout);
	}
}
