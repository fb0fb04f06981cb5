/*
 * Shows a paged, pull-to-refresh list of TableEntity records beneath a header that holds a
 * slideshow and a fallback image. init builds the views, adapter and listeners, then setRefresh
 * resets to page 1 and fires two requests: the list (FUNID1) and the ads (FUNID2). Responses come
 * back through the BaseAsyncTaskInterface callbacks, where dataParse turns the JSON into a
 * ResultList chosen by funId and dataSuccess either replaces or appends list rows, or fills the
 * slideshow. The index and isRefresh fields are shared between the pull listener and these
 * callbacks, and they decide which page is asked for and whether its rows replace or extend the
 * list.
 */
package com.torvifen.activity.table;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.Table1ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.HomeAdEntity;
import com.torvifen.entity.TableEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;
import com.torvifen.widget.PullToRefreshListView;
import com.torvifen.widget.SlideShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛查表显示Fragment
 *
 */
public class Table1ListFragment extends BaseFragment implements
        View.OnClickListener, BaseAsyncTaskInterface {
    private Activity mContext;

    /**
     * Request ids that route each response through dataParse and dataSuccess; the two values must
     * differ or ad responses would be parsed as table rows.
     */
    private final int FUNID1 = 100;
    private final int FUNID2 = 200;
    /**
     * Next page number to request; starts at 1, is reset by setRefresh, and advances only after a
     * successful, non-empty page.
     */
    private int index = 1;
    /**
     * When true, the next successful list response clears the list before adding rows; it is
     * cleared once consumed, so later pages append.
     */
    private boolean isRefresh = true;
    private int positionTemp = -1;
    private PullToRefreshListView m_listview;
    private ArrayList<TableEntity> lists;
    private Table1ListAdapter adapter;
    private SlideShowView slideShowView;// 轮播图
    private ImageView m_empty_img;

    @Override
    public void init() {
        mContext = getActivity();
        initView();
        initData();

        m_listview.startFirst();
        // Loads the first page and the ads at once, so the fragment fills without the user
        // pulling.
        setRefresh();
    }

    private void initView() {
        m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
        // The header must be added before initData sets the adapter, because older Android
        // versions throw when addHeaderView follows setAdapter. It also takes list position 0,
        // which shifts every row by one.
        m_listview.getListView().addHeaderView(createView());
    }


    private void initData() {
        lists = new ArrayList<TableEntity>();
        adapter = new Table1ListAdapter(mContext, lists, R.layout.listitem_table1, null);
        m_listview.setAdapter(adapter);
        m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps index as it is, so the request asks for the page after the last
                // non-empty one, and its rows are appended.
                isRefresh = false;
                loadData();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                positionTemp = position;
                // position 0 is the slideshow header
                if (position != 0) {
                    Intent intent = new Intent(mContext, TableInfoActivity.class);
                    // Rows sit one below their list position because of the header, e.g. position
                    // 3 opens lists.get(2).
                    intent.putExtra("item", lists.get(position - 1));
                    startActivity(intent);
                }
            }
        });
    }

    private View createView() {

        View mContainer = LayoutInflater.from(mContext).inflate(
                R.layout.activity_table1_view, null);

        slideShowView = (SlideShowView) getViewById(mContainer, R.id.index_product_images_container);
        m_empty_img = (ImageView) getViewById(mContainer, R.id.m_empty_img);

        return mContainer;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1000 reloads the list; cancelled results and other
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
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
        // Resets paging before the requests go out, so the list response is treated as page 1 and
        // replaces the current rows. The list and ad responses are handled independently and may
        // arrive in either order.
        index = 1;
        isRefresh = true;
        loadData();
        loadDataAd();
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
        return R.layout.activity_table1;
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
                // A Gson TypeToken keeps the generic element type at runtime so the parser can
                // build TableEntity items; an unknown funId yields null.
                result = ResultList.parse(json, new TypeToken<List<TableEntity>>() {
                }.getType());
                break;
            case FUNID2:
                result = ResultList.parse(json, new TypeToken<List<HomeAdEntity>>() {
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
                // Indicators are stopped before the error check, so the spinner also ends when the
                // server reports an error.
                onRefreshComplete();
                ResultList<TableEntity> mResult1 = (ResultList<TableEntity>) result;
                // setMore compares the page just requested with the total before index advances.
                // With a total of 3: page 1 gives 1<3, so more is allowed; page 2 gives 2<3; page
                // 3 gives 3<3 false, so pull-to-load is turned off.
                setMore(mResult1);
                // An error value of "0" marks success; any other value shows the server message
                // and leaves the list untouched.
                if ("0".equals(mResult1.getError())) {
                    if (isRefresh) {
                        isRefresh = false;
                        lists.clear();
                    }
                    if (!StringUtils.isEmpty(mResult1.getResult())) {
                        lists.addAll(mResult1.getResult());
                        // An empty page does not advance index, so the next load-more asks for the
                        // same page again.
                        index++;
                    }
                    // Runs even when nothing was added, so a refresh that cleared the list is
                    // redrawn empty.
                    adapter.notifyDataSetChanged();
                } else {
                    MyToast.showLongToast(mContext, mResult1.getMsg());
                }

                break;
            case FUNID2:
                ResultList<HomeAdEntity> mResult2 = (ResultList<HomeAdEntity>) result;
                if ("0".equals(mResult2.getError())) {
                    // A new list is built on each response, so the slideshow gets an empty list
                    // when there are no ads.
                    ArrayList<HomeAdEntity> list = new ArrayList<HomeAdEntity>();
                    if (!StringUtils.isEmpty(mResult2.getResult())) {
                        list.addAll(mResult2.getResult());
                        m_empty_img.setVisibility(View.GONE);
                        slideShowView.setVisibility(View.VISIBLE);
                    } else {
                        // With no ads the fallback image replaces the slideshow, and its height is
                        // set through Utils.setPicHeight.
                        m_empty_img.setVisibility(View.VISIBLE);
                        slideShowView.setVisibility(View.GONE);
                        Utils.setPicHeight(mContext, m_empty_img, 640, 240);
                    }
                    slideShowView.initData(list);
                } else {
                    MyToast.showLongToast(mContext, mResult2.getMsg());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void dataError(int funId) {
        // Only the indicators are reset; index, isRefresh and the rows stay as they were, so a
        // failed load-more retries the same page and a failed refresh still replaces the rows on
        // the next success.
        onRefreshComplete();
    }

    private void loadData() {
        // The page number is sent as a string.
        HttpRequests.GetTable(mContext, false, FUNID1, this, index + "");
    }

    private void loadDataAd() {
        HttpRequests.GetAd(mContext, false, FUNID2, this, "Table", "1");
    }

    /**
     * One completion path serves both pull-down refresh and pull-up load, so all three indicator
     * states are reset together.
     */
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideShowView != null) {
            // The slideshow's bitmaps are released on destroy; the null check covers a fragment
            // destroyed before init built the header.
            slideShowView.destoryBitmaps();
        }
    }

}
