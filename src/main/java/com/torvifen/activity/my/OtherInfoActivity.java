/*
 * Shows another user's profile. onCreate reads the user id and name from the launching Intent,
 * binds the header, counters and star row, and then sends three requests. Their replies come back
 * through dataParse and dataSuccess, and the FUNID code tells them apart. Each code selects both
 * the parser in dataParse and the branch in dataSuccess, so a new request needs a case in both
 * switches. The title bar fades in as the scroll view moves, using the status bar height kept in
 * topHight.
 */
package com.torvifen.activity.my;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.UserInfoEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultParse;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyToast;
import com.torvifen.util.ScrollViewListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;
import com.torvifen.widget.CircleImageViewBorder;
import com.torvifen.widget.MyScrollViewSelf;

public class OtherInfoActivity extends Activity implements View.OnClickListener, BaseAsyncTaskInterface {

	/**
	 * Request codes passed to HttpRequests and handed back to dataParse and dataSuccess to tell
	 * the replies apart, so they must stay distinct.
	 */
	private final int FUNID1 = 100;// 请求：获取用户信息
	private final int FUNID2 = 200;// 请求：关注
	private final int FUNID3 = 300;// 请求：获取总结
	private final int FUNID4 = 400; // 请求：关注-B

	private CircleImageViewBorder m_img;
	private TextView m_name, m_title_1, m_vip, m_vip1, m_content, m_item1, m_item3, m_tv1, m_tv2, m_tv3, m_tv4, m_tv5, m_tv6, m_msg, m_left1;
	private TextView m_focus; // 关注
	private LinearLayout m_item_layout1, m_item_layout2, m_item_layout3, rl_title , m_top, m_top1, m_root;
	private RelativeLayout m_r_layout1, m_r_layout2, m_r_layout3, m_r_layout4, m_r_layout5, m_r_layout6;
	private MyScrollViewSelf m_scrollview;
	private ImageView m_star1, m_star2, m_star3, m_star4, m_star5;

	/**
	 * The empty defaults are overwritten in onCreate by the Intent extras "userid" and "name",
	 * which are null when an extra is absent. userid is sent with every request and forwarded to
	 * every screen opened from here.
	 */
	private String userid = "", name = "";
	/**
	 * Status bar height in pixels, set only on KITKAT and later. Elsewhere it stays 0, so the
	 * title fade distance is just 50 dp.
	 */
	private int topHight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KITKAT and later the status bar becomes translucent so content draws under it. The
		// matching spacer sizing follows after initView below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_my_other_info);
		userid = getIntent().getStringExtra("userid");
		name = getIntent().getStringExtra("name");
		if(!StringUtils.isEmpty(name)){
			setTitle(name);
		}
		// initView must run before initData and the KITKAT block, because both use the views it
		// looks up.
		initView();
		initData();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// With fitsSystemWindows off on the root, the m_top and m_top1 spacers get the status
			// bar height so the header sits below the translucent bar. Both spacers share one
			// LayoutParams object.
			isShowHead(false);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_top.getLayoutParams();
			layoutParams.height = Utils.getStatusBarHeight(this);
			topHight = Utils.getStatusBarHeight(this);
			m_top.setLayoutParams(layoutParams);
			m_top1.setLayoutParams(layoutParams);
		}
		// The three requests are independent and may finish in any order. Each fills only its own
		// part of the screen in dataSuccess.
		loadData();
		loadDataSum();
		loadDataFollow();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void isShowHead(boolean isShow) {
		m_root.setFitsSystemWindows(isShow);
	}

	private void initView() {
		m_root = (LinearLayout) findViewById(R.id.m_root);
		m_top = (LinearLayout) findViewById(R.id.m_top);
		m_top1 = (LinearLayout) findViewById(R.id.m_top1);
		rl_title = (LinearLayout) findViewById(R.id.rl_title);
		m_left1 = (TextView) findViewById(R.id.m_left1);
		m_title_1 = (TextView) findViewById(R.id.m_title_1);
		m_title_1.setText("TA");
		m_scrollview = (MyScrollViewSelf) findViewById(R.id.m_scrollview);
		m_img = (CircleImageViewBorder) findViewById(R.id.m_img);
		m_name = (TextView) findViewById(R.id.m_name);
		m_vip = (TextView) findViewById(R.id.m_vip);
		m_vip1 = (TextView) findViewById(R.id.m_vip1);
		m_content = (TextView) findViewById(R.id.m_content);
		m_item_layout1 = (LinearLayout) findViewById(R.id.m_item_layout1);
		m_item_layout2 = (LinearLayout) findViewById(R.id.m_item_layout2);
		m_item_layout3 = (LinearLayout) findViewById(R.id.m_item_layout3);
		m_item1 = (TextView) findViewById(R.id.m_item1);
		m_item3 = (TextView) findViewById(R.id.m_item3);
		m_r_layout1 = (RelativeLayout) findViewById(R.id.m_r_layout1);
		m_r_layout2 = (RelativeLayout) findViewById(R.id.m_r_layout2);
		m_r_layout3 = (RelativeLayout) findViewById(R.id.m_r_layout3);
		m_r_layout4 = (RelativeLayout) findViewById(R.id.m_r_layout4);
		m_r_layout5 = (RelativeLayout) findViewById(R.id.m_r_layout5);
		m_r_layout6 = (RelativeLayout) findViewById(R.id.m_r_layout6);
		m_tv1 = (TextView) findViewById(R.id.m_tv1);
		m_tv2 = (TextView) findViewById(R.id.m_tv2);
		m_tv3 = (TextView) findViewById(R.id.m_tv3);
		m_tv4 = (TextView) findViewById(R.id.m_tv4);
		m_tv5 = (TextView) findViewById(R.id.m_tv5);
		m_tv6 = (TextView) findViewById(R.id.m_tv6);
		m_focus = (TextView) findViewById(R.id.m_focus);
		m_msg = (TextView) findViewById(R.id.m_msg);
		m_star1 = (ImageView) findViewById(R.id.m_star1);
		m_star2 = (ImageView) findViewById(R.id.m_star2);
		m_star3 = (ImageView) findViewById(R.id.m_star3);
		m_star4 = (ImageView) findViewById(R.id.m_star4);
		m_star5 = (ImageView) findViewById(R.id.m_star5);
	}

	private void initData() {
		m_left1.setOnClickListener(this);
		m_item_layout1.setOnClickListener(this);
		m_item_layout3.setOnClickListener(this);
		m_r_layout1.setOnClickListener(this);
		m_r_layout2.setOnClickListener(this);
		m_r_layout3.setOnClickListener(this);
		m_r_layout4.setOnClickListener(this);
		m_r_layout5.setOnClickListener(this);
		m_r_layout6.setOnClickListener(this);
		m_focus.setOnClickListener(this);
		m_msg.setOnClickListener(this);
		
		// 标题栏背景随滚动距离逐渐显现
		rl_title.getBackground().setAlpha(0);
		m_scrollview.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(MyScrollViewSelf scrollView, int x, int y, int oldx, int oldy) {
				// The fade distance is 50 dp plus topHight. Below it, alpha grows linearly with y;
				// for example, with a 150 px distance, y = 75 gives 75 / 150 * 255 = 127. Negative
				// y (overscroll) stays transparent, and y at or past the distance is fully opaque.
				if (y < Utils.Dp2Px(OtherInfoActivity.this, 50)+ topHight) {
					if(y < 0){
						rl_title.getBackground().setAlpha(0);
					}else{
						// Float division keeps the ratio from truncating to 0. The int cast floors
						// the result, which stays within 0..254 on this branch.
						int progress = (int) ((new Float(y))/((new Float(Utils.Dp2Px(OtherInfoActivity.this, 50)+ topHight))) * 255);
						rl_title.getBackground().setAlpha(progress); 
					}
				} else {
					rl_title.getBackground().setAlpha(255); 
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each navigation case forwards the same userid. The two focus lists receive it under the
		// key "userId" and the other screens under "userid", so each key has to match what its
		// target reads.
		switch (v.getId()) {
		case R.id.m_left1:
			finish();
			break;
		case R.id.m_item_layout1:
			Intent intent = new Intent(this, MyFocusList1Activity.class);
			intent.putExtra("userId", userid);
			startActivity(intent);
			break;
		case R.id.m_item_layout3:
			Intent intent1 = new Intent(this, MyFocusList2Activity.class);
			intent1.putExtra("userId", userid);
			startActivity(intent1);
			break;
		case R.id.m_r_layout1:
			Intent intent2 = new Intent(this, MyQuestionListActivity.class);
			intent2.putExtra("userid", userid);
			startActivity(intent2);
			break;
		case R.id.m_r_layout2:
			Intent intent3 = new Intent(this, MyReplyListActivity.class);
			intent3.putExtra("userid", userid);
			startActivity(intent3);
			break;
		case R.id.m_r_layout3:
			Intent intent4 = new Intent(this, MyCommentListActivity.class);
			intent4.putExtra("userid", userid);
			startActivity(intent4);
			break;
		case R.id.m_r_layout4:
			Intent intent5 = new Intent(this, MyPointActivity.class);
			intent5.putExtra("userid", userid);
			startActivity(intent5);
			break;
		case R.id.m_r_layout6:
			Intent intent6 = new Intent(this, MyCollectionActivity.class);
			intent6.putExtra("userid", userid);
			startActivity(intent6);
			break;
		case R.id.m_focus: // 关注
			// Sends a follow for the shown user; the reply comes back as FUNID2.
			loadDataFollow(userid);
			break;
		case R.id.m_msg: // 信息
			Intent intent8 = new Intent(this, MyMsgAddActivity.class);
			intent8.putExtra("userid", userid);
			startActivity(intent8);
			break;
		}

	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = new ResultParse<UserInfoEntity>().parse(json, UserInfoEntity.class);
			break;
		case FUNID2:
			result = Result.parse(json);
			break;
		case FUNID3:// 获取总结
			result = Result.parse(json);
			break;
		case FUNID4:// 关注-B
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			// This cast matches what dataParse built for FUNID1. Error "0" counts as success; any
			// other value shows the server message.
			ResultParse<UserInfoEntity> mResult = (ResultParse<UserInfoEntity>) result;
			if ("0".equals(mResult.getError())) {
				UserInfoEntity entity = mResult.getResult();
				// A photo value containing "http" is used as a full URL. Any other value,
				// including an empty one, is appended to the API host prefix.
				if (!StringUtils.isEmpty(entity.getPhoto()) && entity.getPhoto().contains("http")) {
					ImageLoader.getInstance().displayImage(entity.getPhoto(), m_img);
				} else {
					ImageLoader.getInstance().displayImage("http://api.insure-app.example" + entity.getPhoto(), m_img);
				}
				// The display name replaces both the window title, set earlier from the Intent
				// name, and the "TA" placeholder set in initView.
				setTitle(entity.getDisplayName());
				m_name.setText(entity.getDisplayName());
				m_title_1.setText(entity.getDisplayName());

				if (StringUtils.isEmpty(entity.getDescribe())) {
					m_content.setText("这个人很懒，什么都没写");
				} else {
					m_content.setText("个人简介：" + entity.getDescribe());
				}

				// Only levels "0" to "3" set the level text; any other value leaves m_vip
				// unchanged.
				if ("0".equals(entity.getLevels()))
					m_vip.setText("0"); // 等级
				else if ("1".equals(entity.getLevels()))
					m_vip.setText("1");
				else if ("2".equals(entity.getLevels()))
					m_vip.setText("2");
				else if ("3".equals(entity.getLevels()))
					m_vip.setText("3");

				// 用户类型
				if ("0".equals(entity.getUserType())) { // 普通会员
					// User type "0" hides the level view and clears any icon. Type "1" shows the
					// level with an icon above the label. Other types leave both views as laid
					// out.
					m_vip1.setVisibility(View.VISIBLE);
					m_vip1.setText("普通会员");
					m_vip1.setCompoundDrawables(null, null, null, null);
					m_vip.setVisibility(View.GONE);
				} else if ("1".equals(entity.getUserType())) { // 大神会员
					m_vip1.setVisibility(View.VISIBLE);
					m_vip1.setText("大神");
					Drawable drawable = getResources().getDrawable(R.drawable.pub_my_guan);
					// setCompoundDrawables needs explicit bounds, so the drawable is sized to its
					// minimum width and height.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					m_vip1.setCompoundDrawables(null, drawable, null, null);
					m_vip1.setCompoundDrawablePadding(3);
					m_vip.setVisibility(View.VISIBLE);
				}
				// 服务态度几颗星
				if ("0".equals(entity.getFriendly())) {
					// Friendly rating "0" to "5" lights that many of the five stars with ico_star2
					// and leaves the rest as ico_star1; for example, "3" gives three lit stars and
					// two unlit. Any other value leaves the stars unchanged.
					m_star1.setImageResource(R.drawable.ico_star1);
					m_star2.setImageResource(R.drawable.ico_star1);
					m_star3.setImageResource(R.drawable.ico_star1);
					m_star4.setImageResource(R.drawable.ico_star1);
					m_star5.setImageResource(R.drawable.ico_star1);
				} else if ("1".equals(entity.getFriendly())) {
					m_star1.setImageResource(R.drawable.ico_star2);
					m_star2.setImageResource(R.drawable.ico_star1);
					m_star3.setImageResource(R.drawable.ico_star1);
					m_star4.setImageResource(R.drawable.ico_star1);
					m_star5.setImageResource(R.drawable.ico_star1);
				} else if ("2".equals(entity.getFriendly())) {
					m_star1.setImageResource(R.drawable.ico_star2);
					m_star2.setImageResource(R.drawable.ico_star2);
					m_star3.setImageResource(R.drawable.ico_star1);
					m_star4.setImageResource(R.drawable.ico_star1);
					m_star5.setImageResource(R.drawable.ico_star1);
				} else if ("3".equals(entity.getFriendly())) {
					m_star1.setImageResource(R.drawable.ico_star2);
					m_star2.setImageResource(R.drawable.ico_star2);
					m_star3.setImageResource(R.drawable.ico_star2);
					m_star4.setImageResource(R.drawable.ico_star1);
					m_star5.setImageResource(R.drawable.ico_star1);
				} else if ("4".equals(entity.getFriendly())) {
					m_star1.setImageResource(R.drawable.ico_star2);
					m_star2.setImageResource(R.drawable.ico_star2);
					m_star3.setImageResource(R.drawable.ico_star2);
					m_star4.setImageResource(R.drawable.ico_star2);
					m_star5.setImageResource(R.drawable.ico_star1);
				} else if ("5".equals(entity.getFriendly())) {
					m_star1.setImageResource(R.drawable.ico_star2);
					m_star2.setImageResource(R.drawable.ico_star2);
					m_star3.setImageResource(R.drawable.ico_star2);
					m_star4.setImageResource(R.drawable.ico_star2);
					m_star5.setImageResource(R.drawable.ico_star2);
				}

			} else {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		case FUNID2: // 点击：加关注
			Result mResult2 = (Result) result;
			// Error "0" shows a confirmation toast; any other error shows the server message.
			if ("0".equals(mResult2.getError())) { // 加关注成功
				MyToast.showLongToast(this, "关注成功");
			} else {
				MyToast.showLongToast(this, mResult2.getMsg());
			}
			break;
		case FUNID3:// 获取总结
			// The counters are read by name from the result JSON and shown as text. On a non-"0"
			// error nothing is changed and no toast is shown.
			Result mResult3 = (Result) result;
			if ("0".equals(mResult3.getError())) {
				String QuestionCount = JsonUtil.getString(mResult3.getResult(), "QuestionCount");
				String AnswerCount = JsonUtil.getString(mResult3.getResult(), "AnswerCount");
				String CommentCount = JsonUtil.getString(mResult3.getResult(), "CommentCount");
				String PointCount = JsonUtil.getString(mResult3.getResult(), "PointCount");
				String CollectCount = JsonUtil.getString(mResult3.getResult(), "CollectCount");
				JsonUtil.getString(mResult3.getResult(), "FollowCount");

				m_tv1.setText(QuestionCount);
				m_tv2.setText(AnswerCount);
				m_tv3.setText(CommentCount);
				m_tv4.setText(PointCount);
				m_tv6.setText(CollectCount);

			}

			break;
		case FUNID4: // 请求：关注-B
			Result mResult4 = (Result) result;
			if ("0".equals(mResult4.getError())) {
				// UserCount fills the item that opens the first focus list and FollowCount the
				// item that opens the second.
				String UserCount = JsonUtil.getString(mResult4.getResult(), "UserCount");
				String FollowCount = JsonUtil.getString(mResult4.getResult(), "FollowCount");
				
				m_item1.setText(UserCount);
				m_item3.setText(FollowCount);
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/** 请求：获取用户信息 **/
	private void loadData() {
		// The boolean is false for the three load requests and true only for the click-driven
		// follow. "extends" is passed through as given.
		HttpRequests.GetUser(this, false, FUNID1, this, userid, "extends");
	}

	/** 请求：加关注 **/
	private void loadDataFollow(String friendId) {
		// This overload of loadDataFollow takes a friend id and sends a follow (FUNID2) using four
		// empty strings before the id. The no-argument version loads the follow counts (FUNID4).
		HttpRequests.GetFollow(this, true, FUNID2, this, "", "", "", "", friendId);
	}

	/** 请求：获取总结 **/
	private void loadDataSum() {
		HttpRequests.GetSum(this, false, FUNID3, this, userid);
	}

	/** 请求：获取关注 -B **/
	private void loadDataFollow() {
		// Loads the follow counts for userid; the reply fills m_item1 and m_item3 under FUNID4.
		HttpRequests.GetFollow(this, false, FUNID4, this, userid);
	}

}
