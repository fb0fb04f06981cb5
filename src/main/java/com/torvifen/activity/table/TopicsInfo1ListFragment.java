/*
 * Shows one tab of a topic page: a pull-to-refresh list of questions for the host activity's
 * topic, fetched page by page in "Newest" order. init wires the list, adapter and listeners, then
 * setRefresh sends the first request through loadData. The BaseAsyncTaskInterface callbacks
 * dataParse and dataSuccess turn the JSON reply into HotEntity rows. The fields index and
 * isRefresh carry paging state from request to reply, and lists is shared with the adapter, so it
 * is changed in place and then announced with notifyDataSetChanged. A placeholder header sits at
 * list position 0, and its height and scroll offset are driven through ScrollTabHolder.
 */
package com.torvifen.activity.table;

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

public class TopicsInfo1ListFragment extends BaseFragment implements ScrollTabHolder, AbsListView.OnScrollListener,
        View.OnClickListener, BaseAsyncTaskInterface {
    /**
     * Host activity; the cast in init needs a TopicsInfoActivity host, and its item supplies the
     * topic id and the extra passed to Question1Activity.
     */
    private TopicsInfoActivity mContext;
    /**
     * Empty header row added in init; it takes ListView position 0, so each item position is one
     * more than its index in lists.
     */
    private View placeHolderView;
    private PullToRefreshListView m_listview;


    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    @Override
    public void init() {
        mContext = (TopicsInfoActivity) getActivity();
        // initView must run before initData, which sets the adapter and listeners on m_listview.
        initView();
        initData();
        m_listview.startFirst();
        // Sends the request for page 1; the reply arrives later through dataSuccess or dataError.
        setRefresh();

        placeHolderView = getActivity().getLayoutInflater().inflate(R.layout.view_header_placeholder, m_listview.getListView(), false);
        m_listview.getListView().addHeaderView(placeHolderView);
        m_listview.setOnScrollListener(this);
    }

    private void initView() {
        m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
    }

    /**
     * Sets the height of the spacer view inside the placeholder; before init placeHolderView is
     * null, and the resulting exception is caught and printed, so no height is applied.
     */
    protected void setHeaderHeight(int height) {
        try {
            View m_tv_height = placeHolderView.findViewById(R.id.m_tv_height);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_tv_height.getLayoutParams();
            lp.height = height;
            m_tv_height.setLayoutParams(lp);
            System.out.println("执行成功了高度：" + height);
        } catch (Exception e) {
            System.out.println("错误啦：" + e.toString());
        }
    }

    /**
     * Stays null until setScrollTabHolder is called; onScroll forwards nothing while it is null.
     */
    private ScrollTabHolder mScrollTabHolder;

    private TableInfo1ListAdapter adapter;

    private void initData() {

        // lists is handed to the adapter, so later clear and addAll calls change what it shows
        // once notifyDataSetChanged runs.
        lists = new ArrayList<>();
        adapter = new TableInfo1ListAdapter(mContext, lists, R.layout.listitem_table_info_list1, null);
        m_listview.setAdapter(adapter);
        m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {

                // With isRefresh false, dataSuccess appends the next page instead of clearing;
                // index already holds the next page number.
                isRefresh = false;
                loadData();
            }

        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                positionTemp = position;
                // position 0 is the header placeholder
                if (position == 0) {

                } else {
                    // the "-10000" entry is the "ask a question" item
                    if ("-10000".equals(lists.get(position - 1).getQutId())) {
                        // Login state comes from a stored boolean; logged-in users go to
                        // Question1Activity under request 1000, others to LoginActivity under
                        // request 5000.
                        boolean isLogin = MyShared.GetBoolean(mContext, "user.default.isLogin");
                        if (isLogin) {
                            Intent intent = new Intent(mContext, Question1Activity.class);
                            intent.putExtra("itemFt", mContext.item);
                            intent.putExtra("isFromTable", true);
                            startActivityForResult(intent, 1000);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("isBack", true);
                            startActivityForResult(intent, 5000);
                        }
                    } else {

                        // Any other row opens its question by id; request 2000 reloads the list
                        // when it returns OK.
                        Intent intent = new Intent(mContext, QuestionInfoActivity.class);
                        intent.putExtra("qutId", lists.get(position - 1).getQutId());
                        startActivityForResult(intent, 2000);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == mContext.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    setRefresh();
                    // After a question is posted the list reloads, and an "add" extra of true
                    // reopens Question1Activity with the same extras and request code, so posting
                    // can repeat.
                    boolean add = data
                            .getBooleanExtra("add", false);
                    if (add) {

                        Intent intent = new Intent(mContext, Question1Activity.class);
                        intent.putExtra("itemFt", mContext.item);
                        intent.putExtra("isFromTable", true);
                        startActivityForResult(intent, 1000);
                    }
                    break;
                case 2000:
                    setRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Next page to request, starting at 1; it grows only after a page returns rows.
     */
    private int index = 1;
    /**
     * True while the pending request is a full reload, telling dataSuccess to reset the list
     * first.
     */
    private boolean isRefresh = true;
    private int positionTemp = -1;

    private ArrayList<HotEntity> lists;
    private final int FUNID1 = 100;

    private void setRefresh() {
        index = 1;
        isRefresh = true;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void dataSubmit(int funId) {

    }

    @Override
    public Object dataParse(int funId, String json) throws Exception {
        // FUNID1 replies become a ResultList of HotEntity, with a Gson TypeToken keeping the
        // generic element type; any other id yields null.
        Object result = null;
        switch (funId) {
            case FUNID1:
                result = ResultList.parse(json, new TypeToken<List<HotEntity>>() {
                }.getType());
                break;
        }
        return result;
    }

    @Override
    public void dataSuccess(int funId, Object result) {
        switch (funId) {
            case FUNID1:
                // Stops both the refresh and the load-more indicators, since one callback serves
                // both gestures.
                onRefreshComplete();
                ResultList mResult = (ResultList) result;
                // setMore runs before index++, so it compares the page just requested with the
                // total: with a total of 3, pages 1 and 2 keep load-more on and page 3 turns it
                // off.
                setMore(mResult);
                if ("0".equals(mResult.getError())) {
                    if (isRefresh) {
                        isRefresh = false;
                        lists.clear();
                        // A reload clears the list and puts a synthetic entry with qutId "-10000"
                        // at index 0, which the click handler maps to asking a question; it is
                        // added even when the page is empty.
                        HotEntity entityTemp = new HotEntity();
                        entityTemp.setQutId("-10000");
                        lists.add(entityTemp);
                    }

                    // A reload returning 10 rows leaves 11 entries in lists and index at 2; an
                    // empty page leaves index unchanged, so the next load asks for it again.
                    if (StringUtils.isEmpty(mResult.getResult())) {
                    } else {
                        lists.addAll(mResult.getResult());
                        index++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-"0" error code shows the server message and keeps the list and index
                    // as they were.
                    MyToast.showLongToast(mContext, mResult.getMsg());
                }
                break;
        }
    }

    @Override
    public void dataError(int funId) {
        // Only the indicators are reset; index and isRefresh keep their values, so a retry asks
        // for the same page.
        onRefreshComplete();
    }

    private void loadData() {
        // Requests page index of the host's topic in "Newest" order; FUNID1 and this route the
        // reply back here.
        HttpRequests
                .GetRecommendQuestionTopId(mContext, false, FUNID1, this, index + "",
                        mContext.item.getTopId(), "Newest");

    }

    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // nothing
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollTabHolder != null) {
            // Forwards scroll events with page position 0, marking this list as the first tab.
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
        }
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }


    @Override
    public void adjustScroll(int scrollHeight) {
        // With an offset of 0 and the placeholder already scrolled away, the position is kept so
        // the list does not jump to the top.
        if (scrollHeight == 0 && m_listview.getListView().getFirstVisiblePosition() >= 1) {
            return;
        }

        // Otherwise the first real row, position 1 after the placeholder, is placed scrollHeight
        // pixels below the top.
        m_listview.getListView().setSelectionFromTop(1, scrollHeight);
    }
}
