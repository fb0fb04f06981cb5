/*
 * Shows a paged feed of activity entries for the user id passed in the launching intent.
 * Pull-to-refresh and load-more both call loadData, and the reply comes back through dataParse and
 * dataSuccess under FUNID1. index holds the page to request next. isRefresh decides whether the
 * arriving page replaces the rows or is added after them. Tapping a row opens a screen chosen by
 * the entry's type string, with the entry's target id as an extra.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.other.WebviewActivity;
import com.torvifen.activity.table.CommentActivity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.activity.table.QuestionReplyDetailActivity;
import com.torvifen.activity.table.QuestionReplyPointDetailActivity;
import com.torvifen.adapter.LastestListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.LastestEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyLastestActivity extends BaseTitleActivity implements
		View.OnClickListener, BaseAsyncTaskInterface {
	private PullToRefreshListView m_listview;
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	/**
	 * Page number to request next, starting at 1. It only moves forward when a page arrives with
	 * rows, so after an empty or failed page the same number is sent again.
	 */
	private int index = 1;
	/**
	 * True while the next FUNID1 reply should replace the list rather than extend it. setRefresh
	 * sets it, and a successful reply clears it.
	 */
	private boolean isRefresh = true;

	private ArrayList<LastestEntity> lists;
	private LastestListAdapter adapter;

	private String userid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or empty extra becomes an empty string, so loadData never sends a null user
		// id.
		userid = getIntent().getStringExtra("userid");
		if (StringUtils.isEmpty(userid)) {
			userid = "";
		}
		setTitle("我的动态");
		updateSuccessView();
		// initView has to run first, because initData and the calls below use m_listview.
		initView();
		initData();
		m_listview.startFirst();
		setRefresh();
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	private void initData() {
		lists = new ArrayList<LastestEntity>();
		adapter = new LastestListAdapter(this, lists,
				R.layout.listitem_lastest, listener);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Load-more adds the page at the current index after the rows already shown.
				isRefresh = false;
				loadData();
			}
		});
		m_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						positionTemp = position;
						// Type picks the destination screen and Target becomes its id extra. For
						// example, an entry with type "Point" and target "42" opens
						// QuestionReplyPointDetailActivity with pntId "42". Each screen gets its
						// own extra key, so a new type needs its own branch here.
						String Type = lists.get(position).getType();
						String Target = lists.get(position).getTarget();
						Intent intentN = null;
						if ("Answer".equals(Type)) {
							intentN = new Intent(MyLastestActivity.this,
									QuestionReplyDetailActivity.class);
							intentN.putExtra("AswId", Target);
						} else if ("CommentAnswer".equals(Type)) {
							intentN = new Intent(MyLastestActivity.this,
									CommentActivity.class);
							intentN.putExtra("aswId", Target);
						} else if ("CommentPoint".equals(Type)) {
							intentN = new Intent(MyLastestActivity.this,
									CommentActivity.class);
							intentN.putExtra("pntId", Target);
						} else if ("Point".equals(Type)) {
							intentN = new Intent(MyLastestActivity.this,
									QuestionReplyPointDetailActivity.class);
							intentN.putExtra("pntId", Target);
						} else if ("Product".equals(Type)) {
							intentN = new Intent(MyLastestActivity.this,
									WebviewActivity.class);
							intentN.putExtra("PdtId", Target);
						} else if ("User".equals(Type)) {
							intentN = new Intent(MyLastestActivity.this,
									OtherInfoActivity.class);
							intentN.putExtra("userid", Target);
						} else if ("Invite".equals(Type)) {
							intentN = new Intent(MyLastestActivity.this,
									QuestionInfoActivity.class);
							intentN.putExtra("qutId", Target);
						} else if ("InviteAccept".equals(Type)) {
							intentN = new Intent(MyLastestActivity.this,
									QuestionInfoActivity.class);
							intentN.putExtra("qutId", Target);
						} else if ("Message".equals(Type)) {
							intentN = new Intent(MyLastestActivity.this,
									MyMsgActivity.class);
							intentN.putExtra("", Target);
						}
						// A type that matches no branch leaves intentN null, so the tap does
						// nothing.
						if (intentN != null) {
							startActivity(intentN);
						}
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 1000 reloads the feed from page 1. Any other result
		// leaves the rows as they are.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				m_listview.startFirst();
				setRefresh();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Resets paging to page 1 and marks the coming reply as a replacement. The rows already shown
	 * stay on screen until that page arrives, and dataSuccess clears them then.
	 */
	private void setRefresh() {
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
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = ResultList.parse(json,
					new TypeToken<List<LastestEntity>>() {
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
			// Both the refresh and the load-more indicator stop first, since one FUNID1 reply
			// answers either gesture.
			onRefreshComplete();
			ResultList<LastestEntity> mResult1 = (ResultList<LastestEntity>) result;
			// setMore runs before index is advanced, so it compares the page just received against
			// the total.
			setMore(mResult1);
			// An error string of "0" means success. Any other value shows the server message and
			// leaves the rows and index unchanged.
			if ("0".equals(mResult1.getError())) {
				// The old rows are cleared here, not in setRefresh, so they stay visible until
				// fresh data is in. Dropping the flag makes the pages that follow append.
				if (isRefresh) {
					isRefresh = false;
					lists.clear();
				}
				// An empty page adds nothing and leaves index where it is.
				if (!StringUtils.isEmpty(mResult1.getResult())) {
					lists.addAll(mResult1.getResult());
					index++;
				}
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(this, mResult1.getMsg());
			}
			break;
		case FUNID2:
			Result mResult2 = (Result) result;
			// A FUNID2 reply only raises a toast and does not touch the list.
			if ("0".equals(mResult2.getError())) {
				MyToast.showLongToast(this, "点赞成功");
			} else {
				MyToast.showLongToast(this, mResult2.getMsg());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		// A failed request only stops the indicators. index and isRefresh keep their values, so
		// the next request asks for the same page.
		onRefreshComplete();
	}

	private void loadData() {
		// The page number is sent as a decimal string; index 3 goes out as "3".
		HttpRequests.GetLatest(this, false, FUNID1, this, index + "", userid);
	}

	private void loadDataQuick(String pntId) {
		HttpRequests.GetAgree(this, true, FUNID2, this, "", "", "", "", pntId);
	}

	/**
	 * Runs on every FUNID1 reply and every error, so no spinner stays up, whichever gesture
	 * started the request.
	 */
	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * Load-more stays on while the page just received is below the total, which is treated as a
	 * page count. With a total of 3, pages 1 and 2 leave it on, and page 3 turns off both the
	 * more-data flag and pull-to-load. A null result only sets the flag and leaves pull-to-load as
	 * it was.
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

	/**
	 * Position of the last tapped row, -1 until the first tap.
	 */
	private int positionTemp = -1;
	private CustomListener listener = new CustomListener() {

		@Override
		public void onCustomListener(int action, Object item, int position) {
			LastestEntity entity = (LastestEntity) item;
			switch (action) {
			default:
				break;
			}
		}
	};

}
