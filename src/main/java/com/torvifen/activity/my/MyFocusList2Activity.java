/*
 * Shows a pull-to-refresh, paged list of the users fetched by GetFollowMe for the id in the
 * "userId" extra, or for an empty id when none is passed, and lets rows be unfollowed. setRefresh
 * and the pull listener set index and isRefresh, then loadData requests page index with FUNID1.
 * dataSuccess replaces or appends rows and uses setMore to decide whether more pages can load. An
 * unfollow triggered from an adapter row goes out with FUNID3, and its success removes the row
 * held in positionTemp.
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.UserListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.InviteEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注我的人
 */
public class MyFocusList2Activity extends BaseTitleActivity implements
        View.OnClickListener, BaseAsyncTaskInterface {

    private final int FUNID1 = 100;
    private final int FUNID3 = 300;

    private PullToRefreshListView m_listview;

    private UserListAdapter adapter;

    private ArrayList<InviteEntity> lists;

    /**
     * Next page to request, starting at 1; it advances only after a successful page that carried
     * rows.
     */
    private int index = 1;

    /**
     * True while the next successful page should replace the list instead of being appended.
     */
    private boolean isRefresh = true;

    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");

        // An absent or empty extra becomes "", so the requests and the adapter flag below always
        // get a non-null id.
        if (StringUtils.isEmpty(userId)) {
            userId = "";
        }

        setTitle("关注我的人");
        updateSuccessView();
        initView();
        initData();
        m_listview.startFirst();
        setRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with request code 1000 reloads from page 1; any other result
        // leaves the list unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1000:
                    m_listview.startFirst();
                    setRefresh();
                    break;
            }
        }
    }

    private void setRefresh() {
        index = 1;
        isRefresh = true;
        loadData();
    }

    /**
     * Row of the last tapped item or adapter action. The unfollow response removes this row, so it
     * must still point at that row when the response arrives.
     */
    private int positionTemp = -1;

    // 初始化连接控件
    private void initView() {

        m_listview = getViewById(R.id.m_listview);
    }

    // 初始化数据
    private void initData() {

        lists = new ArrayList<>();
        // The last argument is true only when no user id was passed in.
        adapter = new UserListAdapter(this, lists, R.layout.listitem_user,
                listener, false, StringUtils.isEmpty(userId));
        m_listview.setAdapter(adapter);

        m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Loading more keeps the current rows, so the response is appended instead of
                // clearing them.
                isRefresh = false;
                loadData();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                positionTemp = position;
                Intent intent = new Intent(MyFocusList2Activity.this,
                        OtherInfoActivity.class);
                intent.putExtra("userid", lists.get(position).getUserId());
                intent.putExtra("name", lists.get(position).getDisplayName());
                startActivity(intent);
            }
        });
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
    public void dataSubmit(int funId) {
    }

    @Override
    public Object dataParse(int funId, String json) throws Exception {
        Object result = null;
        switch (funId) {
            case FUNID1:
                result = ResultList.parse(json,
                        new TypeToken<List<InviteEntity>>() {
                        }.getType());
                break;

            case FUNID3:
                result = Result.parse(json);
                break;
        }
        return result;
    }

    @Override
    public void dataSuccess(int funId, Object result) {

        switch (funId) {
            case FUNID1:

                onRefreshComplete();
                ResultList mResult = (ResultList) result;
                // setMore compares the page total with index before index is advanced below, that
                // is, with the page just fetched. With a total of 2, page 1 keeps loading more
                // enabled, and page 2 disables it.
                setMore(mResult);
                if ("0".equals(mResult.getError())) {
                    // A refresh clears old rows only here, once the new page has arrived, so a
                    // failed refresh keeps the previous list.
                    if (isRefresh) {
                        isRefresh = false;
                        lists.clear();
                    }
                    if (!StringUtils.isEmpty(mResult.getResult())) {
                        lists.addAll(mResult.getResult());
                        index++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    MyToast.showLongToast(this, mResult.getMsg());
                }
                break;
            case FUNID3:
                Result mResult2 = (Result) result;
                if ("0".equals(mResult2.getError())) {
                    MyToast.showLongToast(this, "取消关注成功");

                    // Removes by the stored row index, not by user id.
                    lists.remove(positionTemp);

                    adapter.notifyDataSetChanged();
                } else {
                    MyToast.showLongToast(this, mResult2.getMsg());
                }
                break;
        }
    }

    @Override
    public void dataError(int funId) {
        // Only stops the indicators. index and the list stay unchanged, so the next pull repeats
        // the same page request.
        onRefreshComplete();
    }

    private void loadData() {

        HttpRequests.GetFollowMe(this, false, FUNID1, this, index + "", userId);
    }

    private void onRefreshComplete() {
        // All three indicator states are reset because one response may answer either a pull-down
        // refresh or a load-more.
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    private void setMore(ResultList mResult) {

        // A missing result leaves more data flagged as available and does not change whether
        // pull-to-load is enabled.
        if (mResult == null) {

            m_listview.setHasMoreData(true);
            return;
        }

        int pageTotal = mResult.getTotal(); // 总页数
        if (index < pageTotal) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);

        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }

    }

    private CustomListener listener = new CustomListener() {

        @Override
        public void onCustomListener(int type, Object item, int position) {

            positionTemp = position;
            InviteEntity entity = (InviteEntity) item;
            switch (type) {
                // Type 1 from the adapter asks to unfollow that row's user; other types are
                // ignored.
                case 1:
                    loadDataFollowCancel(entity.getUserId());
                    break;

            }
        }

    };

    private void loadDataFollowCancel(String friendId) {

        HttpRequests.GetFollowCancel(this, true, FUNID3, this, "", "", "", "",
                friendId);

    }

}
