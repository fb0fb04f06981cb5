/*
 * Fragment that shows a paged, pull-to-refresh list of followed tables loaded through
 * HttpRequests.GetFollowTable. The init method stores the host activity, builds the adapter over
 * an empty list, wires the pull and row-tap listeners, then asks for page 1. Like
 * MyCommentListActivity, the index field is the next page to fetch, and isRefresh decides whether
 * a successful response replaces the rows or adds to them; setMore turns off pull-to-load once
 * index reaches the server's total. Tapping a row opens TableInfoActivity with the whole entity.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.TableInfoActivity;
import com.torvifen.adapter.Table1ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TableEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名: MyFocus1ListFragment
 * @功能描述: 关注列表界面
 *
 */
public class MyFocus1ListFragment extends BaseFragment implements View.OnClickListener,
		BaseAsyncTaskInterface
{
	private PullToRefreshListView m_listview;

	private ArrayList<TableEntity> lists;
	private Table1ListAdapter adapter;
	private final static int FUNID1 = 100;
	/**
	 * Next page to request, starting at 1; it is reset by setRefresh and increased after each page
	 * that returns rows.
	 */
	private int index = 1;
	/**
	 * While true, the next successful response clears the rows before adding new ones.
	 */
	private boolean isRefresh = true;
	private int positionTemp = -1;

	/**
	 * Host activity, set in init and used as the context for the adapter, intents, toasts and
	 * RESULT_OK; it is null until init runs.
	 */
	private Activity mContext;

	@Override
	public void init()
	{
		mContext = this.getActivity();
		initView();
		initData();
		// Page 1 is requested as soon as the views are wired.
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
		lists = new ArrayList<TableEntity>();
		adapter = new Table1ListAdapter(mContext, lists, R.layout.listitem_table1, null);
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
				// Load-more keeps the current index, so the following page is fetched and
				// appended.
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
				Intent intent = new Intent(mContext, TableInfoActivity.class);
				// TableEntity implements Serializable, so the whole entity
				// travels in the intent.
				intent.putExtra("item", lists.get(i));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is Activity's static constant, read here through the instance.
		if (resultCode == mContext.RESULT_OK)
		{
			switch (requestCode)
			{
			// Only request code 1000 with an OK result reloads the list from page 1.
			case 1000:
				m_listview.startFirst();
				setRefresh();
				break;
			}
		}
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

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_listview;
	}

	private void loadData()
	{
		// The page number is sent as a string, always with "" as the last argument.
		HttpRequests.GetFollowTable(mContext, false, FUNID1, this, index + "", "");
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
			// The TypeToken carries the generic element type List<TableEntity> to
			// ResultList.parse.
			result = ResultList.parse(json, new TypeToken<List<TableEntity>>()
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
			// The indicators are stopped first, so the pull state ends whether the server reports
			// success or an error.
			onRefreshComplete();
			ResultList mResult = (ResultList) result;
			// Example with a total of 2: after page 1, index is 1, and 1<2 keeps loading on; after
			// page 2, index is 2, 2<2 is false, and pull-to-load is turned off.
			setMore(mResult);
			if ("0".equals(mResult.getError()))
			{
				if (isRefresh)
				{
					isRefresh = false;
					// Done once per refresh, so stale rows are dropped only when fresh data
					// actually arrives.
					lists.clear();
				}
				// An empty page adds nothing and leaves index unchanged, so the same page is asked
				// for again.
				if (!StringUtils.isEmpty(mResult.getResult()))
				{
					lists.addAll(mResult.getResult());
					index++;
				}
				adapter.notifyDataSetChanged();

			}
			else
			{
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId)
	{
		// Errors only reset the indicators; the rows and the paging state stay as they were.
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
		if (mResult == null)
		{
			// With no result, more data is assumed, and the pull-load setting is left unchanged.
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
