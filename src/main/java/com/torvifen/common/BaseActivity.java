/*
 * Provides a shared screen frame for activities. It places a header inflated from base_header and
 * a body inflated from the subclass's getMainLayout into base_activity, next to loading and error
 * placeholders. Once onCreate builds this frame, init shows the loading state. Subclasses switch
 * to updateSuccessView or updateErrorView when their data arrives, and tryagain(View) returns to
 * loading and calls the overridable tryagain(). The back key and back(View) both finish the
 * activity.
 */
package com.torvifen.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.activity.R;

public abstract class BaseActivity extends FragmentActivity
{

	public LayoutInflater inflater;
	public LinearLayout layout_title, layout_main;
	private RelativeLayout id_top;
	public View view_title, view_main, prompt_loading, prompt_loading_error;
	public TextView header_title;

	/**
	 * Called during onCreate. It must return a layout whose root is a LinearLayout, because the
	 * inflated view is cast to that type.
	 */
	public abstract int getMainLayout();

	public abstract void action(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the window gains focus, even if a text field holds
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.base_activity);
		initBaseView();
	}

	private void initBaseView()
	{
		inflater = getLayoutInflater();
		layout_title = (LinearLayout) findViewById(R.id.view_title);
		layout_main = (LinearLayout) findViewById(R.id.view_main);
		prompt_loading = findViewById(R.id.prompt_loading);
		prompt_loading_error = findViewById(R.id.prompt_loading_error);
		// The root of the header layout must be a RelativeLayout, or this cast fails while the
		// activity is created.
		view_title = (RelativeLayout) inflater.inflate(R.layout.base_header, null);
		view_main = (LinearLayout) inflater.inflate(getMainLayout(), null);
		layout_title.addView(view_title);
		layout_main.addView(view_main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		id_top = (RelativeLayout) findViewById(R.id.id_top);
		header_title = (TextView) findViewById(R.id.header_title);
		// Runs last so that every view field is assigned before init, or a subclass override of
		// it, changes visibility.
		init();
	}

	public void init()
	{
		layout_main.setVisibility(View.INVISIBLE);
		prompt_loading.setVisibility(View.VISIBLE);
		prompt_loading_error.setVisibility(View.INVISIBLE);
	}

	public void updateErrorView()
	{
		layout_main.setVisibility(View.INVISIBLE);
		prompt_loading.setVisibility(View.INVISIBLE);
		prompt_loading_error.setVisibility(View.VISIBLE);
	}

	public void updateSuccessView()
	{
		layout_main.setVisibility(View.VISIBLE);
		prompt_loading.setVisibility(View.INVISIBLE);
		prompt_loading_error.setVisibility(View.INVISIBLE);
	}

	/**
	 * Puts the screen back into the loading state before calling the hook, so the hook only needs
	 * to start the reload and later report the outcome with updateSuccessView or updateErrorView.
	 */
	public void tryagain(View view)
	{
		init();
		tryagain();
	}

	public void tryagain()
	{

	}

	private void onBtnCancel()
	{
		finish();
	}

	public void back(View v)
	{
		onBtnCancel();
	}

	public void setTitle(String title_str)
	{
		header_title.setText(title_str);
	}

	public void setShowLeft(boolean isShow)
	{
	}

	public void setShowRight(boolean isShow)
	{
	}

	public void setRightText(String text)
	{
	}

	public void setRightImgResource(int resid)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// Only the first event of a back press finishes the activity. Repeat events from a held
		// key and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			onBtnCancel();
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
