/*
 * Shows the topics the user follows as a paged pull-to-refresh list, fetched one page per request
 * through HttpRequests with this fragment as the reply callback. init sets up the list and then
 * requests page 1. A pull to refresh restarts at page 1, and a pull to load requests the page held
 * in index. dataParse turns each reply into a ResultList of TopicsEntity, and dataSuccess merges
 * it into lists, which the adapter shows. Tapping a row opens the topic detail screen. An OK
 * result with request code 1000 reloads from the start.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.TopicsInfoActivity;
import com.torvifen.adapter.TopicsInListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyFocus3ListFragment extends BaseFragment implements
		View.OnClickListener, BaseAsyncTaskInterface {

	private Activity mContext;

	/**
	 * Request id sent with GetFollowTopic and checked again in dataParse and dataSuccess.
	 */
	private final int FUNID1 = 100;// 获取列表

	/**
	 * Next page to request; 1 after any refresh, and one higher after each non-empty page.
	 */
	private int index = 1;
	private PullToRefreshListView m_listview;
	private ArrayList<TopicsEntity> lists;
	private TopicsInListAdapter adapter;
	/**
	 * Marks that the pending reply must replace the current rows instead of extending them.
	 */
	private boolean isRefresh = true;

	private int positionTemp = -1;

	@Override
	public void init() {
		mContext = getActivity();
		initView();
		// initData needs m_listview, so initView has to run before it.
		initData();
		m_listview.startFirst();
		setRefresh();
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	/**
	 * 初始化控件
	 */
	private void initData() {
		lists = new ArrayList<TopicsEntity>();
		adapter = new TopicsInListAdapter(mContext, lists,
				R.layout.listitem_topics_in, null);
		m_listview.setAdapter(adapter);
		m_listview
				.setOnPullListener(new PullToRefreshListView.OnPullListener() {
					@Override
					public void onRefresh() {
						setRefresh();
					}

					@Override
					public void onLoad() {
						isRefresh = false;
						loadData();
					}
				});

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				positionTemp = position;
				Intent intent = new Intent(mContext,
						TopicsInfoActivity.class);
				// TopicsEntity implements Serializable, so the whole entity travels in the
				// intent.
				intent.putExtra("item", lists.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == mContext.RESULT_OK) {
			switch (requestCode) {
				case 1000:
					m_listview.startFirst();
					setRefresh();
					break;
			}
		}
	}

	private void setRefresh() {
		// Resetting index and isRefresh together is what turns the next reply into a full reload
		// of page 1.
		index = 1;
		isRefresh = true;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_listview;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
			case FUNID1:
				result = ResultList.parse(json,
						new TypeToken<List<TopicsEntity>>() {
						}.getType());
				break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
			case FUNID1:
				// Stops both indicators, since either a refresh or a load may have sent this
				// request.
				onRefreshComplete();
				ResultList mResult = (ResultList) result;
				// This check happens before index++, so it uses the page just fetched: index 2
				// against total 2 disables loading more, and index 1 against total 2 keeps it on.
				setMore(mResult);
				if ("0".equals(mResult.getError())) {
					if (isRefresh) {
						isRefresh = false;
						// Old rows are cleared only when a refresh reply succeeds, so an error
						// reply leaves them shown and isRefresh set.
						lists.clear();
					}
					// If the page is empty, index stays put and the same page is requested on the
					// next load.
					if (!StringUtils.isEmpty(mResult.getResult())) {
						lists.addAll(mResult.getResult());
						index++;
					}
					adapter.notifyDataSetChanged();
				} else {
					MyToast.showLongToast(mContext, mResult.getMsg());
				}
				break;

		}
	}

	@Override
	public void dataError(int funId) {
		// Network or parse failure: only the indicators are reset, so a later pull repeats the
		// same request.
		onRefreshComplete();

	}

	// 进来加载数据
	private void loadData() {
		HttpRequests.GetFollowTopic(mContext, false, FUNID1, this, index
				+ "", "");
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * 设置分页加载
	 */
	private void setMore(ResultList mResult) {
		// A missing result still reports more data so that loading can be tried again.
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
}
