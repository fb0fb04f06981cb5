/*
 * Lists the comments attached to an item identified by up to four intent ids, with
 * pull-to-refresh, paging and swipeable rows, and lets the user post a new comment. Each request
 * goes through HttpRequests with a function id and this activity as the callback; replies return
 * through dataParse and then dataSuccess, which switch on that id. The list state is shared by
 * index (the next page to fetch) and isRefresh (whether the next good list reply replaces the rows
 * rather than appending). The bottom bar switches between a prompt (m_layout1) and an input row
 * (m_layout2). After a comment is posted, isChange makes leaving the screen return RESULT_OK.
 */
package com.torvifen.activity.table;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.CommentListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.CommentEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;
import com.torvifen.widget.PullToRefreshSwipeListView;
import com.torvifen.widget.swiplistview.BaseSwipeListViewListener;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseTitleActivity implements View.OnClickListener, BaseAsyncTaskInterface {

    private final int FUNID1 = 100;
    private final int FUNID2 = 200;
    private final int FUNID3 = 300;
    private final int FUNID4 = 400;

    private CommentListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed only on successful replies, and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<CommentEntity> lists;
    /**
     * One-based page number sent with the next list request; it is reset to 1 by setRefresh and
     * advanced only when a page actually returns rows.
     */
    private int index = 1;
    private boolean isRefresh = true;


    private String qutId = "";
    private String aswId = "";
    private String pntId = "";
    private String pdtId = "";
    /**
     * Set once a comment has been posted, so that onBtnCancel reports RESULT_OK to the caller.
     */
    private boolean isChange = false;
    private boolean isfirst = true;

    // view
    private PullToRefreshSwipeListView m_listview;

    private LinearLayout m_layout1;
    private LinearLayout m_layout2;
    private TextView m_tv1;
    private TextView m_tv3;
    private EditText m_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qutId = getIntent().getStringExtra("qutId");
        aswId = getIntent().getStringExtra("aswId");
        pntId = getIntent().getStringExtra("pntId");
        pdtId = getIntent().getStringExtra("pdtId");
        isChange = false;

        setTitle("评论");
        updateSuccessView();
        this.initView();
        this.initData();
        // startFirst runs before setRefresh, so the list is in its first-load state when the
        // initial request goes out.
        m_listview.startFirst();
        setRefresh();
    }

    private void initView() {
        m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
        m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
        m_tv1 = (TextView) getViewById(R.id.m_tv1);
        m_tv3 = (TextView) getViewById(R.id.m_tv3);

        m_listview = (PullToRefreshSwipeListView) getViewById(R.id.m_listview);
        m_content = (EditText) getViewById(R.id.m_content);
    }

    private void initData() {
        reload();
        lists = new ArrayList<>();
        // The adapter forwards row actions to the listener field, which is initialised at
        // declaration and so already exists here.
        adapter = new CommentListAdapter(this, lists, R.layout.listitem_comment, listener);
        m_listview.setAdapter(adapter);
        m_listview.setOnPullListener(new PullToRefreshSwipeListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Paging only appends rows, so the next reply must not clear the list.
                isRefresh = false;
                loadData();
            }
        });

        m_listview.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                m_listview.getListView().closeOpenedItems();
                return true;
            }
        });

        //侧拉监听
        m_listview.getListView().setSwipeListViewListener(new BaseSwipeListViewListener() {

            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                // Records the row tapped on its front view; the delete reply handled under FUNID2
                // removes the row at this position.
                positionTemp = position;
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                // Any open row is closed as soon as another swipe starts to open, so at most the
                // newly swiped row stays open.
                m_listview.getListView().closeOpenedItems();
            }
        });

        m_layout1.setOnClickListener(this);
        m_tv1.setOnClickListener(this);
        m_tv3.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A result for request code 1000 reloads from page 1; other codes and non-OK
                // results are ignored.
                case 1000:
                    setRefresh();
                    break;
                default:
                    break;
            }

        }
    }

    private void reload() {
        m_listview.getListView().setSwipeMode(3);
        // The left offset is the screen width minus the value Utils.Dp2Px returns for 200, so it
        // depends on the device's screen size.
        m_listview.getListView().setOffsetLeft(Utils.getScreenWidth(this) - Utils.Dp2Px(this, 200.0F)); // left side offset
        m_listview.getListView().setSwipeCloseAllItemsWhenMoveList(true);
    }

    private void setRefresh() {
        index = 1;
        // Resetting index and isRefresh together makes the next successful reply replace the rows
        // with page 1.
        isRefresh = true;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_layout1:        //评论
                m_layout1.setVisibility(View.GONE);
                m_layout2.setVisibility(View.VISIBLE);
                // The input is made focusable before focus is requested, so the soft keyboard
                // opens on it right away.
                m_content.setFocusable(true);
                m_content.setFocusableInTouchMode(true);
                m_content.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) m_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(m_content, 0);
                break;
            case R.id.m_tv1:
                m_layout1.setVisibility(View.VISIBLE);
                m_layout2.setVisibility(View.GONE);
                break;
            case R.id.m_tv3:
                // An empty comment only shows a toast; no request is sent.
                if (StringUtils.isEmpty(m_content)) {
                    MyToast.showLongToast(this, "请输入评论内容");
                    return;
                }
                loadDataCommentAdd();
                break;
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_comment;
    }

    @Override
    public void dataSubmit(int funId) {
    }

    @Override
    public Object dataParse(int funId, String json) throws Exception {
        Object result = null;
        switch (funId) {
            case FUNID1:
                // The TypeToken carries the element type through to the parser, so list replies
                // come back as CommentEntity rows.
                result = ResultList.parse(json, new TypeToken<List<CommentEntity>>() {
                }.getType());
                break;
            case FUNID2:
                result = Result.parse(json);
                break;
            case FUNID3:
                result = Result.parse(json);
                break;
            case FUNID4:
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
                // The pull indicators are stopped before the error code is checked, so they stop
                // even when the server reports an error.
                onRefreshComplete();
                ResultList mResult1 = (ResultList) result;
                // setMore runs before index is incremented, so it compares the page just received
                // with the total: with a total of 3, page 3 gives 3 < 3, which is false, and
                // further loading is turned off.
                setMore(mResult1);
                if ("0".equals(mResult1.getError())) {
                    // Only the first successful reply after a refresh clears the rows; later pages
                    // append.
                    if (isRefresh) {
                        isRefresh = false;
                        lists.clear();
                    }

                    // An empty page leaves index unchanged, so the next pull asks for the same
                    // page again.
                    if (!StringUtils.isEmpty(mResult1.getResult())) {
                        lists.addAll(mResult1.getResult());
                        index++;
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    MyToast.showLongToast(this, mResult1.getError());
                }
                break;
            case FUNID2:
                Result mResult2 = (Result) result;
                if ("0".equals(mResult2.getError())) {
                    // Removes the row at positionTemp, the position last recorded from a
                    // front-view tap or a row action.
                    lists.remove(positionTemp);
                    m_listview.getListView().closeOpenedItems();
                    m_listview.getListView().invalidate();
                    adapter.notifyDataSetChanged();
                } else {
                    MyToast.showLongToast(this, mResult2.getError());
                }
                break;
            case FUNID3:
                Result mResult3 = (Result) result;
                if ("0".equals(mResult3.getError())) {
                    // A posted comment collapses the input back to the prompt, clears the text and
                    // reloads from page 1 so the new comment appears.
                    isChange = true;
                    m_layout1.setVisibility(View.VISIBLE);
                    m_layout2.setVisibility(View.GONE);
                    m_content.setText("");
                    setRefresh();
                } else {
                    MyToast.showLongToast(this, mResult3.getError());
                }
                break;
            case FUNID4:
                Result mResult4 = (Result) result;
                if ("0".equals(mResult4.getError())) {
                    MyToast.showLongToast(this, "发送成功");
                } else {
                    MyToast.showLongToast(this, mResult4.getError());
                }
                break;
        }
    }

    @Override
    public void dataError(int funId) {
        // A failed request only stops the pull indicators; the rows and index stay as they were.
        onRefreshComplete();
    }

    private void loadData() {
        // The page number is sent as a string, followed by the four ids taken from the intent.
        HttpRequests.GetComment(this, false,
                FUNID1, this,
                index + "",
                qutId,
                aswId,
                pntId,
                pdtId);
    }

    private void loadDataCommentAdd() {
        // This posts the comment text through the same request method as the list, with the
        // literal "false" as the second value and the ids after it.
        HttpRequests.GetComment(this, true,
                FUNID3, this,
                StringUtils.getEditText(m_content),
                "false",
                qutId,
                aswId,
                pdtId,
                pntId);
    }


    private void loadDataReceiveDel(String msgId){
        HttpRequests.GetReceiveDel(this,true,FUNID2,this,
                msgId);
    }

    private void loadDataReport(String reason,String cmtId){
        HttpRequests.GetReport(this,true,FUNID4,this,
                reason,
                "",
                "",
                cmtId,
                "");
    }

    /**
     * All three calls are made so that both the refresh and the load-more indicators stop,
     * whichever one started the request.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    private void setMore(ResultList mResult) {
        // A null reply keeps "more data" on but leaves the pull-load setting as it was.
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


    private int positionTemp = -1;
    /**
     * Every row action first records its position; type 1 opens ReportActivity for that comment's
     * cmtId and expects no result back.
     */
    private CustomListener listener = new CustomListener() {
        @Override
        public void onCustomListener(int type, Object item, int position) {
            positionTemp = position;
            final CommentEntity entity = (CommentEntity) item;
            switch (type) {
                case 1: {
                    Intent intent = new Intent(CommentActivity.this, ReportActivity.class);
                    intent.putExtra("cmtId", entity.getCmtId());
                    startActivity(intent);
                    break;
                }
            }
        }
    };

    @Override
    public void onBtnCancel() {
        // While the input row is showing, back only collapses it; the activity stays open.
        if (m_layout2.getVisibility() == View.VISIBLE) {
            m_layout1.setVisibility(View.VISIBLE);
            m_layout2.setVisibility(View.GONE);
        } else {
            // isChange is cleared once it has been reported, and RESULT_OK is set before the base
            // class handles leaving the screen.
            if (isChange) {
                isChange = false;
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
            }
            super.onBtnCancel();
        }
    }
}
