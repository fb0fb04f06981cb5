/*
 * Loads the user's collected question replies page by page through HttpRequests.GetCollectAnswer
 * and shows them in a pull-to-refresh list. init wires up the view and adapter, then setRefresh
 * requests page 1. Pulling down calls setRefresh again, and pulling up calls loadData for the page
 * held in index. Each response is parsed into a ResultList in dataParse and applied in
 * dataSuccess, which uses isRefresh to choose between replacing and appending rows and then
 * advances index.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.adapter.MyReplyListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.QuestionReplyEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;
import com.torvifen.widget.PullToRefreshListView.OnPullListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的收藏
 * 
 * 
 */
public class MyCollection3ListFragment extends BaseFragment implements
		OnClickListener, BaseAsyncTaskInterface
{
	private MyCollectionActivity mContext;

	private PullToRefreshListView m_listview;

	private MyReplyListAdapter adapter;

	/**
	 * The adapter reads this list directly, and it is changed in place and followed by
	 * notifyDataSetChanged; assigning a new list would disconnect it from the adapter.
	 */
	private ArrayList<QuestionReplyEntity> lists;

	/**
	 * 收藏问答列表
	 */
	private final int FUNID1 = 100;

	/**
	 * Page number for the next request, starting at 1; it advances only after a page with entries
	 * has been appended.
	 */
	private int index = 1;
	/**
	 * While true, the next successful list response clears lists before adding rows.
	 */
	private boolean isRefresh = true;
	private int positionTemp = -1;

	@Override
	public void init()
	{
		mContext = (MyCollectionActivity) getActivity();
		// initView must come first because initData sets the adapter and listeners on m_listview.
		initView();
		initData();
		m_listview.startFirst();
		setRefresh();
	}

	private void initView()
	{
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	private void initData()
	{
		lists = new ArrayList<QuestionReplyEntity>();
		adapter = new MyReplyListAdapter(mContext,
				lists, R.layout.listitem_my_question_list, null);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new OnPullListener()
		{

			@Override
			public void onRefresh()
			{// 刷新
				setRefresh();
			}

			@Override
			public void onLoad()
			{// 加载更多
				isRefresh = false;
				loadData();
			}
		});

		m_listview.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id)
			{
				positionTemp = i;
				Intent intent = new Intent(mContext,
						QuestionInfoActivity.class);
				// Only the question id is passed on; request code 1000 makes onActivityResult
				// reload from page 1 when the detail screen returns RESULT_OK.
				intent.putExtra("qutId", lists.get(i).getQutId());
				startActivityForResult(intent, 1000);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == mContext.RESULT_OK)
		{
			switch (requestCode)
			{
			case 1000:
				m_listview.startFirst();
				setRefresh();
				break;
			}
		}
	}

	private void setRefresh()
	{
		// Resetting both fields before the request makes the next success clear the rows and
		// restart paging.
		index = 1;
		isRefresh = true;
		loadData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		}
	}

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_listview;
	}

	// ------------------------异步操作,方法--------------------------------------------//
	@Override
	public void dataSubmit(int funId)
	{

	}

	@Override
	public Object dataParse(int funId, String result) throws Exception
	{
		Object obj = null;
		switch (funId)
		{
		case FUNID1:
			obj = ResultList.parse(result,
					new TypeToken<List<QuestionReplyEntity>>()
					{
					}.getType());
			break;
		}
		return obj;
	}

	@Override
	public void dataSuccess(int funId, Object result)
	{
		switch (funId)
		{
		case FUNID1:
			onRefreshComplete();
			ResultList mResult = (ResultList) result;
			// setMore runs before index is incremented, so it compares the page just loaded with
			// the total: with total 3, page 1 gives 1 < 3 and keeps pull-up on, and page 3 gives 3
			// < 3, which turns it off.
			setMore(mResult);

			if ("0".equals(mResult.getError()))
			{
				if (isRefresh)
				{
					isRefresh = false;
					// Rows are cleared only when a successful response arrives, so a failed
					// refresh leaves the old rows visible and isRefresh stays true until a
					// success.
					lists.clear();
				}
				if (!StringUtils.isEmpty(mResult.getResult()))
				{
					lists.addAll(mResult.getResult());
					// A page with no entries leaves index unchanged, so the next pull-up asks for
					// the same page again.
					index++;
				}
				adapter.notifyDataSetChanged();
			} else
			{
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId)
	{
		// A failure only ends the indicators; lists, index and isRefresh keep their values.
		onRefreshComplete();
	}

	private void loadData()
	{
		HttpRequests.GetCollectAnswer(mContext, false, FUNID1, this, "" + index,mContext.userid);
	}

	private void onRefreshComplete()
	{
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		// All three indicators are reset because one handler serves both pull-down refresh and
		// pull-up loading.
		m_listview.onLoadComplete();
	}

	private void setMore(ResultList mResult)
	{
		// Without a parsed result the list still reports more data, so a pull-up can retry.
		if (mResult == null)
		{
			// 直接加载更多
			m_listview.setHasMoreData(true);
		} else
		{
			int pageTotal = mResult.getTotal();
			if (index < pageTotal)
			{
				m_listview.setHasMoreData(true);
				m_listview.setPullLoadEnabled(true);
			} else
			{
				m_listview.setHasMoreData(false);
				m_listview.setPullLoadEnabled(false);
			}

		}
	}
}
