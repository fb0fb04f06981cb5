/*
 * Shows a paged, pull-to-refresh list of point entries for the item held in
 * TableInfoActivity.item, with an extra first row that leads to adding a new point. init builds
 * the adapter over the shared lists field and starts the first load. loadData asks HttpRequests
 * for page index with this fragment as the callback, and dataParse, dataSuccess and dataError
 * handle the reply. A refresh resets index to 1 and sets isRefresh, so the next good reply clears
 * lists before appending. Scroll events go to an optional ScrollTabHolder, and a placeholder
 * header keeps rows clear of a shared header.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.adapter.TableInfo2ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TablePointEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.parallax.newsstand.ScrollTabHolder;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答
 */
public class TableInfo2ListFragment extends BaseFragment implements ScrollTabHolder, AbsListView.OnScrollListener,
		View.OnClickListener, BaseAsyncTaskInterface {
	/**
	 * FUNID1 tags point-list requests and FUNID2 tags agree requests; dataParse and dataSuccess
	 * switch on them to pick the result type and the handler.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private PullToRefreshListView m_listview;

	private TableInfo2ListAdapter adapter;
	private ArrayList<TablePointEntity> lists;

	/**
	 * Next page to request; it starts at 1, setRefresh resets it, and it grows only when a reply
	 * carries a non-empty result.
	 */
	private int index = 1;
	/**
	 * While true, the next successful list reply replaces the list instead of appending to it;
	 * onLoad clears it so paging appends.
	 */
	private boolean isRefresh = true;
	private TableInfoActivity mContext;

	private ScrollTabHolder mScrollTabHolder;
	private View placeHolderView;
	private int positionTemp = -1;

	@Override
	public void init() {
		mContext = (TableInfoActivity) getActivity();
		initView();
		initData();
		m_listview.startFirst();
		setRefresh();

		// The placeholder becomes list position 0, which is why the click handler reads
		// lists.get(position - 1).
		placeHolderView = getActivity().getLayoutInflater().inflate(R.layout.view_header_placeholder,
				m_listview.getListView(), false);
		m_listview.getListView().addHeaderView(placeHolderView);
		m_listview.setOnScrollListener(this);
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	/**
	 * Sizes the placeholder's inner view so the first row starts below the header; any exception,
	 * such as placeHolderView still being null before init, is caught and only printed.
	 */
	protected void setHeaderHeight(int height) {
		try {
			View m_tv_height = placeHolderView.findViewById(R.id.m_tv_height);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_tv_height.getLayoutParams();
			lp.height = height;
			m_tv_height.setLayoutParams(lp);
			System.out.println("执行成功了高度：" + height);
		} catch (Exception e) {
			System.out.println("错误啦：" + e.toString());
		}
	}

	private void initData() {
		lists = new ArrayList<TablePointEntity>();
		adapter = new TableInfo2ListAdapter(mContext, lists, R.layout.listitem_table_info_list2, listener);
		m_listview.setAdapter(adapter);

		// Pull-down restarts from page 1, while pull-up keeps index and appends the next page.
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 is the placeholder header, so a list row maps to lists.get(position - 1),
				// and a tap on the header does nothing.
				positionTemp = position;
				if (position != 0) {
					// The "-10000" id marks the extra row added in dataSuccess; without the stored
					// login flag it opens LoginActivity with code 5000, which onActivityResult
					// does not act on.
					if ("-10000".equals(lists.get(position - 1).getPntId())) {
						boolean isLogin = MyShared.GetBoolean(mContext, "user.default.isLogin");
						if (isLogin) {
							Intent intent = new Intent(mContext, PointAddActivity.class);
							intent.putExtra("ftId", TableInfoActivity.item.getFtId());
							startActivityForResult(intent, 2000);
						} else {
							Intent intent = new Intent(mContext, LoginActivity.class);
							intent.putExtra("isBack", true);
							startActivityForResult(intent, 5000);
						}
					} else {
						Intent intent = new Intent(mContext, QuestionReplyPointDetailActivity.class);
						intent.putExtra("pntId", lists.get(position - 1).getPntId());
						intent.putExtra("list", lists);
						// This index counts the extra row at lists position 0, so the first real
						// entry is passed as 1.
						intent.putExtra("position", position - 1);
						startActivityForResult(intent, 1000);
					}
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies act: code 1000 reloads from page 1 only if the detail screen
		// returned add=true, and code 2000 always reloads.
		if (mContext.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1000:
				boolean add = data.getBooleanExtra("add", false);
				if (add) {
					setRefresh();
				}
				break;
			case 2000:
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
	public int getMainLayout() {
		return R.layout.activity_listview;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Callback from the adapter rows: action 0 opens the reply screen with the point id as qutId,
	 * action 1 sends an agree request; data must be a TablePointEntity.
	 */
	private CustomListener listener = new CustomListener() {
		@Override
		public void onCustomListener(int action, Object data, int position) {
			final TablePointEntity entityTemp = (TablePointEntity) data;
			switch (action) {
			case 0:
				Intent intent = new Intent(mContext, QuestionReplyAddActivity.class);
				intent.putExtra("qutId", entityTemp.getPntId());
				startActivity(intent);
				break;
			case 1:
				loadDataQuick(entityTemp.getPntId());
				break;
			}
		}
	};

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			// The anonymous TypeToken subclass keeps the generic type List<TablePointEntity>, so
			// the parser can build typed entries.
			result = ResultList.parse(json, new TypeToken<List<TablePointEntity>>() {
			}.getType());
			break;
		case FUNID2:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			// Indicators stop before the error check, so a failed reply also ends the refreshing
			// state.
			onRefreshComplete();
			ResultList mResult = (ResultList) result;
			setMore(mResult);
			if ("0".equals(mResult.getError())) {
				if (isRefresh) {
					isRefresh = false;
					lists.clear();
					// After a refresh the list always starts with the marker row; a first page of
					// 10 entries gives lists 11 items and sets index to 2.
					TablePointEntity entityTemp = new TablePointEntity();
					entityTemp.setPntId("-10000");
					lists.add(entityTemp);
				}
				if (!StringUtils.isEmpty(mResult.getResult())) {
					lists.addAll(mResult.getResult());
					index++;
				}
				adapter.notifyDataSetChanged();
			} else {
				// On a non-"0" error the list and index stay as they were and only the server
				// message is shown.
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
			break;
		case FUNID2:
			Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError())) {
				MyToast.showLongToast(mContext, "点赞成功");
			} else {
				MyToast.showLongToast(mContext, mResult2.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		// Only the indicators stop; index and isRefresh are untouched, so the next pull asks for
		// the same page again.
		onRefreshComplete();
	}

	private void loadData() {
		HttpRequests.GetPoint(mContext, false, FUNID1, this, index + "", TableInfoActivity.item.getFtId(), "");
	}

	private void loadDataQuick(String pntId) {
		HttpRequests.GetAgree(mContext, true, FUNID2, this, "", "", "", "", pntId);
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	@SuppressWarnings("rawtypes")
	private void setMore(ResultList mResult) {
		// setMore runs before index++, so it compares the page just loaded with the total: index 1
		// and total 3 keep loading on, while index 3 and total 3 turn it off.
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

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// When scrollHeight is 0 and the list is already past the placeholder, the user's place is
		// kept; otherwise row 1, the first after the placeholder, is put scrollHeight pixels from
		// the top.
		if (scrollHeight == 0 && m_listview.getListView().getFirstVisiblePosition() >= 1) {
			return;
		}
		m_listview.getListView().setSelectionFromTop(1, scrollHeight);
	}

	// OnScrollListener

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scrolls reach the shared header only after setScrollTabHolder has been called; they are
		// forwarded with page position 1.
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 1);
	}

}
