/*
 * Lets the user write a text "point" about the item whose ftId came in the intent and post it. The
 * title shows the display name stored under "user.default.displayname", and the right title button
 * acts as "post now". Tapping it checks that the text is not empty, hides the keyboard and sends a
 * FUNID1 request; a successful reply shows a toast, sets RESULT_OK and closes the screen. A failed
 * reply shows the server message and keeps the draft.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitle2Activity;
import com.torvifen.common.HttpRequests;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

public class PointAddActivity extends BaseTitle2Activity
        implements View.OnClickListener, BaseAsyncTaskInterface {

    private final int FUNID1 = 100;


    // view
    private EditText m_content;

    private String ftId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ftId = getIntent().getStringExtra("ftId");
        // An empty string is used as the display name when no value is stored under this key.
        String displayname = MyShared.GetString(this, "user.default.displayname", "");

        setTitle("观点");
        setTitleName(displayname);
        setBack("取消");
        setShowRight1(true);
        setTvRight1("立即发表");
        updateSuccessView();
        this.initView();
        this.initData();

    }

    private void initView() {
        m_content = (EditText) this.getViewById(R.id.m_content);
    }

    private void initData() {

    }

    @Override
    public void action_Right1(View v) {
        // Nothing is sent and the keyboard stays open when validation fails.
        if (validate()) {
            MyApplication.hideSoftInput(v);
            loadData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


    @Override
    public int getMainLayout() {
        return R.layout.activity_point_add;
    }

    @Override
    public void dataSubmit(int funId) {
    }

    @Override
    public Object dataParse(int funId, String json) throws Exception {
        // Any id other than FUNID1 returns null.
        Object result = null;
        switch (funId) {
            case FUNID1:
                result = Result.parse(json);
                break;

        }
        return result;
    }

    @Override
    public void dataSuccess(int funId, Object result) {
        switch (funId) {
            case FUNID1:
                Result mResult1 = (Result) result;
                if ("0".equals(mResult1.getError())) {
                    MyToast.showLongToast(this, "发送成功");
                    Intent intent = new Intent();
                    // RESULT_OK tells the caller that a point was posted; the screen then
                    // finishes.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MyToast.showLongToast(this, mResult1.getMsg());
                }
                break;

        }
    }


    /**
     * A failed request changes nothing, so the typed text stays available to send again.
     */
    @Override
    public void dataError(int funId) {

    }

    private boolean validate() {
        boolean valid = true;

        if (StringUtils.isEmpty(m_content)) {
            MyToast.showLongToast(this, "请输入观点正文", 1L);
            valid = false;
        }

        return valid;
    }

    private void loadData() {
        // The text is read from the box at send time and sent together with the ftId from the
        // intent.
        HttpRequests.GetPoint(this, true
                , FUNID1, this
                , ftId
                , StringUtils.getEditText(m_content));
    }

}
