/*
 * Shows a paged, swipeable list of messages. init binds the views, sets up the swipe list and
 * sends the request for page 1. Each later pull either reloads from page 1 or appends the next
 * page. Requests go out through HttpRequests with this fragment as the callback, so dataParse
 * turns each reply into a ResultList or a Result by function id, and dataSuccess applies it to the
 * shared lists that the adapter displays. Tapping a row opens the detail screen, and an OK result
 * from it reloads the list; the adapter's delete action sends a delete and removes the row when it
 * succeeds.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.MessageListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.MessageEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;
import com.torvifen.widget.PullToRefreshSwipeListView;
import com.torvifen.widget.swiplistview.BaseSwipeListViewListener;
import com.torvifen.widget.swiplistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class MyMsg2Fragment_Old extends BaseFragment implements View.OnClickListener, BaseAsyncTaskInterface {

	/**
	 * Function ids sent with each request and handed back to dataParse and dataSuccess: FUNID1
	 * marks a page fetch and FUNID2 a delete.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;

	private Activity mContext;// 上下文

	private PullToRefreshSwipeListView m_listview;
	private LinearLayout m_layout;

	private ArrayList<MessageEntity> lists;
	private MessageListAdapter adapter;
	/**
	 * Holds the next page to request. It goes back to 1 on refresh and only advances when a page
	 * comes back non-empty.
	 */
	private int index = 1;// 页码
	/**
	 * The first successful page after setRefresh clears this flag, so only that reply empties the
	 * list; onLoad also clears it, so later pages are appended.
	 */
	private boolean isRefresh = true;// 是否刷新，默认是刷新了

	private boolean isfirst = true;// 是否刚进入页面

	@Override
	public void init() {
		mContext = getActivity();
		initView();

		initData();

		// The page-1 request is sent only after initData has attached the adapter and the pull
		// listener, so dataSuccess has lists and adapter ready when the reply arrives.
		m_listview.startFirst();
		setRefresh();
	}

	private void initView() {
		m_layout = (LinearLayout) getViewById(R.id.m_layout);
		m_listview = (PullToRefreshSwipeListView) getViewById(R.id.m_listview);
	}

	private void initData() {
		// reload sets the swipe mode, left offset and close-on-scroll on the list view found by
		// initView, so initView must run first.
		reload();
		
		lists = new ArrayList<MessageEntity>();
		adapter = new MessageListAdapter(mContext, lists, R.layout.listitem_my_msg, listener);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshSwipeListView.OnPullListener() {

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

		m_listview.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				m_listview.getListView().closeOpenedItems();
				return true;
			}
		});
		m_listview.getListView().setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(final int position) {
				super.onClickFrontView(position);
				// positionTemp is shared with the delete listener; whichever callback ran last
				// decides which row a later delete success removes.
				positionTemp = position;
				Intent intent = new Intent(mContext, MyMsgDetailActivity.class);
				// The whole current list goes into the intent along with the tapped position;
				// onActivityResult matches request code 1000 to reload the list.
				intent.putExtra("list", lists);
				intent.putExtra("position", position);
				startActivityForResult(intent, 1000);
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				m_listview.getListView().closeOpenedItems();
			}
		});

		m_layout.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == mContext.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				setRefresh();
				break;

			default:
				break;
			}
		}
	}

	private void reload() {
		m_listview.getListView().setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		// The left offset is the screen width minus the pixel size of 100dp; for example, a 1080px
		// screen at 3x density gives 1080 - 300 = 780.
		m_listview.getListView().setOffsetLeft(Utils.getScreenWidth(mContext) - Utils.Dp2Px(mContext, 100.0F)); // left side offset
		m_listview.getListView().setSwipeCloseAllItemsWhenMoveList(true);
	}

	private void setRefresh() {
		// Resets to page 1 and marks the next successful reply as a replacement, which dataSuccess
		// uses to clear lists before adding.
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
		return R.layout.activity_my_msg1;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;// 返回结果
		switch (funId) {
		case FUNID1:
			// The TypeToken captures the generic List<MessageEntity> type, which a plain Class
			// object cannot express, for ResultList.parse.
			result = ResultList.parse(json, new TypeToken<List<MessageEntity>>() {
			}.getType());
			break;
		case FUNID2:
			result = Result.parse(json);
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
			// The pull indicators stop before the error code is checked, so they end whether or
			// not the server reports success.
			onRefreshComplete();
			ResultList mResult = (ResultList) result;
			// setMore runs before index++, so it compares the page just loaded with the server
			// total. With a total of 3, pages 1 and 2 keep pull-loading on, and page 3 (3 < 3 is
			// false) turns it off.
			setMore(mResult);
			if ("0".equals(mResult.getError())) {
				if (isRefresh) {
					isRefresh = false;
					lists.clear();
				}
				// An empty page leaves index unchanged, so the next load asks for the same page
				// again.
				if (!StringUtils.isEmpty(mResult.getResult())) {
					lists.addAll(mResult.getResult());
					index++;
				}
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult.getError());
			}
			break;
		case FUNID2:
			Result delResult = (Result) result;
			if ("0".equals(delResult.getError())) {
				// The row removed is the one at positionTemp, which the listener set when it
				// issued the delete.
				lists.remove(positionTemp);
				m_listview.getListView().closeOpenedItems();
				m_listview.getListView().invalidate();
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, delResult.getError());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		// On a failed request only the indicators stop; lists, index and isRefresh keep their
		// values.
		onRefreshComplete();
	}

	/**
	 * 获取数据
	 */
	private void loadData() {
		// Sends the current index as a string page number; the reply comes back under FUNID1.
		HttpRequests.GetMessage(mContext, false, FUNID1, this, "" + index);
	}

	private int positionTemp = -1;

	private void loadDataMessageDel(String msgId) {
		HttpRequests.GetMessageDel(mContext, true, FUNID2, this, msgId);
	}

	private CustomListener listener = new CustomListener() {
		@Override
		public void onCustomListener(final int action, Object item, final int position) {
			// Action 0 is delete. The position is stored first because dataSuccess needs it to
			// know which row to remove.
			positionTemp = position;
			final MessageEntity entity = (MessageEntity) item;
			switch (action) {
			case 0:
				// 删除操作
				loadDataMessageDel(entity.getMsgId());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 结束刷新
	 */
	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * 判断是否后面还有更多
	 * 
	 * @param mResult
	 */
	private void setMore(ResultList mResult) {
		// A null result marks more data as available but leaves the pull-load setting as it was.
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
