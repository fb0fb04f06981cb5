/*
 * Shows the questions the user follows as a paged pull-to-refresh list, requesting one page at a
 * time through HttpRequests with this fragment as the reply callback. init wires the list and then
 * requests page 1. Pull-to-refresh starts again from page 1, and pull-to-load asks for the page in
 * index. Replies pass through dataParse and then dataSuccess or dataError, which share index,
 * isRefresh and lists with the request side. Tapping a row opens the question screen for a result,
 * and an OK reply reloads the list.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.adapter.Hot1ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.HotEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyFocus2ListFragment extends BaseFragment implements
		View.OnClickListener, BaseAsyncTaskInterface {

	private Activity mContext;

	/**
	 * Passed with each request and matched again in dataParse and dataSuccess to route the reply.
	 */
	private final int FUNID1 = 100;// 获取列表

	/**
	 * Page number sent with the next request: it starts at 1 and grows by one for each non-empty
	 * page received.
	 */
	private int index = 1;
	private PullToRefreshListView m_listview;
	private ArrayList<HotEntity> lists;
	private Hot1ListAdapter adapter;
	/**
	 * While true, the next successful reply replaces the rows instead of appending to them.
	 */
	private boolean isRefresh = true;

	private int positionTemp = -1;

	@Override
	public void init() {
		mContext = getActivity();
		initView();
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
		lists = new ArrayList<HotEntity>();
		adapter = new Hot1ListAdapter(mContext, lists,
				R.layout.listitem_hot1, null);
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
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				positionTemp = position;
				Intent intent = new Intent(mContext,
						QuestionInfoActivity.class);
				intent.putExtra("qutId", lists.get(position).getQutId());
				// Request code 1000 is the one onActivityResult checks before reloading from page
				// 1.
				startActivityForResult(intent, 1000);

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
		// Resetting both fields makes the reply replace the whole list with page 1.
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
						new TypeToken<List<HotEntity>>() {
						}.getType());
				break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
			case FUNID1:
				// Stops both the refresh and the load indicator, because either gesture may have
				// sent this request.
				onRefreshComplete();
				ResultList mResult = (ResultList) result;
				// setMore runs before index is increased, so it compares the page just requested
				// with getTotal: with index 1 and total 3, loading more stays on; with total 1 it
				// is turned off.
				setMore(mResult);
				if ("0".equals(mResult.getError())) {
					if (isRefresh) {
						isRefresh = false;
						// The list is cleared only once a reply succeeds, so a failed refresh
						// keeps the old rows on screen.
						lists.clear();
					}
					// A page that StringUtils treats as empty leaves index unchanged, so the next
					// load asks for the same page again.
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
		// Only stops the indicators and keeps index and isRefresh, so the next pull retries the
		// same page.
		onRefreshComplete();

	}

	// 进来加载数据
	private void loadData() {
		HttpRequests.GetFollowQuestion(mContext, false, FUNID1, this,
				index + "", "");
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
		// With no parsed result, the list still reports more data, so the user can try loading
		// again.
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
