/*
 * Shows paged search results for answers that match HotSearchActivity.key in a pull-to-refresh
 * list, and starts with an empty-state panel showing. Pull gestures and setRefresh call loadData,
 * which sends a request tagged FUNID1. dataParse turns the reply into objects, dataSuccess merges
 * each page into lists and switches between the list and the empty-state panel, and dataError only
 * stops the loading indicators. The fields index and isRefresh carry paging state between the
 * request and its response. Follow and unfollow taps on rows arrive through listener and report
 * their outcome in a toast.
 */
package com.torvifen.activity.hot;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.table.Question1Activity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.adapter.Hot1ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.HotEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题的搜索
 */
public class HotSearch2ListFragment extends BaseFragment implements View.OnClickListener, BaseAsyncTaskInterface {
	private PullToRefreshListView m_listview;// 列表
	/**
	 * Request tags: each outgoing request carries one, so dataParse and dataSuccess can tell which
	 * reply they were given.
	 */
	private final int FUNID1 = 100;// 回答列表
	private final int FUNID2 = 200;// 添加关注人
	private final int FUNID3 = 300;// 取消关注人
	private Hot1ListAdapter adapter;
	private ArrayList<HotEntity> lists;
	/**
	 * Number of the next answer page to request; setRefresh resets it to 1, and it only advances
	 * after a non-empty page arrives.
	 */
	private int index = 1;// 默认是1
	/**
	 * True while the next successful list reply should replace lists instead of being appended;
	 * onLoad clears it and setRefresh sets it.
	 */
	private boolean isRefresh = true;// 是否刷新
	private HotSearchActivity mContext;
	private int positionTemp = -1;// 临时位置
	private LinearLayout m_layout2;

	@Override
	public void init() {
		// The cast requires a HotSearchActivity host, whose updateListHistory the item click
		// handler uses.
		mContext = (HotSearchActivity) getActivity();
		initView();
		initData();
		// init requests nothing, so the no-results panel shows until setRefresh or a pull gesture
		// loads a page.
		m_layout2.setVisibility(View.VISIBLE);
		((TextView) getViewById(R.id.m_tv2)).setText("没有找到符合条件的回答");
		m_listview.setVisibility(View.GONE);
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
	}

	private void initData() {
		lists = new ArrayList<HotEntity>();
		// dataSuccess clears and fills lists in place and then calls notifyDataSetChanged;
		// listener receives the follow actions from rows.
		adapter = new Hot1ListAdapter(mContext, lists, R.layout.listitem_hot1, listener);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Load-more keeps the current rows and requests page index.
				isRefresh = false;
				loadData();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				positionTemp = position;
				// Records the current search key in the activity's history before opening the
				// answer detail screen.
				mContext.updateListHistory(HotSearchActivity.key, true);
				Intent intent = new Intent(mContext, QuestionInfoActivity.class);
				intent.putExtra("qutId", lists.get(position).getQutId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 1000 scrolls back to the top and reloads from page 1;
		// other codes and cancelled results are ignored.
		if (resultCode == HotSearchActivity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				m_listview.startFirst();
				setRefresh();
				break;
			}
		}
	}

	/**
	 * loadData reads HotSearchActivity.key when it is called, so this searches whatever key is
	 * current at that moment.
	 */
	public void setRefresh() {
		index = 1;
		isRefresh = true;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_add:
			// Login state comes from a shared-preferences flag. A user who is not logged in goes
			// to login first, with isBack set and request code 5000.
			boolean isLogin = MyShared.GetBoolean(mContext, "user.default.isLogin");
			if (isLogin) {
				Intent intent = new Intent(mContext, Question1Activity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("isBack", true);
				startActivityForResult(intent, 5000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_hot_search1;
	}

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:// 回答列表
			// The TypeToken passes the generic List<HotEntity> type to the parser; an unknown
			// funId leaves result null.
			result = ResultList.parse(json, new TypeToken<List<HotEntity>>() {
			}.getType());
			break;
		case FUNID2:// 添加关注人
			result = Result.parse(json);
			break;
		case FUNID3:// 取消关注人
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:// 回答列表
			onRefreshComplete();
			ResultList mResult = (ResultList) result;
			// setMore runs before index++, so it compares the page just fetched with the total.
			// For example, page 2 of 3 keeps load-more on, while page 3 of 3 turns it off.
			setMore(mResult);
			// An error value of "0" marks success; any other value shows the server's message and
			// leaves the list untouched.
			if ("0".equals(mResult.getError())) {
				// Clearing here rather than in setRefresh keeps the old rows on screen until the
				// fresh page arrives.
				if (isRefresh) {
					isRefresh = false;
					lists.clear();
				}
				// An empty page leaves index unchanged, so the next load-more asks for the same
				// page again.
				if (!StringUtils.isEmpty(mResult.getResult())) {
					lists.addAll(mResult.getResult());
					index++;
				}
				adapter.notifyDataSetChanged();
				// The check uses the merged list, so a refresh that returns nothing swaps the list
				// back for the no-results panel.
				if (StringUtils.isEmpty(lists)) {
					m_layout2.setVisibility(View.VISIBLE);
					((TextView) getViewById(R.id.m_tv2)).setText("没有找到符合条件的回答");
					m_listview.setVisibility(View.GONE);
				} else {
					m_layout2.setVisibility(View.GONE);
					m_listview.setVisibility(View.VISIBLE);
				}
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
			break;
		case FUNID2:// 添加关注人
			Result followResult = (Result) result;
			if ("0".equals(followResult.getError())) {
				MyToast.showLongToast(mContext, "关注成功");
			} else {
				MyToast.showLongToast(mContext, followResult.getMsg());
			}
			break;
		case FUNID3:// 取消关注人
			Result cancelResult = (Result) result;
			if ("0".equals(cancelResult.getError())) {
				MyToast.showLongToast(mContext, "取消关注成功");
			} else {
				MyToast.showLongToast(mContext, cancelResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		// Only the indicators are reset; index and isRefresh keep their values, so a retry
		// requests the same page.
		onRefreshComplete();
	}

	/**
	 * 请求数据
	 */
	private void loadData() {
		// The page number is sent as a string.
		HttpRequests.GetAnswer(mContext, false, FUNID1, this, "" + index, HotSearchActivity.key);
	}

	/**
	 * 添加关注
	 * 
	 * @param id
	 *            被关注用户的id
	 */
	private void loadDataFollow(String id) {
		// The followed user's id is the last argument; the other string arguments are passed
		// empty.
		HttpRequests.GetFollow(mContext, true, FUNID2, this, "", "", "", "", id);
	}

	/**
	 * 取消 关注
	 * 
	 * @param id
	 *            被关注用户的id
	 */
	private void loadDataFollowCancel(String id) {
		HttpRequests.GetFollowCancel(mContext, true, FUNID3, this, "", "", "", "", id);
	}

	/**
	 * 加载完成
	 */
	private void onRefreshComplete() {
		// Ends both the pull-down refresh and the load-more footer, because the same reply handler
		// serves either gesture.
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * 是否需要显示更多
	 * 
	 * @param mResult
	 *            请求结果
	 */
	private void setMore(ResultList mResult) {
		// A null result marks more data as available but does not change whether pull-load is
		// enabled.
		if (mResult == null) {
			m_listview.setHasMoreData(true);
		} else {
			int pageTotal = mResult.getTotal();
			if (index < pageTotal) {
				m_listview.setHasMoreData(true);
				m_listview.setPullLoadEnabled(true);
			} else {
				m_listview.setHasMoreData(false);
				m_listview.setPullLoadEnabled(false);
			}
		}
	}

	private CustomListener listener = new CustomListener() {
		@Override
		public void onCustomListener(int action, Object obj, int position) {
			// Rows report action 0 to follow and action 1 to unfollow the row's user id; any other
			// action does nothing.
			HotEntity entity = (HotEntity) obj;
			switch (action) {
			case 0:
				loadDataFollow(entity.getUserId());
				break;
			case 1:
				loadDataFollowCancel(entity.getUserId());
				break;
			}
		}
	};
}
