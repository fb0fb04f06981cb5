/*
 * Shows a paged, pull-to-refresh product list under a header holding an ad slideshow, a rotating
 * news line and two sort tabs, and handles like and collect taps on its rows. Each request goes
 * out through HttpRequests with a FUNID code and this fragment as callback. dataParse turns the
 * reply JSON into a Result or ResultList by that code, and dataSuccess applies it to the list,
 * header or counters. setRefresh resets to page 1 and reloads list, ads and news together, while a
 * pull-up load fetches the next page. Like and collect first ask the server whether the user
 * already did it, then send the add or remove call, with PdtId and positionTemp carrying the row
 * between those two replies.
 */
package com.torvifen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.other.WebviewActivity;
import com.torvifen.adapter.ProductListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.HomeAdEntity;
import com.torvifen.entity.HomeNewsEntity;
import com.torvifen.entity.ProductListEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;
import com.torvifen.widget.PullToRefreshListView;
import com.torvifen.widget.SlideShowView;

import java.util.ArrayList;
import java.util.List;

public class MainProductFragment extends BaseFragment implements View.OnClickListener, BaseAsyncTaskInterface {

	private MainActivity mContext;

	private PullToRefreshListView m_listview;
	/**
	 * Request codes: each tags one HTTP call so dataParse and dataSuccess know which reply they
	 * hold; 100, 200 and 300 are the product page, the ads and the news.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private final int FUNID3 = 300;
	private final int FUNID6 = 600;// 收藏
	private final int FUNID7 = 700;// 点赞
	private final int FUNID8 = 800;// 是否点赞和快速点赞
	private final int FUNID9 = 900;// 取消点赞
	private final int FUNID10 = 1000;// 取消收藏
	private final int FUNID11 = 1100;// 是否收藏和快速收藏
	private ProductListAdapter adapter;
	private ArrayList<ProductListEntity> lists;
	/**
	 * Next page number to request; set to 1 by setRefresh and advanced only when a page comes back
	 * with rows.
	 */
	private int index = 1;
	/**
	 * True while the next product reply must replace the list instead of being appended; cleared
	 * once that reply is applied or when a further page is requested.
	 */
	private boolean isRefresh = true;
	private ImageView m_empty_img, m_right1;
	private SlideShowView slideShowView;
	private LinearLayout m_top;
	private TextView m_title;
	private ArrayList<HomeNewsEntity> listNews;// 新闻
	private TextView m_news;// 新闻
	private TextView m_1, m_2;// 条件选择
	/**
	 * "1" requests the list in Default order, "2" in Newest order (see loadData).
	 */
	private String type = "1";// 条件选择
	/**
	 * Product id of the row whose like or collect check is in flight; the follow-up add or remove
	 * call in dataSuccess reuses it.
	 */
	private String PdtId = "";// 点赞、收藏

	@Override
	public int getMainLayout() {
		return R.layout.activity_maintab_product;
	}

	/**
	 * initView must run before initData, because initData attaches listeners to the sort tabs that
	 * createView finds inside the header.
	 */
	@Override
	public void init() {
		mContext = (MainActivity) getActivity();
		initView();
		initData();
		m_listview.startFirst();
		setRefresh();
	}

	private void initView() {
		m_top = (LinearLayout) getViewById(R.id.m_top);
		m_title = (TextView) getViewById(R.id.m_title);
		m_right1 = (ImageView) getViewById(R.id.m_right1);
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
		// The header is added before initData sets the adapter, so it takes list position 0 and
		// every product row is shifted down by one.
		m_listview.getListView().addHeaderView(createView());
	}

	private void initData() {
		// From KitKat on, the top spacer is sized to the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_top.getLayoutParams();
			layoutParams.height = Utils.getStatusBarHeight(mContext);
			m_top.setLayoutParams(layoutParams);
		}
		m_title.setText("白菜价");

		lists = new ArrayList<ProductListEntity>();
		adapter = new ProductListAdapter(mContext, lists, R.layout.listitem_product, listener);
		m_listview.setAdapter(adapter);
		m_listview.getListView().setDividerHeight(0);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// A load-more appends: clearing isRefresh keeps the current rows when the FUNID1
				// reply arrives.
				isRefresh = false;
				loadData();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Product i in lists sits at position i + 1, e.g. a tap on position 3 opens
				// lists.get(2).
				if (position == 0) return;// the header
				positionTemp = position;
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("item", lists.get(position - 1));
				startActivity(intent);
			}
		});

		m_1.setOnClickListener(this);
		m_2.setOnClickListener(this);
	}

	/**
	 * Inflates the header layout without a parent and keeps references to its slideshow,
	 * placeholder image, news line and sort tabs.
	 */
	private View createView() {
		View mContainer = LayoutInflater.from(mContext).inflate(R.layout.activity_maintab_product_view, null);
		slideShowView = (SlideShowView) getViewById(mContainer, R.id.index_product_images_container);
		m_empty_img = (ImageView) getViewById(mContainer, R.id.m_empty_img);
		m_news = (TextView) getViewById(mContainer, R.id.m_news);
		m_1 = (TextView) getViewById(mContainer, R.id.m_1);
		m_2 = (TextView) getViewById(mContainer, R.id.m_2);
		return mContainer;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply for request code FUNID10 reloads the list from page 1; any other
		// result is ignored here.
		switch (resultCode) {
		case MainActivity.RESULT_OK:
			switch (requestCode) {
			case FUNID10:
				m_listview.startFirst();
				setRefresh();
				break;
			}
			break;

		}
	}

	/**
	 * Resets paging so the next product reply replaces the list, then reloads products, ads and
	 * news; the three replies arrive independently through dataSuccess.
	 */
	private void setRefresh() {
		index = 1;
		isRefresh = true;
		loadData();
		loadDataAd();
		loadDataNews();
	}

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = ResultList.parse(json, new TypeToken<List<ProductListEntity>>() {
			}.getType());
			break;
		case FUNID2:
			result = ResultList.parse(json, new TypeToken<List<HomeAdEntity>>() {
			}.getType());
			break;
		case FUNID3:
			result = ResultList.parse(json, new TypeToken<List<HomeNewsEntity>>() {
			}.getType());
			break;
		case FUNID6:
			result = Result.parse(json);
			break;
		case FUNID7:
			result = Result.parse(json);
			break;
		case FUNID8:
			result = Result.parse(json);
			break;
		case FUNID9:
			result = Result.parse(json);
			break;
		case FUNID10:
			result = Result.parse(json);
			break;
		case FUNID11:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1: {
			// The spinner is stopped and paging flags updated before the error code is checked, so
			// a failed page still ends the refresh.
			onRefreshComplete();
			ResultList mResult = (ResultList) result;
			setMore(mResult);
			// Each branch below treats an error code of "0" as success and otherwise shows the
			// server message.
			if ("0".equals(mResult.getError())) {
				if (isRefresh) {
					isRefresh = false;
					lists.clear();
				}
				// index moves on only when rows arrive, so an empty page asks for the same page
				// number next time; after pages 1 and 2 load, index is 3.
				if (!StringUtils.isEmpty(mResult.getResult())) {
					lists.addAll(mResult.getResult());
					index++;
				}
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
		}
			break;
		case FUNID2: {
			ResultList mResult = (ResultList) result;
			if ("0".equals(mResult.getError())) {
				ArrayList<HomeAdEntity> list = new ArrayList<HomeAdEntity>();
				// With no ads the placeholder image is shown and sized through Utils.setPicHeight
				// instead of the slideshow, which still receives the empty list.
				if (!StringUtils.isEmpty(mResult.getResult())) {
					list.addAll(mResult.getResult());
					m_empty_img.setVisibility(View.GONE);
					slideShowView.setVisibility(View.VISIBLE);
				} else {
					m_empty_img.setVisibility(View.VISIBLE);
					slideShowView.setVisibility(View.GONE);
					Utils.setPicHeight(mContext, m_empty_img, 640, 240);
				}
				slideShowView.initData(list);
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
		}
			break;
		case FUNID3: {
			ResultList mResult = (ResultList) result;
			if ("0".equals(mResult.getError())) {
				// Each reply replaces the news list; a non-empty one restarts the rotation from
				// the first item, removing any pending tick so only one 3-second cycle runs.
				listNews = new ArrayList<HomeNewsEntity>();
				if (!StringUtils.isEmpty(mResult.getResult())) {
					listNews.addAll(mResult.getResult());
					indexNews = 0;
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, 3000);
				}
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
		}
			break;
		case FUNID6: {
			Result mResult = (Result) result;
			if ("0".equals(mResult.getError())) {
				MyToast.showLongToast(mContext, "收藏成功");
				// Counts are stored as strings, so the value is parsed, raised by one and written
				// back at the same index, e.g. "12" becomes "13".
				ProductListEntity entity = lists.get(positionTemp);
				int collectCount = Integer.parseInt(entity.getCollectCount()) + 1;
				entity.setCollectCount(collectCount + "");
				lists.remove(positionTemp);
				lists.add(positionTemp, entity);
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
		}
			break;
		case FUNID7:// 点赞
		{
			Result mResult = (Result) result;
			if ("0".equals(mResult.getError())) {
				MyToast.showLongToast(mContext, "点赞成功");
				ProductListEntity entity = lists.get(positionTemp);
				// Same string round trip for likes: "7" becomes "8".
				int agree = Integer.parseInt(entity.getAgreeCount()) + 1;
				entity.setAgreeCount(agree + "");
				lists.remove(positionTemp);
				lists.add(positionTemp, entity);
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
		}
			break;
		case FUNID8: {
			Result mResult = (Result) result;
			if ("0".equals(mResult.getError())) {
				// The check reply's result carries IsAgree; "true" means already liked, so the
				// like is removed, otherwise it is added, both for the PdtId saved when the check
				// was sent.
				String IsAgree = JsonUtil.getString(mResult.getResult(), "IsAgree");
				if ("true".equals(IsAgree)) {// 取消点赞
					loadDataAgreeDel(PdtId);
				} else {// 快速点赞
					loadDataQuick(PdtId);
				}
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
		}
			break;
		case FUNID9:// 取消点赞
		{
			Result mResult = (Result) result;
			if ("0".equals(mResult.getError())) {
				MyToast.showLongToast(mContext, "取消点赞");
				ProductListEntity entity = lists.get(positionTemp);
				// Like removed: the stored count drops by one, e.g. "8" to "7".
				int agree = Integer.parseInt(entity.getAgreeCount()) - 1;
				entity.setAgreeCount(agree + "");
				lists.remove(positionTemp);
				lists.add(positionTemp, entity);
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
		}
			break;
		case FUNID10:// 取消收藏
		{
			Result mResult = (Result) result;
			if ("0".equals(mResult.getError())) {
				MyToast.showLongToast(mContext, "取消收藏");
				ProductListEntity entity = lists.get(positionTemp);
				// Collect removed: the stored count drops by one, e.g. "13" to "12".
				int collectCount = Integer.parseInt(entity.getCollectCount()) - 1;
				entity.setCollectCount(collectCount + "");
				lists.remove(positionTemp);
				lists.add(positionTemp, entity);
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
		}
			break;
		case FUNID11: {
			// 是否已收藏
			Result mResult = (Result) result;
			if ("0".equals(mResult.getError())) {
				// IsCollect of "true" leads to removing the collect, any other value to adding it.
				String IsCollect = JsonUtil.getString(mResult.getResult(), "IsCollect");
				if ("true".equals(IsCollect)) {// 取消收藏
					loadDataCollectDel(PdtId);
				} else {// 快速收藏
					loadDataCollect(PdtId);
				}
			} else {
				MyToast.showLongToast(mContext, mResult.getMsg());
			}
		}
			break;
		}
	}

	/**
	 * Index of the row being acted on; set by a row tap and by the like and collect callback, and
	 * read by the FUNID6, 7, 9 and 10 replies to update that row.
	 */
	private int positionTemp = -1;

	@Override
	public void dataError(int funId) {
		// A failed request of any kind ends the list's refresh and load indicators.
		onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_1:
			// Changing the sort recolours the tabs and reloads the list from page 1 in the new order.
			if (!"1".equals(type)) {
				type = "1";
				m_1.setTextColor(getResources().getColor(R.color.ltv_orange));
				m_2.setTextColor(getResources().getColor(R.color.tvc6));
				m_listview.startFirst();
				setRefresh();
			}
			break;
		case R.id.m_2:
			// Newest order; as with the first tab, tapping the tab already chosen does nothing.
			if (!"2".equals(type)) {
				type = "2";
				m_1.setTextColor(getResources().getColor(R.color.tvc6));
				m_2.setTextColor(getResources().getColor(R.color.ltv_orange));
				m_listview.startFirst();
				setRefresh();
			}
			break;
		}
	}

	private void loadData() {
		// Requests page index, sorted Default when type is "1" and Newest otherwise; the reply
		// comes back under FUNID1.
		HttpRequests.GetProduct(mContext, false, FUNID1, this, index + "", type.equals("1") ? "Default" : "Newest");
	}

	/**
	 * Ends pull-to-refresh and load-more together, whichever of them was running.
	 */
	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * Turns load-more on while pages remain. index is raised only after this call, so it still
	 * holds the page just requested: with a total of 3, page 2 keeps it on and page 3 turns it
	 * off. A null result only marks more data.
	 */
	private void setMore(ResultList mResult) {
		if (mResult == null) {
			m_listview.setHasMoreData(true);
		} else {
			int pageTotal = mResult.getTotal();
			if (index < pageTotal) {
				m_listview.setHasMoreData(true);
				m_listview.setPullLoadEnabled(true);
			} else {
				m_listview.setHasMoreData(false);
				m_listview.setPullLoadEnabled(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(1);// stops the news rotation
		// The slideshow is null-checked before its bitmaps are released.
		if (slideShowView != null) {
			slideShowView.destoryBitmaps();
		}
	}

	/**
	 * 新闻迭代
	 */
	private int indexNews = 0;
	/**
	 * Each message 1 shows the next news item and schedules itself again in 3 seconds; after the
	 * last item one tick is spent resetting to 0, so with 3 items the texts run 0, 1, 2, a pause,
	 * then 0 again. The cycle stops when StringUtils.isEmpty reports listNews empty or when
	 * message 1 is removed.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!StringUtils.isEmpty(listNews)) {
					if (indexNews < listNews.size()) {
						m_news.setText(listNews.get(indexNews).getContent());
						// The shown item's index is kept as the view's tag.
						m_news.setTag(indexNews);
						m_news.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});

						indexNews++;
					} else {
						indexNews = 0;
					}
					sendEmptyMessageDelayed(1, 3000);
				}
				break;
			}
		}
	};

	private void loadDataAd() {
		// Ad request; its reply is handled under FUNID2.
		HttpRequests.GetAd(mContext, false, FUNID2, this, "Product", "1");
	}

	private void loadDataNews() {
		// News request; its reply is handled under FUNID3.
		HttpRequests.GetNews(mContext, false, FUNID3, this, "5", "Product");
	}

	/**
	 * The collect-remove and collect-check calls pass the product id in the last argument, the
	 * add, like and like-check calls in the one before it.
	 */
	private void loadDataCollect(String pdtId) {
		HttpRequests.GetCollect(mContext, true, FUNID6, this, "", "", "", pdtId, "");
	}

	private void loadDataQuick(String pdtId) {
		HttpRequests.GetAgree(mContext, true, FUNID7, this, "", "", "", pdtId, "");
	}

	private void loadDataAgreeDel(String pdtId) {
		HttpRequests.GetAgreeDel(mContext, true, FUNID9, this, "", "", "", pdtId, "");
	}

	private void loadDataCollectDel(String pdtId) {
		HttpRequests.GetCollectDel(mContext, true, FUNID10, this, "", "", "", "", pdtId);
	}

	/**
	 * First step of a like toggle; its FUNID8 reply picks loadDataQuick or loadDataAgreeDel.
	 */
	private void loadDataIsAgree(String pdtId) {
		HttpRequests.GetIsAgree(mContext, true, FUNID8, this, "", "", "", pdtId, "");
	}

	/**
	 * First step of a collect toggle; its FUNID11 reply picks loadDataCollect or
	 * loadDataCollectDel.
	 */
	private void loadDataIsCollect(String pdtId) {
		HttpRequests.GetIsCollect(mContext, true, FUNID11, this, "", "", "", "", pdtId);
	}

	/**
	 * 点赞、收藏的回调
	 */
	private CustomListener listener = new CustomListener() {
		@Override
		public void onCustomListener(int code, Object object, int position) {
			// Login state is read from shared preferences on each tap, so a login made in between
			// is seen. positionTemp is set before the login check, even when the tap leads to
			// LoginActivity.
			boolean isLogin = MyShared.GetBoolean(mContext, "user.default.isLogin");
			positionTemp = position;
			ProductListEntity entity = (ProductListEntity) object;
			switch (code) {
			case 0:// 点赞
			{
				if (isLogin) {
					// Saved so the check reply sends its follow-up call for the same product.
					PdtId = entity.getPdtId();
					loadDataIsAgree(PdtId);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("isBack", true);
					// Request code 5000 has no case in this fragment's onActivityResult.
					startActivityForResult(intent, 5000);
				}
			}
				break;
			case 1:// 收藏
			{
				if (isLogin) {
					PdtId = entity.getPdtId();
					loadDataIsCollect(PdtId);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
			}
				break;
			}
		}
	};

}
