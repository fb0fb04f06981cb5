/*
 * Shows answers page by page in a pull-to-refresh list: the current user's own when the userid
 * extra is empty, otherwise those of the given user. loadData requests page index, and dataSuccess
 * under FUNID1 either clears and refills the rows after a refresh or appends them after a
 * load-more, then moves index on when rows arrived. setMore compares index with the reported total
 * to enable or disable pull-to-load. Tapping an answer opens the detail screen of the question it
 * belongs to.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.adapter.MyReplyListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.QuestionReplyEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyReplyListActivity extends BaseTitleActivity implements
		View.OnClickListener, BaseAsyncTaskInterface {
	private PullToRefreshListView m_listview;
	private MyReplyListAdapter adapter;
	private ArrayList<QuestionReplyEntity> lists;

	private final int FUNID1 = 100;
	/**
	 * index is the next page to request, from 1; isRefresh makes the next successful page replace
	 * the rows.
	 */
	private int index = 1;
	private boolean isRefresh = true;
	private String userid="";//空为自己的回答

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The userid extra chooses the title here and the last argument of the request in
		// loadData.
		userid=getIntent().getStringExtra("userid");
		if(StringUtils.isEmpty(userid)){
			setTitle("我的回答");
		}else{
			setTitle("回答列表");
		}
		updateSuccessView();
		initView();
		initData();
		// startFirst is called on the list, then setRefresh fetches page 1.
		m_listview.startFirst();
		setRefresh();
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	private void initData() {
		lists = new ArrayList<QuestionReplyEntity>();
		adapter = new MyReplyListAdapter(this, lists,
				R.layout.listitem_my_question_list, null);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Load-more keeps the index left by the last success and clears isRefresh so the
				// page is appended.
				isRefresh = false;
				loadData();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positionTemp=position;
				Intent intent = new Intent(MyReplyListActivity.this, QuestionInfoActivity.class);
				// The answer's question id is passed under "qutId", so the question screen opens,
				// not a separate answer view.
				intent.putExtra("qutId",lists.get(position).getQutId());
				startActivity(intent);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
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
	private void setRefresh() {
		// Resets paging so page 1 is fetched and replaces the current rows.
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
		switch (v.getId()) {
		default:
			break;
		}
	}

	private int positionTemp=-1;
	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		 case FUNID1:
			 result = ResultList.parse(json,
			 new TypeToken<List<QuestionReplyEntity>>() {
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
			 // Indicators stop before the error check, so they end for failed responses as well.
			 onRefreshComplete();
			 ResultList mResult = (ResultList) result;
			 setMore(mResult);
			 if ("0".equals(mResult.getError())) {
			 if (isRefresh) {
			 isRefresh = false;
			 lists.clear();
			 }
			 // index advances only when rows were returned; an empty page is requested again next
			 // time.
			 if(!StringUtils.isEmpty(mResult.getResult())){
			 lists.addAll(mResult.getResult());
			 index++;
			 }
			 adapter.notifyDataSetChanged();
			 } else {
			 MyToast.showLongToast(this, mResult.getMsg());
			 }
			 break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		// After a request error only the indicators stop; paging state and rows stay for a retry.
		onRefreshComplete();
	}

	private void loadData() {
		if(StringUtils.isEmpty(userid)){
			// Page number as a string, an empty second argument, and the user id last, empty for
			// the own-answer case.
			HttpRequests.GetAnswer(this, false, FUNID1, this,""+ index,"","");
		}else{
			HttpRequests.GetAnswer(this, false, FUNID1, this,""+ index,"",userid);
		}
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	private void setMore(ResultList mResult) {
		if (mResult == null) {
			m_listview.setHasMoreData(true);
		} else {
			int pageTotal = mResult.getTotal();
			// setMore runs before index++, so index is the page just loaded. Example with total 4:
			// pages 1 to 3 pass index < 4 and keep pull-to-load on; after page 4, 4 < 4 fails and
			// it is turned off.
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
