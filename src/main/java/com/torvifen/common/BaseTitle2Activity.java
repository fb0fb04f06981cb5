/*
 * Abstract base screen that builds a shared frame, for subclasses to extend. On create it tints
 * the system bars on KitKat and later, keeps the keyboard hidden and sets base_activity. It then
 * fills that layout's two containers with the base_header_title2 title bar and the subclass layout
 * from getMainLayout(). Each screen starts in the loading state, and the subclass calls
 * updateSuccessView or updateErrorView to switch which area is visible. Title-bar taps go through
 * one listener to overridable hooks, and both the back tap and the hardware back key end in
 * onBtnCancel.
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
 * Subclasses must supply getMainLayout(); the public view fields below stay null until
 * initBaseView runs inside onCreate.
 */
public abstract class BaseTitle2Activity extends FragmentActivity {
	/**
	 * The subclass content; the cast in initBaseView requires the root of getMainLayout() to be a
	 * LinearLayout.
	 */
	public View view_main;// 主页面
	public View view_title;// 标题
	public TextView m_back;
	public TextView m_right1;
	public TextView m_right2;
	public TextView m_title;
	public LayoutInflater inflater;
	/**
	 * Containers found in base_activity; layout_main's visibility is what init, updateErrorView
	 * and updateSuccessView switch.
	 */
	public LinearLayout layout_title;
	public LinearLayout layout_main;
	private RelativeLayout id_top;

	public View prompt_loading;// 正在加载
	public View prompt_loading_error;// 加载失败
	private TextView m_empty_tip;
	
	/**
	 * Second text field of this title bar, written by setTitleName.
	 */
	public TextView m_title_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status and tinting apply only from API 19 up; older versions keep the
		// default bars.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#fe817f"));
		}
		
		// Keeps the keyboard closed when the screen opens, even if a text field takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must come before initBaseView, because every findViewById there searches this layout.
		setContentView(R.layout.base_activity);
		initBaseView();

	}

	/**
	 * Order matters: the containers are found first, then the header and main layouts are inflated
	 * and added. Only after that are the title-bar views looked up, because they live inside the
	 * inflated header.
	 */
	private void initBaseView() {
		inflater = getLayoutInflater();
		layout_title = (LinearLayout) findViewById(R.id.view_title);
		layout_main = (LinearLayout) findViewById(R.id.view_main);
		prompt_loading = findViewById(R.id.prompt_loading);
		prompt_loading_error = findViewById(R.id.prompt_loading_error);

		view_title = (RelativeLayout) inflater.inflate(R.layout.base_header_title2, null);
		// getMainLayout() runs during super.onCreate, so it must not rely on fields the subclass
		// sets after that call.
		view_main = (LinearLayout) inflater.inflate(getMainLayout(), null);
		layout_title.addView(view_title);
		layout_main.addView(view_main, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		id_top = (RelativeLayout) findViewById(R.id.id_top);

		m_back = (TextView) findViewById(R.id.m_back);
		m_title = (TextView) findViewById(R.id.m_title);
		m_title_name = (TextView) findViewById(R.id.m_title_name);
		m_right1 = (TextView) findViewById(R.id.m_right1);
		m_right2 = (TextView) findViewById(R.id.m_right2);

		m_back.setOnClickListener(mOnClick);
		m_right1.setOnClickListener(mOnClick);
		m_right2.setOnClickListener(mOnClick);

		m_empty_tip = (TextView) findViewById(R.id.m_empty_tip);
		// Puts every screen into the loading state as the last step of setup.
		init();
	}

	/**
	 * Loading state: the content is hidden but keeps its space (INVISIBLE, not GONE), the loading
	 * prompt is shown and the error prompt is hidden.
	 */
	public void init() {
		layout_main.setVisibility(View.INVISIBLE);
		prompt_loading.setVisibility(View.VISIBLE);
		prompt_loading_error.setVisibility(View.INVISIBLE);
	}

	/**
	 * The cast is unchecked, so T is picked by the caller's target type, and a wrong type fails
	 * with ClassCastException at the caller's assignment.
	 */
	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Same lookup, but searches only inside the given view's subtree.
	 */
	protected <T extends View> T getViewById(View view, int id) {
		return (T) view.findViewById(id);
	}


	/**
	 * Of the three areas, only the error prompt is left visible.
	 */
	public void updateErrorView() {
		// 更新主页面为错误页面
		layout_main.setVisibility(View.INVISIBLE);
		prompt_loading.setVisibility(View.INVISIBLE);
		prompt_loading_error.setVisibility(View.VISIBLE);
	}

	public void updateSuccessView() {
		// 开启主页面
		layout_main.setVisibility(View.VISIBLE);
		prompt_loading.setVisibility(View.INVISIBLE);
		prompt_loading_error.setVisibility(View.INVISIBLE);
	}

	public void setEmpty_tip(String tip) {
		m_empty_tip.setText(tip);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden button gives up its space in the title bar.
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
	 * One listener serves all three title-bar views and dispatches by id, so subclasses override
	 * back, action_Right1 or action_Right2 instead of setting listeners of their own.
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
	 * Single exit point for both the back tap and the hardware back key, so overriding it changes
	 * both paths at once.
	 */
	public void onBtnCancel() {
		finish();
	}

	public void back(View v) {
		onBtnCancel();
	}


	/**
	 * Empty hook that subclasses override to react to taps on m_right1.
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

	public void setBack(String str) {
		m_back.setText(str);
	}
	/**
	 * Clears the text first so only the background drawable shows.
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
	
	public void setTitleName(String title_str) {
		m_title_name.setText(title_str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Android calls this only for changes the manifest declares as handled; other changes recreate
	 * the activity, and onCreate builds the frame again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("配置有改变啦！！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true to consume the back key, so the default handling does not run and
		// onBtnCancel decides the outcome.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnCancel();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
