/*
 * Shows a question's topics in a pull-to-refresh list, taken from the "topics" intent extra.
 * Tapping a row opens TopicsInfoActivity with that entity. Paging state is kept in index and
 * isRefresh. A FUNID1 reply clears the list when isRefresh is set, appends the rows it carries and
 * moves index on by one. setMore turns pull-up loading on only while index is below the reply's
 * total. A pull-down refresh sets index back to 1 and calls setMore again with an empty
 * ResultList.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.TopicsInListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题
 *
 */
public class QuestionTopicsListActivity extends BaseTitleActivity implements View.OnClickListener, BaseAsyncTaskInterface {

    private PullToRefreshListView m_listview;

    private final int FUNID1 = 100;
    private TopicsInListAdapter adapter;
    private ArrayList<TopicsEntity> lists;

    /**
     * Page counter that starts at 1. dataSuccess increases it only when a reply carried rows.
     */
    private int index = 1;
    /**
     * When true, the next successful FUNID1 reply replaces the list instead of adding to it. The
     * first such reply clears it, and so does a pull-up load.
     */
    private boolean isRefresh = true;
    private int positionTemp = -1;

    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lists = (ArrayList<TopicsEntity>) getIntent().getSerializableExtra("topics");
        // When StringUtils.isEmpty reports the extra as empty, a new list is used so the adapter
        // and the later clear and addAll calls have an object to work on.
        if(StringUtils.isEmpty(lists)){
        	lists = new ArrayList<TopicsEntity>();
        }
        
        setTitle("问题的话题");
        updateSuccessView();
        initView();
        initData();
    }

    private void initView() {
        m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
    }

    private void initData() {
        // The adapter shares the lists reference, so changing lists and then calling
        // notifyDataSetChanged updates the rows.
        adapter = new TopicsInListAdapter(this, lists, R.layout.listitem_topics_in, null);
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
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                positionTemp = position;
                Intent intent = new Intent(QuestionTopicsListActivity.this, TopicsInfoActivity.class);
                intent.putExtra("item", lists.get(position));
                startActivity(intent);
            }
        });

        // Sets the starting state: all indicators stopped, and pull-up loading set by comparing
        // index with a new ResultList's total.
        onRefreshComplete();
        ResultList mResult = new ResultList();
        setMore(mResult);

    }

    private void setData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                
                // Request code FUNID1 * 10, that is 1000. A RESULT_OK for it calls startFirst and
                // then a refresh.
                case FUNID1 * 10:
                	m_listview.startFirst();
                	setRefresh();
                    break;
            }
        }
    }
    private void setRefresh(){
    	index = 1;
        isRefresh = true;
        onRefreshComplete();
        ResultList mResult = new ResultList();
        setMore(mResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    @Override
    public void dataSubmit(final int funId) {

    }

    @Override
    public Object dataParse(final int funId, final String json) throws Exception {
        Object result = null;
        switch (funId) {
            case FUNID1:
                result = ResultList.parse(json, new TypeToken<List<TopicsEntity>>() {
                }.getType());
                break;
        }
        return result;
    }

    @Override
    public void dataSuccess(final int funId, final Object result) {
        switch (funId) {
            case FUNID1:
                // Indicators are stopped first, so they stop for error replies too.
                onRefreshComplete();
                ResultList mResult = (ResultList) result;
                setMore(mResult);
                if ("0".equals(mResult.getError())) {
                    if (isRefresh) {
                        isRefresh = false;
                        lists.clear();
                    }
                    // index moves on only when the page had rows, so a page with no rows leaves
                    // the counter where it was.
                    if (!StringUtils.isEmpty(mResult.getResult())) {
                        lists.addAll(mResult.getResult());
                        index++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    MyToast.showLongToast(QuestionTopicsListActivity.this, mResult.getMsg());
                }
                break;

        }
    }

    @Override
    public void dataError(final int funId) {
        // A failed request only stops the indicators; the rows already shown stay.
        onRefreshComplete();
    }

    private void loadData() {
        setData();
    }

    private void onRefreshComplete() {
        // Clears all three indicator states: refreshing, refresh complete and load complete.
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    private void setMore(ResultList mResult) {
        if (null == mResult) {
            // A null result keeps the more-data flag on and does not change whether pull-up
            // loading is enabled.
            m_listview.setHasMoreData(true);
        } else {
            int pageTotal = mResult.getTotal();
            // With index 2 and total 3, loading stays on; with index 3 and total 3, it is turned
            // off.
            if (index < pageTotal) {
                m_listview.setHasMoreData(true);
                m_listview.setPullLoadEnabled(true);
            } else {
                m_listview.setHasMoreData(false);
                m_listview.setPullLoadEnabled(false);
            }
        }
    }
}
