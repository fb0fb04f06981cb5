/*
 * Shows paged question search results for the text held in the static HotSearchActivity.key, and
 * must be hosted by a HotSearchActivity. init loads nothing and shows only the empty layout. Each
 * call to setRefresh starts over at page 1, and dataSuccess switches between the empty layout and
 * the list according to whether any results are held. Tapping a result first records the key in
 * the host's search history and then opens the question. The add button opens question creation
 * for a logged-in user, or the login screen otherwise.
 */
package com.torvifen.activity.hot;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.table.Question1Activity;
import com.torvifen.activity.table.QuestionInfoActivity;
import com.torvifen.adapter.QuestionSearchListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.QuestionKeyEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HotSearch1ListFragment extends BaseFragment implements View.OnClickListener, BaseAsyncTaskInterface
{
	/**
	 * Typed as the host activity so that updateListHistory can be called on it.
	 */
	private HotSearchActivity mContext;
	private PullToRefreshListView m_listview;
	/**
	 * Empty-state layout, shown instead of the list while no results are held.
	 */
	private LinearLayout m_layout1;
	private TextView m_add;

	private final int FUNID1 = 100;// 获取数据

	/**
	 * Next page to request; reset by setRefresh and advanced after each page that is not empty.
	 */
	private int index = 1;
	/**
	 * When true, the next successful page replaces the current results.
	 */
	private boolean isRefresh = true;
	private int positionTemp = -1;

	private ArrayList<QuestionKeyEntity> lists;
	private QuestionSearchListAdapter adapter;

	@Override
	public void init()
	{
		mContext = (HotSearchActivity) getActivity();
		initView();
		initData();
		// Nothing is shown until the first search returns.
		m_layout1.setVisibility(View.VISIBLE);
		m_listview.setVisibility(View.GONE);
	}

	// 初始化视图层
	private void initView()
	{
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_add = (TextView) getViewById(R.id.m_add);
	}

	// 初始化数据层
	private void initData()
	{
		lists = new ArrayList<QuestionKeyEntity>();
		adapter = new QuestionSearchListAdapter(mContext, lists, R.layout.listitem_question_search, null);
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
				// Appends the page held in index to the current results.
				isRefresh = false;
				loadData();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// This list has no placeholder header, so position indexes lists directly.
				positionTemp = position;
				// 更新搜索历史
				mContext.updateListHistory(HotSearchActivity.key,true);
				Intent intent = new Intent(mContext, QuestionInfoActivity.class);
				intent.putExtra("qutId", lists.get(position).getQutId());
				startActivity(intent);
				
			}
		});
		m_add.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != HotSearchActivity.RESULT_OK) return;
		switch (requestCode)
		{
			case 1000:
				// Result 1000 reruns the search from page 1.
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
		// Unlike the other lists, this one loads at once, with no deferral.
		loadData();
	}

	@Override
	public void onClick(View mView)
	{
		switch (mView.getId())
		{
			case R.id.m_add:
				// The login state comes from shared preferences under this key.
				boolean isLogin = MyShared.GetBoolean(mContext, "user.default.isLogin");
				if (isLogin)
				{
					Intent intent = new Intent(mContext, Question1Activity.class);
					startActivity(intent);
				} else
				{
					Intent intent = new Intent(mContext, LoginActivity.class);
					// The login screen is started for result code 5000, with the "isBack" flag set
					// to true.
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
		}
	}

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_hot_search1;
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
				result = ResultList.parse(json, new TypeToken<List<QuestionKeyEntity>>()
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
				// The indicators are cleared before the response is examined.
				onRefreshComplete();
				ResultList mResult = (ResultList) result;
				// Evaluated with index before the increment below. With a total of 1, the first
				// page disables loading more.
				setMore(mResult);
				// A non-"0" error shows the server message, and the list and its visibility stay
				// as they were.
				if ("0".equals(mResult.getError()))
				{
					if (isRefresh)
					{
						isRefresh = false;
						lists.clear();
					}
					// An empty page does not advance index.
					if (!StringUtils.isEmpty(mResult.getResult()))
					{
						lists.addAll(mResult.getResult());
						index++;
					}
					adapter.notifyDataSetChanged();
					// An empty result after a refresh brings back the empty layout. Any items
					// bring up the list.
					if (StringUtils.isEmpty(lists))
					{
						m_layout1.setVisibility(View.VISIBLE);
						m_listview.setVisibility(View.GONE);
					} else
					{
						m_layout1.setVisibility(View.GONE);
						m_listview.setVisibility(View.VISIBLE);
					}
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
		// The query comes from the static HotSearchActivity.key, so it must be set before
		// setRefresh. index is the page asked for.
		HttpRequests.GetQuestionSearch(mContext, false, FUNID1, this, "" + index, HotSearchActivity.key, "");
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
		// A null result leaves loading more allowed.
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
}
