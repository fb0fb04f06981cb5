/*
 * Starts a Umeng social share to one of seven platforms chosen by an int code and reports the
 * outcome with toasts. openShare stores the calling activity in the static context and uses the
 * title as text when the content is empty. It then builds an image from picSrc and runs a single
 * ShareAction carrying the same title, text, target URL and image on the chosen platform. The
 * static umShareListener shows a toast naming the platform on success, error or cancel, using
 * whichever context was stored last. For that reason the constructor or openShare must run before
 * any callback fires. A static async-request listener parses responses for FUNID1 into a Result.
 */
package com.torvifen.umeng;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.http.Result;
import com.torvifen.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

/**
 * Starts Umeng shares. The share toasts use the static context, which openShare sets.
 */
public class UmengShare {

	// 友盟参数传输参数
	
    private static Context context;
    /**
     * Share type codes accepted by openShare. Each maps to one SHARE_MEDIA platform in its switch;
     * any other value shares nothing.
     */
    public static final int  SINA = 0;
    public static final int  EMAIL = 1;
    public static final int  WEIXIN = 2;
    public static final int  WEIXIN_CIRCLE = 3;
    public static final int  QQ = 4;
    public static final int  QZONE = 5;
    public static final int  TENCENT = 6;
	
	/* Constants */
	
	private static final int FUNID1 = 100;  // 请求唯一识别码1
	
    /**
     * Stores the context statically, so it is shared by every instance and replaced by each later
     * construction or openShare call.
     */
    public UmengShare(Context context) {
        UmengShare.context = context;
        initShare();
    }
    
    private void initShare() {
    	
    }

    /**
     * 新浪：  0 <br/>
     * EMAIL： 1 <br/>
     * WEIXIN：2 <br/>
     * WEIXIN_CIRCLE：3 <br/>
     * QQ：4 <br/>
     * QZONE：5 <br/>
     * TENCENT：6 <br/>
     * @param type
     * @param titleStr
     * @param contentStr
     * @param urlStr
     */
	public static void openShare(Activity context, int type, String titleStr, String contentStr, String urlStr, String picSrc) {
        // Overwrites the shared context, so the result toasts from this share are shown through
        // this activity.
        UmengShare.context = context;
        // Fallback example: a title of "News" with empty content shares "News" as both the title
        // and the text.
        if (StringUtils.isEmpty(contentStr)) {
            contentStr = titleStr;
        }
        //sina, emial, weixin, quan, qq, zone, tencent
        UMImage image = new UMImage(context, picSrc);
        UMusic music = new UMusic("http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");
        music.setTitle("sdasdasd");
        music.setThumb(new UMImage(context, "http://www.umeng.com/images/pic/social/chart_1.png"));

        UMVideo video = new UMVideo("http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html");
        // type selects the platform; for example, 2 shares to WEIXIN. Every case builds the same
        // chain, differing only in the SHARE_MEDIA value.
        switch (type) {
		case SINA:
			new ShareAction(context).setPlatform(SHARE_MEDIA.SINA)
	                .setCallback(umShareListener)
	                .withMedia(image)
	                .withText(contentStr)
	                .withTitle(titleStr)
	                .withTargetUrl(urlStr)
	                .share();
			break;
		case EMAIL:
			new ShareAction(context).setPlatform(SHARE_MEDIA.EMAIL)
	                .setCallback(umShareListener)
	                .withMedia(image)
	                .withText(contentStr)
	                .withTitle(titleStr)
	                .withTargetUrl(urlStr)
	                .share();
			break;
		case WEIXIN:
			new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN)
	                .setCallback(umShareListener)
	                .withMedia(image)
	                .withText(contentStr)
	                .withTitle(titleStr)
	                .withTargetUrl(urlStr)
	                .share();
			
			break;
		case WEIXIN_CIRCLE:
			new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
	                .setCallback(umShareListener)
	                .withMedia(image)
	                .withText(contentStr)
	                .withTitle(titleStr)
	                .withTargetUrl(urlStr)
	                .share();
			break;
		case QQ:
			new ShareAction(context).setPlatform(SHARE_MEDIA.QQ)
	                .setCallback(umShareListener)
	                .withMedia(image)
	                .withText(contentStr)
	                .withTitle(titleStr)
	                .withTargetUrl(urlStr)
	                .share();
			break;
		case QZONE:
			new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE)
	                .setCallback(umShareListener)
	                .withMedia(image)
	                .withText(contentStr)
	                .withTitle(titleStr)
	                .withTargetUrl(urlStr)
	                .share();
			break;
		case TENCENT:
			new ShareAction(context).setPlatform(SHARE_MEDIA.TENCENT)
	                .setCallback(umShareListener)
	                .withMedia(image)
	                .withText(contentStr)
	                .withTitle(titleStr)
	                .withTargetUrl(urlStr)
	                .share();
			break;
		// An unknown type lands here, so no share is started and no toast is shown.
		default:
			break;
		}
    }
    
    /**
     * Callback attached to every share. Because it is static, its toasts read the static context
     * when the callback fires, not when the share was started.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        	loadData();
            // On success, loadData is called first, then a toast shows the platform name followed
            // by a fixed message.
            Toast.makeText(context, platform + "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context,platform + "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context,platform + "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
	
	private static void loadData() {
	}
	
	/**
	 * Async-request callback keyed by funId; only FUNID1 is handled.
	 */
	private static BaseAsyncTaskInterface listener = new BaseAsyncTaskInterface() { // 建立异步请求网络对象，回调成功或失败

		@Override
		public Object dataParse(int funId, String json) throws Exception {
			Object result = null;
			
			// For FUNID1 the JSON is parsed into a Result; any other funId returns null.
			switch (funId) {
			case FUNID1:
				result = Result.parse(json);
				
				break;

			default:
				break;
			}
			
			return result;
		}

		@Override
		public void dataSubmit(int funId) {
			
		}

		@Override
		public void dataSuccess(int funId, Object result) {

			Result result1 = null;
			
			switch (funId) {
			case FUNID1:
				// The cast depends on the FUNID1 result being the Result object built in
				// dataParse.
				result1 = (Result) result;
				if ("0".equals(result1.getError())) {

					
				} else {

				}
				
				break;

			default:
				break;
			}
		}
		
		@Override
		public void dataError(int funId) {
		}
	};

}
