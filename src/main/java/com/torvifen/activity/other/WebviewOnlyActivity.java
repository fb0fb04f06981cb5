/*
 * Shows one web page inside a WebView, taking both the page address and the screen title from the
 * launching intent's "url" and "title" extras. A progress dialog is shown before loading starts
 * and is dismissed when the WebView reports that the page has finished. The WebView runs
 * JavaScript, does not zoom, fits content to a single column and loads without the cache. The
 * asynchronous-task callbacks only parse replies for three function ids into a plain Result and
 * take no further action.
 */
package com.torvifen.activity.other;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleImgActivity;
import com.torvifen.http.Result;
import com.torvifen.widget.MyProgressDialog;

public class WebviewOnlyActivity extends BaseTitleImgActivity implements
        View.OnClickListener, BaseAsyncTaskInterface {

    private final int FUNID4 = 400;
    private final int FUNID5 = 500;
    private final int FUNID6 = 600;
    private Dialog progressDialog;
    private WebView m_webview;
    private String url;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        setTitle(title);
        updateSuccessView();
        // The dialog is created and shown before initData starts the load, because the
        // page-finished callback dismisses this field and needs it to be assigned by then.
        progressDialog = new MyProgressDialog(this, true);
        progressDialog.show();
        this.initView();
        this.initData();

    }

    private void initView() {
        m_webview = (WebView) getViewById(R.id.m_webview);
    }

    @SuppressWarnings("deprecation")
    private void initData() {
        m_webview.setHorizontalScrollBarEnabled(false);// 水平不显示
        m_webview.setVerticalScrollBarEnabled(false); // 垂直不显示
        m_webview.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
        m_webview.getSettings().setSupportZoom(false); // 不支持缩放
        m_webview.getSettings().setBuiltInZoomControls(false); // 隐藏缩放按钮
        m_webview.getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
        m_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
        m_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        // Setting any WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        m_webview.setWebViewClient(new WebViewClient() {
            // The dialog is dismissed here and nowhere else, so a page that never finishes loading
            // leaves it on screen.
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        m_webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_webviewdetail;
    }

    @Override
    public void dataSubmit(int funId) {
    }

    @Override
    public Object dataParse(int funId, String json) throws Exception {
        // All three known ids are parsed the same way into a Result; any other id returns null.
        Object result = null;
        switch (funId) {
            case FUNID4:
                result = Result.parse(json);
                break;
            case FUNID5:
                result = Result.parse(json);
                break;
            case FUNID6:
                result = Result.parse(json);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void dataSuccess(int funId, Object result) {
    }

    @Override
    public void dataError(int funId) {

    }
}
