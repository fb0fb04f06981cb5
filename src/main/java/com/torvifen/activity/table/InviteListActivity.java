/*
 * Searches for users by the keyword typed into m_key, shows the matches in a paged pull-to-refresh
 * list, and lets the user invite one of them to the item whose qutId came in the intent. Typing a
 * non-empty keyword restarts the search from page 1 through setRefresh; the list request (FUNID1)
 * and the invite request (FUNID2) both come back through dataParse and dataSuccess. The index and
 * isRefresh fields control paging in the same way as the other list screens: index is the next
 * page and isRefresh makes the next good reply replace the rows. The usual title bar is hidden,
 * and m_cancel acts as the back button.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.InviteListAdapter;
import com.torvifen.common.BaseAsyncTaskGet;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleWhiteActivity;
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

public class InviteListActivity extends BaseTitleWhiteActivity
        implements View.OnClickListener, BaseAsyncTaskInterface {

    private final int FUNID1 = 100;
    private final int FUNID2 = 200;

    private InviteListAdapter adapter;
    private ArrayList<InviteEntity> lists;
    private int index = 1;
    private boolean isRefresh = true;
    private String qutId = "";

    // view
    private PullToRefreshListView m_listview;

    private EditText m_key;
    private TextView m_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qutId = getIntent().getStringExtra("qutId");
        System.out.println("qutIdInviteListActivity:"+qutId);
        setTitle("邀请");
        updateSuccessView();
        initView();
        initData();
    }

    private void initView() {
        m_key = (EditText) getViewById(R.id.m_key);
        m_cancel = (TextView) getViewById(R.id.m_cancel);
        m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
    }

    private void initData() {
        // The title bar is hidden here because this screen uses the m_cancel text as its way back.
        layout_title.setVisibility(View.GONE);
        m_cancel.setOnClickListener(this);
        // The watcher is given no image view; its only job is to start a new search as the text
        // changes.
        m_key.addTextChangedListener(new TextFilter(null));
        lists = new ArrayList<>();
        adapter = new InviteListAdapter(this, lists, R.layout.listitem_invite, listener);
        m_listview.setAdapter(adapter);
        m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Loading more keeps the current keyword and appends the next page.
                isRefresh = false;
                loadData();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                positionTemp = position;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // Request code 1000 with RESULT_OK resets the list view and reloads page 1 for
                    // the current keyword.
                    m_listview.startFirst();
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
        // The list request still in flight is for an older key or page; its reply is dropped.
        BaseAsyncTaskGet.cancelTask();
        // With the keyword box empty, the request is still sent, with an empty keyword.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_cancel:
                onBtnCancel();
                break;
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_invite;
    }

    @Override
    public void dataSubmit(int funId) {
    }

    @Override
    public Object dataParse(int funId, String json) throws Exception {
        Object result = null;
        switch (funId) {
            case FUNID1:
                result = ResultList.parse(json, new TypeToken<List<InviteEntity>>() {
                }.getType());
                break;
            case FUNID2:
                result = Result.parse(json);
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
                ResultList mResult1 = (ResultList) result;
                setMore(mResult1);
                // On failure the server's message text is shown; on success the rows follow the
                // same replace-or-append rule as the other list screens.
                if ("0".equals(mResult1.getError())) {
                    if (isRefresh) {
                        isRefresh = false;
                        lists.clear();
                    }

                    // Only a non-empty page advances index; for example, after page 2 returns
                    // rows, index becomes 3 and the next pull asks for page 3.
                    if (!StringUtils.isEmpty(mResult1.getResult())) {
                        lists.addAll(mResult1.getResult());
                        index++;
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    MyToast.showLongToast(this, mResult1.getMsg());
                }
                break;
            case FUNID2:
                Result mResult2 = (Result) result;
                if ("0".equals(mResult2.getError())) {
                    // A successful invite only shows a toast; the list itself is left as it is.
                    MyToast.showLongToast(this,"邀请成功");
                } else {
                    MyToast.showLongToast(this, mResult2.getMsg());
                }
                break;
        }
    }

    @Override
    public void dataError(int funId) {
        onRefreshComplete();
    }

    private void loadData() {
        // The keyword is read from the edit box at send time, so a page request always uses the
        // current text, with index passed as an int.
        HttpRequests.GetUser(this, false,
                FUNID1, this,
                StringUtils.getEditText(m_key), index);
    }

    private void loadDataInviteQutId(String friendId) {
        HttpRequests.GetInviteQutId(this, true,
                FUNID2, this,
                qutId, friendId);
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
            // index is still the page just received here: a total of 2 keeps loading enabled after
            // page 1 (1 < 2) and turns it off after page 2.
            if (index < pageTotal) {
                m_listview.setHasMoreData(true);
                m_listview.setPullLoadEnabled(true);
            } else {
                m_listview.setHasMoreData(false);
                m_listview.setPullLoadEnabled(false);
            }
        }
    }

    private int positionTemp = -1;
    /**
     * Row action type 0 invites that row's user to qutId; other types do nothing.
     */
    private CustomListener listener = new CustomListener() {
        @Override
        public void onCustomListener(int type, Object item, int position) {
            final InviteEntity inviteEntity = (InviteEntity) item;
            switch (type) {
                case 0:
                    loadDataInviteQutId(inviteEntity.getUserId());
                    break;
            }
        }
    };

    class TextFilter implements TextWatcher {
        private ImageView imageView;

        public TextFilter(ImageView imageView) {
            this.imageView = imageView;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        /**
         * Each change that leaves a non-empty keyword restarts the search from page 1; clearing
         * the box sends nothing and keeps the last results on screen.
         */
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String key = StringUtils.getEditText(m_key);
            if (!TextUtils.isEmpty(key)) {

                setRefresh();
            }

        }

        public void afterTextChanged(Editable editable) {
        }
    }
}
