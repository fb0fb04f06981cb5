/*
 * Loads the user's collected products page by page through HttpRequests.GetCollectProduct and
 * shows them in a pull-to-refresh list, and tapping a row opens WebviewActivity with that
 * product's entity. init builds the view and adapter, then setRefresh requests page 1. Pulling
 * down restarts from page 1, and pulling up requests the page held in index. Each response is
 * parsed into a ResultList in dataParse and applied in dataSuccess, which uses isRefresh to choose
 * between replacing and appending rows and then advances index.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.other.WebviewActivity;
import com.torvifen.adapter.ProductFocusListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.ProductListEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;
import com.torvifen.widget.PullToRefreshListView.OnPullListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的收藏 - 产品
 * 
 * 
 */
public class MyCollection5ListFragment extends BaseFragment implements
		OnClickListener, BaseAsyncTaskInterface
{
	private MyCollectionActivity mContext;

	private PullToRefreshListView m_listview;

	private ProductFocusListAdapter adapter;

	/**
	 * The adapter reads this list directly, and it is changed in place and followed by
	 * notifyDataSetChanged, so it must stay the same instance.
	 */
	private ArrayList<ProductListEntity> lists;

	/**
	 * 收藏产品列表
	 */
	private final int FUNID1 = 100;

	/**
	 * Page number for the next request, starting at 1; it advances only after a page with entries
	 * is appended.
	 */
	private int index = 1;
	/**
	 * While true, the next successful response clears lists before adding rows.
	 */
	private boolean isRefresh = true;
	private int positionTemp = -1;

	@Override
	public void init()
	{
		mContext = (MyCollectionActivity) getActivity();
		initView();
		// initView must run first because initData sets the adapter and listeners on m_listview.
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
		lists = new ArrayList<ProductListEntity>();
		adapter = new ProductFocusListAdapter(mContext,
				lists, R.layout.listitem_product_focus, null);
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
						WebviewActivity.class);
				// ProductListEntity implements Serializable, so putExtra takes its Serializable
				// overload.
				intent.putExtra("item", lists.get(i));
				// This launch uses no request code, so returning from the web view does not reach
				// the reload branch in onActivityResult.
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 with RESULT_OK reloads from page 1; other results change nothing.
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
		index = 1;
		isRefresh = true;
		// Resetting index and isRefresh before the request makes the next success clear the rows
		// and restart paging.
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
					new TypeToken<List<ProductListEntity>>()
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
			// setMore sees index before the increment below: with total 2, page 1 gives 1 < 2 and
			// keeps pull-up on, and page 2 gives 2 < 2, which turns it off.
			setMore(mResult);

			if ("0".equals(mResult.getError()))
			{
				if (isRefresh)
				{
					isRefresh = false;
					// Rows are cleared only on success, so a failed refresh keeps the old rows and
					// leaves isRefresh true.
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
		// A failure only ends the indicators; rows, index and isRefresh keep their values.
		onRefreshComplete();
	}

	private void loadData()
	{
		// The page number is sent as a string built from index.
		HttpRequests.GetCollectProduct(mContext, false, FUNID1, this, "" + index,
				mContext.userid);
	}

	private void onRefreshComplete()
	{
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		// Both the refresh and the load indicators are reset because one handler serves pull-down
		// and pull-up.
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
