/*
 * Abstract base activity that shows a white title bar with an image as its right-hand button above
 * the subclass's own layout, which comes from getMainLayout. onCreate tints the system bars on
 * KitKat and newer, hides the soft keyboard, sets the base layout and runs initBaseView, which
 * fills the title and main containers, finds the title views and calls init. The screen starts
 * with the loading prompt showing, and the subclass switches to content or error with
 * updateSuccessView or updateErrorView. Clicks and the hardware back key go to overridable hooks,
 * and back presses end in onBtnCancel, which finishes the activity by default.
 */
package com.torvifen.common;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.widget.SystemBarTintManager;

public abstract class BaseTitleWhiteImgActivity  extends FragmentActivity{
	public LinearLayout layout_title;
	public LinearLayout layout_main;
	public View prompt_loading, prompt_loading_error;
	public View view_title;
	public View view_main;
	public LayoutInflater inflater;

	private RelativeLayout id_top;
	public TextView m_back;
	public TextView m_title;
	/**
	 * Unlike the text buttons, the right button here is an ImageView, so it shows an image set
	 * through setResourceRight1 rather than text.
	 */
	public ImageView m_right1;
	private TextView m_empty_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor("#e0e9e8"));
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//默认隐藏软键盘
		setContentView(R.layout.base_activity);
		initBaseView();

	}

	private void initBaseView() {
		inflater = getLayoutInflater();
		layout_title = (LinearLayout) findViewById(R.id.view_title);
		layout_main = (LinearLayout) findViewById(R.id.view_main);
		prompt_loading = findViewById(R.id.prompt_loading);
		prompt_loading_error = findViewById(R.id.prompt_loading_error);

		// Both inflated roots are cast: the header layout's root must be a RelativeLayout and the
		// subclass layout's root a LinearLayout.
		view_title = (RelativeLayout) inflater.inflate(R.layout.base_header_title_white_img, null);
		// getMainLayout runs inside the subclass's super.onCreate, before any fields the subclass
		// sets after that call.
		view_main = (LinearLayout) inflater.inflate(getMainLayout(), null);
		layout_title.addView(view_title);
		layout_main.addView(view_main, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));


		// Window-wide lookups that only succeed because the header view was already added to
		// layout_title.
		id_top = (RelativeLayout) findViewById(R.id.id_top);
		m_back = (TextView) findViewById(R.id.m_back);
		m_title = (TextView) findViewById(R.id.m_title);
		m_right1 = (ImageView) findViewById(R.id.m_right1);
		m_back.setOnClickListener(mOnClick);
		m_right1.setOnClickListener(mOnClick);

		m_empty_tip = (TextView) findViewById(R.id.m_empty_tip);

		// Called once all fields are set; an override runs before the remainder of the subclass's
		// onCreate.
		init();
	}


	public void init() {
		// Content is hidden with INVISIBLE so it keeps its space while the loading prompt shows.
		layout_main.setVisibility(View.INVISIBLE);
		prompt_loading.setVisibility(View.VISIBLE);
		prompt_loading_error.setVisibility(View.INVISIBLE);
	}

	public abstract int getMainLayout();

	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(View view, int id) {
		return (T) view.findViewById(id);
	}

	public void updateErrorView() {
		layout_main.setVisibility(View.INVISIBLE);
		prompt_loading.setVisibility(View.INVISIBLE);
		prompt_loading_error.setVisibility(View.VISIBLE);
	}

	public void updateSuccessView() {
		layout_main.setVisibility(View.VISIBLE);
		prompt_loading.setVisibility(View.INVISIBLE);
		prompt_loading_error.setVisibility(View.INVISIBLE);
	}

	public void setEmpty_tip(String tip) {
		m_empty_tip.setText(tip);
	}


	/**
	 * GONE also removes the image's space from the title bar, which INVISIBLE would keep.
	 */
	public void setShowRight1(boolean show) {
		if(show){
		m_right1.setVisibility(View.VISIBLE);
		}else{
			m_right1.setVisibility(View.GONE);
		}
	}

	/**
	 * A field initializer, so the listener exists before initBaseView attaches it to the buttons.
	 */
	private OnClickListener mOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.m_back:
				back(v);
				break;
			case R.id.m_right1:
				action_Right1(v);
				break;
			case R.id.m_right2:
				action_Right2(v);
				break;


			default:
				break;
			}
		}
	};

	/***
	 * 取消按钮被按下 <br>
	 * 注：一般是关掉当前页面，如果你需要改变，只需复写此方法
	 */
	public void onBtnCancel() {
		finish();
	}

	public void back(View v) {
		// onBtnCancel is shared with onKeyDown, so overriding it covers both the button and the
		// hardware back key.
		onBtnCancel();
	}
	public void action_Right1(View v) {
	}
	public void action_Right2(View v) {
	}


	public void setResourceRight1(int res) {
		// Sets the image content; the view's background is left unchanged.
		m_right1.setImageResource(res);
	}
	/**
	 * An overload for String arguments only; Activity.setTitle with a CharSequence or resource id
	 * still sets the framework title.
	 */
	public void setTitle(String title_str) {
		m_title.setText(title_str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("配置有改变啦！！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops default back handling, leaving the outcome to onBtnCancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBtnCancel();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
