package com.torvifen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.my.MyCollectionActivity;
import com.torvifen.activity.my.MyCommentListActivity;
import com.torvifen.activity.my.MyFocusActivity;
import com.torvifen.activity.my.MyFocusList1Activity;
import com.torvifen.activity.my.MyFocusList2Activity;
import com.torvifen.activity.my.MyInfoActivity;
import com.torvifen.activity.my.MyLastestActivity;
import com.torvifen.activity.my.MyMsgActivity;
import com.torvifen.activity.my.MyPointActivity;
import com.torvifen.activity.my.MyQuestionListActivity;
import com.torvifen.activity.my.MyReplyListActivity;
import com.torvifen.activity.my.SettingActivity;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.UserInfoEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultParse;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.ScrollViewListener;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;
import com.torvifen.widget.CircleImageViewBorder;
import com.torvifen.widget.MyScrollViewSelf;

/**
 * The "my" tab fragment. It shows the profile header, activity counters and the unread message
 * badge, filled by four requests tagged with the FUNID constants.
 */
public class MainMyFragment extends BaseFragment implements View.OnClickListener, BaseAsyncTaskInterface {

	private MainActivity mContext;

	private LinearLayout m_top, m_top1;
	private LinearLayout fragment_title;
	private TextView fragment_name;
	private ImageView m_right1;
	private TextView m_right1_tip;

	private MyScrollViewSelf scrollView;
	private LinearLayout m_layout;
	private CircleImageViewBorder m_img;
	private TextView m_name, m_vip, m_content, m_vip1;
	private TextView m_item1, m_item3;
	private LinearLayout m_item_layout1, m_item_layout2, m_item_layout3;
	private ImageView m_star1, m_star2, m_star3, m_star4, m_star5;
	private TextView m_tv2, m_tv3, m_tv4, m_tv5, m_tv6, m_tv10, m_tv11;
	private RelativeLayout m_r_layout1, m_r_layout2, m_r_layout3, m_r_layout4, m_r_layout5, m_r_layout6, m_r_layout7, m_r_layout8, m_r_layout9, m_r_layout10, m_r_layout11;
	private LinearLayout m_vip_layout;
	
	/**
	 * Request ids route each response through dataParse and dataSuccess, so they must stay
	 * distinct.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private final int FUNID3 = 300;
	private final int FUNID4 = 400;

	@Override
	public void init() {
		// Requires the host activity to be MainActivity, otherwise the cast throws
		// ClassCastException.
		mContext = (MainActivity) getActivity();
		initView();
		initData();
		loadData();
		loadDataSum();
		loadDataReceive();
		loadDataFollow();
	}

	private void initView() {
		m_top = (LinearLayout) getViewById(R.id.m_top);
		m_top1 = (LinearLayout) getViewById(R.id.m_top1);
		fragment_title = (LinearLayout) getViewById(R.id.rl_title);
		fragment_name = (TextView) getViewById(R.id.m_title);

		m_right1 = (ImageView) getViewById(R.id.m_right1);
		m_right1_tip = (TextView) getViewById(R.id.m_right1_tip);
		
		scrollView = (MyScrollViewSelf) getViewById(R.id.m_scrollview);
		m_layout = (LinearLayout) getViewById(R.id.m_layout);
		m_img = (CircleImageViewBorder) getViewById(R.id.m_img);
		m_name = (TextView) getViewById(R.id.m_name);
		m_vip_layout = (LinearLayout) getViewById(R.id.m_vip_layout);
		m_vip = (TextView) getViewById(R.id.m_vip);
		m_content = (TextView) getViewById(R.id.m_content);
		m_vip1 = (TextView) getViewById(R.id.m_vip1);
		m_item_layout1 = (LinearLayout) getViewById(R.id.m_item_layout1);
		m_item_layout2 = (LinearLayout) getViewById(R.id.m_item_layout2);
		m_item_layout3 = (LinearLayout) getViewById(R.id.m_item_layout3);
		m_item1 = (TextView) getViewById(R.id.m_item1);
		m_item3 = (TextView) getViewById(R.id.m_item3);
		m_r_layout1 = (RelativeLayout) getViewById(R.id.m_r_layout1);
		m_r_layout2 = (RelativeLayout) getViewById(R.id.m_r_layout2);
		m_r_layout3 = (RelativeLayout) getViewById(R.id.m_r_layout3);
		m_r_layout4 = (RelativeLayout) getViewById(R.id.m_r_layout4);
		m_r_layout5 = (RelativeLayout) getViewById(R.id.m_r_layout5);
		m_r_layout6 = (RelativeLayout) getViewById(R.id.m_r_layout6);
		m_r_layout7 = (RelativeLayout) getViewById(R.id.m_r_layout7);
		m_r_layout8 = (RelativeLayout) getViewById(R.id.m_r_layout8);
		m_r_layout9 = (RelativeLayout) getViewById(R.id.m_r_layout9);
		m_r_layout10 = (RelativeLayout) getViewById(R.id.m_r_layout10);
		m_r_layout11 = (RelativeLayout) getViewById(R.id.m_r_layout11);

		m_tv2 = (TextView) getViewById(R.id.m_tv2);
		m_tv3 = (TextView) getViewById(R.id.m_tv3);
		m_tv4 = (TextView) getViewById(R.id.m_tv4);
		m_tv5 = (TextView) getViewById(R.id.m_tv5);
		m_tv6 = (TextView) getViewById(R.id.m_tv6);
		m_tv10 = (TextView) getViewById(R.id.m_tv10);
		m_tv11 = (TextView) getViewById(R.id.m_tv11);

		m_star1 = (ImageView) getViewById(R.id.m_star1);
		m_star2 = (ImageView) getViewById(R.id.m_star2);
		m_star3 = (ImageView) getViewById(R.id.m_star3);
		m_star4 = (ImageView) getViewById(R.id.m_star4);
		m_star5 = (ImageView) getViewById(R.id.m_star5);
		
	}

	/**
	 * Stays 0 below API 19, so there the fade distance is just 50dp.
	 */
	private int topHight = 0;

	@SuppressLint("NewApi")
  protected void initData() {

		// From API 19 the two spacer views are sized to the status bar height. Both views receive
		// the same params object.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_top.getLayoutParams();
		params.height = Utils.getStatusBarHeight(mContext);
		topHight = Utils.getStatusBarHeight(mContext);
		m_top.setLayoutParams(params);
		m_top1.setLayoutParams(params);
		}
		fragment_name.setText("我的");
		
		Utils.setPicHeightExLinearLayout(mContext, m_layout, 641, 418, 1, 0);

		m_item_layout1.setOnClickListener(this);
		m_item_layout3.setOnClickListener(this);

		m_r_layout1.setOnClickListener(this);
		m_r_layout2.setOnClickListener(this);
		m_r_layout3.setOnClickListener(this);
		m_r_layout4.setOnClickListener(this);
		m_r_layout5.setOnClickListener(this);
		m_r_layout6.setOnClickListener(this);
		m_r_layout7.setOnClickListener(this);
		m_r_layout8.setOnClickListener(this);
		m_r_layout9.setOnClickListener(this);
		m_r_layout10.setOnClickListener(this);
		m_r_layout11.setOnClickListener(this);

		m_right1.setOnClickListener(this);
		
		// The title bar starts transparent. Only the scroll listener below raises its alpha.
		fragment_title.getBackground().setAlpha(0);
		scrollView.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(MyScrollViewSelf scrollView, int x, int y, int oldx, int oldy) {
				// Fade the title bar in over the first 50dp plus the status bar height
				if (y < Utils.Dp2Px(mContext, 50) + topHight) {
					// Negative y during overscroll is clamped to a transparent bar.
					if (y < 0) {
						fragment_title.getBackground().setAlpha(0);
					} else {
						// Truncating cast. With 50dp = 150px and a 75px status bar, y = 112 gives
						// 112 / 225 * 255 = 126.9, so 126. Because y is below the limit here,
						// alpha stays under 255.
						int alpha = (int) (new Float(y) / new Float(Utils.Dp2Px(mContext, 50) + topHight) * 255);
						fragment_title.getBackground().setAlpha(alpha);
					}
				} else {
					// Past the fade distance the bar stays fully opaque.
					fragment_title.getBackground().setAlpha(255);
				}
			}
		});

	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_maintab_my;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.m_right1:// 消息
				intent = new Intent(mContext, MyMsgActivity.class);
				startActivity(intent);
				break;
			case R.id.m_item_layout1:// 订阅商品
				intent = new Intent(mContext, MyFocusList1Activity.class);

				startActivity(intent);
				break;
			case R.id.m_item_layout3:// 关注大神
				intent = new Intent(mContext, MyFocusList2Activity.class);

				startActivity(intent);
				break;
			case R.id.m_r_layout1:// 个人信息
				intent = new Intent(mContext, MyInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.m_r_layout3:// 我的问题
				intent = new Intent(mContext, MyQuestionListActivity.class);

				startActivity(intent);
				break;
			case R.id.m_r_layout4:// 我的回复
				intent = new Intent(mContext, MyReplyListActivity.class);

				startActivity(intent);
				break;
			case R.id.m_r_layout5:// 我的评论
				intent = new Intent(mContext, MyCommentListActivity.class);

				startActivity(intent);
				break;
			case R.id.m_r_layout6:// 我的分数
				intent = new Intent(mContext, MyPointActivity.class);

				startActivity(intent);
				break;
			case R.id.m_r_layout10:// 我的收藏
				intent = new Intent(mContext, MyCollectionActivity.class);

				startActivity(intent);
				break;
			case R.id.m_r_layout11:// 我的关注
				intent = new Intent(mContext, MyFocusActivity.class);

				startActivity(intent);
				break;
			case R.id.m_r_layout9:// 最近浏览
				intent = new Intent(mContext, MyLastestActivity.class);

				startActivity(intent);
				break;
			case R.id.m_r_layout8:// 设置
				intent = new Intent(mContext, SettingActivity.class);
				startActivity(intent);
				break;
		}

	}

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String result) {
		// Unknown request ids yield null.
		Object obj = null;
		switch (funId) {
			case FUNID1:
				obj = new ResultParse<UserInfoEntity>().parse(result, UserInfoEntity.class);
			break;
			case FUNID2:// 个人总览
				obj = Result.parse(result);
			break;
			case FUNID3:// 消息
				obj = Result.parse(result);
			break;
			case FUNID4:// 订阅商品&关注大神
				obj = Result.parse(result);
			break;
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataSuccess(int funId, Object result) {

		switch (funId) {
			case FUNID1:
				ResultParse<UserInfoEntity> mResult1 = (ResultParse<UserInfoEntity>) result;
				// Only error "0" updates anything. Other responses leave the views showing their
				// previous values, and dataError does nothing.
				if ("0".equals(mResult1.getError())) {
					UserInfoEntity mEntity = mResult1.getResult();

					// Keeps the user id and display name in shared preferences for other screens.
					MyShared.SetString(mContext, "user.default.UserId", mEntity.getUserId());
					MyShared.SetString(mContext, "user.default.displayname", mEntity.getDisplayName());

					if (!StringUtils.isEmpty(mEntity.getPhoto()) && mEntity.getPhoto().contains("http"))
						ImageLoader.getInstance().displayImage(mEntity.getPhoto(), m_img);
					else
						ImageLoader.getInstance().displayImage("http://api.service.example" + mEntity.getPhoto(), m_img);
					m_name.setText(mEntity.getDisplayName());

					if (StringUtils.isEmpty(mEntity.getDescribe()))
						m_content.setText("这个人很懒，什么都没写");
					else
						m_content.setText("个人简介：" + mEntity.getDescribe());

					// 会员级别
					if ("0".equals(mEntity.getLevels())) {
						m_vip.setText("0");
					} else if ("1".equals(mEntity.getLevels())) {
						m_vip.setText("1");
					} else if ("2".equals(mEntity.getLevels())) {
						m_vip.setText("2");
					} else if ("3".equals(mEntity.getLevels())) {
						m_vip.setText("3");
					}
					// 用户类别
					if ("0".equals(mEntity.getUserType())) {
						m_vip1.setVisibility(View.VISIBLE);
						m_vip1.setText("普通会员");
						// Clears the icon a previous type "1" response may have set, since these
						// views are reused on every refresh.
						m_vip1.setCompoundDrawables(null, null, null, null);

						m_vip.setVisibility(View.GONE);
						m_vip_layout.setVisibility(View.GONE);
					} else if ("1".equals(mEntity.getUserType())) {
						m_vip1.setVisibility(View.VISIBLE);
						m_vip1.setText("大神");
						Drawable drawable = getResources().getDrawable(R.drawable.pub_my_guan);
						// setCompoundDrawables draws with the drawable's own bounds, so without
						// setBounds the icon would have zero size and not show.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						m_vip1.setCompoundDrawables(null, drawable, null, null);
						m_vip1.setCompoundDrawablePadding(3);

						m_vip.setVisibility(View.VISIBLE);
						m_vip_layout.setVisibility(View.VISIBLE);
					}
					// 友好度
					if ("0".equals(mEntity.getFriendly())) {
						m_star1.setImageResource(R.drawable.ico_star1);
						m_star2.setImageResource(R.drawable.ico_star1);
						m_star3.setImageResource(R.drawable.ico_star1);
						m_star4.setImageResource(R.drawable.ico_star1);
						m_star5.setImageResource(R.drawable.ico_star1);
					} else if ("1".equals(mEntity.getFriendly())) {
						m_star1.setImageResource(R.drawable.ico_star2);
						m_star2.setImageResource(R.drawable.ico_star1);
						m_star3.setImageResource(R.drawable.ico_star1);
						m_star4.setImageResource(R.drawable.ico_star1);
						m_star5.setImageResource(R.drawable.ico_star1);
					} else if ("2".equals(mEntity.getFriendly())) {
						m_star1.setImageResource(R.drawable.ico_star2);
						m_star2.setImageResource(R.drawable.ico_star2);
						m_star3.setImageResource(R.drawable.ico_star1);
						m_star4.setImageResource(R.drawable.ico_star1);
						m_star5.setImageResource(R.drawable.ico_star1);
					} else if ("3".equals(mEntity.getFriendly())) {
						m_star1.setImageResource(R.drawable.ico_star2);
						m_star2.setImageResource(R.drawable.ico_star2);
						m_star3.setImageResource(R.drawable.ico_star2);
						m_star4.setImageResource(R.drawable.ico_star1);
						m_star5.setImageResource(R.drawable.ico_star1);
					} else if ("4".equals(mEntity.getFriendly())) {
						m_star1.setImageResource(R.drawable.ico_star2);
						m_star2.setImageResource(R.drawable.ico_star2);
						m_star3.setImageResource(R.drawable.ico_star2);
						m_star4.setImageResource(R.drawable.ico_star2);
						m_star5.setImageResource(R.drawable.ico_star1);
					} else if ("5".equals(mEntity.getFriendly())) {
						m_star1.setImageResource(R.drawable.ico_star2);
						m_star2.setImageResource(R.drawable.ico_star2);
						m_star3.setImageResource(R.drawable.ico_star2);
						m_star4.setImageResource(R.drawable.ico_star2);
						m_star5.setImageResource(R.drawable.ico_star2);
					}
				}
			break;
			case FUNID2:// 个人总览
				Result mResult2 = (Result) result;
				if ("0".equals(mResult2.getError())) {
					// Each counter goes to the text view as the string returned, without parsing.
					String QuestionCount = JsonUtil.getString(mResult2.getResult(), "QuestionCount");
					String AnswerCount = JsonUtil.getString(mResult2.getResult(), "AnswerCount");
					String CommentCount = JsonUtil.getString(mResult2.getResult(), "CommentCount");
					String PointCount = JsonUtil.getString(mResult2.getResult(), "PointCount");

					// 收藏
					String CollectCount = JsonUtil.getString(mResult2.getResult(), "CollectCount");
					// 关注
					String FollowCount = JsonUtil.getString(mResult2.getResult(), "FollowCount");

					m_tv3.setText(QuestionCount);
					m_tv4.setText(AnswerCount);
					m_tv5.setText(CommentCount);
					m_tv6.setText(PointCount);
					m_tv10.setText(CollectCount);
					m_tv11.setText(FollowCount);
				}
			break;
			case FUNID3:// 消息
				Result mResult3 = (Result) result;
				if ("0".equals(mResult3.getError())) {
					String records = JsonUtil.getString(mResult3.getResult(), "records");

					// A missing or non-numeric "records" value falls back to 0, which hides the
					// badge.
					int record = 0;
					try {
						record = Integer.parseInt(records);
					} catch (Exception e) {

					}

					if (record > 0) {
						m_right1_tip.setVisibility(View.VISIBLE);

						// The badge is capped for display: 150 shows "99+", 7 shows "7".
						if (record > 99) {
							m_right1_tip.setText("99+");
						} else {
							m_right1_tip.setText(record + "");
						}
					} else {
						// INVISIBLE rather than GONE keeps the badge's space in the layout.
						m_right1_tip.setVisibility(View.INVISIBLE);
					}
					// The activity gets the raw count, not the capped text.
					mContext.setMsg(record);
				}
			break;
			case FUNID4:// 订阅商品&关注大神
				Result mResult4 = (Result) result;
				if ("0".equals(mResult4.getError())) {

					// 订阅商品
					String UserCount = JsonUtil.getString(mResult4.getResult(), "UserCount");
					// 关注大神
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

	private void loadData() {
		HttpRequests.GetPerson(mContext, false, FUNID1, this, "", "extends");
	}

	private void loadDataSum() {
		HttpRequests.GetSum(mContext, false, FUNID2, this, "");
	}

	private void loadDataReceive() {
		HttpRequests.GetReceive(mContext, false, FUNID3, this);
	}

	private void loadDataFollow() {
		HttpRequests.GetFollow(mContext, false, FUNID4, this, "");
	}

	/**
	 * Reloads all four requests on every resume, so counts changed in other screens show up when
	 * returning.
	 */
	@Override
	public void onResume() {
		loadData();
		loadDataSum();
		loadDataReceive();
		loadDataFollow();
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reloads on attach only when the fragment is already visible.
		if (isVisible()) {
			loadData();
			loadDataSum();
			loadDataReceive();
			loadDataFollow();
		}
	}
}
