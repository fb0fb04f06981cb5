/*
 * Shows one topic's detail screen: a collapsible header with the topic's image, name, follower
 * count, description and optional parent-topic link, above a two-page ViewPager of list fragments.
 * Each server call goes through HttpRequests with a FUNID request id, and the base task hands the
 * reply to dataParse and then dataSuccess with that same id, which either updates the header or
 * starts a follow-up call. Follow and collect status are first queried with isWork "0" just to set
 * their icons; a tap sets isWork "1", so the same query result then triggers the opposite action.
 * The activity is the ScrollTabHolder for both fragments: their scroll reports slide the header in
 * onScroll, and a page change realigns the newly shown list through adjustScroll.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseFragment;
import com.torvifen.common.BaseTitleImgActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultParse;
import com.torvifen.parallax.newsstand.ScrollTabHolder;
import com.torvifen.popupwindow.PopupWindowSelectMenu;
import com.torvifen.umeng.UmengShare;
import com.torvifen.util.CustomListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;
import com.torvifen.widget.CircleImageViewBorder;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情页
 */
public class TopicsInfoActivity extends BaseTitleImgActivity implements
		ScrollTabHolder, View.OnClickListener, BaseAsyncTaskInterface, ViewPager.OnPageChangeListener {

	/**
	 * This screen's topic, read by its two list fragments. FUNID1 overwrites it with the server
	 * copy.
	 */
	protected TopicsEntity item = null;	

	/**
	 * Round topic image, filled from the face path in setData.
	 */
	private CircleImageViewBorder m_img;

	private TextView m_name, m_tip, m_content,m_tv2;
	private ImageView m_focus, m_collect, m_line,m_arrow;
	private LinearLayout m_content_layout, m_layout, m_layout1, m_layout2;
	protected TextView m_1, m_2;
	private ImageView m_line1, m_line2;

	private ViewPager m_viewpaper;
	private MyFragmentPagerAdapter pagerAdapter;

	/**
	 * Request ids passed to HttpRequests; dataParse and dataSuccess switch on them to pick the
	 * parser and the handler for each reply.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private final int FUNID6 = 600;
	private final int FUNID4 = 400;
	private final int FUNID7 = 700;
	private final int FUNID8 = 800;
	private final int FUNID9 = 900;
	private final int FUNID10 = 1000;
	private final int FUNID11=1100;

	private List<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * Page the pager shows now; getmHeaderHight uses it to choose which fragment class to cast to.
	 */
	private int index = 0;
	/**
	 * Description length in characters past which the text is cut and the expand arrow is shown.
	 */
	private final int countSub = 50;

	/**
	 * Id used by the follow, collect and share-status requests; setData copies it from item.
	 */
	private String topId = "";
	/**
	 * Share target code (2 or 3 for weixin, 4 or 5 for qq) that the FUNID4 handler passes to
	 * UmengShare.openShare.
	 */
	private int type = -1;
	private String platform = "";
	/**
	 * "0" means a status query only sets the icon; "1" means the reply should flip the state.
	 */
	private String isWork = "";

	/**
	 * Parent topic fetched by FUNID11; it stays null until that reply arrives, and the parent row
	 * ignores taps until then.
	 */
	private TopicsEntity parentTopic=null;
	
	private View mHeader;
	private int mHeaderHeight;
	/**
	 * Lowest (most negative) translationY the header may take, so part of it stays on screen.
	 */
	private int mMinHeaderTranslation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The starting intent must carry a TopicsEntity under "item"; its name titles the screen
		// before any server data arrives.
		item = (TopicsEntity) getIntent().getSerializableExtra("item");
		setTitle(item.getName());
		setShowRight1(true);
		setResourceRight1(R.drawable.pub_ico_more_white);
		updateSuccessView();

		initView();
		initData();

		// topId is still empty at this point, so setData fills the header from the intent's item
		// and sets topId, which the follow and collect queries below read.
		if (StringUtils.isEmpty(topId)) {
			setData();
		} else
			loadData();

		// Start in query mode so the two status replies only set icons instead of toggling
		// anything.
		isWork = "0";
		loadDataIsFollow();
		loadDataIsCollect();
		m_layout1.performClick();
		// The first tab is styled directly, since moving the pager to the page it already shows
		// need not raise onPageSelected.
		setPageSelected(0);
		getmHeaderHight();
	}

	@Override
	public void action_Right1(View v) {
		// The popup reports the chosen action back through listenerPop.
		PopupWindowSelectMenu menuWindow = new PopupWindowSelectMenu(this,
				listenerPop);
		menuWindow.showAtLocation((View) this.findViewById(R.id.m_root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Handles popup menu actions 0 to 7; each action that needs a login sends a user who is not
	 * logged in to LoginActivity (request code 5000, "isBack" true) instead of acting.
	 */
	CustomListener listenerPop = new CustomListener() {
		@Override
		public void onCustomListener(int action, Object object, int arg0) {
			boolean isLogin = MyShared.GetBoolean(TopicsInfoActivity.this,
					"user.default.isLogin");
			switch (action) {
			case 0: // 微信
				if (isLogin) {
					// Shares first request a share key from the server; the type and platform set
					// here are read when the FUNID4 reply arrives.
					type = 2;
					platform = "weixin";
					loadDataShared();
				} else {
					Intent intent = new Intent(TopicsInfoActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 1: // 微信
				if (isLogin) {
					type = 3;
					platform = "weixin";
					loadDataShared();
				} else {
					Intent intent = new Intent(TopicsInfoActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 2: // qq
				if (isLogin) {
					type = 4;
					platform = "qq";
					loadDataShared();
				} else {
					Intent intent = new Intent(TopicsInfoActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 3: // qq
				if (isLogin) {
					type = 5;
					platform = "qq";
					loadDataShared();
				} else {
					Intent intent = new Intent(TopicsInfoActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 4:// 关注
				// Calls follow directly rather than going through the status query used by the
				// header button.
				if (isLogin) {
					loadDataFollow();
				} else {
					Intent intent = new Intent(TopicsInfoActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 5:// 收藏
				if (isLogin) {
					loadDataCollect();
				} else {
					Intent intent = new Intent(TopicsInfoActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			case 6:
				if (!isLogin) {
					Intent intent = new Intent(TopicsInfoActivity.this,
							LoginActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 5000);
				}
				break;
			// CLEAR_TOP returns to an existing MainActivity in the task and finishes the screens
			// above it.
			case 7: // 返回首页
				Intent intent = new Intent(TopicsInfoActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Registers a one-shot layout listener, because the header's height is only known after
	 * layout; each call adds a new listener that removes itself after it runs once.
	 */
	private void getmHeaderHight(){
		ViewTreeObserver mViewTreeObserver = mHeader.getViewTreeObserver();
		mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					mHeaderHeight = mHeader.getHeight();
					// Example: a 300 px header with Dp2Px(50f) giving 100 px yields -200, so the
					// header can slide up 200 px and keep its lower 100 px visible.
					mMinHeaderTranslation = -mHeaderHeight + Utils.Dp2Px(TopicsInfoActivity.this, 50f);
					// Only the page in view gets the new height; the other fragment is updated
					// when its page is selected, through setPageSelected.
					if(index==0){
						((TopicsInfo1ListFragment)listFragment.get(index)).setHeaderHeight(mHeader.getHeight());
					}else{
						((TopicsInfo2ListFragment)listFragment.get(index)).setHeaderHeight(mHeader.getHeight());
					}
				}
		});
	}

	private void initView() {
		mHeader = getViewById(R.id.header);
		m_img = (CircleImageViewBorder) getViewById(R.id.m_img);
		m_name = (TextView) getViewById(R.id.m_name);
		m_tip = (TextView) getViewById(R.id.m_tip);
		m_focus = (ImageView) getViewById(R.id.m_focus);
		m_collect = (ImageView) getViewById(R.id.m_collect);
		m_content = (TextView) getViewById(R.id.m_content);
		m_content_layout = (LinearLayout) getViewById(R.id.m_content_layout);
		m_line = (ImageView) getViewById(R.id.m_line);
		m_arrow=(ImageView) getViewById(R.id.m_arrow);
		m_layout = (LinearLayout) getViewById(R.id.m_layout);
		m_tv2 = (TextView) getViewById(R.id.m_tv2);
		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
		m_1 = (TextView) getViewById(R.id.m_1);
		m_2 = (TextView) getViewById(R.id.m_2);
		m_line1 = (ImageView) getViewById(R.id.m_line1);
		m_line2 = (ImageView) getViewById(R.id.m_line2);

		m_viewpaper = (ViewPager) getViewById(R.id.id_viewpager);
	}

	/**
	 * Builds both list fragments once; the adapter hands out these same instances instead of
	 * creating new ones.
	 */
	private void initData() {
		m_layout.setOnClickListener(this);
		m_layout1.setOnClickListener(this);
		m_layout2.setOnClickListener(this);
		m_focus.setOnClickListener(this);
		m_collect.setOnClickListener(this);
		m_content_layout.setOnClickListener(this);

		Fragment fragment = new TopicsInfo1ListFragment();
		listFragment.add(fragment);
		Fragment fragment1 = new TopicsInfo2ListFragment();
		listFragment.add(fragment1);

		// Page changes arrive through MyOnPageChangeListener, which forwards to setPageSelected
		// and the activity's onPageSelected.
		m_viewpaper.setOnPageChangeListener(new MyOnPageChangeListener());
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		// The activity becomes the scroll holder passed to each fragment in getItem, so the
		// fragments report their scrolling back to onScroll.
		pagerAdapter.setTabHolderScrollingContent(this);
		m_viewpaper.setAdapter(pagerAdapter);
	}

	private void setData() {
		if (item != null) {
			topId = item.getTopId();
			// A parent id of "0" means the topic has no parent, so the parent row is hidden;
			// otherwise the parent is fetched with FUNID11 to fill m_tv2.
			if (item.getParentId().equals("0")) {
			    m_layout.setVisibility(View.GONE);
			} else {
				m_layout.setVisibility(View.VISIBLE);
				loadDataParent(item.getParentId());
			}
			// Face paths without "http" are treated as relative to the API host and prefixed with
			// it.
			if (!StringUtils.isEmpty(item.getFace())
					&& item.getFace().contains("http")) {
				ImageLoader.getInstance().displayImage(item.getFace(), m_img);
			} else {
				ImageLoader.getInstance().displayImage(
						"http://api.insurance-topics.example" + item.getFace(), m_img);
			}
			m_name.setText(item.getName());
			m_tip.setText(item.getFollowCount() + "人关注");
			// Example: an 80-character description shows its first 50 characters plus "..." and a
			// down arrow whose tag "down" marks the collapsed state.
			if (!StringUtils.isEmpty(item.getDescribe())
					&& item.getDescribe().length() > countSub) {
				m_content.setText(item.getDescribe().substring(0, countSub)
						+ "...");
				m_arrow.setImageResource(R.drawable.pub_ico_arrow_down);
				m_arrow.setTag("down");
				m_arrow.setVisibility(View.VISIBLE);
				m_line.setVisibility(View.GONE);
			} else {
				m_content.setText(item.getDescribe());
				m_arrow.setVisibility(View.GONE);
				m_line.setVisibility(View.GONE);
			}
			
			// The description length changes the header's height, so it is measured again.
			getmHeaderHight();
		}
	}

	/**
	 * Toggles the description between full text and the 50-character cut, using the arrow's tag as
	 * the current state; nothing happens when the arrow is hidden, i.e. when the text was short
	 * enough to show whole.
	 */
	private void setContentHeight(String content) {
		if (m_arrow.getVisibility()==View.VISIBLE&&"down".equals(m_arrow.getTag().toString())) {
			m_content.setText(content);
			m_arrow.setImageResource(R.drawable.pub_ico_arrow_up);
			m_arrow.setTag("up");
			m_line.setVisibility(View.VISIBLE);
		} else if(m_arrow.getVisibility()==View.VISIBLE){
			m_content.setText(content.substring(0, countSub) + "...");
			m_arrow.setImageResource(R.drawable.pub_ico_arrow_down);
			m_arrow.setTag("down");
			m_line.setVisibility(View.GONE);
		}
		
		// Expanding or collapsing changes the header height, which the fragments and the header
		// translation limit depend on.
		getmHeaderHight();
	}

	@Override
	public void onClick(View v) {
		boolean isLogin = MyShared.GetBoolean(this, "user.default.isLogin");
		switch (v.getId()) {
		case R.id.m_layout1:
			m_viewpaper.setCurrentItem(0);
			break;
		case R.id.m_layout2:
			m_viewpaper.setCurrentItem(1);
			break;
		// Opens the topic list screen with a one-element list holding the parent topic.
		case R.id.m_layout:// 父话题
			if(parentTopic!=null){
				ArrayList<TopicsEntity> lists=new ArrayList<TopicsEntity>();
				lists.add(parentTopic);
				Intent intent=new Intent(this,QuestionTopicsListActivity.class);
				intent.putExtra("topics", lists);
				startActivity(intent);
			}
			break;
		case R.id.m_focus:// 关注
			if (isLogin) {
				// Switches to toggle mode: the FUNID7 reply will follow or unfollow depending on
				// the current state.
				isWork = "1";
				loadDataIsFollow();
			} else {
				Intent intent = new Intent(TopicsInfoActivity.this,
						LoginActivity.class);
				intent.putExtra("isBack", true);
				startActivityForResult(intent, 5000);
			}
			break;
		case R.id.m_collect:// 收藏
			if (isLogin) {
				// Switches to toggle mode: the FUNID8 reply will collect or remove the collect
				// depending on the current state.
				isWork = "1";
				loadDataIsCollect();
			} else {
				Intent intent = new Intent(TopicsInfoActivity.this,
						LoginActivity.class);
				intent.putExtra("isBack", true);
				startActivityForResult(intent, 5000);
			}
			break;
		case R.id.m_content_layout:// 内容详情
			setContentHeight(item.getDescribe());
			break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_topics_info;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		// FUNID1 and FUNID11 are topic lookups parsed into a TopicsEntity; every other id is
		// parsed as a plain Result read by key. An unknown id returns null.
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = new ResultParse<TopicsEntity>().parse(json,
					TopicsEntity.class);
			break;
		case FUNID2:
			result = Result.parse(json);
			break;
		case FUNID4:
			result = Result.parse(json);
			break;
		case FUNID6:
			result = Result.parse(json);
			break;
		case FUNID7:
			result = Result.parse(json);
			break;
		case FUNID8:
			result = Result.parse(json);
			break;
		case FUNID9:
			result = Result.parse(json);
			break;
		case FUNID10:
			result = Result.parse(json);
			break;
		case FUNID11:
			result = new ResultParse<TopicsEntity>().parse(json,
					TopicsEntity.class);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			ResultParse<TopicsEntity> mResult = (ResultParse<TopicsEntity>) result;
			// An error code of "0" marks success on every reply handled here; any other code shows
			// the server message as a toast.
			if ("0".equals(mResult.getError())) {
				// Replaces the intent's copy with the server's and redraws the header from it.
				item = mResult.getResult();
				setData();
			} else {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		case FUNID2:
			final Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError())) {
				m_focus.setImageResource(R.drawable.pub_ico_new_focus);
				// The follower count is stored as a string, so it is parsed, incremented and
				// written back; the header text is updated without reloading the topic.
				int count = Integer.parseInt(item.getFollowCount()) + 1;
				item.setFollowCount(count + "");
				m_tip.setText(count + "人关注");
				MyToast.showLongToast(this, "关注成功");
			} else {
				MyToast.showLongToast(this, mResult2.getMsg());
			}
			break;
		case FUNID4:
			final Result mResult4 = (Result) result;
			if ("0".equals(mResult4.getError())) {
				String Key = JsonUtil.getString(mResult4.getResult(), "Key");
				JsonUtil.getString(mResult4.getResult(), "Info");
				// The returned share key is kept in shared preferences under
				// "user.default.shareKey".
				MyShared.SetString(this, "user.default.shareKey", Key);

				String Url = JsonUtil.getString(mResult4.getResult(), "Url");
				String Title = JsonUtil.getString(mResult4.getResult(), "Title");
				String Description = JsonUtil.getString(mResult4.getResult(),
						"Description");
				String ThumbUrl = JsonUtil.getString(mResult4.getResult(),
						"ThumbUrl");
				// Relative share and thumbnail links are prefixed with the API host and a slash
				// before the share sheet opens.
				if (!StringUtils.isEmpty(Url) && !Url.contains("http"))
					Url = "http://api.insurance-topics.example/" + Url;
				if (!StringUtils.isEmpty(ThumbUrl) && !ThumbUrl.contains("http"))
					ThumbUrl = "http://api.insurance-topics.example/" + ThumbUrl;

				UmengShare.openShare(this, type, Title, Description, Url,
						ThumbUrl);
			} else {
				MyToast.showLongToast(this, mResult4.getMsg());
			}
			break;
		case FUNID6:
			final Result mResult6 = (Result) result;
			if ("0".equals(mResult6.getError())) {
				m_collect.setImageResource(R.drawable.pub_ico_new_collect);
				MyToast.showLongToast(this, "收藏成功");
			} else {
				MyToast.showLongToast(this, mResult6.getMsg());
			}
			break;
		case FUNID7:
			final Result mResult7 = (Result) result;
			if ("0".equals(mResult7.getError())) {
				String IsFollow = JsonUtil.getString(mResult7.getResult(),
						"IsFollow");
				// In query mode this only sets the icon; in toggle mode an existing follow is
				// cancelled (FUNID10) and a missing one is created (FUNID2).
				if ("true".equals(IsFollow)) {
					if ("0".equals(isWork)) {
						m_focus.setImageResource(R.drawable.pub_ico_new_focus);
					} else {
						loadDataFollowCancel();
					}
				} else {
					if ("0".equals(isWork)) {
						m_focus.setImageResource(R.drawable.pub_ico_new_focus1);
					} else {
						loadDataFollow();
					}
				}
			} else {
				MyToast.showLongToast(this, mResult7.getMsg());
			}
			break;
		case FUNID8:
			final Result mResult8 = (Result) result;
			if ("0".equals(mResult8.getError())) {
				String IsCollect = JsonUtil.getString(mResult8.getResult(),
						"IsCollect");
				// Same pattern as FUNID7: in toggle mode an existing collect is removed (FUNID9)
				// and a missing one is added (FUNID6).
				if ("true".equals(IsCollect)) {
					if ("0".equals(isWork)) {
						m_collect.setImageResource(R.drawable.pub_ico_new_collect);
					} else {
						loadDataCollectDel();
					}
				} else {
					if ("0".equals(isWork)) {
						m_collect.setImageResource(R.drawable.pub_ico_new_collect1);
					} else {
						loadDataCollect();
					}
				}
			} else {
				MyToast.showLongToast(this, mResult8.getMsg());
			}
			break;
		case FUNID9:
			final Result mResult9 = (Result) result;
			if ("0".equals(mResult9.getError())) {
				m_collect.setImageResource(R.drawable.pub_ico_new_collect1);
				MyToast.showLongToast(this, "取消收藏");
			} else {
				MyToast.showLongToast(this, mResult9.getMsg());
			}
			break;
		case FUNID10:
			final Result mResult10 = (Result) result;
			if ("0".equals(mResult10.getError())) {
				m_focus.setImageResource(R.drawable.pub_ico_new_focus1);
				// Mirrors the FUNID2 handler: the stored count is decremented and shown again.
				int count = Integer.parseInt(item.getFollowCount()) - 1;
				item.setFollowCount(count + "");
				m_tip.setText(count + "人关注");
				MyToast.showLongToast(this, "取消关注");
			} else {
				MyToast.showLongToast(this, mResult10.getMsg());
			}
			break;
		case FUNID11:
			ResultParse<TopicsEntity> parentResult = (ResultParse<TopicsEntity>) result;
			if ("0".equals(parentResult.getError())) {
				// Kept so a tap on the parent row can open it.
				parentTopic = parentResult.getResult();
				m_tv2.setText(parentTopic.getName());
				m_tv2.setVisibility(View.VISIBLE);
			} else {
				MyToast.showLongToast(this, parentResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/**
	 * Topic lookup whose reply, as FUNID1, replaces item and redraws the header.
	 */
	private void loadData() {
		HttpRequests.GetTopicID(this, true, FUNID1, this, topId);
	}
	
	/**
	 * Same lookup as loadData, but its FUNID11 reply fills parentTopic instead of replacing item.
	 */
	private void loadDataParent(String parentId) {
		HttpRequests.GetTopicID(this, true, FUNID11, this, parentId);
	}
	

	/**
	 * Uses item's own id rather than topId; both come from the same entity once setData has run.
	 */
	private void loadDataFollow() {// 关注
		HttpRequests.GetFollow(this, true, FUNID2, TopicsInfoActivity.this,
				"", "", item.getTopId(), "", "");
	}

	private void loadDataIsFollow() {// 是否关注
		HttpRequests.GetIsFollow(this, true, FUNID7, TopicsInfoActivity.this,
				"", "", topId, "", "");
	}

	private void loadDataIsCollect() {// 是否收藏
		HttpRequests.GetIsCollect(this, true, FUNID8, TopicsInfoActivity.this,
				"", "", topId, "", "");
	}

	private void loadDataCollect() {
		HttpRequests.GetCollect(this, true, FUNID6, TopicsInfoActivity.this, topId);
	}

	/**
	 * Records the page, measures the header again for that page's fragment, then marks only the
	 * chosen tab with the purple color and its underline.
	 */
	private void setPageSelected(int position) {
		index = position;
		getmHeaderHight();
		m_1.setSelected(false);
		m_2.setSelected(false);
		m_1.setTextColor(getResources().getColor(R.color.tvc6));
		m_2.setTextColor(getResources().getColor(R.color.tvc6));
		m_line1.setVisibility(View.INVISIBLE);
		m_line2.setVisibility(View.INVISIBLE);

		if (position == 0) {
			m_1.setSelected(true);
			m_1.setTextColor(getResources().getColor(R.color.purple));
			m_line1.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			m_2.setSelected(true);
			m_2.setTextColor(getResources().getColor(R.color.purple));
			m_line2.setVisibility(View.VISIBLE);
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			setPageSelected(position);
			// The pager holds one listener, so the activity's own handler is called from here.
			TopicsInfoActivity.this.onPageSelected(position);
		}
	}

	/**
	 * Serves the fragments prebuilt in listFragment and remembers each one by position in
	 * mScrollTabHolders for onPageSelected.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
		private ScrollTabHolder mListener;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
		}

		public void setTabHolderScrollingContent(ScrollTabHolder listener) {
			mListener = listener;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			if(position==0){
				fragment = (TopicsInfo1ListFragment) listFragment.get(position);
			}else{
				fragment = (TopicsInfo2ListFragment) listFragment.get(position);
			}
			// Position 0 is assumed to be the first list fragment and every other position the
			// second, matching the order in which initData added them.
			mScrollTabHolders.put(position, fragment);
			if (mListener != null) {
				if(position==0)
					((TopicsInfo1ListFragment) fragment)
					.setScrollTabHolder(mListener);
				else
				    ((TopicsInfo2ListFragment) fragment)
					.setScrollTabHolder(mListener);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			
			// Two pages, one per fragment built in initData.
			return listFragment.size();
		}

		public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
			return mScrollTabHolders;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pagerAdapter.getScrollTabHolders();
	    // valueAt takes an index into the sorted keys; with keys 0 and 1 both stored, that index
	    // equals the page position.
	    ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
	    // Passes the header's visible height so the new page lines up with the header; example: a
	    // 300 px header at translation -120 gives 180.
	    currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the page in view moves the header, so scrolling of the hidden page is ignored.
		if (m_viewpaper.getCurrentItem() == pagePosition) {
			int scrollY = getScrollY(view);
			// The header follows the list up but stops at mMinHeaderTranslation; example: scrollY
			// 530 with a limit of -200 leaves it at -200.
			ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
		}
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		
	}

	/**
	 * Estimates how far the list has scrolled from its first visible row, treating every row as
	 * the height of that row; an empty list counts as 0.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		// Once row 0 has scrolled away, the header height is added too; example: position 2, row
		// height 100, top -30 and header 300 give 30 + 200 + 300 = 530.
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	/**
	 * The share request carries only the platform; type stays in the field for the FUNID4 handler.
	 */
	private void loadDataShared() {
		HttpRequests.GetShared(this, true, FUNID4, this, platform, "", "", "",
				"");
	}
	
	private void loadDataCollectDel() {
		HttpRequests.GetCollectDel(this, true, FUNID9,
				TopicsInfoActivity.this, "", "", topId, "", "");
	}
	
	private void loadDataFollowCancel() {
		HttpRequests.GetFollowCancel(this, true, FUNID10,
				TopicsInfoActivity.this, "", "", topId, "", "");
	}
}
