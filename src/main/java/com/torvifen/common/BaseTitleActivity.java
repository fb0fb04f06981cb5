/*
 * Abstract base screen with a title bar and a loading, error and content frame, built for
 * subclasses to extend. On create it tints the system bars on KitKat and later, keeps the keyboard
 * hidden and sets base_activity. It then inflates the base_header_title bar and the subclass
 * layout from getMainLayout() into that layout's containers. Every screen starts in the loading
 * state until the subclass calls updateSuccessView or updateErrorView. Taps on back, m_right1 and
 * m_right2 go through one listener to overridable hooks, and back taps and the hardware back key
 * both finish through onBtnCancel.
 */
package com.torvifen.common;

import android.content.res.Configuration;
import android.graphics.Color;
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
import com.torvifen.widget.SystemBarTintManager;

/**
 * Subclasses implement getMainLayout(); the view fields stay null until initBaseView runs inside
 * onCreate.
 */
public abstract class BaseTitleActivity extends FragmentActivity {
	/**
	 * Its root must be a LinearLayout, because initBaseView casts it to one.
	 */
	public View view_main;// 主页面
	public View view_title;// 标题
	public TextView m_back;
	public TextView m_right1;
	public TextView m_right2;
	public TextView m_title;
	public LayoutInflater inflater;
	public LinearLayout layout_title;
	/**
	 * Containers from base_activity; the visibility of layout_main is switched by init and the two
	 * update methods.
	 */
	public LinearLayout layout_main;
	private RelativeLayout id_top;

	public View prompt_loading;// 正在加载
	public View prompt_loading_error;// 加载失败
	private TextView m_empty_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tinting needs the translucent status flag, which is applied only from API 19 up.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#807ffe"));
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// setContentView must come first, or the lookups in initBaseView would find nothing.
		setContentView(R.layout.base_activity);
		initBaseView();

	}

	/**
	 * The title-bar views can be found only after base_header_title has been inflated and added to
	 * layout_title, which is why the lookups follow the addView calls.
	 */
	private void initBaseView() {
		inflater = getLayoutInflater();
		layout_title = (LinearLayout) findViewById(R.id.view_title);
		layout_main = (LinearLayout) findViewById(R.id.view_main);
		prompt_loading = findViewById(R.id.prompt_loading);
		prompt_loading_error = findViewById(R.id.prompt_loading_error);

		view_title = (RelativeLayout) inflater.inflate(R.layout.base_header_title, null);
		// Called during super.onCreate, before the rest of the subclass's onCreate runs, so the
		// returned id must not depend on state set later.
		view_main = (LinearLayout) inflater.inflate(getMainLayout(), null);
		layout_title.addView(view_title);
		layout_main.addView(view_main, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		id_top = (RelativeLayout) findViewById(R.id.id_top);

		m_back = (TextView) findViewById(R.id.m_back);
		m_title = (TextView) findViewById(R.id.m_title);
		m_right1 = (TextView) findViewById(R.id.m_right1);
		m_right2 = (TextView) findViewById(R.id.m_right2);

		m_back.setOnClickListener(mOnClick);
		m_right1.setOnClickListener(mOnClick);
		m_right2.setOnClickListener(mOnClick);

		m_empty_tip = (TextView) findViewById(R.id.m_empty_tip);
		init();
	}

	/**
	 * Hides the content without giving up its space and shows only the loading prompt.
	 */
	public void init() {
		layout_main.setVisibility(View.INVISIBLE);
		prompt_loading.setVisibility(View.VISIBLE);
		prompt_loading_error.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unchecked cast; a wrong T surfaces as ClassCastException where the caller assigns the
	 * result.
	 */
	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Searches only the given view's subtree.
	 */
	protected <T extends View> T getViewById(View view, int id) {
		return (T) view.findViewById(id);
	}


	/**
	 * Leaves only the error prompt visible.
	 */
	public void updateErrorView() {
		// 更新主页面为错误页面
		layout_main.setVisibility(View.INVISIBLE);
		prompt_loading.setVisibility(View.INVISIBLE);
		prompt_loading_error.setVisibility(View.VISIBLE);
	}

	/**
	 * Call once loading succeeds: shows the content and hides both prompts.
	 */
	public void updateSuccessView() {
		// 开启主页面
		layout_main.setVisibility(View.VISIBLE);
		prompt_loading.setVisibility(View.INVISIBLE);
		prompt_loading_error.setVisibility(View.INVISIBLE);
	}

	/**
	 * m_empty_tip is set in initBaseView, so calling this before onCreate finishes fails on a null
	 * field.
	 */
	public void setEmpty_tip(String tip) {
		m_empty_tip.setText(tip);
	}

	/**
	 * GONE lets the remaining title-bar views take the freed space.
	 */
	public void setShowRight1(boolean isShow) {
		if (isShow) {
			m_right1.setVisibility(View.VISIBLE);
		} else {
			m_right1.setVisibility(View.GONE);
		}
	}
	public void setShowRight2(boolean isShow) {
		if (isShow) {
			m_right2.setVisibility(View.VISIBLE);
		} else {
			m_right2.setVisibility(View.GONE);
		}
	}

	public abstract int getMainLayout();

	/**
	 * Dispatches by view id so subclasses only override the hook methods; ids not listed are
	 * ignored.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {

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

	/**
	 * Shared by the back tap and the hardware back key; an override changes both.
	 */
	public void onBtnCancel() {
		finish();
	}

	public void back(View v) {
		onBtnCancel();
	}


	/**
	 * Empty by default; subclasses override it to handle the right-hand buttons.
	 */
	public void action_Right1(View v) {
	}

	public void action_Right2(View v) {
	}

	public void setTvRight1(String str) {
		m_right1.setText(str);
	}
	
	public void setTvRight2(String str) {
		m_right2.setText(str);
	}

	/**
	 * Text is cleared so that only the drawable shows.
	 */
	public void setResourceRight1(int ResourceId) {
		m_right1.setText("");
		m_right1.setBackgroundResource(ResourceId);
	}
	public void setResourceRight2(int ResourceId) {
		m_right2.setText("");
		m_right2.setBackgroundResource(ResourceId);
	}
	public void setTitle(String title_str) {
		m_title.setText(title_str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs only for changes the manifest declares as handled; otherwise the activity is recreated
	 * and onCreate runs again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("配置有改变啦！！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key by returning true, leaving the outcome to onBtnCancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnCancel();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
