/*
 * Shows a paged, pull-to-refresh list of comments fetched with HttpRequests.GetComment. Without a
 * "userid" extra the screen uses the "my comments" title and requests with an empty user id; with
 * one, it uses the other title and requests that user's comments. The index field holds the next
 * page to fetch, and isRefresh decides whether a successful response replaces the list or adds to
 * it. Tapping a row opens QuestionInfoActivity for the comment's target. A result with RESULT_OK
 * for request 1000 reloads from page 1.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.adapter.MyCommentListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.CommentEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名: MyCommentListActivity
 * @功能描述: 评论列表
 *
 */
public class MyCommentListActivity extends BaseTitleActivity implements View.OnClickListener,
		BaseAsyncTaskInterface
{
	private PullToRefreshListView m_listview;

	private ArrayList<CommentEntity> lists;
	private MyCommentListAdapter adapter;
	private final static int FUNID1 = 100;
	/**
	 * Next page to request, 1-based; setRefresh resets it to 1, and it rises only after a page
	 * that brings rows.
	 */
	private int index = 1;
	/**
	 * While true, the next successful response clears the list before adding rows; it is set back
	 * to false once that happens.
	 */
	private boolean isRefresh = true;
	private String userid = "";
	private int positionTemp = -1;

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_listview;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1000 triggers a reload; other results are ignored.
		if (resultCode == RESULT_OK)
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

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userid = getIntent().getStringExtra("userid");
		if (StringUtils.isEmpty(userid))
		{
			setTitle("我的评论");
		}
		else
		{
			setTitle("评论列表");
		}

		updateSuccessView();

		initView();
		initData();
		// The first page is requested as soon as the screen is created.
		m_listview.startFirst();
		setRefresh();
	}

	/*************************************
	 * private methods
	 **************************************/

	private void initView()
	{
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	private void initData()
	{
		lists = new ArrayList<CommentEntity>();
		adapter = new MyCommentListAdapter(this, lists, R.layout.listitem_my_comment, null);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener()
		{
			@Override
			public void onRefresh()
			{
				setRefresh();
			}

			@Override
			public void onLoad()
			{
				// Keeps index as it is, so the next page is fetched and appended instead of
				// replacing the list.
				isRefresh = false;
				loadData();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				positionTemp = i;
				Intent intent = new Intent(MyCommentListActivity.this, QuestionInfoActivity.class);
				// The row position i is used directly as the index into lists, and the comment's
				// target is passed as "qutId".
				intent.putExtra("qutId", lists.get(i).getTarget());
				startActivity(intent);
			}
		});
	}

	private void setRefresh()
	{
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

	/**
	 * The page number is sent as a string; an empty userid is sent as "", otherwise the user id
	 * goes with the request.
	 */
	private void loadData()
	{
		if (StringUtils.isEmpty(userid))
		{
			HttpRequests.GetComment(this, false, FUNID1, this, index + "", "");
		}
		else
		{
			HttpRequests.GetComment(this, false, FUNID1, this, index + "", userid);
		}
	}

	/*************************************
	 * interface
	 **************************************/

	@Override
	public void dataSubmit(int funId)
	{
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception
	{
		Object result = null;
		switch (funId)
		{
		case FUNID1:
			result = ResultList.parse(json, new TypeToken<List<CommentEntity>>()
			{
			}.getType());
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result)
	{
		switch (funId)
		{
		case FUNID1:
			// The list's refresh and load indicators are stopped before the outcome is checked, so
			// they end on success and on a server error alike.
			onRefreshComplete();
			ResultList mResult = (ResultList) result;
			// setMore runs before index is increased. Example: with a total of 3, page 1 gives 1<3
			// and more loading stays on, page 2 gives 2<3, and page 3 gives 3<3 false, so
			// pull-to-load is turned off.
			setMore(mResult);
			if ("0".equals(mResult.getError()))
			{
				if (isRefresh)
				{
					isRefresh = false;
					lists.clear();
				}
				// When StringUtils.isEmpty reports the result empty, nothing is added and index
				// stays the same.
				if (!StringUtils.isEmpty(mResult.getResult()))
				{
					lists.addAll(mResult.getResult());
					index++;
				}
				adapter.notifyDataSetChanged();

			}
			else
			{
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId)
	{
		// On a failed request, only the indicators are reset; the rows, index and isRefresh keep
		// their values.
		onRefreshComplete();
	}

	private void onRefreshComplete()
	{
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	private void setMore(ResultList mResult)
	{
		// With no result, more data is assumed, and the pull-load setting is left as it was.
		if (mResult == null)
		{
			m_listview.setHasMoreData(true);
		}
		else
		{
			int pageTotal = mResult.getTotal();
			if (index < pageTotal)
			{
				m_listview.setHasMoreData(true);
				m_listview.setPullLoadEnabled(true);
			}
			else
			{
				m_listview.setHasMoreData(false);
				m_listview.setPullLoadEnabled(false);
			}
		}
	}

}
