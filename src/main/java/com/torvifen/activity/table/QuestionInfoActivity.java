/*
 * Shows one question and its paged answers, and lets the user reply, like, share, follow, collect,
 * report or comment. onCreate builds the list with the question as a header row, then starts two
 * async requests: the question details (FUNID1) and the first page of answers (FUNID2). Each
 * request carries a FUNID, and the base task calls dataParse and then dataSuccess with that id, so
 * both switches must cover the same ids. Actions that need an account first read the login flag
 * from MyShared, and open LoginActivity with request code 5000 when it is false. When an answer is
 * added, isChange is set, and the caller gets RESULT_OK on back.
 */
package com.torvifen.activity.table;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.activity.other.PhotoDetaiActivity;
import com.torvifen.adapter.QuestionPhotoListDisplayAdapter;
import com.torvifen.adapter.QuestionReplyListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleWhiteImgActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.PhotosBigEntity;
import com.torvifen.entity.PhotosEntity;
import com.torvifen.entity.QuestionInfoEntity;
import com.torvifen.entity.QuestionReplyEntity;
import com.torvifen.entity.TableEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.http.ResultParse;
import com.torvifen.popupwindow.PopupWindowExTitle;
import com.torvifen.popupwindow.PopupWindowSelectMenu;
import com.torvifen.umeng.UmengShare;
import com.torvifen.util.CustomListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.CircleImageViewBorder;
import com.torvifen.widget.MyGridView;
import com.torvifen.widget.PullToRefreshListView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class QuestionInfoActivity extends BaseTitleWhiteImgActivity implements View.OnClickListener, BaseAsyncTaskInterface {

	/**
	 * Request ids: each HttpRequests call passes one, and dataParse and dataSuccess switch on it
	 * to choose the parser and the handler.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private final int FUNID3 = 300;
	private final int FUNID4 = 400;
	private final int FUNID5 = 500;
	private final int FUNID6 = 600;
	private final int FUNID7 = 700;
	/**
	 * Next answer page to request; it starts at 1 and rises by one after each non-empty page
	 * arrives.
	 */
	private int index = 1;
	/**
	 * When true, the next answer page replaces the list instead of being appended to it;
	 * setRefresh sets it, and onLoad clears it.
	 */
	private boolean isRefresh = true;
	private LinearLayout m_tools;
	private LinearLayout m_layout1;
	private LinearLayout m_layout2;
	private LinearLayout m_layout3;
	private PullToRefreshListView m_listview;
	private LinearLayout m_layout;
	private TextView m_tv1;
	private TextView m_tv2;
	private TextView m_tv3;
	private TextView m_tv4;
	private TextView m_content;
	private TextView m_username;
	private TextView m_msg;
	private TextView m_lajiao;
	private CircleImageViewBorder m_img;
	private MyGridView m_gridview;
	private QuestionReplyListAdapter adapter;
	private ArrayList<QuestionReplyEntity> lists;
	/**
	 * Table entry passed in the intent as "itemFt", giving the title and the topic chips; it may
	 * be null, and then a fixed title is shown and the topic row is hidden.
	 */
	private TableEntity entityFt = null;
	/**
	 * Question loaded by the FUNID1 request; it stays null until that response succeeds.
	 */
	private QuestionInfoEntity entity;

	private float lastY;
	private float viewSlop;
	private boolean isToolHide;
	private boolean isUpSlide;
	private boolean isAnimationFinish = true;
	private boolean isMeasured = false;
	private final static int TIME_ANIMATION = 300;

	private String qutId;
	/**
	 * Set once an answer or comment screen returns RESULT_OK, so that onBtnCancel tells the caller
	 * the data changed.
	 */
	private boolean isChange = false;
	private ArrayList<PhotosEntity> listsPhoto;

	/**
	 * Share target chosen in the menu, stored here because the FUNID4 response handler reads type
	 * and passes it to UmengShare; platform is sent with the request.
	 */
	private int type = -1;
	private String platform = "";
	private String title = "";
	private PopupWindowExTitle popExTitle;

	private int positionTemp = -1;

	/**
	 * Order matters here: initView must run before initData, because initData wires listeners onto
	 * views that initView and createView look up. loadData then fetches the question for the
	 * header, and setRefresh fetches page 1 of the answers; the two replies come back
	 * independently through dataSuccess.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qutId = getIntent().getStringExtra("qutId");
		entityFt = (TableEntity) getIntent().getSerializableExtra("itemFt");
		System.out.println("qutIdQuestionInfoActivity:" + qutId);
		isChange = false;
		m_title.setSelected(false);
		// With no entry passed in, the title drawable is cleared, so the title has no dropdown
		// mark.
		if(entityFt == null){
			setTitle("问题");
			m_title.setCompoundDrawables(null, null, null, null);
		}else{
			title = entityFt.getTitle();
			setTitle(entityFt.getTitle());
		}
		setShowRight1(true);
		setResourceRight1(R.drawable.pub_ico_more);

		updateSuccessView();
		initView();
		initData();
		loadData();
		m_listview.startFirst();
		setRefresh();
	}

	private void initView() {
		m_tools = (LinearLayout) getViewById(R.id.m_tools);
		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
		m_layout3 = (LinearLayout) getViewById(R.id.m_layout3);
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
		// The header is added here, before initData sets the adapter, so the question block is row
		// 0 of the list, which the item click handler subtracts out.
		m_listview.getListView().addHeaderView(createView());
	}
	
	/**
	 * Inflates the question header and keeps references to its views; setData fills them once the
	 * question and topics are known.
	 */
	private View createView(){
		View mContainer = LayoutInflater.from(this).inflate(R.layout.activity_question_info_view, null);
		m_layout = (LinearLayout) getViewById(mContainer, R.id.m_layout);
		m_tv1 = (TextView) getViewById(mContainer, R.id.m_tv1);
		m_tv2 = (TextView) getViewById(mContainer, R.id.m_tv2);
		m_tv3 = (TextView) getViewById(mContainer, R.id.m_tv3);
		m_tv4 = (TextView) getViewById(mContainer, R.id.m_tv4);
		m_content = (TextView) getViewById(mContainer, R.id.m_content);
		m_username = (TextView) getViewById(mContainer, R.id.m_username);
		m_msg = (TextView) getViewById(mContainer, R.id.m_msg);
		m_lajiao = (TextView) getViewById(mContainer, R.id.m_lajiao);
		m_img = (CircleImageViewBorder) getViewById(mContainer, R.id.m_img);
		m_gridview = (MyGridView) getViewById(mContainer, R.id.m_gridview);
		return mContainer;
	}

	/**
	 * The right title button opens the bottom menu, whose choices arrive in listenerPop as action
	 * numbers 0 to 7.
	 */
	@Override
	public void action_Right1(View v) {
		PopupWindowSelectMenu menuWindow = new PopupWindowSelectMenu(this, listenerPop);
		menuWindow.showAtLocation((View) findViewById(R.id.m_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void initData() {
		m_title.setOnClickListener(this);
		m_msg.setOnClickListener(this);
		m_lajiao.setOnClickListener(this);
		m_layout.setOnClickListener(this);
		m_layout1.setOnClickListener(this);
		m_layout2.setOnClickListener(this);
		m_layout3.setOnClickListener(this);

		// lists is shared by reference with the adapter, so the response handler changes it in
		// place and then calls notifyDataSetChanged instead of making a new adapter.
		lists = new ArrayList<QuestionReplyEntity>();
		adapter = new QuestionReplyListAdapter(this, lists, R.layout.listitem_question_reply
				, listener);
		m_listview.setAdapter(adapter);

		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				isRefresh = false;
				loadDataAnswer();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				positionTemp = position;
				// position 0 is the question header view
				if(position != 0) {
					Intent intent = new Intent(QuestionInfoActivity.this, QuestionReplyDetailActivity.class);
					intent.putExtra("list", lists);
					// The whole list is passed with the index shifted by one for the header; for
					// example, tapping row 3 opens the answer at lists index 2.
					intent.putExtra("position", position - 1);
					if(entity != null){
						intent.putExtra("title", entity.getContent());
					}
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fills the header. The topic chips come from entityFt, and the rest comes from the loaded
	 * question; it is called only from the FUNID1 success branch.
	 */
	private void setData() {
		if(entityFt != null) {
			if (StringUtils.isEmpty(entityFt.getTopics())) {
				m_layout.setVisibility(View.GONE);
			} else {
				// Only the first four topics get a chip; for example, six topics fill m_tv1 to
				// m_tv4 and the last two are not shown.
				for (int i = 0; i < entityFt.getTopics().size(); i++) {
					if (i == 0) {
						m_tv1.setText(entityFt.getTopics().get(i).getName());
						m_tv1.setVisibility(View.VISIBLE);
					} else if (i == 1) {
						m_tv2.setText(entityFt.getTopics().get(i).getName());
						m_tv2.setVisibility(View.VISIBLE);
					} else if (i == 2) {
						m_tv3.setText(entityFt.getTopics().get(i).getName());
						m_tv3.setVisibility(View.VISIBLE);
					} else if (i == 3) {
						m_tv4.setText(entityFt.getTopics().get(i).getName());
						m_tv4.setVisibility(View.VISIBLE);
					}
				}
				m_layout.setVisibility(View.VISIBLE);
			}
		}else{
			m_layout.setVisibility(View.GONE);
		}
		if (entity != null) {
			m_content.setText(entity.getContent());
			m_username.setText(entity.getUser().getDisplayName());
			m_msg.setText(entity.getReplyCount());
			m_lajiao.setText(entity.getAgreeCount());
			// A photo path that is empty or has no "http" in it is treated as relative and joined
			// to the API host; for example, "/u/1.jpg" becomes host plus "/u/1.jpg", while a full
			// URL is used as is.
			if (StringUtils.isEmpty(entity.getUser().getPhoto()) || !entity.getUser().getPhoto().contains("http")) {
				ImageLoader.getInstance().displayImage("http://api.sample-host.example"+entity.getUser().getPhoto(), m_img);
			} else {
				ImageLoader.getInstance().displayImage(entity.getUser().getPhoto(), m_img);
			}

			// Pictures come as one comma-separated string; for example, "a.jpg,b.jpg" becomes two
			// PhotosEntity items whose local and net URLs are the raw parts.
			if(!StringUtils.isEmpty(entity.getPictures())) {
				listsPhoto = new ArrayList<PhotosEntity>();
				String[] arr = entity.getPictures().split(",");
				for (int i = 0; i < arr.length; i++) {
					PhotosEntity entityTemp = new PhotosEntity();
					entityTemp.setAppname("");
					entityTemp.setAppid("");
					entityTemp.setImgurl(arr[i]);
					entityTemp.setImgurlNet(arr[i]);
					listsPhoto = updatePhotos(listsPhoto, entityTemp);
				}
				QuestionPhotoListDisplayAdapter adapter1 = new QuestionPhotoListDisplayAdapter(this, listsPhoto
						, R.layout.listitem_question_photos, listener);
				m_gridview.setAdapter(adapter1);
				m_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						ArrayList<PhotosBigEntity> listPhotosBig = new ArrayList<PhotosBigEntity>();
						// The viewer gets a full URL for each picture, made by joining the host to
						// the stored relative path, and opens at the tapped grid position.
						for (int j = 0; j < listsPhoto.size(); j++) {
							PhotosBigEntity photosBigEntity = new PhotosBigEntity();
							photosBigEntity.setName(listsPhoto.get(j).getAppname());
							photosBigEntity.setUrl("http://api.sample-host.example" + listsPhoto.get(j).getImgurl());
							listPhotosBig.add(photosBigEntity);
						}
						Intent intent = new Intent(QuestionInfoActivity.this, PhotoDetaiActivity.class);
						intent.putExtra("list", listPhotosBig);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
			}
		}
	}
	
	/**
	 * Starts over from page 1; isRefresh makes the FUNID2 handler clear the old answers only when
	 * the new page arrives, so the list is not blank while the request is in flight.
	 */
	private void setRefresh(){
		index = 1;
		isRefresh = true;
		loadDataAnswer();
	}
	
	/**
	 * Appends entity to the end of photoList and returns it, making a new list when photoList is
	 * empty; for example, [A, B] with C gives [A, B, C], and a null entity leaves the contents as
	 * they were.
	 */
	private ArrayList<PhotosEntity> updatePhotos(ArrayList<PhotosEntity> photoList, PhotosEntity entity){
		if(StringUtils.isEmpty(photoList)){
			photoList = new ArrayList<PhotosEntity>();
		}
		List<PhotosEntity> listPhotosTemp = new ArrayList<PhotosEntity>();
		listPhotosTemp.addAll(photoList);
		photoList.clear();
		if(entity != null){
			listPhotosTemp.add(entity);
		}
		photoList.addAll(listPhotosTemp);
		return photoList;
	}

	@Override
	public void onClick(View v) {
		// The login flag is read on every click, so logging in from LoginActivity takes effect
		// without reloading this screen.
		boolean isLogin = MyShared.GetBoolean(this, "user.default.isLogin");
		switch (v.getId()){
			case R.id.m_layout1:
				if(isLogin) {
					// Same as the first share choice in the menu: type 2 with its platform string.
					type = 2;
					platform = "weixin";
					loadDataShared();
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case R.id.m_layout2:
				if(isLogin) {
					Intent intent = new Intent(this, InviteListActivity.class);
					intent.putExtra("qutId", qutId);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case R.id.m_layout:
				if(entityFt != null) {
					Intent intent = new Intent(this, QuestionTopicsListActivity.class);
					intent.putExtra("topics", entityFt.getTopics());
					startActivity(intent);
				}
				break;
			case R.id.m_layout3:
				if(isLogin) {
					Intent intent = new Intent(this, QuestionReplyAddActivity.class);
					intent.putExtra("qutId", qutId);
					// Request code 1000 makes onActivityResult refresh the answers when a reply is
					// posted.
					startActivityForResult(intent, 1000);
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case R.id.m_title:
				// The title's selected state tracks whether the title popup is open; a new popup
				// is built each time it opens, and onDismiss resets the state when it closes from
				// outside.
				if(m_title.isSelected()){
					m_title.setSelected(false);
					popExTitle.dismiss();
				}else{
					m_title.setSelected(true);
					popExTitle = new PopupWindowExTitle(this, 0, title, null);
					popExTitle.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.translucent_popupwindow));
					popExTitle.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							m_title.setSelected(false);
							popExTitle.dismiss();
						}
					});
					popExTitle.showAsDropDown(layout_title, 0, 0);
				}
				break;
			case R.id.m_msg:
				if(isLogin) {
					Intent intent = new Intent(this, QuestionReplyAddActivity.class);
					intent.putExtra("qutId", qutId);
					startActivityForResult(intent, 1000);
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case R.id.m_lajiao:
				if(isLogin) {
					loadDataQuick();
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_question_info;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		// Turns a response body into the object dataSuccess expects for that id; an id not listed
		// gives null.
		Object result = null;
		switch (funId){
			case FUNID1:
				result = new ResultParse<QuestionInfoEntity>().parse(json, QuestionInfoEntity.class);
				break;
			case FUNID2:
				// The TypeToken keeps the List element type for the parser, which a plain class
				// literal cannot carry because of erasure.
				result = ResultList.parse(json, new TypeToken<List<QuestionReplyEntity>>(){}.getType());
				break;
			case FUNID3:
				result = Result.parse(json);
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
			case FUNID7:
				result = Result.parse(json);
				break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId){
			case FUNID1:
				ResultParse mResult = (ResultParse) result;
				if ("0".equals(mResult.getError())) {
					entity = (QuestionInfoEntity) mResult.getResult();
					setData();
				} else {
					MyToast.showLongToast(this, mResult.getMsg());
				}
				break;
			case FUNID2:
				// The pull state is reset before the body is checked, so the spinner stops even
				// when the server reports an error.
				onRefreshComplete();
				ResultList mResult1 = (ResultList) result;
				// setMore runs before index is incremented below, so it compares the page just
				// loaded with the total; for example, with total 2, page 1 gives 1 < 2 and loading
				// stays on, and page 2 gives 2 < 2, which turns it off.
				setMore(mResult1);
				if ("0".equals(mResult1.getError())) {
					if (isRefresh) {
						isRefresh = false;
						lists.clear();
					}
					// index moves forward only for a non-empty page, so an empty reply asks for
					// the same page again on the next pull.
					if (!StringUtils.isEmpty(mResult1.getResult())) {
						lists.addAll((ArrayList<QuestionReplyEntity>) mResult1.getResult());
						index = index + 1;
					}
					adapter.notifyDataSetChanged();
				} else {
					MyToast.showLongToast(this, mResult1.getMsg());
				}
				break;
			case FUNID3:
				Result mResult2 = (Result) result;
				if ("0".equals(mResult2.getError())) {
					MyToast.showLongToast(this, "点赞成功");
					// After a like, the answer list is reloaded from page 1; the header counts
					// shown by setData are not fetched again here.
					setRefresh();
				} else {
					MyToast.showLongToast(this, mResult2.getMsg());
				}
				break;
			case FUNID4:
				Result mResult3 = (Result) result;
				if ("0".equals(mResult3.getError())) {
					// The share key from the reply is stored in MyShared under a fixed key, and
					// the link and thumbnail are made absolute when they have no "http"; for
					// example, "s/9" becomes host plus "/s/9".
					String Key = JsonUtil.getString(mResult3.getResult(), "Key");
					JsonUtil.getString(mResult3.getResult(), "Info");
					MyShared.SetString(this, "user.default.shareKey", Key);
					String Url = JsonUtil.getString(mResult3.getResult(), "Url");
					String Title = JsonUtil.getString(mResult3.getResult(), "Title");
					String Description = JsonUtil.getString(mResult3.getResult(), "Description");
					String ThumbUrl = JsonUtil.getString(mResult3.getResult(), "ThumbUrl");
					if(!StringUtils.isEmpty(Url) && !Url.contains("http")){
						Url = "http://api.sample-host.example/"+Url;
					}
					if(!StringUtils.isEmpty(ThumbUrl) && !ThumbUrl.contains("http")){
						ThumbUrl = "http://api.sample-host.example/"+ThumbUrl;
					}
					// type was set by the menu or click handler before the request, so it still
					// names the chosen target when the reply arrives.
					UmengShare.openShare(this, type, Title, Description, Url, ThumbUrl);
				} else {
					MyToast.showLongToast(this, mResult3.getMsg());
				}
				break;
			case FUNID5:
				Result mResult4 = (Result) result;
				if ("0".equals(mResult4.getError())) {
					MyToast.showLongToast(this, "关注成功");
					setRefresh();
				} else {
					MyToast.showLongToast(this, mResult4.getMsg());
				}
				break;
			case FUNID6:
				Result mResult5 = (Result) result;
				if ("0".equals(mResult5.getError())) {
					MyToast.showLongToast(this, "收藏成功");
					setRefresh();
				} else {
					MyToast.showLongToast(this, mResult5.getMsg());
				}
				break;
			case FUNID7:
				Result mResult6 = (Result) result;
				if ("0".equals(mResult6.getError())) {
					MyToast.showLongToast(this, "发送成功");
				} else {
					MyToast.showLongToast(this, mResult6.getMsg());
				}
				break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	private void loadData(){
		HttpRequests.GetQuestionqutId(this, true, FUNID1, this, qutId);
	}
	
	private void loadDataAnswer(){
		// Requests page index of the answers for qutId; the false flag differs from the true flag
		// passed by the single-shot requests, and the page number is sent as a string.
		HttpRequests.GetAnswerQutIdList(this, false, FUNID2, this, "" + index, qutId, "Default");
	}

	/**
	 * Likes the question itself, with qutId in the first id slot.
	 */
	private void loadDataQuick(){
		HttpRequests.GetAgree(this, true, FUNID3, this, qutId, "", "", "", "");
	}

	/**
	 * Likes one answer, with its aswId in the second slot and the question slot left empty.
	 */
	private void loadDataQuick(String aswId){
		HttpRequests.GetAgree(this, true, FUNID3, this, "", aswId, "", "", "");
	}
	
	private void loadDataShared() {
		HttpRequests.GetShared(this, true, FUNID4, this, platform, qutId, "", "", "");
	}
	
	private void loadDataFollow() {
		HttpRequests.GetFollow(this, true, FUNID5, this, "", qutId, "", "", "");
	}
	
	private void loadDataCollect() {
		HttpRequests.GetCollect(this, true, FUNID6, this, "", qutId, "", "", "");
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	private void setMore(ResultList mResult) {
		// A null result keeps "more data" on, so the user can pull again.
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

	private void showTools() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(m_tools, "y", m_tools.getY(), m_tools.getY() - m_tools.getHeight());
		anim.setDuration(TIME_ANIMATION);
		anim.start();
		isToolHide = false;
	}

	private void hideTools() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(m_tools, "y", m_tools.getY(), m_tools.getY() + m_tools.getHeight());
		anim.setDuration(TIME_ANIMATION);
		anim.start();
		isToolHide = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled; code 1000 comes from the reply and comment screens
		// and forces a reload from page 1. The share SDK is also given the result here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1000:
					isChange = true;
					setRefresh();
					break;
			}
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBtnCancel() {
		if(m_title.isSelected()){
			m_title.setSelected(false);
			popExTitle.dismiss();
		}else {
			if (isChange) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
			super.onBtnCancel();
		}
	}

	/**
	 * Shared by the answer adapter and the photo grid adapter: action 0 opens comments for an
	 * answer, 1 likes an answer, and 3 opens the photo viewer.
	 */
	private CustomListener listener = new CustomListener() {
		@Override
		public void onCustomListener(int action, Object data, int position) {
			boolean isLogin = MyShared.GetBoolean(QuestionInfoActivity.this, "user.default.isLogin");
			switch (action) {
				case 0:
					if(isLogin) {
						Intent intent = new Intent(QuestionInfoActivity.this, CommentActivity.class);
						QuestionReplyEntity questionReplyEntity = (QuestionReplyEntity) data;
						intent.putExtra("aswId", questionReplyEntity.getAswId());
						// Code 1000 makes the answer list refresh when the comment screen returns
						// RESULT_OK.
						startActivityForResult(intent, 1000);
					}else{
						Intent intent = new Intent(QuestionInfoActivity.this, LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivityForResult(intent, 5000);
					}
					break;
				case 1:
					if(isLogin) {
						QuestionReplyEntity questionReplyEntity = (QuestionReplyEntity) data;
						loadDataQuick(questionReplyEntity.getAswId());
					}else{
						Intent intent = new Intent(QuestionInfoActivity.this, LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivityForResult(intent, 5000);
					}
					break;
				case 3:
					ArrayList<PhotosBigEntity> listPhotosBig = new ArrayList<PhotosBigEntity>();
					// listsPhoto is built in setData, so this action relies on the question's
					// pictures having been loaded first.
					for (int j = 0; j < listsPhoto.size(); j++) {
						PhotosBigEntity photosBigEntity = new PhotosBigEntity();
						photosBigEntity.setName(listsPhoto.get(j).getAppname());
						photosBigEntity.setUrl("http://api.sample-host.example" + listsPhoto.get(j).getImgurl());
						listPhotosBig.add(photosBigEntity);
					}
					Intent intent = new Intent(QuestionInfoActivity.this, PhotoDetaiActivity.class);
					intent.putExtra("list", listPhotosBig);
					intent.putExtra("position", position);
					startActivity(intent);
					break;

			}
		}
	};

	/**
	 * Handles the bottom menu choices: 0 to 3 share with types 2 to 5 over two platform strings, 4
	 * follows, 5 collects, 6 reports, and 7 goes home. All choices except going home require
	 * login.
	 */
	private CustomListener listenerPop = new CustomListener() {
		@Override
		public void onCustomListener(int action, Object data, int position) {
			boolean isLogin = MyShared.GetBoolean(QuestionInfoActivity.this, "user.default.isLogin");
			switch (action){
				case 0:
					if(isLogin) {
						type = 2;
						platform = "weixin";
						loadDataShared();
					}else{
						Intent intent = new Intent(QuestionInfoActivity.this, LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivityForResult(intent, 5000);
					}
					break;
				case 1:
					if(isLogin) {
						type = 3;
						platform = "weixin";
						loadDataShared();
					}else{
						Intent intent = new Intent(QuestionInfoActivity.this, LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivityForResult(intent, 5000);
					}
					break;
				case 2:
					if(isLogin) {
						type = 4;
						platform = "qq";
						loadDataShared();
					}else{
						Intent intent = new Intent(QuestionInfoActivity.this, LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivityForResult(intent, 5000);
					}
					break;
				case 3:
					if(isLogin) {
						type = 5;
						platform = "qq";
						loadDataShared();
					}else{
						Intent intent = new Intent(QuestionInfoActivity.this, LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivityForResult(intent, 5000);
					}
					break;
				case 4:
					if(isLogin) {
						loadDataFollow();
					}else{
						Intent intent = new Intent(QuestionInfoActivity.this, LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivityForResult(intent, 5000);
					}
					break;
				case 5:
					if(isLogin) {
						loadDataCollect();
					}else{
						Intent intent = new Intent(QuestionInfoActivity.this, LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivityForResult(intent, 5000);
					}
					break;
				case 6:
					if(isLogin) {
						Intent intent = new Intent(QuestionInfoActivity.this, ReportActivity.class);
						// The question's id from the intent, so a report works before or without
						// the loaded question.
						intent.putExtra("qutId", qutId);
						startActivity(intent);
					}else{
						Intent intent = new Intent(QuestionInfoActivity.this, LoginActivity.class);
						intent.putExtra("isBack", true);
						startActivityForResult(intent, 5000);
					}
					break;
				case 7:
					Intent intent = new Intent(QuestionInfoActivity.this, MainActivity.class);
					// CLEAR_TOP removes the screens above an existing MainActivity instead of
					// stacking a new one on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
			}
		}
	};

	private void loadDataReport(String reason, String qutId) {
		HttpRequests.GetReport(this, true, FUNID7, this, reason, qutId, "", "", "");
	}

}
