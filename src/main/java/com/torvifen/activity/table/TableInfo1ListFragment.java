/*
 * Shows a paged list of question entries (HotEntity) for the table held in the static
 * TableInfoActivity.item, inside a host that syncs scrolling across tabs. Each refresh puts a
 * synthetic first entry with qutId "-10000" at the top; tapping it opens the question form when
 * logged in, or the login screen otherwise, while other entries open QuestionInfoActivity. A
 * placeholder header at position 0 is resized by setHeaderHeight, and adjustScroll uses it to line
 * up the list offset with the host. List scroll events are forwarded to the registered
 * ScrollTabHolder.
 */
package com.torvifen.activity.table;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.adapter.TableInfo1ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.HotEntity;
import com.torvifen.http.ResultList;
import com.torvifen.parallax.newsstand.ScrollTabHolder;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛查表信息显示Fragment
 * 
 */
public class TableInfo1ListFragment extends BaseFragment implements
		ScrollTabHolder, AbsListView.OnScrollListener, View.OnClickListener,
		BaseAsyncTaskInterface {
	/**
	 * The cast requires the host to be a TableInfoActivity; any other activity throws
	 * ClassCastException in init.
	 */
	private TableInfoActivity mContext;

	private final int FUNID1 = 100;
	private int index = 1;
	private boolean isRefresh = true;
	private int positionTemp = -1;
	private PullToRefreshListView m_listview;
	private ArrayList<HotEntity> lists;
	private TableInfo1ListAdapter adapter;

	private ScrollTabHolder mScrollTabHolder;
	private View placeHolderView;

	@Override
	public void init() {
		mContext = (TableInfoActivity) getActivity();
		initView();
		initData();

		m_listview.startFirst();
		setRefresh();
		placeHolderView = getActivity().getLayoutInflater().inflate(
				R.layout.view_header_placeholder, m_listview.getListView(),
				false);
		// The placeholder takes list position 0, which is why clicks subtract one and adjustScroll
		// selects position 1.
		m_listview.getListView().addHeaderView(placeHolderView);
		m_listview.setOnScrollListener(this);
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	/**
	 * Needs placeHolderView from init and LinearLayout params on the inner view; otherwise the
	 * exception is caught and printed, and the call does nothing.
	 */
	protected void setHeaderHeight(int height) {
		try {
			View m_tv_height = placeHolderView
					.findViewById(R.id.m_tv_height);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_tv_height.getLayoutParams();
			lp.height = height;
			m_tv_height.setLayoutParams(lp);
			System.out.println("执行成功了高度："+height);
		} catch (Exception e) {
			System.out.println("错误啦："+e.toString());
		}
	}
	

	private void initData() {

		lists = new ArrayList<HotEntity>();
		adapter = new TableInfo1ListAdapter(mContext, lists,
				R.layout.listitem_table_info_list1, null);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				isRefresh = false;
				loadData();
			}
		});

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positionTemp = position;
				if (position != 0) {
					// Position 1 maps to lists.get(0), which after a refresh is the synthetic
					// question-form entry.
					String qutId = lists.get(position - 1).getQutId();
					if ("-10000".equals(qutId)) {
						// 登录检测(是否进入提问列表)
						boolean isLogin = MyShared.GetBoolean(mContext,
								"user.default.isLogin");
						// The login state is read from the shared-preference flag on each tap, not
						// cached.
						if (isLogin) {
							Intent intent = new Intent(mContext,
									Question1Activity.class);
							intent.putExtra("itemFt", TableInfoActivity.item);
							intent.putExtra("isFromTable", true);
							// Started on the fragment, so the result returns to this fragment's
							// onActivityResult under code 1000.
							startActivityForResult(intent, 1000);
						} else {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("isBack", true);
							startActivityForResult(intent, 5000);
						}
					} else {
						Intent intent = new Intent(mContext,
								QuestionInfoActivity.class);
						intent.putExtra("qutId", qutId);
						intent.putExtra("itemFt", TableInfoActivity.item);
						startActivityForResult(intent, 2000);
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				setRefresh();
				// After the question form returns OK the list is reloaded, and an "add" extra of
				// true reopens the form at once for another question.
				boolean add = data.getBooleanExtra("add", false);
				if (add) {
					Intent intent = new Intent(mContext,
							Question1Activity.class);
					intent.putExtra("itemFt", TableInfoActivity.item);
					intent.putExtra("isFromTable", true);
					startActivityForResult(intent, 1000);
				}
				break;
			// Returning OK from a question's detail screen reloads the list from page 1.
			case 2000:
				setRefresh();
				break;

			default:
				break;
			}
		}
	}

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
	@SuppressWarnings("unchecked")
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = ResultList.parse(json, new TypeToken<List<HotEntity>>() {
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
			onRefreshComplete();
			ResultList<HotEntity> mResult1 = (ResultList<HotEntity>) result;
			setMore(mResult1);
			if ("0".equals(mResult1.getError())) {
				if (isRefresh) {
					isRefresh = false;
					lists.clear();
					// placeholder entry that opens the question form
					HotEntity entityTemp = new HotEntity();
					entityTemp.setQutId("-10000");
					// Added only in the refresh branch, after clearing, so the list holds one
					// synthetic entry at the top and later pages append after it.
					lists.add(entityTemp);
				}
				if (!StringUtils.isEmpty(mResult1.getResult())) {
					lists.addAll(mResult1.getResult());
					// As in the other lists, index advances only on a non-empty page, and setMore
					// above decides from index and the total whether load-more stays enabled.
					index++;
				}
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult1.getMsg());
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		onRefreshComplete();
	}

	private void loadData() {
		// The table id comes from the static TableInfoActivity.item, which must be set before this
		// fragment loads or this call fails.
		HttpRequests.GetRecommendQuestion(mContext, false,
				FUNID1, this, index + "",
				TableInfoActivity.item.getFtId(),"Default");
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	private void setMore(ResultList mResult1) {
		if (mResult1 == null) {
			m_listview.setHasMoreData(true);
		} else {
			int pageTotal = mResult1.getTotal();
			if (index < pageTotal) {
				m_listview.setHasMoreData(true);
				m_listview.setPullLoadEnabled(true);
			} else {
				m_listview.setHasMoreData(false);
				m_listview.setPullLoadEnabled(false);
			}
		}
	}

	/**
	 * The host registers itself here; until it does, onScroll forwards nothing.
	 */
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && m_listview.getListView().getFirstVisiblePosition() >= 1) {
			return;
		}
		m_listview.getListView().setSelectionFromTop(1,
				scrollHeight);
	}

	/**
	 * The ScrollTabHolder callback is left empty; this fragment only sends scroll events.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Forwarded with a page position of 0.
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount, 0);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
