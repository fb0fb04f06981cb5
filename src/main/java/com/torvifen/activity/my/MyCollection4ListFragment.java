/*
 * Loads the user's collected TablePointEntity items page by page through
 * HttpRequests.GetCollectPoint, shows them in a pull-to-refresh list, and can send a like request
 * for one item. Paging depends on index and isRefresh: setRefresh resets to page 1, pulling up
 * loads the next page, and dataSuccess under FUNID1 replaces or extends lists. The adapter reports
 * row actions through listener, which either opens a reply screen or calls loadDataQuick. That
 * request returns under FUNID2 and only shows a toast, leaving the rows and page state unchanged.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.QuestionReplyAddActivity;
import com.torvifen.activity.table.QuestionReplyPointDetailActivity;
import com.torvifen.adapter.TableInfo2ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TablePointEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;
import com.torvifen.widget.PullToRefreshListView.OnPullListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 保单咨询
 * 
 * 
 */
public class MyCollection4ListFragment extends BaseFragment implements
		OnClickListener, BaseAsyncTaskInterface
{
	private MyCollectionActivity mContext;

	private PullToRefreshListView m_listview;

	private TableInfo2ListAdapter adapter;

	/**
	 * The adapter reads this list directly, and it is changed in place and followed by
	 * notifyDataSetChanged, so it must stay the same instance.
	 */
	private ArrayList<TablePointEntity> lists;

	/**
	 * 收藏保单咨询
	 */
	private final int FUNID1 = 100;
	/**
	 * 点赞
	 */
	private final int FUNID2 = 200;

	/**
	 * Page number for the next list request, starting at 1; it advances only after a page with
	 * entries arrives.
	 */
	private int index = 1;
	/**
	 * While true, the next successful list response clears lists before appending.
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
		lists = new ArrayList<TablePointEntity>();
		// listener is a field initializer, so it already exists when it is handed to the adapter
		// here.
		adapter = new TableInfo2ListAdapter(mContext, lists,
				R.layout.listitem_table_info_list2, listener);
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
						QuestionReplyPointDetailActivity.class);
				intent.putExtra("pntId", lists.get(i).getPntId());
				// The whole list and the clicked index travel with the item id; ArrayList is
				// Serializable, so putExtra uses that overload.
				intent.putExtra("list", lists);
				intent.putExtra("position", i);
				// Request code 1000 makes onActivityResult reload from page 1 when the detail
				// screen returns RESULT_OK.
				startActivityForResult(intent,
						1000);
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
		index = 1;
		// Resetting both fields before the request makes the next success clear the rows and
		// restart paging.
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
					new TypeToken<List<TablePointEntity>>()
					{
					}.getType());
			break;
		case FUNID2:
			obj = Result.parse(result);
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
			// setMore sees index before the increment below: with total 2, loading page 1 gives 1
			// < 2 and keeps pull-up on, and then page 2 gives 2 < 2, which turns it off.
			setMore(mResult);

			if ("0".equals(mResult.getError()))
			{
				if (isRefresh)
				{
					isRefresh = false;
					// Clearing waits for a successful response, so a failed refresh keeps the old
					// rows and leaves isRefresh true.
					lists.clear();
				}
				if (!StringUtils.isEmpty(mResult.getResult()))
				{
					lists.addAll(mResult.getResult());
					// A page with no entries leaves index unchanged, so the next pull-up requests
					// the same page.
					index++;
				}
				adapter.notifyDataSetChanged();
			} else
			{
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
			break;
		case FUNID2:
			// The like response is separate from paging: success shows a fixed toast, and any
			// other error code shows the server's message.
			Result res = (Result) result;
			if ("0".equals(res.getError()))
			{
				MyToast.showLongToast(mContext, "点赞成功");
			}
			else
				MyToast.showLongToast(mContext,res.getMsg());
			break;
		}
	}

	@Override
	public void dataError(int funId)
	{
		// This runs for both request ids, so a failed like also resets the list's refresh and load
		// indicators; rows and index are left untouched.
		onRefreshComplete();
	}

	private void loadData()
	{
		// The page number is sent as a string built from index.
		HttpRequests.GetCollectPoint(mContext, false, FUNID1, this, "" + index,
				mContext.userid);
	}

	private void onRefreshComplete()
	{
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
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

	/**
	 * 0:回复，1：点赞
	 */
	private CustomListener listener = new CustomListener()
	{

		// Action 0 opens the reply screen with the item's pntId under the key qutId, action 1
		// sends a like for that item, and any other action value does nothing.
		@Override
		public void onCustomListener(int action, Object item, int position)
		{
			// The adapter must pass a TablePointEntity as item, or this cast throws.
			TablePointEntity entityTemp = (TablePointEntity) item;
			switch (action)
			{
			case 0:
				Intent intent = new Intent(mContext,
						QuestionReplyAddActivity.class);
				intent.putExtra("qutId", entityTemp.getPntId());
				startActivity(intent);
				break;
			case 1:
				loadDataQuick(entityTemp.getPntId());
				break;
			}
		}
	};

	private void loadDataQuick(String Id)
	{
		// Only the item id is filled in; the reply is handled under FUNID2 in dataParse and
		// dataSuccess.
		HttpRequests.GetAgree(mContext, true, FUNID2, this, "", "", "", "", Id);
	}
}
