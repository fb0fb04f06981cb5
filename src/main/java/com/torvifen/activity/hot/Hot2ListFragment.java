/*
 * Same paged, pull-to-refresh list as Hot1ListFragment, but it asks for recommended questions in
 * the "Newest" order and reports its scrolling as page 1. A call to loadData leads through
 * HttpRequests to dataParse and then to dataSuccess or dataError. Those steps share index, the
 * next page, and isRefresh, which says whether to replace the list or append to it. A placeholder
 * header at position 0 gets its height through setHeaderHeight. A refresh asked for before init is
 * held in loadOnInit and sent once init has built the view.
 */
package com.torvifen.activity.hot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.adapter.Hot1ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.HotEntity;
import com.torvifen.http.ResultList;
import com.torvifen.parallax.newsstand.ScrollTabHolder;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**     
 * 推荐问题列表（最新）
 */
public class Hot2ListFragment extends BaseFragment implements ScrollTabHolder, AbsListView.OnScrollListener, View.OnClickListener
		, BaseAsyncTaskInterface
{
	private Activity mContext;
	private PullToRefreshListView m_listview;

	private View placeHolderView;
	private ScrollTabHolder mScrollTabHolder;
	
	/**
	 * Request id matched in dataParse and dataSuccess.
	 */
	private final int FUNID1 = 100;//获取数据
	
	/**
	 * Page number to request next; incremented only when a page is not empty.
	 */
	private int index = 1;
	/**
	 * True means the next successful page clears the list before adding items.
	 */
	private boolean isRefresh = true;
	private int positionTemp = -1;
	/**
	 * Records that a refresh arrived before the list view existed.
	 */
	private boolean loadOnInit;
	
	private ArrayList<HotEntity> lists;
	private Hot1ListAdapter adapter;
	
	@Override
	public void init()
	{
		mContext = getActivity();
		initView();
		initData();
		// The header occupies position 0, which is why the click handler subtracts one.
		placeHolderView = getActivity().getLayoutInflater().inflate(R.layout.view_header_placeholder, m_listview.getListView(), false);
		m_listview.getListView().addHeaderView(placeHolderView);
		m_listview.setOnScrollListener(this);
		// Performs the load that setRefresh put off.
		if (loadOnInit)
			loadData();
	}

	//初始化视图层
	private void initView()
	{
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	/**
	 * Needs init to have created placeHolderView. Before that, the exception is only printed.
	 */
	public void setHeaderHeight(int height)
	{
		try
		{
			View m_tv_height = placeHolderView.findViewById(R.id.m_tv_height);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_tv_height.getLayoutParams();
			lp.height = height;
			m_tv_height.setLayoutParams(lp);

			System.out.println("执行成功了高度：" + height);
		} catch (Exception e)
		{
			System.out.println("错误啦：" + e.toString());
		}
	}

	//初始化数据层
	private void initData()
	{
		lists = new ArrayList<HotEntity>();
		adapter = new Hot1ListAdapter(mContext, lists, R.layout.listitem_hot1, null);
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
				// Load-more keeps the current items and requests page index.
				isRefresh = false;
				loadData();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 1 maps to lists.get(0).
				if (position == 0) return;// the placeholder header
				positionTemp = position;
				Intent intent = new Intent(mContext, QuestionInfoActivity.class);
				// 列表第一项是占位头部
				intent.putExtra("qutId", lists.get(position-1).getQutId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode)
		{
		// A result for request 1000 rewinds the list and reloads page 1.
		case 1000:
			m_listview.startFirst();
			setRefresh();
			break;
		}
	}
	
	/**
	 * 从第一页重新加载
	 */
	public void setRefresh()
	{
		index = 1;
		isRefresh = true;
		// MainHotFragment asks before the pager has made this page's view: init() loads then.
		loadOnInit = m_listview == null;
		if (!loadOnInit)
			loadData();
	}
	
	@Override
	public void onClick(View mView)
	{
		switch (mView.getId())
		{

		}
	}

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_listview;
	}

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
			result = ResultList.parse(json, new TypeToken<List<HotEntity>>()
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
			// The pull indicators end on every response before it is checked.
			onRefreshComplete();
			ResultList mResult = (ResultList) result;
			// setMore uses index before the increment below. With a total of 2, page 1 leaves
			// loading enabled and page 2 disables it.
			setMore(mResult);
			// Only an error of "0" changes the list. Otherwise the message is shown as a toast.
			if ("0".equals(mResult.getError()))
			{
				if (isRefresh)
				{
					// The list is cleared only once replacement data has arrived.
					isRefresh = false;
					lists.clear();
				}
				// index stays the same after an empty page.
				if (!StringUtils.isEmpty(mResult.getResult()))
				{
					lists.addAll(mResult.getResult());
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
		onRefreshComplete();
	}

	private void loadData()
	{
		// "Newest" selects the sort order; the page number is sent as text.
		HttpRequests.GetRecommendQuestion(mContext, isRefresh, FUNID1, this, "" + index, "","Newest");
	}

	/**
	 * 结束刷新效果
	 */
	private void onRefreshComplete()
	{
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * 能否上拉加载更多
	 */
	private void setMore(ResultList mResult)
	{
		// With a null result, more pages are still assumed.
		if (mResult == null)
			m_listview.setHasMoreData(true);
		else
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
	

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder)
	{
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void adjustScroll(int scrollHeight)
	{
		// With a zero offset and the header already scrolled off, the position is left alone.
		// Otherwise row 1 is set scrollHeight pixels from the top.
		if (scrollHeight == 0 && m_listview.getListView().getFirstVisiblePosition() >= 1)
		{
			return;
		}
		m_listview.getListView().setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
}
