/*
 * Shows a paged list of followed tables, gated on a login flag kept in shared preferences. Unlike
 * the plain table list, init loads nothing; setData must be called afterwards and either shows a
 * login prompt or loads page 1. Paging follows the same index and isRefresh scheme, driven by the
 * pull listener and the BaseAsyncTaskInterface callbacks. When a successful load leaves the list
 * empty, the login panel is reused as an empty-state prompt whose button asks the parent
 * MainTableFragment to switch tabs.
 */
package com.torvifen.activity.table;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.MainTableFragment;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.adapter.Table1ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TableEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的筛查表(登录后可见)Fragment
 * 
 */
public class Table2ListFragment extends BaseFragment implements
		View.OnClickListener, BaseAsyncTaskInterface {
	private Activity mContext;

	private final int FUNID1 = 100;
	private int index = 1;
	private boolean isRefresh = true;
	private int positionTemp = -1;
	private PullToRefreshListView m_listview;
	private ArrayList<TableEntity> lists;
	private Table1ListAdapter adapter;

	@Override
	public void init() {
		mContext = getActivity();
		initView();
		initData();
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	private void initData() {

		lists = new ArrayList<TableEntity>();
		adapter = new Table1ListAdapter(mContext, lists,
				R.layout.listitem_table1, null);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {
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
				Intent intent = new Intent(mContext, TableInfoActivity.class);
				// This list has no header, so the click position indexes lists directly.
				intent.putExtra("item", lists.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * Depends on m_listview from init, so it must run after init; each call made while logged in
	 * reloads from page 1.
	 */
	public void setData() {
		boolean isLogin = MyShared.GetBoolean(mContext,
				"user.default.isLogin");
		if (!isLogin) {
			m_listview.setVisibility(View.GONE);
			getViewById(R.id.m_nologin_layout).setVisibility(View.VISIBLE);
			getViewById(R.id.m_nologin_login).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("isBack", true);
							// Started through the hosting Activity, so the result with code 5000
							// arrives at that Activity's onActivityResult rather than directly at
							// this fragment's.
							mContext.startActivityForResult(intent, 5000);
						}
					});
		} else {
			m_listview.setVisibility(View.VISIBLE);
			getViewById(R.id.m_nologin_layout).setVisibility(View.GONE);
			m_listview.startFirst();
			setRefresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				m_listview.startFirst();
				setRefresh();
				break;
			
			// After a successful login the list is shown, the prompt is hidden and page 1 is
			// loaded, as in setData's logged-in branch.
			case 5000:
				m_listview.setVisibility(View.VISIBLE);
				getViewById(R.id.m_nologin_layout).setVisibility(View.GONE);
				m_listview.startFirst();
				setRefresh();
				break;

			default:
				break;
			}
		}
	}

	private void setRefresh() {
		// Resets paging so the response replaces the rows; unlike the plain table list, no ad
		// request is made here.
		index = 1;
		isRefresh = true;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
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
	@SuppressWarnings("unchecked")
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = ResultList.parse(json, new TypeToken<List<TableEntity>>() {
			}.getType());
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			onRefreshComplete();
			ResultList<TableEntity> mResult1 = (ResultList<TableEntity>) result;
			// Same paging rule as the plain table list: with a total of 2, page 1 keeps load-more
			// enabled and page 2 turns it off.
			setMore(mResult1);
			if ("0".equals(mResult1.getError())) {
				if (isRefresh) {
					isRefresh = false;
					lists.clear();
				}
				if (!StringUtils.isEmpty(mResult1.getResult())) {
					lists.addAll(mResult1.getResult());
					index++;
				}
				adapter.notifyDataSetChanged();
				// Checked after merging, so the empty state appears only when there are no rows at
				// all, not when a later page comes back empty.
				if (StringUtils.isEmpty(lists)) {
					m_listview.setVisibility(View.GONE);
					getViewById(R.id.m_nologin_layout).setVisibility(
							View.VISIBLE);
					((TextView) getViewById(R.id.m_nologin_tip))
							.setText("你还没有关注饭桌哦！");
					((TextView) getViewById(R.id.m_nologin_login))
							.setText("热门推荐");
					// A View keeps one click listener, so this replaces the login action set in
					// setData with the tab switch.
					getViewById(R.id.m_nologin_login).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Requires the parent fragment to be a MainTableFragment; any
									// other parent throws ClassCastException here.
									MainTableFragment parentFragment = (MainTableFragment) getParentFragment();
									parentFragment.setTable1();
								}
							});
				} else {
					// Rows exist, so the list is shown again and the panel hidden, undoing an
					// earlier empty or logged-out state.
					m_listview.setVisibility(View.VISIBLE);
					getViewById(R.id.m_nologin_layout).setVisibility(
							View.GONE);
				}
			} else {
				MyToast.showLongToast(mContext, mResult1.getMsg());
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		onRefreshComplete();
	}

	private void loadData() {
		// The page number is sent as a string, followed by an empty string argument.
		HttpRequests.GetFollowTable(mContext, false, FUNID1, this,
				index + "", "");
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	private void setMore(ResultList mResult1) {
		if (mResult1 == null) {
			m_listview.setHasMoreData(true);
		} else {
			int pageTotal = mResult1.getTotal();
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
