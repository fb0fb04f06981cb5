/*
 * Runs a search screen with a keyword box, three tabs backed by three list fragments in a
 * ViewPager, and a history of past keywords saved as a JSON array in shared preferences under
 * "listHistory". Typing, pressing the keyboard search key, tapping the search button or switching
 * tabs reads the box into the static key field and calls setRefresh on the fragment at the current
 * index. Tapping a history row fills the box, moves that keyword to the front and sends a keyword
 * request. The adapter's callback removes single rows, and the footer clears the whole history.
 */
package com.torvifen.activity.hot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.Search_HistoryAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleWhiteActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.Result;
import com.torvifen.util.CustomListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HotSearchActivity extends BaseTitleWhiteActivity implements View.OnClickListener, BaseAsyncTaskInterface {

	private TextView m_back1;
	private TextView m_cancel;
	private TextView m_search;

	private ViewPager m_viewpaper;

	private EditText m_key;
	private LinearLayout m_layout1;
	private LinearLayout m_layout2;
	private LinearLayout m_layout3;
	protected TextView m_1;
	protected TextView m_2;
	protected TextView m_3;
	private ImageView m_line1;
	private ImageView m_line2;
	private ImageView m_line3;

	/**
	 * Tags the keyword request so that dataParse and dataSuccess can route its response; a
	 * successful result with error "0" currently triggers nothing further.
	 */
	private final int FUNID1 = 100;

	/**
	 * Holds the fragments in tab order; the casts in every refresh branch assume position 0, 1 and
	 * 2 hold HotSearch1, 2 and 3 respectively.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>();

	/** 当前显示页 0ベース **/
	private int index = 0;

	private List<String> listHistory = new ArrayList<String>();
	private ListView m_listview_search;
	private Search_HistoryAdapter adapterHistory;

	/**
	 * Static, so it outlives this instance and is shared by everything in the class; it is cleared
	 * in onCreate so a keyword from an earlier visit does not leak into a new screen.
	 */
	protected static String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		key = "";

		setTitle("搜索");
		setShowRight1(true);

		updateSuccessView();
		initView();
		initData();

		// setPageSelected(0) is called directly so that the first tab's colors and index are set
		// whether or not the pager reports a page change for item 0.
		m_layout1.performClick();
		setPageSelected(0);
	}

	private void initView() {
		m_back1 = (TextView) getViewById(R.id.m_back1);
		m_cancel = (TextView) getViewById(R.id.m_cancel);
		m_search = (TextView) getViewById(R.id.m_search);
		m_key = (EditText) getViewById(R.id.m_key);
		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
		m_layout3 = (LinearLayout) getViewById(R.id.m_layout3);

		m_1 = (TextView) getViewById(R.id.m_1);
		m_2 = (TextView) getViewById(R.id.m_2);
		m_3 = (TextView) getViewById(R.id.m_3);
		m_line1 = (ImageView) getViewById(R.id.m_line1);
		m_line2 = (ImageView) getViewById(R.id.m_line2);
		m_line3 = (ImageView) getViewById(R.id.m_line3);

		m_viewpaper = (ViewPager) getViewById(R.id.id_viewpager);

		m_listview_search = (ListView) getViewById(R.id.m_listview_search);
	}

	private void initData() {

		layout_title.setVisibility(View.GONE);

		m_back1.setOnClickListener(this);
		m_cancel.setOnClickListener(this);
		m_search.setOnClickListener(this);
		m_layout1.setOnClickListener(this);
		m_layout2.setOnClickListener(this);
		m_layout3.setOnClickListener(this);

		listFragment.add(new HotSearch1ListFragment());
		listFragment.add(new HotSearch2ListFragment());
		listFragment.add(new HotSearch3ListFragment());

		m_viewpaper.setOnPageChangeListener(new MyOnPageChangeListener());
		m_viewpaper.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));

		// 获取搜索历史记录
		String listHistoryStr = MyShared.GetString(this, "listHistory", "[]");
		// The "[]" default makes a first run parse to an empty list instead of failing.
		listHistory = json2List(listHistoryStr);

		// The footer is added before setAdapter, which older Android releases require for footers.
		m_listview_search.addFooterView(createView());// 脚

		// 没有搜索记录,隐藏搜索历史界面
		if (listHistory.size() <= 0) {
			m_listview_search.setVisibility(View.GONE);
		} else {
			m_listview_search.setVisibility(View.VISIBLE);
		}
		// The adapter receives the same list instance, so the in-place clear, remove and add calls
		// elsewhere show up after notifyDataSetChanged; reassigning listHistory after this line
		// would detach it from the adapter.
		adapterHistory = new Search_HistoryAdapter(this, listHistory, R.layout.listitem_search_history, listener);// 适配器
		m_listview_search.setAdapter(adapterHistory);
		m_listview_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText fires TextFilter, which hides the list and refreshes the current tab;
				// the list is hidden again right after, so the adapter is not notified of the
				// reorder here.
				m_key.setText(listHistory.get(position));
				updateListHistory(listHistory.get(position), true);
				m_listview_search.setVisibility(View.GONE);
			}
		});

		// 文本变化监听器
		m_key.addTextChangedListener(new TextFilter(null));
		// 键盘搜索
		m_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions usually arrive with a null event, so the null check lets both the
				// soft search key and a hardware Enter through; the action is consumed even when
				// the box is empty.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// 执行搜索操作
					key = StringUtils.getEditText(m_key);
					if (!TextUtils.isEmpty(key)) {

						// index mirrors the pager's current page as set by setPageSelected.
						if (index == 0) {
							((HotSearch1ListFragment) listFragment.get(0)).setRefresh();
						} else if (index == 1) {
							((HotSearch2ListFragment) listFragment.get(1)).setRefresh();
						} else if (index == 2) {
							((HotSearch3ListFragment) listFragment.get(2)).setRefresh();
						}
					}

					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 给ListView 添加 footerView
	 */
	private View createView() {
		View mContainer = LayoutInflater.from(this).inflate(R.layout.listitem_search_history_footer, null);
		RelativeLayout m_layout = (RelativeLayout) mContainer.findViewById(R.id.m_layout);
		m_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listHistory.clear();
				MyShared.SetString(HotSearchActivity.this, "listHistory", list2Json(listHistory));
				adapterHistory.notifyDataSetChanged();
				if (listHistory.size() <= 0) {
					m_listview_search.setVisibility(View.GONE);
				}
			}
		});
		return mContainer;
	}

	@Override
	public void onClick(View v) {
		// Back and cancel both close the screen.
		switch (v.getId()) {
		case R.id.m_back1:
		case R.id.m_cancel:
			this.finish();
			break;

		case R.id.m_search:
			key = StringUtils.getEditText(m_key);
			if (!TextUtils.isEmpty(key)) {

				if (index == 0) {
					((HotSearch1ListFragment) listFragment.get(0)).setRefresh();
				} else if (index == 1) {
					((HotSearch2ListFragment) listFragment.get(1)).setRefresh();
				} else if (index == 2) {
					((HotSearch3ListFragment) listFragment.get(2)).setRefresh();
				}
			}
			break;

		case R.id.m_layout1:
			// setCurrentItem leads to onPageSelected, which runs setPageSelected and refreshes the
			// new tab when the box has text.
			m_viewpaper.setCurrentItem(0);
			break;
		case R.id.m_layout2:
			m_viewpaper.setCurrentItem(1);
			break;
		case R.id.m_layout3:
			m_viewpaper.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_hot_search;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		// Any funId other than FUNID1 yields null.
		Object succObj = null;
		switch (funId) {
		case FUNID1: {
			succObj = Result.parse(json);
			break;
		}
		default:
			break;
		}
		return succObj;
	}

	@Override
	public void dataSuccess(int funId, Object succObj) {
		switch (funId) {
		case FUNID1: {
			Result result = (Result) succObj;
			if ("0".equals(result.getError())) {

			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/** 加载数据 */
	private void loadData(String keyword) {
		HttpRequests.GetKeyword(this, false, FUNID1, this, keyword);
	}

	/**
	 * Every tab is first reset to gray and then only pos is turned red, so a pos outside 0..2
	 * leaves all three gray; the refresh at the end re-runs the current keyword on the newly shown
	 * tab.
	 */
	private void setPageSelected(int pos) {

		index = pos;

		m_1.setSelected(false);
		m_2.setSelected(false);
		m_3.setSelected(false);
		m_1.setTextColor(getResources().getColor(R.color.tvc6));
		m_2.setTextColor(getResources().getColor(R.color.tvc6));
		m_3.setTextColor(getResources().getColor(R.color.tvc6));
		m_line1.setBackgroundColor(getResources().getColor(R.color.ltv_lightgray));
		m_line2.setBackgroundColor(getResources().getColor(R.color.ltv_lightgray));
		m_line3.setBackgroundColor(getResources().getColor(R.color.ltv_lightgray));

		if (pos == 0) {
			m_1.setSelected(true);
			m_1.setTextColor(getResources().getColor(R.color.ltv_red));
		} else if (pos == 1) {
			m_2.setSelected(true);
			m_2.setTextColor(getResources().getColor(R.color.ltv_red));
		} else if (pos == 2) {
			m_3.setSelected(true);
			m_3.setTextColor(getResources().getColor(R.color.ltv_red));
		}

		key = StringUtils.getEditText(m_key);
		if (!TextUtils.isEmpty(key)) {

			if (index == 0) {
				((HotSearch1ListFragment) listFragment.get(0)).setRefresh();
			} else if (index == 1) {
				((HotSearch2ListFragment) listFragment.get(1)).setRefresh();
			} else if (index == 2) {
				((HotSearch3ListFragment) listFragment.get(2)).setRefresh();
			}
		}
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listFragment.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at three to match the three fragments added in initData.
			return 3;
		}
	}

	class TextFilter implements TextWatcher {

		private ImageView imageView;

		public TextFilter(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {

			// Runs on every edit, so each keystroke that leaves text in the box refreshes the
			// current tab; emptying the box does not bring the history list back.
			key = StringUtils.getEditText(m_key);
			if (!TextUtils.isEmpty(key)) {
				// 隐藏 搜索历史列表
				m_listview_search.setVisibility(View.GONE);

				if (index == 0) {
					((HotSearch1ListFragment) listFragment.get(0)).setRefresh();
				} else if (index == 1) {
					((HotSearch2ListFragment) listFragment.get(1)).setRefresh();
				} else if (index == 2) {
					((HotSearch3ListFragment) listFragment.get(2)).setRefresh();
				}
			}
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			setPageSelected(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/** 更新keyword的历史记录 */
	protected void updateListHistory(String keyword, boolean isClick) {

		if (isClick)// a deleted entry is not searched
			loadData(keyword);

		// The loop breaks straight after remove, which keeps the for-each iterator from being used
		// on the modified list, and only the first matching entry is removed. Example: history [a,
		// b, c] and tapping b gives [b, a, c]; then deleting c gives [b, a] and the list stays
		// visible.
		for (String s : listHistory) {
			if (s.equals(keyword)) {
				listHistory.remove(s);
				break;
			}
		}
		if (isClick) {
			listHistory.add(0, keyword);
		} else {
			adapterHistory.notifyDataSetChanged();

			// 没有搜索记录,隐藏搜索历史界面
			if (listHistory.size() <= 0) {
				m_listview_search.setVisibility(View.GONE);
			} else {
				m_listview_search.setVisibility(View.VISIBLE);
			}
		}
		// Both paths persist the list, so a tap's reorder and a deletion survive a restart.
		MyShared.SetString(this, "listHistory", list2Json(listHistory));
	}

	private List<String> json2List(String json) {
		return JsonUtil.convertJsonToList(json, new TypeToken<List<String>>() {
		}.getType());
	}

	private String list2Json(List<String> list) {
		return JsonUtil.convertListToJson(list);
	}

	@Override
	public void onBtnCancel() {
		// When the history list is showing, the first cancel only hides it; the base behavior runs
		// on the next press.
		if (m_listview_search.getVisibility() == View.VISIBLE) {
			m_listview_search.setVisibility(View.GONE);
		} else {
			super.onBtnCancel();
		}
	}

	private CustomListener listener = new CustomListener() {

		@Override
		public void onCustomListener(int type, Object object, int position) {
			// Type 0 removes the keyword from history without searching; other types are ignored.
			// This local key shadows the static field.
			String key = object.toString();
			switch (type) {
			case 0:
				updateListHistory(key, false);
				break;

			default:
				break;
			}
		}
	};
}
