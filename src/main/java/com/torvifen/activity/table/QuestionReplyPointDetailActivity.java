/*
 * Shows one point in detail: author photo and name, time, content, comment count and pepper count.
 * The shown entity comes from one of two places. With no pntId extra it is taken from a serialized
 * list and position in the intent. With a pntId it comes from a detail request whose FUNID2 reply
 * sets entity and then calls setData. The more button opens a popup whose codes lead to share,
 * collect, report or home. Each server call carries a FUNID tag, and dataParse and dataSuccess
 * switch on that same tag. When pntId is set it takes priority over the list entry as the id sent
 * to the server.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleImgActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TablePointEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultParse;
import com.torvifen.popupwindow.PopupWindowSelectMenuAwserPoint;
import com.torvifen.umeng.UmengShare;
import com.torvifen.util.CustomListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.CircleImageViewBorder;

import java.util.ArrayList;

/**
 * 观点详情页
 */
public class QuestionReplyPointDetailActivity extends BaseTitleImgActivity implements View.OnClickListener, BaseAsyncTaskInterface {

	private CircleImageViewBorder m_img;
	private TextView m_name,m_time,m_content,m_next,m_pingjia,m_du;
	private LinearLayout m_layout,m_layout1,m_layout2,m_layout3;
	/**
	 * The point being shown. setData sets it from the list, or the detail reply sets it. Share,
	 * collect and report read its id when pntId is empty.
	 */
	private TablePointEntity entity;
	
	/**
	 * Request tags that dataParse and dataSuccess switch on: FUNID2 is the point detail, FUNID4
	 * the share link and FUNID6 the collect request.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private final int FUNID4 = 400;
	private final int FUNID6 = 600;
	
	/**
	 * Index into list of the entry being shown. In server mode it is forced to 0 and list becomes
	 * an empty list.
	 */
	private int position = 0;
	private ArrayList<TablePointEntity> list;
	private String pntId = "";
	/**
	 * The popup sets type and platform before loadDataShared runs. platform is sent with the
	 * request, and type is read back when the link reply arrives and is handed to
	 * UmengShare.openShare.
	 */
	private int type = -1;
	private String platform = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole list and index are passed so the next button can step through entries without
		// a server request.
		list = (ArrayList<TablePointEntity>) getIntent().getSerializableExtra("list");
		position = getIntent().getIntExtra("position",0);
		pntId = getIntent().getStringExtra("pntId");
		
		setTitle("观点正文");
		setShowRight1(true);
		setResourceRight1(R.drawable.pub_ico_more_white);
		updateSuccessView();
		initView();
		initData();
		
		//有观点ID时从服务器加载详情，否则使用传入的列表
		if(StringUtils.isEmpty(pntId)){
			setData();
		}else{
			// There is no list to step through in server mode, so the next button is hidden.
			// setData runs later, from the FUNID2 reply.
			m_next.setVisibility(View.GONE);
			list = new ArrayList<TablePointEntity>();
			position = 0;
			loadDataPointDetail(pntId);
		}
	}
	
	@Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // setIntent makes later getIntent calls see the new extras. List and position are replaced
        // and the same views are filled again.
        setIntent(intent);
        list = (ArrayList<TablePointEntity>) intent.getSerializableExtra("list");
		position = intent.getIntExtra("position",0);
        setData();
    }  
	
	@Override
	public void action_Right1(View v) {
		// The popup reports each pick back through listenerPop as a code.
		PopupWindowSelectMenuAwserPoint menuWindow = new PopupWindowSelectMenuAwserPoint(this, listenerPop);
    	menuWindow.showAtLocation((View) findViewById(R.id.m_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //底部
	}
	
	private void initView() {
		m_img = (CircleImageViewBorder) getViewById(R.id.m_img);
		m_name = (TextView) getViewById(R.id.m_name);
		m_time = (TextView) getViewById(R.id.m_time);
		m_content = (TextView) getViewById(R.id.m_content);
		m_next = (TextView) getViewById(R.id.m_next);
		m_pingjia = (TextView) getViewById(R.id.m_pingjia);
		m_du = (TextView) getViewById(R.id.m_du);
		m_layout = (LinearLayout) getViewById(R.id.m_layout);
		
		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
		m_layout3 = (LinearLayout) getViewById(R.id.m_layout3);
	}
	private void initData() {
		m_layout.setVisibility(View.GONE);
		m_next.setOnClickListener(this);
		m_layout1.setOnClickListener(this);
		m_layout2.setOnClickListener(this);
		m_layout3.setOnClickListener(this);
		
	}
	private void setData() {
		// Only list mode reads the list here; in server mode the detail reply has already set
		// entity.
		if(StringUtils.isEmpty(pntId)){
			entity = list.get(position);
		}
		
		if(entity.getUser() != null){
			// A photo value containing "http" anywhere is used as a full URL. Any other value gets
			// a fixed host prefix with no added slash, so a path like "/a.png" becomes host +
			// "/a.png".
			if(!StringUtils.isEmpty(entity.getUser().getPhoto()) && entity.getUser().getPhoto().contains("http")){
				ImageLoader.getInstance().displayImage(entity.getUser().getPhoto(), m_img);
			}else{
				ImageLoader.getInstance().displayImage("http://api.sample-host.example" + entity.getUser().getPhoto(), m_img);
			}
			m_name.setText(entity.getUser().getDisplayName());
		}
		m_time.setText(entity.getPointOn());
		m_content.setText(entity.getContent());
		m_pingjia.setText(entity.getCommentCount());
		m_du.setText(entity.getPepperCount());
	}
	
	/**
	 * 监听
	 */
	CustomListener listenerPop = new CustomListener() {
		
		@Override
		public void onCustomListener(int code, Object obj, int position) {
			// The login flag is read from shared preferences on every pick, so a login made in
			// between is picked up at once.
			boolean isLogin = MyShared.GetBoolean(QuestionReplyPointDetailActivity.this, "user.default.isLogin");
			Intent intent = null;
			switch (code) {
				// Codes 0 to 3 are shares. They set type to 2, 3, 4 or 5 and platform to "weixin"
				// for 0 and 1 and "qq" for 2 and 3. A user who is not logged in goes to
				// LoginActivity with isBack and request code 5000 instead.
				case 0://微信分享
					if(isLogin){
						type = 2;
						platform = "weixin";
						loadDataShared();
	            	}else{
            			intent = new Intent(QuestionReplyPointDetailActivity.this, LoginActivity.class);
            			intent.putExtra("isBack", true);
            			startActivityForResult(intent, 5000);
            		}
					break;
				case 1://朋友圈分享
					if(isLogin){
						type = 3;
						platform = "weixin";
						loadDataShared();
	            	}else{
            			intent = new Intent(QuestionReplyPointDetailActivity.this, LoginActivity.class);
            			intent.putExtra("isBack", true);
            			startActivityForResult(intent, 5000);
            		}
					break;
				case 2://QQ分享
					if(isLogin){
						type = 4;
						platform = "qq";
						loadDataShared();
	            	}else{
            			intent = new Intent(QuestionReplyPointDetailActivity.this, LoginActivity.class);
            			intent.putExtra("isBack", true);
            			startActivityForResult(intent, 5000);
            		}
					break;
				case 3://QQ空间分享
					if(isLogin){
						type = 5;
						platform = "qq";
						loadDataShared();
	            	}else{
            			intent = new Intent(QuestionReplyPointDetailActivity.this, LoginActivity.class);
            			intent.putExtra("isBack", true);
            			startActivityForResult(intent, 5000);
            		}
					break;
					
				case 5://收藏
					if(isLogin){
						loadDataCollect();
	            	}else{
            			intent = new Intent(QuestionReplyPointDetailActivity.this, LoginActivity.class);
            			intent.putExtra("isBack", true);
            			startActivityForResult(intent, 5000);
            		}
					break;
					
				case 6://举报
					if(isLogin){
						intent = new Intent(QuestionReplyPointDetailActivity.this, ReportActivity.class);
						// The report screen gets the point id, taken from the list entry when no
						// pntId came in.
						intent.putExtra("pntId", StringUtils.isEmpty(pntId) ? entity.getPntId() : pntId);
            			startActivity(intent);
	            	}else{
            			intent = new Intent(QuestionReplyPointDetailActivity.this, LoginActivity.class);
            			intent.putExtra("isBack", true);
            			startActivityForResult(intent, 5000);
            		}
					break;
					
				// Code 7 needs no login. FLAG_ACTIVITY_CLEAR_TOP closes the activities above an
				// existing MainActivity in the task.
				case 7:
					intent = new Intent(QuestionReplyPointDetailActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_next://查看下一篇
			// Each step starts a new detail screen with the same list and position + 1. With 3
			// items at position 2, 3 < 3 is false, so a toast asks the user to go back.
			if((position + 1) < list.size()){
				Intent intent = new Intent(QuestionReplyPointDetailActivity.this, QuestionReplyPointDetailActivity.class);
				intent.putExtra("list", list);
				intent.putExtra("position", position + 1);
				startActivity(intent);
			}else{
				MyToast.showLongToast(QuestionReplyPointDetailActivity.this, "请返回上一页阅读更多");
			}
			break;
		}
	}
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_question_reply_detail;
	}
	
	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(final int funId, final String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = Result.parse(json);
			break;
			
		case FUNID2:
			result = new ResultParse<TablePointEntity>().parse(json, TablePointEntity.class);
			break;
			
		case FUNID4:
			result = Result.parse(json);
			break;
			
		case FUNID6:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(final int funId, final Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult1 = (Result) result;
			// An error value of "0" means success in every handler here; any other value shows the
			// server's message.
			if(!"0".equals(mResult1.getError())){
				MyToast.showLongToast(QuestionReplyPointDetailActivity.this, mResult1.getMsg());
			}
			break;
			
		case FUNID2:
			ResultParse<TablePointEntity> mResult2 = (ResultParse<TablePointEntity>) result;
			if("0".equals(mResult2.getError())){
				entity = mResult2.getResult();
				setData();
			}else{
				MyToast.showLongToast(QuestionReplyPointDetailActivity.this, mResult2.getMsg());
			}
			break;
			
		case FUNID4://分享获取链接
			Result mResult4 = (Result) result;
			if("0".equals(mResult4.getError())){
				// The share key is stored in shared preferences under user.default.shareKey.
				String key = JsonUtil.getString(mResult4.getResult(), "Key");
				JsonUtil.getString(mResult4.getResult(), "Info");
				MyShared.SetString(QuestionReplyPointDetailActivity.this, "user.default.shareKey", key);
				String url = JsonUtil.getString(mResult4.getResult(), "Url");//跳转的指定点URL
				String title = JsonUtil.getString(mResult4.getResult(), "Title");//标题
				String description = JsonUtil.getString(mResult4.getResult(), "Description");//描述
				String thumbUrl = JsonUtil.getString(mResult4.getResult(), "ThumbUrl");//分享图标
				
				// A value with no "http" is treated as relative and gets the host plus "/", so
				// "p/12" becomes host + "/p/12".
				if(!StringUtils.isEmpty(url) && !url.contains("http")){
					url = "http://api.sample-host.example/" + url;
				}
				if(!StringUtils.isEmpty(thumbUrl) && !thumbUrl.contains("http")){
					thumbUrl = "http://api.sample-host.example/" + thumbUrl;
				}
				// type is the value the popup chose before the request was sent.
				UmengShare.openShare(QuestionReplyPointDetailActivity.this, type, title, description, url, thumbUrl);
			}else{
				MyToast.showLongToast(QuestionReplyPointDetailActivity.this, mResult4.getMsg());
			}
			break;
			
		case FUNID6://收藏
			Result mResult6 = (Result) result;
			if("0".equals(mResult6.getError())){
				MyToast.showLongToast(QuestionReplyPointDetailActivity.this, "收藏成功");
			}else{
				MyToast.showLongToast(QuestionReplyPointDetailActivity.this, mResult6.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(final int funId) {
		
	}

	/**
	 * 获取观点详情
	 */
	private void loadDataPointDetail(String pntId) {
		// The reply comes back through dataParse and dataSuccess under FUNID2, which then fills
		// the views.
		HttpRequests.GetPointDetail(QuestionReplyPointDetailActivity.this, true, FUNID2, QuestionReplyPointDetailActivity.this, pntId);
	}
	
	/**
	 * 分享获取链接
	 */
	private void loadDataShared() {
		// The point's id is the only id sent (from the list entry when no pntId came); the other
		// id slots are empty strings.
		HttpRequests.GetShared(QuestionReplyPointDetailActivity.this, true, FUNID4, QuestionReplyPointDetailActivity.this, platform, "", "", StringUtils.isEmpty(pntId) ? entity.getPntId() : pntId, "");
	}
	
	/**
	 * 收藏
	 */
	private void loadDataCollect() {
		// The collect request sends the point id in the last slot and empty strings in the four id
		// slots before it.
		HttpRequests.GetCollect(QuestionReplyPointDetailActivity.this, true, FUNID6, QuestionReplyPointDetailActivity.this, "", "", "", "", StringUtils.isEmpty(pntId) ? entity.getPntId() : pntId);
	}

}
