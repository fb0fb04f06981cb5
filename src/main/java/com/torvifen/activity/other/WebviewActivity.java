/*
 * Shows a product's source page in a WebView and offers a menu of share, follow, collect, comment,
 * report and home actions for it. The product arrives either as a serialized item extra, loaded at
 * once, or as a PdtId extra, which triggers a detail request (FUNID1) whose result is then loaded
 * the same way through setData. A progress dialog shown in onCreate is dismissed when the page
 * finishes, when the detail request fails, or when its reply carries an error. Every menu action
 * except home requires the isLogin flag in MyShared and otherwise opens LoginActivity with request
 * code 5000.
 */
package com.torvifen.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.table.CommentActivity;
import com.torvifen.activity.table.ReportActivity;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleImgActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.ProductListEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultParse;
import com.torvifen.popupwindow.PopupWindowSelectMenu1;
import com.torvifen.umeng.UmengShare;
import com.torvifen.util.CustomListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.MyProgressDialog;

public class WebviewActivity extends BaseTitleImgActivity implements OnClickListener, BaseAsyncTaskInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PdtId = getIntent().getStringExtra("PdtId");
		// A non-empty PdtId takes precedence over the item extra; the placeholder title stays
		// until setData replaces it with the product title.
		if (StringUtils.isEmpty(PdtId)) {
			entity = (ProductListEntity) getIntent().getSerializableExtra("item");
		} else {
			setTitle("详情");
		}
		setShowRight1(true);
		setResourceRight1(R.drawable.pub_ico_more_white);

		updateSuccessView();
		
		// Shown before loading starts; every path that loads a page or ends in failure dismisses
		// it.
		progressDialog = new MyProgressDialog(this, true);
		progressDialog.show();
		
		initView();
		initData();
		
		// entity is null either because PdtId was given or because the item extra was absent.
		if (entity == null) {
			loadDataProductDetail(PdtId);
		} else {
			setData();
		}
	}
	
	@Override
	public void action_Right1(View v) {
		// The popup sits at the bottom centre of the root view and reports the choice to
		// listenerPop as an action index from 0 to 8.
		PopupWindowSelectMenu1 menuWindow = new PopupWindowSelectMenu1(this, listenerPop);
		menuWindow.showAtLocation((View) findViewById(R.id.m_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
	}
	
	private CustomListener listenerPop = new CustomListener() {
		public void onCustomListener(int action, Object obj, int num) {
			// Read on every menu tap, so a login done through LoginActivity counts on the next
			// tap.
			boolean isLogin = MyShared.GetBoolean(
					WebviewActivity.this, "user.default.isLogin");
			switch (action) {
			case 0:// 微信好友
				if (isLogin) {
					// type selects the share target later passed to UmengShare.openShare, and
					// platform goes to the server; types 2 and 3 use weixin, 4 and 5 use qq.
					type = 2;
					platform = "weixin";
					loadDataShared();
				} else {
					// 没登录，跳到登录界面
					Intent intent = new Intent(WebviewActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 1:// 微信朋友圈
				if (isLogin) {
					type = 3;
					platform = "weixin";
					loadDataShared();
				} else {
					// 没登录，跳到登录界面
					Intent intent = new Intent(WebviewActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 2:// QQ好友
				if (isLogin) {
					type = 4;
					platform = "qq";
					loadDataShared();
				} else {
					// 没登录，跳到登录界面
					Intent intent = new Intent(WebviewActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 3:// QQ空间
				if (isLogin) {
					type = 5;
					platform = "qq";
					loadDataShared();
				} else {
					// 没登录，跳到登录界面
					Intent intent = new Intent(WebviewActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 4:// 关注我
				if (isLogin) {
					loadDataFollow();
				} else {
					// 没登录，跳到登录界面
					Intent intent = new Intent(WebviewActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 5:// 收藏
				if (isLogin) {
					// By this point setData has overwritten PdtId with the loaded entity's id.
					loadDataCollect(PdtId);
				} else {
					// 没登录，跳到登录界面
					Intent intent = new Intent(WebviewActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 6:// 评论
				if (isLogin) {
					// 已经登录
					Intent mIntent = new Intent(WebviewActivity.this, CommentActivity.class);
					mIntent.putExtra("pdtId",PdtId);
					startActivityForResult(mIntent, 1000);
				} else {
					// 没登录，跳到登录界面
					Intent intent = new Intent(WebviewActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 7:// 举报
				if (isLogin) {
					Intent mIntent = new Intent(WebviewActivity.this,
							ReportActivity.class);
					mIntent.putExtra("pdtId", PdtId);
					startActivity(mIntent);
				} else {
					// 没登录，跳到登录界面
					Intent intent = new Intent(WebviewActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 8:// 回到首页
				Intent intent = new Intent(WebviewActivity.this,
						MainActivity.class);
				// Home needs no login; CLEAR_TOP removes screens above an existing MainActivity,
				// and this screen finishes as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			}
		}

	};

	private WebView m_webview;
	
	private void initView() {
		m_webview = (WebView) getViewById(R.id.m_webview);
	}

	private void initData() {
		m_webview.setHorizontalScrollBarEnabled(false); 
		m_webview.setVerticalScrollBarEnabled(false);   
		m_webview.getSettings().setJavaScriptEnabled(true);
		m_webview.getSettings().setSupportZoom(false);
		m_webview.getSettings().setBuiltInZoomControls(false);
		m_webview.getSettings().setDefaultTextEncodingName("UTF-8");   
		m_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应手机屏幕
		// Caching is off, so each load fetches the page anew.
		m_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		m_webview.setWebViewClient(new WebViewClient(){
			
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, not only the first one.
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
		});
	}

	private ProductListEntity entity = null;
	private String title = "";
	private String url;
	private String PdtId = "";
	private Dialog progressDialog;
	
	private void setData() {
		if (entity != null) {
			title = entity.getPdtTitle();
			url = entity.getSourceLink();
			// PdtId is replaced so that share, follow, collect, comment and report all refer to
			// the product actually shown.
			PdtId = entity.getPdtId();

			setTitle(title);
			m_webview.loadUrl(url);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_webviewdetail;
	}

	private final int FUNID1 = 100;
	private final int FUNID4 = 400;
	private final int FUNID5 = 500;
	private final int FUNID6 = 600;

	public void dataSubmit(int funId) {

	}

	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = new ResultParse<ProductListEntity>().parse(json,
					ProductListEntity.class);
			break;
		case FUNID4:
			result = Result.parse(json);
			break;
		case FUNID5:
			result = Result.parse(json);
			break;
		case FUNID6:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			ResultParse<ProductListEntity> mResult = (ResultParse<ProductListEntity>) result;
			if ("0".equals(mResult.getError())) {
				entity = mResult.getResult();
				setData();
			} else {
				progressDialog.dismiss();// no page will load to dismiss it
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		case FUNID4:
			Result mResult3 = (Result) result;
			if ("0".equals(mResult3.getError())) {
				String Key = JsonUtil.getString(mResult3.getResult(), "Key");
				String Info = JsonUtil.getString(mResult3.getResult(), "Info");

				// The share Key is saved before the share sheet opens.
				MyShared.SetString(WebviewActivity.this, "user.default.shareKey",
						Key);

				String Url = JsonUtil.getString(mResult3.getResult(), "Url");
				String Title = JsonUtil.getString(mResult3.getResult(), "Title");
				String Description = JsonUtil.getString(mResult3.getResult(),
						"Description");
				String ThumbUrl = JsonUtil.getString(mResult3.getResult(),
						"ThumbUrl");
				// A link with no "http" in it is treated as a path on the app server and gets the
				// server base prefixed; an empty link stays empty.
				if (!StringUtils.isEmpty(Url) && !Url.contains("http")){
					Url = "http://api.appserver.example/"+Url;
				}
				if (!StringUtils.isEmpty(ThumbUrl) && !ThumbUrl.contains("http")){
					ThumbUrl = "http://api.appserver.example/"+ThumbUrl;
				}
				// type is the value set by the menu action that sent this request.
				UmengShare.openShare(WebviewActivity.this, type, Title,
						Description, Url, ThumbUrl);
			} else {
				MyToast.showLongToast(WebviewActivity.this, mResult3.getMsg());
			}
			break;
		case FUNID5:
			Result mResult4 = (Result) result;
			if ("0".equals(mResult4.getError())) {
				MyToast.showLongToast(WebviewActivity.this, "关注成功");
			} else {
				MyToast.showLongToast(WebviewActivity.this, mResult4.getMsg());
			}
			break;
		case FUNID6:
			Result mResult5 = (Result) result;
			if ("0".equals(mResult5.getError())) {
				MyToast.showLongToast(WebviewActivity.this, "收藏成功");
			} else {
				MyToast.showLongToast(WebviewActivity.this, mResult5.getMsg());
			}
			break;
		}
	}

	public void dataError(int funId) {
		// Only the detail request owns the progress dialog, so failures of share, follow or
		// collect leave it alone.
		if (funId == FUNID1)
			progressDialog.dismiss();
	}

	private void loadDataShared() {
		// Sends only the platform and product id; the other arguments are passed empty.
		HttpRequests.GetShared(this, true, FUNID4, this, platform, "",
				"", "", PdtId);
	}

	private void loadDataFollow() {
		HttpRequests.GetFollow(this, true, FUNID5, this, "", "", "",
				PdtId, "");
	}

	private void loadDataCollect(String PdtId) {
		HttpRequests.GetCollect(this, true, FUNID6, this, "", "", "",
				PdtId, "");
	}
	/**
	 * Stays -1 until a share action sets it.
	 */
	private int type = -1;
	private String platform = "";
	
	private void loadDataProductDetail(String PdtId) {
		HttpRequests.GetProductDetail(this, true, FUNID1, this, PdtId);
	}
}
