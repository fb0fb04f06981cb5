/*
 * Lists the products the user follows in a paged pull-to-refresh list, requesting one page per
 * call through HttpRequests with this fragment as the reply callback. After init builds the list,
 * it requests page 1. Pull-to-refresh resets paging to page 1, and pull-to-load fetches the page
 * in index. Each reply passes through dataParse and then dataSuccess or dataError, which update
 * lists, index and the list's paging flags. Tapping a row opens WebviewActivity with that row.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.other.WebviewActivity;
import com.torvifen.adapter.ProductFocusListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.ProductListEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyFocus4ListFragment extends BaseFragment implements
		View.OnClickListener, BaseAsyncTaskInterface {

	private Activity mContext;

	/**
	 * Request id for the product list, used to route the reply in dataParse and dataSuccess.
	 */
	private final int FUNID1 = 100;// 获取列表

	/**
	 * Page to request next, reset to 1 by setRefresh and increased after each non-empty page.
	 */
	private int index = 1;
	private PullToRefreshListView m_listview;
	private ArrayList<ProductListEntity> lists;
	private ProductFocusListAdapter adapter;
	/**
	 * Tells dataSuccess whether to clear lists before adding the new page.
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
		lists = new ArrayList<ProductListEntity>();
		adapter = new ProductFocusListAdapter(mContext, lists,
				R.layout.listitem_product_focus, null);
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
				Intent intent = new Intent(mContext, WebviewActivity.class);
				// The row is passed as a Serializable extra, so ProductListEntity must implement
				// Serializable.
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
		// With index at 1 and isRefresh true, the next reply replaces every row with page 1.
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
				// The anonymous TypeToken subclass keeps the List<ProductListEntity> element type
				// at runtime, so the parser can build typed rows.
				result = ResultList.parse(json,
						new TypeToken<List<ProductListEntity>>() {
						}.getType());
				break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
			case FUNID1:
				// Clears both the refresh and the load indicator, because either one may have
				// started this request.
				onRefreshComplete();
				ResultList mResult = (ResultList) result;
				// Runs before index++, so it compares the page just received with getTotal: index
				// 3 and total 3 disables pull-to-load, and index 1 with total 3 keeps it on.
				setMore(mResult);
				if ("0".equals(mResult.getError())) {
					if (isRefresh) {
						isRefresh = false;
						// Clearing waits for a successful reply, so a failed refresh keeps the
						// previous rows.
						lists.clear();
					}
					// An empty page does not advance index, so the next load asks for the same
					// page.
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
		// On failure only the indicators stop, and index is unchanged, so the next pull retries
		// that page.
		onRefreshComplete();

	}

	/** 进来加载数据 */
	private void loadData() {
		HttpRequests.GetFollowProduct(mContext, false, FUNID1, this, index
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
		// With no parsed result, more data is assumed so loading can be tried again.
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
