/*
 * Shows the users the current user follows as a paged pull-to-refresh list, and lets each row
 * unfollow its user. List pages come from GetFollowUser under FUNID1, and an unfollow goes through
 * GetFollowCancel under FUNID3. Both replies come back through dataParse and dataSuccess, which
 * choose the handling by request id. positionTemp links a row to its unfollow reply: the adapter's
 * callback records the row's position before the request, and a successful reply removes that row
 * locally without reloading.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.UserListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.InviteEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyFocus5ListFragment extends BaseFragment implements
		View.OnClickListener, BaseAsyncTaskInterface {

	private Activity mContext;

	private final int FUNID1 = 100;// 获取列表
	/**
	 * Request id for unfollowing a user; its reply is parsed as a plain Result rather than a list.
	 */
	private final int FUNID3 = 300;// 取消关注

	/**
	 * Next page to request; back to 1 on refresh, plus one after each non-empty page.
	 */
	private int index = 1;
	private PullToRefreshListView m_listview;
	private ArrayList<InviteEntity> lists;
	private UserListAdapter adapter;
	private boolean isRefresh = true;

	/**
	 * Row position shared by the item click and the unfollow callback; FUNID3 success removes the
	 * row at this position.
	 */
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
		lists = new ArrayList<InviteEntity>();
		// The listener field is set by its initializer before init runs, so the adapter receives a
		// non-null callback.
		adapter = new UserListAdapter(mContext, lists,
				R.layout.listitem_user, listener, false, true);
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
				// The user id and display name of the tapped row are passed to the profile screen.
				positionTemp = position;
				Intent intent = new Intent(mContext,
						OtherInfoActivity.class);
				intent.putExtra("userid", lists.get(position).getUserId());
				intent.putExtra("name", lists.get(position).getDisplayName());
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
						new TypeToken<List<InviteEntity>>() {
						}.getType());
				break;
			// The unfollow reply carries no rows, so it is parsed as a single Result.
			case FUNID3:
				result = Result.parse(json);
				break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
			case FUNID1:
				onRefreshComplete();
				ResultList mResult = (ResultList) result;
				// Checked before index++, so the page just loaded is compared with getTotal: index
				// 2 and total 2 turns off pull-to-load.
				setMore(mResult);
				if ("0".equals(mResult.getError())) {
					if (isRefresh) {
						isRefresh = false;
						// Rows are cleared only when a refresh reply succeeds, so an error leaves
						// the old rows visible.
						lists.clear();
					}
					// An empty page keeps index, so the next load repeats that page.
					if (!StringUtils.isEmpty(mResult.getResult())) {
						lists.addAll(mResult.getResult());
						index++;
					}
					adapter.notifyDataSetChanged();
				} else {
					MyToast.showLongToast(mContext, mResult.getMsg());
				}
				break;
			case FUNID3:
				Result mResult2 = (Result) result;
				if ("0".equals(mResult2.getError())) {
					MyToast.showLongToast(mContext, "取消关注成功");
					// The row is dropped locally at the recorded position instead of reloading
					// pages, so index and paging state are left unchanged.
					lists.remove(positionTemp);
					adapter.notifyDataSetChanged();
				} else {
					MyToast.showLongToast(mContext, mResult2.getMsg());
				}
				break;
		}
	}

	@Override
	public void dataError(int funId) {
		// Stops the indicators for either request id, and leaves index alone so a later pull
		// retries.
		onRefreshComplete();

	}

	// 进来加载数据
	private void loadData() {
		HttpRequests.GetFollowUser(mContext, false, FUNID1, this, index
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
		if (mResult == null) {
			m_listview.setHasMoreData(true);
		} else {
			int pageTotal = mResult.getTotal();
			// One more page exists only while the requested page number is below getTotal.
			if (index < pageTotal) {
				m_listview.setHasMoreData(true);
				m_listview.setPullLoadEnabled(true);
			} else {
				m_listview.setHasMoreData(false);
				m_listview.setPullLoadEnabled(false);
			}
		}
	}

	/**
	 * Sends only the friend id, with the other arguments left empty; the reply is handled under
	 * FUNID3.
	 */
	private void loadDataFollowCancel(String friendId) {
		HttpRequests.GetFollowCancel(mContext, true, FUNID3, this, "", "", "", "",
				friendId);
	}

	/** 列表项回调：code 为 1 时取消关注该用户 */
	private CustomListener listener = new CustomListener() {
		@Override
		public void onCustomListener(final int code, Object item, int position) {
			// The position is stored before the request is sent because the reply carries no row,
			// and dataSuccess needs this position to know which row to remove.
			positionTemp = position;
			InviteEntity entity = (InviteEntity) item;
			switch (code) {
				case 1:
					loadDataFollowCancel(entity.getUserId());
					break;

			}

		}
	};
}
