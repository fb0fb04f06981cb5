/*
 * Lists invitations page by page for the current type ("responder" unless setType changes it) and
 * lets each row be ignored or answered. List replies arrive under FUNID1 and fill lists, and every
 * row gets the fragment's visiable flag. Ignore and answer replies arrive under FUNID3 and FUNID4;
 * on success they show a toast and reload from page 1. A FUNID2 success removes the row at
 * positionTemp, the position recorded by the last row tap or row action. init must run before
 * setRefresh, getLists or any load, because it builds the list view, the list and the adapter
 * those use.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.MessageInvite1ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.MessageInviteEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyMsg1Fragment extends BaseFragment implements View.OnClickListener,
		BaseAsyncTaskInterface {
	/**
	 * Hosting activity, taken in init and used for requests, toasts and the adapter.
	 */
	private Activity mContext;
	private PullToRefreshListView m_listview;
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private final int FUNID3 = 300;
	private final int FUNID4 = 400;
	/**
	 * Page to request next. It goes back to 1 on refresh and only moves forward when a page with
	 * rows arrives.
	 */
	private int index = 1;
	private boolean isRefresh = true;

	private ArrayList<MessageInviteEntity> lists;
	private MessageInvite1ListAdapter adapter;
	/**
	 * Sent with every list request. A setType call affects only the requests that follow, and rows
	 * already shown stay until a refresh replaces them.
	 */
	private String type = "responder";
	/**
	 * Copied onto every row after each page arrives. init sets it to false, so a value set before
	 * init does not survive it.
	 */
	private boolean visiable;
	private boolean isfirst = true;

	@Override
	public void init() {
		mContext = getActivity();
		visiable = false;
		initView();
		initData();
		m_listview.startFirst();
		setRefresh();
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	private void initData() {
		lists = new ArrayList<MessageInviteEntity>();
		adapter = new MessageInvite1ListAdapter(mContext, lists,
				R.layout.listitem_my_msg_invite1, listener);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// After a refresh that failed, index is back at 1: that page replaces the rows
				// instead of being added after them again.
				isRefresh = index == 1;
				loadData();
			}
		});
		m_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// A tap only records the position, which a FUNID2 success later uses to
						// remove that row.
						positionTemp = position;
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for request code 1000 reloads the list from page 1. Other results change
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				setRefresh();
				break;
			default:
				break;
			}
		}
	}

	public void setType(String typeStr) {
		type = typeStr;
	}

	public void setVisiable(boolean visiableB) {
		visiable = visiableB;
	}

	/**
	 * Returns the same list object this fragment fills and hands to the adapter, not a copy.
	 */
	public ArrayList<MessageInviteEntity> getLists() {
		return lists;
	}

	public void setRefresh() {
		// The list shows it is refreshing, which holds off load-more until this page 1 is in.
		m_listview.startFirst();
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
		return R.layout.activity_my_msg_invite1;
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
					new TypeToken<List<MessageInviteEntity>>() {
					}.getType());
			break;
		case FUNID2:
			result = Result.parse(json);
			break;
		case FUNID3:
			result = Result.parse(json);
			break;
		case FUNID4:
			result = Result.parse(json);
			break;
		default:
			break;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			// Both indicators stop here, because this reply may answer either a refresh or a
			// load-more.
			onRefreshComplete();
			ResultList<MessageInviteEntity> mResult1 = (ResultList<MessageInviteEntity>) result;
			setMore(mResult1);
			if ("0".equals(mResult1.getError())) {
				// Old rows are cleared only once page 1 has arrived, so a failed refresh leaves
				// them on screen.
				if (isRefresh) {
					isRefresh = false;
					lists.clear();
				}
				// An empty page leaves index unchanged, so the next load asks for the same page
				// again.
				if (!StringUtils.isEmpty(mResult1.getResult())) {
					lists.addAll(mResult1.getResult());
					index++;
				}
				// Every row, old and new, takes the current visiable value, so a setVisiable call
				// shows on all rows once the next page is in.
				for (int i = 0; i < lists.size(); i++) {
					lists.get(i).setVisiable(visiable);
				}
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult1.getError());
			}
			break;
		case FUNID2:
			Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError())) {
				// positionTemp must still point at the row this request was for; a tap or row
				// action in between would move it to another row.
				lists.remove(positionTemp);
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult2.getError());
			}
			break;
		case FUNID3:
			Result mResult3 = (Result) result;
			if ("0".equals(mResult3.getError())) {
				MyToast.showLongToast(mContext, "忽略成功");
				// On success the list is rebuilt from page 1 instead of editing the row in place.
				setRefresh();
			} else {
				MyToast.showLongToast(mContext, mResult3.getError());
			}
			break;
		case FUNID4:
			Result mResult4 = (Result) result;
			if ("0".equals(mResult4.getError())) {
				MyToast.showLongToast(mContext, "发送成功");
				setRefresh();
			} else {
				MyToast.showLongToast(mContext, mResult4.getError());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		// Only the indicators stop. index and isRefresh keep their values, so onLoad can tell from
		// index 1 that a refresh failed.
		onRefreshComplete();
	}

	private void loadData() {
		HttpRequests.GetInviteList(mContext, false, FUNID1, this, index + "",
				type);
	}

	private void loadDataReceiveDel(String msgId) {
		HttpRequests.GetReceiveDel(mContext, true, FUNID2, this, msgId);
	}

	private void loadDataInvitePut(String invId) {
		HttpRequests.GetInvitePut(mContext, true, FUNID3, this, invId);
	}

	private void loadDataInviteOK(String invId, String QutId) {
		HttpRequests.GetInviteOK(mContext, true, FUNID4, this, invId, QutId);
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * index still holds the page just received, because this runs before index++. With a total of
	 * 4, pages 1 to 3 keep load-more on, and page 4 turns it and the more-data flag off. A null
	 * result only sets the flag.
	 */
	private void setMore(ResultList mResult) {
		if (mResult == null) {
			m_listview.setHasMoreData(true);
			return;
		}
		int pageTotal = mResult.getTotal();
		if (index < pageTotal) {
			m_listview.setHasMoreData(true);
			m_listview.setPullLoadEnabled(true);
		} else {
			m_listview.setHasMoreData(false);
			m_listview.setPullLoadEnabled(false);
		}
	}

	private int positionTemp = -1;
	private CustomListener listener = new CustomListener() {

		@Override
		public void onCustomListener(int action, Object item, int position) {
			// Recorded for FUNID2 handling, which removes the row at this position.
			positionTemp = position;
			MessageInviteEntity entity = (MessageInviteEntity) item;
			// Action 1 asks to ignore the invitation (FUNID3). Action 0 answers it with an empty
			// question id (FUNID4). Both reload from page 1 on success, and any other action does
			// nothing.
			switch (action) {
			case 1:
				// 忽略
				loadDataInvitePut(entity.getInvId());
				break;
			case 0:
				// 回复
				loadDataInviteOK(entity.getInvId(), "");
				break;
			default:
				break;
			}
		}
	};

}
