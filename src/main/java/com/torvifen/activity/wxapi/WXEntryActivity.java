/*
 * Hosts the WeChat callback screen inherited from the social-sharing library and answers the app's
 * async-task callbacks. For request code 100, dataParse turns the response JSON into a Result,
 * which dataSuccess then receives and checks for an error code of "0".
 */
package com.torvifen.activity.wxapi;

import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.http.Result;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements BaseAsyncTaskInterface {

    private final int FUNID1 = 100;

    public void dataSubmit(int funId) {

    }

    /**
     * Any funId other than FUNID1 leaves obj null, so null is returned.
     */
    public Object dataParse(int funId, String strJson) throws Exception {
        Object obj = null;
        switch (funId) {
            case FUNID1:
                obj = Result.parse(strJson);
                break;
        }
        return obj;
    }

    public void dataSuccess(int funId, Object obj) {
        switch (funId) {
            case FUNID1:
                // The cast relies on obj having come from dataParse for the same funId, where it
                // was built as a Result.
                if ("0".equals(((Result) obj).getError())) {
                }
                break;
        }
    }

    public void dataError(int funId) {

    }

    private void loadData() {
    }
}
