/*
 * Paged list of TableEntity rows requested through GetCollectTable under FUNID1. index holds the
 * next page to ask for, and isRefresh says whether the next reply replaces the list or is appended
 * to it. setRefresh resets both, while a pull-to-load keeps index and appends. Each reply clears
 * or extends lists, updates the adapter that shares that list, and uses the reply's total to
 * switch further loading on or off. Tapping a row opens TableInfoActivity with that row's item.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.TableInfoActivity;
import com.torvifen.adapter.Table1ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TableEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyCollection1ListFragment extends BaseFragment implements View.OnClickListener, BaseAsyncTaskInterface {

	private final int FUNID1 = 100;

	private MyCollectionActivity mContext;
	private PullToRefreshListView m_listview;
	private Table1ListAdapter adapter;
	private ArrayList<TableEntity> lists;
	private int index = 1;
	private boolean isRefresh = true;//是否刷新
	private int positionTemp = -1;

	@Override
	public void init() {
		// The host must be a MyCollectionActivity, because its userid is read for every request;
		// any other host fails this cast.
		mContext = (MyCollectionActivity) getActivity();
		initView();
		initData();
		//设置显示刷新效果
		m_listview.startFirst();
		//加载数据
		setRefresh();
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	private void initData() {
		lists = new ArrayList<TableEntity>();
		// The adapter is given this same list instance, so clear/addAll followed by
		// notifyDataSetChanged is what changes the rows; assigning a new list object would leave
		// the adapter on the old one.
		adapter = new Table1ListAdapter(mContext, lists, R.layout.listitem_table1, null);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Loading more keeps the current index, so the page asked for is the one after the
				// last page that returned rows.
				isRefresh = false;
				loadData();
			}

		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				positionTemp = position;
				Intent intent = new Intent(mContext, TableInfoActivity.class);
				// putExtra with an entity compiles only if TableEntity is Serializable or
				// Parcelable; the whole row object is passed.
				intent.putExtra("item", lists.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case MyCollectionActivity.RESULT_OK:
				switch (requestCode) {
					case 1000:
						m_listview.startFirst();
						setRefresh();
						break;
				}
				break;
		}
	}

	private void setRefresh() {
		// Pages start at 1; the old rows are cleared only when a good reply arrives, so they stay
		// visible while reloading.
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

	@SuppressWarnings("unchecked")
	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {

			case FUNID1:
				result = ResultList.parse(json, new TypeToken<List<TableEntity>>() {
				}.getType());
				break;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
			case FUNID1:
				// Indicators stop before the reply is examined, and dataError does the same, so a
				// failed request does not leave the list spinning.
				onRefreshComplete();
				ResultList mResult = (ResultList) result;
				// setMore runs before index++, so it compares the page just received with the
				// total.
				setMore(mResult);
				if ("0".equals(mResult.getError())) {
					if (isRefresh) {
						isRefresh = false;
						lists.clear();
					}

					// index advances only when the page had rows, so an empty page is requested
					// again on the next load.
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
		onRefreshComplete();
	}

	private void loadData() {
		// The page number is sent as a string together with the host activity's userid.
		HttpRequests.GetCollectTable(mContext, false, FUNID1, this, index + "", mContext.userid);
	}


	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	private void setMore(ResultList mResult) {
		// A null reply keeps more-data on and leaves pull-to-load as it was.
		if (mResult == null) m_listview.setHasMoreData(true);
		else {
			int pageTotal = mResult.getTotal();
			// getTotal is used as a page count: with a total of 3, pages 1 and 2 keep loading on,
			// while page 3 gives 3 < 3 false and turns it off.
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
