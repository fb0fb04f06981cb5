/*
 * Shows messages page by page: a refresh restarts at page 1 and load-more appends, with the
 * request source chosen from type on every call. Tapping a row opens MyMsgDetailActivity with the
 * whole list and the tapped position under request code 1000, and an OK result from there reloads
 * the list. Row action 0 opens MyMsgAddActivity for the row's user id, and a FUNID2 success
 * removes the row at positionTemp. init must run before any load, because it builds the view, the
 * list and the adapter.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.MessageMsg2ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.MessageEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged message list. Type "responder" (received, as in MyMsg1Fragment) reads through GetReceive
 * and any other type through GetMessage. Both results are parsed under FUNID1.
 */
public class MyMsg2Fragment extends BaseFragment implements View.OnClickListener,
		BaseAsyncTaskInterface {
	private Activity mContext;
	private PullToRefreshListView m_listview;
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	/**
	 * Page to request next. Refresh resets it to 1, and it only moves forward when a page with
	 * rows arrives.
	 */
	private int index = 1;
	private boolean isRefresh = true;

	private ArrayList<MessageEntity> lists;
	private MessageMsg2ListAdapter adapter;
	/**
	 * Read on every refresh and load-more to choose between loadData1 and loadData2. If it changes
	 * partway through paging, the next page comes from the other source while index keeps
	 * counting.
	 */
	private String type = "responder";
	/**
	 * Applied to every row after each page. init resets it to false, so a value set earlier is
	 * lost.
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
		lists = new ArrayList<MessageEntity>();
		adapter = new MessageMsg2ListAdapter(mContext, lists,
				R.layout.listitem_my_msg_msg1, listener);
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
				// Uses the same choice as setRefresh, so load-more stays with the source the first
				// page came from as long as type is unchanged.
				if ("responder".equals(type)) {
					loadData1();
				} else {
					loadData2();
				}
			}
		});
		m_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Recorded so that a later FUNID2 success removes this row.
						positionTemp = position;
						Intent intent = new Intent(mContext,
								MyMsgDetailActivity.class);
						// The whole list is put as a Serializable ArrayList, so every
						// MessageEntity in it must itself be Serializable for the extra to be
						// written.
						intent.putExtra("list", lists);
						intent.putExtra("position", position);
						// Request code 1000 is the one onActivityResult answers with a refresh
						// from page 1.
						startActivityForResult(intent, 1000);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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

	public ArrayList<MessageEntity> getLists() {
		return lists;
	}

	public void setRefresh() {
		// The list shows it is refreshing, which holds off load-more until this page 1 is in.
		m_listview.startFirst();
		index = 1;
		isRefresh = true;
		if ("responder".equals(type)) {
			loadData1();
		} else {
			loadData2();
		}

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
		// Shares the layout used by MyMsg1Fragment.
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
					new TypeToken<List<MessageEntity>>() {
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

	@SuppressWarnings("unchecked")
	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			// The indicators stop first, because this reply may answer either a refresh or a
			// load-more.
			onRefreshComplete();
			ResultList<MessageEntity> mResult1 = (ResultList<MessageEntity>) result;
			setMore(mResult1);
			if ("0".equals(mResult1.getError())) {
				// The old rows are cleared only when page 1 has arrived, so they stay visible if
				// the refresh fails.
				if (isRefresh) {
					isRefresh = false;
					lists.clear();
				}
				// An empty page adds nothing and does not advance index.
				if (!StringUtils.isEmpty(mResult1.getResult())) {
					lists.addAll(mResult1.getResult());
					index++;
				}
				// Every row, not just the new ones, gets the current visiable value.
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
				// Removes whichever row positionTemp names when the reply arrives, which is the
				// last tapped or acted-on row.
				lists.remove(positionTemp);
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult2.getError());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		// Only the indicators stop. index stays as it was, so the next load asks for the same
		// page.
		onRefreshComplete();
	}

	private void loadData1() {
		HttpRequests.GetReceive(mContext, false, FUNID1, this, index + "");
	}

	private void loadData2() {
		HttpRequests.GetMessage(mContext, false, FUNID1, this, index + "");
	}

	private void loadDataReceiveDel(String msgId) {
		HttpRequests.GetReceiveDel(mContext, true, FUNID2, this, msgId);
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * Runs before index++, so index is the page just received. With a total of 2, page 1 keeps
	 * load-more on and page 2 turns it off. A null result only sets the more-data flag.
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
			// Stored for FUNID2 handling, which removes the row at this position.
			positionTemp = position;
			MessageEntity entity = (MessageEntity) item;
			// Only action 0 has an effect: it opens MyMsgAddActivity with the row's user id. Other
			// actions are ignored.
			switch (action) {
			case 0:
				// 回复
				Intent it = new Intent(mContext, MyMsgAddActivity.class);
				it.putExtra("userid", entity.getUser().getUserId());
				startActivity(it);
				break;
			default:
				break;
			}
		}
	};

}
