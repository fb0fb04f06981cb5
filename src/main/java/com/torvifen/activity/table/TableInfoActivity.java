/*
 * Shows the detail page for one table entity: a header with icon, name, follower count and a
 * collapsible description, follow and collect toggles, and a two-tab ViewPager of list fragments.
 * The entity arrives in the intent, and when an "ftId" extra is given the details are first
 * fetched from the server. Every request is sent through HttpRequests with a FUNID, parsed in
 * dataParse and handled in dataSuccess by that same id. The header height is measured after each
 * layout and passed to the current fragment, and the fragments report list scrolling back through
 * onScroll, which slides the header up to a fixed minimum.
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
import com.torvifen.common.BaseTitleImgActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TableEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultParse;
import com.torvifen.parallax.newsstand.ScrollTabHolder;
import com.torvifen.popupwindow.PopupWindowSelectMenuTable;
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

public class TableInfoActivity extends BaseTitleImgActivity implements ScrollTabHolder, View.OnClickListener, BaseAsyncTaskInterface, ViewPager.OnPageChangeListener{
	private CircleImageViewBorder m_img;
	private TextView m_name;
	private TextView m_tip;
	private ImageView m_focus;
	private ImageView m_collect;
	private TextView m_content;
	private LinearLayout m_content_layout;
	private ImageView m_line;
	private ImageView m_arrow;
	private LinearLayout m_layout1;
	private LinearLayout m_layout2;
	protected TextView m_1;
	protected TextView m_2;
	private ImageView m_line1;
	private ImageView m_line2;
	private ViewPager m_viewpaper;
	private MyFragmentPagerAdapter pagerAdapter;
	
	/**
	 * Request ids that tie each HttpRequests call to its branch in dataParse and dataSuccess: 100
	 * detail, 200 follow, 400 share, 600 collect, 700 follow-state query, 800 collect-state query,
	 * 900 collect removal, 1000 follow cancel.
	 */
	private final int FUNID1 = 100; 
	private final int FUNID2 = 200;
	private final int FUNID6 = 600;
	private final int FUNID4 = 400;
	private final int FUNID7 = 700;
	private final int FUNID8 = 800;
	private final int FUNID9 = 900;
	private final int FUNID10 = 1000;
	/**
	 * Static, so it holds the entity last opened by any instance of this activity; it is replaced
	 * when the FUNID1 detail request succeeds.
	 */
	protected static TableEntity item = null;
	private List<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * Current tab, 0 or 1, set by setPageSelected; it decides which fragment class the measured
	 * header height is cast to and sent to.
	 */
	private int index = 0;
	/**
	 * Character cutoff for the collapsed description: longer text shows its first 50 characters
	 * plus "..." and an expand arrow.
	 */
	private final int countSub = 50;
	/**
	 * Entity id used by the state, collect and cancel requests; taken from the intent, or from
	 * item in setData when the intent has none.
	 */
	private String ftId = "";
	/**
	 * Set by the share menu just before loadDataShared; platform is sent with the request and type
	 * is handed to UmengShare.openShare when the reply succeeds.
	 */
	private int type = -1;
	private String platform = "";
	/**
	 * "0" makes the follow and collect state queries only update their icons; "1" makes the query
	 * reply start the opposite action, so one tap toggles the state.
	 */
	private String isWork = "";
	private View mHeader;
	/**
	 * Measured header height, and the lowest translation it may reach: minus the height plus 50dp,
	 * so 50dp stays visible. Example: 600px header at density 3 gives -600 + 150 = -450.
	 */
	private int mHeaderHeight;
	private int mMinHeaderTranslation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The intent must carry "item", because its title is read right away.
	    item = (TableEntity) getIntent().getSerializableExtra("item"); 
	    ftId = getIntent().getStringExtra("ftId");
	    setTitle(item.getTitle());
	    setShowRight1(true);
	    setResourceRight1(R.drawable.pub_ico_more_white);
		
		updateSuccessView();
		
		initView();
		
		initData();
		
		// With no ftId the header is filled from the intent entity, and setData also copies its id
		// into ftId; otherwise the details are fetched and setData runs from dataSuccess.
		if(StringUtils.isEmpty(ftId)){
			setData();
		}else{
			loadData();	
		}
		
		// "0" before the first queries, so they only show the current follow and collect icons and
		// change nothing.
		isWork = "0";
		loadDataIsFollow();
		loadDataIsCollect();
		
		// performClick routes through onClick to select page 0; setPageSelected is also called
		// directly because ViewPager does not notify its listener when the page does not change.
		m_layout1.performClick();
		setPageSelected(0);
		
		getmHeaderHight();
	}
	
	/**
	 * Handles popup menu actions: 0 to 3 share to the four targets with type 2 to 5, 4 follows, 5
	 * collects, 6 only opens login when logged out, and 7 returns to MainActivity. Every
	 * login-guarded branch opens LoginActivity with "isBack" for request code 5000 when the flag
	 * is false.
	 */
	private CustomListener listenerPop = new CustomListener() {

		@Override
		public void onCustomListener(int action, Object data, int position) {
			// Read on each action so a login completed meanwhile is seen.
			boolean isLogin = MyShared.GetBoolean(TableInfoActivity.this, "user.default.isLogin");
			switch (action) {
			case 0://微信好友
				if(isLogin){
					type = 2;
					platform = "weixin";
					loadDataShared();
				}else{
					Intent intent = new Intent(TableInfoActivity.this, LoginActivity.class);
	                intent.putExtra("isBack", true);
	                startActivityForResult(intent, 5000);
				}
				break;
			case 1://微信朋友圈
				if(isLogin){
					type = 3;
					platform = "weixin";
					loadDataShared();
				}else{
					Intent intent = new Intent(TableInfoActivity.this, LoginActivity.class);
	                intent.putExtra("isBack", true);
	                startActivityForResult(intent, 5000);
				}
				break;
			case 2://qq好友
				if(isLogin){
					type = 4;
					platform = "qq";
					loadDataShared();
				}else{
					Intent intent = new Intent(TableInfoActivity.this, LoginActivity.class);
	                intent.putExtra("isBack", true);
	                startActivityForResult(intent, 5000);
				}
				break;
			case 3://qq朋友圈
				if(isLogin){
					type = 5;
					platform = "qq";
					loadDataShared();
				}else{
					Intent intent = new Intent(TableInfoActivity.this, LoginActivity.class);
	                intent.putExtra("isBack", true);
	                startActivityForResult(intent, 5000);
				}
				break;
			case 4:
				if(isLogin){
					loadDataFollow();
				}else{
					Intent intent = new Intent(TableInfoActivity.this, LoginActivity.class);
	                intent.putExtra("isBack", true);
	                startActivityForResult(intent, 5000);
				}
				break;
			case 5:
				if(isLogin){
					loadDataCollect();
				}else{
					Intent intent = new Intent(TableInfoActivity.this, LoginActivity.class);
	                intent.putExtra("isBack", true);
	                startActivityForResult(intent, 5000);
				}
				break;
			case 6:
				if(!isLogin){
					Intent intent = new Intent(TableInfoActivity.this, LoginActivity.class);
	                intent.putExtra("isBack", true);
	                startActivityForResult(intent, 5000);
				}
				break;
			case 7:
				Intent intent = new Intent(TableInfoActivity.this, MainActivity.class);
				// CLEAR_TOP finishes the activities above an existing MainActivity in the task
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				TableInfoActivity.this.startActivity(intent);
				break;
			}
		}
	};
	
	@Override
	public void action_Right1(View v) {
		// The menu is anchored to the root view at the bottom center, and its choices come back
		// through listenerPop.
		PopupWindowSelectMenuTable menuWindow = new PopupWindowSelectMenuTable(this, listenerPop);  
		menuWindow.showAtLocation((View) findViewById(R.id.m_root), Gravity.CENTER | 
				Gravity.BOTTOM, 0, 0); 
	}
	
	/**
	 * Registers a one-shot layout listener that removes itself on the first callback, so each call
	 * measures the header once after the next layout. It is called again whenever the header may
	 * change size: data loaded, description toggled, tab changed.
	 */
	private void getmHeaderHight(){
		ViewTreeObserver mViewTreeObserver = mHeader.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                mHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeaderHeight = mHeader.getHeight();
                mMinHeaderTranslation = -mHeaderHeight + Utils.Dp2Px(TableInfoActivity.this, 50);
                
                // Tab 0 holds TableInfo1ListFragment and any other index TableInfo2ListFragment,
                // matching the order in initData.
                if(index==0){
    				((TableInfo1ListFragment)listFragment.get(index)).setHeaderHeight(mHeader.getHeight());
    			}else{
    				((TableInfo2ListFragment)listFragment.get(index)).setHeaderHeight(mHeader.getHeight());
    			}
            }
        });
	}
	
	private void initView(){
		mHeader = getViewById(R.id.header);
		m_img = (CircleImageViewBorder) getViewById(R.id.m_img);
		m_name = (TextView) getViewById(R.id.m_name);
		m_tip = (TextView) getViewById(R.id.m_tip);
		m_focus = (ImageView) getViewById(R.id.m_focus);
		m_collect = (ImageView) getViewById(R.id.m_collect);
		m_content = (TextView) getViewById(R.id.m_content);
		m_content_layout = (LinearLayout) getViewById(R.id.m_content_layout);
		m_line = (ImageView) getViewById(R.id.m_line);
		m_arrow = (ImageView) getViewById(R.id.m_arrow);
		m_layout1 = (LinearLayout) getViewById(R.id.m_layout1);
		m_layout2 = (LinearLayout) getViewById(R.id.m_layout2);
		m_1 = (TextView) getViewById(R.id.m_1);
		m_2 = (TextView) getViewById(R.id.m_2);
		m_line1 = (ImageView) getViewById(R.id.m_line1);
		m_line2 = (ImageView) getViewById(R.id.m_line2);
		m_viewpaper = (ViewPager) getViewById(R.id.id_viewpager);
	}
	
	/**
	 * Both fragments must be in listFragment before the adapter is attached, because getItem reads
	 * them from the list by position.
	 */
	private void initData(){		
		m_layout1.setOnClickListener(this);
		m_layout2.setOnClickListener(this);
		m_focus.setOnClickListener(this);
		m_collect.setOnClickListener(this);
		m_content_layout.setOnClickListener(this);
		
		Fragment firstFragment = new TableInfo1ListFragment();
	    listFragment.add(firstFragment);
		Fragment secondFragment = new TableInfo2ListFragment();
	    listFragment.add(secondFragment);	
	    
		m_viewpaper.setOnPageChangeListener(new MyOnPageChangeListener());
		
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		// Passing the activity as the ScrollTabHolder lets each fragment report its list scrolling
		// to onScroll.
		pagerAdapter.setTabHolderScrollingContent(this);
		m_viewpaper.setAdapter(pagerAdapter);
	}
	
	/**
	 * Does nothing when item is null. Icon values containing "http" load as they are, and others
	 * get the server base prefix. Example: an 80-character description shows 50 characters plus
	 * "...", a down arrow tagged "down", and the divider hidden.
	 */
	private void setData(){
		if(item!=null){
			ftId = item.getFtId();
			if(!StringUtils.isEmpty(item.getIcon())&&item.getIcon().contains("http")){
				ImageLoader.getInstance().displayImage(item.getIcon(), m_img);
			}else{
				ImageLoader.getInstance().displayImage("http://api.insurer.example" + item.getIcon(), m_img);
			}
			m_name.setText(item.getTitle());
			m_tip.setText(item.getFollowCount()+"人关注");
			if(!StringUtils.isEmpty(item.getDescribe())&&item.getDescribe().length()>countSub){
				m_content.setText(item.getDescribe().substring(0, countSub)+"...");
				m_arrow.setImageResource(R.drawable.pub_ico_arrow_down);
				m_arrow.setTag("down");
				m_arrow.setVisibility(View.VISIBLE);
				m_line.setVisibility(View.GONE);
			}else{
				m_content.setText(item.getDescribe());
				m_arrow.setVisibility(View.GONE);
				m_line.setVisibility(View.GONE);
			}
			getmHeaderHight();
		}
	}
	
	/**
	 * Acts only while the arrow is visible, which setData allows only for descriptions longer than
	 * countSub, so the substring stays in range. The "down" tag expands to the full text and shows
	 * the divider; any other tag collapses back.
	 */
	private void setContentHeight(String content){
		if(m_arrow.getVisibility()==View.VISIBLE&&"down".equals(m_arrow.getTag().toString())){
			m_content.setText(content);
			m_arrow.setImageResource(R.drawable.pub_ico_arrow_up);
			m_arrow.setTag("up");
			m_line.setVisibility(View.VISIBLE);
		}else if(m_arrow.getVisibility()==View.VISIBLE){
			m_content.setText(content.substring(0, countSub)+"...");
			m_arrow.setImageResource(R.drawable.pub_ico_arrow_down);
			m_arrow.setTag("down");
			m_line.setVisibility(View.GONE);
		}
		// Expanding or collapsing changes the header height, so it is measured again.
		getmHeaderHight();
	}

	@Override
	public void onClick(View v) {
		// Focus and collect taps set isWork to "1" and query the current state first; dataSuccess
		// then sends follow or cancel, collect or remove, whichever is opposite.
		boolean isLogin = MyShared.GetBoolean(this, "user.default.isLogin");
		switch (v.getId()) {
		case R.id.m_layout1:
			m_viewpaper.setCurrentItem(0);
			break;
		case R.id.m_layout2:
			m_viewpaper.setCurrentItem(1);
			break;
		case R.id.m_focus:
			if(isLogin){
				isWork = "1";
				loadDataIsFollow();
			}else{
				Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isBack", true);
                startActivityForResult(intent, 5000);
			}
			break;
		case R.id.m_collect:
			if(isLogin){
				isWork = "1";
				loadDataIsCollect();
			}else{
				Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isBack", true);
                startActivityForResult(intent, 5000);
			}
			break;
		case R.id.m_content_layout:
			// Toggles the description between collapsed and full.
			setContentHeight(item.getDescribe());
			break;
		}
	}
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_table_info;
	}

	@Override
	public void dataSubmit(int funId) {
		
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = new ResultParse<TableEntity>().parse(json,TableEntity.class);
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
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			ResultParse<TableEntity> mResult = (ResultParse<TableEntity>) result;
			if ("0".equals(mResult.getError())) {
				// The fetched entity replaces item, and setData renders it and sets ftId from it.
				item = mResult.getResult();
				setData();
			} else {
				MyToast.showLongToast(this,mResult.getMsg());
			}
			break;
		case FUNID2:
			Result followResult = (Result) result;
			if ("0".equals(followResult.getError())) {
				m_focus.setImageResource(R.drawable.pub_ico_new_focus);
				MyToast.showLongToast(this,"关注成功");
			} else {
				MyToast.showLongToast(this,followResult.getMsg());
			}
			break;
		case FUNID4:
			Result shareResult = (Result) result;
			if ("0".equals(shareResult.getError())) {
				String Key = JsonUtil.getString(shareResult.getResult(), "Key");
				JsonUtil.getString(shareResult.getResult(), "Info");
				// The returned share key is stored in shared preferences before the share sheet
				// opens.
				MyShared.SetString(this, "user.default.shareKey", Key);
				
				String Url = JsonUtil.getString(shareResult.getResult(), "Url");
				String Title = JsonUtil.getString(shareResult.getResult(), "Title");
				String Description = JsonUtil.getString(shareResult.getResult(), "Description");
				String ThumbUrl = JsonUtil.getString(shareResult.getResult(), "ThumbUrl");
				// Relative Url and ThumbUrl values get the server base with a trailing slash;
				// absolute ones pass through unchanged.
				if(!StringUtils.isEmpty(Url)&&!Url.contains("http")){
					Url = "http://api.insurer.example/" + Url;
				}
				if(!StringUtils.isEmpty(ThumbUrl)&&!ThumbUrl.contains("http")){
					ThumbUrl = "http://api.insurer.example/" + ThumbUrl;
				}
				UmengShare.openShare(this, type, Title, Description, Url, ThumbUrl);
				
			} else {
				MyToast.showLongToast(this,shareResult.getMsg());
			}
			break;
		case FUNID6:
			Result collectResult = (Result) result;
			if ("0".equals(collectResult.getError())) {
				m_collect.setImageResource(R.drawable.pub_ico_new_collect);
				MyToast.showLongToast(this,"收藏成功");
			} else {
				MyToast.showLongToast(this,collectResult.getMsg());
			}
			
			break;
		case FUNID7:
			Result isFollowResult = (Result) result;
			if ("0".equals(isFollowResult.getError())) {
				// Only the exact string "true" counts as followed; any other value is handled as
				// not followed.
				String IsFollow = JsonUtil.getString(isFollowResult.getResult(), "IsFollow");
				if("true".equals(IsFollow)){
					// With isWork "0" the icon just mirrors the state; with "1" an existing follow
					// is cancelled and a missing one is created.
					if("0".equals(isWork)){
						m_focus.setImageResource(R.drawable.pub_ico_new_focus);
					}else{
						loadDataFollowCancel();
					}
				}else{
					if("0".equals(isWork)){
						m_focus.setImageResource(R.drawable.pub_ico_new_focus1);
					}else{
						loadDataFollow();
					}
				}
				
			} else {
				MyToast.showLongToast(this,isFollowResult.getMsg());
			}
			break;
		case FUNID8:
			Result isCollectResult = (Result) result;
			if ("0".equals(isCollectResult.getError())) {
				String IsCollect = JsonUtil.getString(isCollectResult.getResult(), "IsCollect");
				if("true".equals(IsCollect)){
					if("0".equals(isWork)){
						m_collect.setImageResource(R.drawable.pub_ico_new_collect);
					}else{
						loadDataCollectDel();
					}
				}else{
					if("0".equals(isWork)){
						m_collect.setImageResource(R.drawable.pub_ico_new_collect1);
					}else{
						loadDataCollect();
					}
					
				}
			} else {
				MyToast.showLongToast(this,isCollectResult.getMsg());
			}
			break;
		case FUNID9:
			Result collectDelResult = (Result) result;
			if ("0".equals(collectDelResult.getError())) {
				m_collect.setImageResource(R.drawable.pub_ico_new_collect1);
				MyToast.showLongToast(this,"取消收藏");
			} else {
				MyToast.showLongToast(this,collectDelResult.getMsg());
			}
			break;
		case FUNID10:
			Result followCancelResult = (Result) result;
			if ("0".equals(followCancelResult.getError())) {
				m_focus.setImageResource(R.drawable.pub_ico_new_focus1);
				MyToast.showLongToast(this,"取消关注");
			} else {
				MyToast.showLongToast(this,followCancelResult.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/**
	 * 获取详情
	 */
	private void loadData() {
		HttpRequests.GetTableId(this, true, FUNID1, this, ftId);
	}
	
	/**
	 * 关注
	 */
	private void loadDataFollow() {
		// Takes the id from item rather than from the ftId field; after setData both hold the same
		// value.
		HttpRequests.GetFollow(this, true, FUNID2, this, item.getFtId(),"","","","");
	}
	
	/**
	 * 查询是否已关注
	 */
	private void loadDataIsFollow() {
		HttpRequests.GetIsFollow(this, true, FUNID7, this, ftId,"","","","");
	}
	
	/**
	 * 查询是否已收藏
	 */
	private void loadDataIsCollect() {
		HttpRequests.GetIsCollect(this, true, FUNID8, this, ftId,"","","","");
	}
	
	/**
	 * 收藏
	 */
	private void loadDataCollect() {
		HttpRequests.GetCollect(this, true, FUNID6, this, ftId,"","","","");
	}
	
	/**
	 * Stores the tab, measures the header again for the new tab's fragment, resets both tab labels
	 * and underlines, then highlights the chosen one; a position other than 0 or 1 leaves both
	 * unselected.
	 */
	private void setPageSelected(int position){
		index = position;
		getmHeaderHight();
		m_1.setSelected(false);
		m_2.setSelected(false);
		m_1.setTextColor(getResources().getColor(R.color.tvc6));
		m_2.setTextColor(getResources().getColor(R.color.tvc6));
		
		m_line1.setVisibility(View.INVISIBLE);
		m_line2.setVisibility(View.INVISIBLE);
		if(position==0){
			m_1.setSelected(true);
			m_1.setTextColor(getResources().getColor(R.color.purple));
			m_line1.setVisibility(View.VISIBLE);
		}else if(position==1){
			m_2.setSelected(true);
			m_2.setTextColor(getResources().getColor(R.color.purple));
			m_line2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = pagerAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		if (m_viewpaper.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
        }
	}

	/**
	 * The activity only hands scroll positions to fragments and has no list of its own to adjust.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			setPageSelected(index);
			// The pager holds one listener, so the activity's own handler is called from here.
			TableInfoActivity.this.onPageSelected(index);
		}
		
	}
	
	/**
	 * Returns the fragments built in initData rather than creating new ones, registers each as a
	 * scroll holder under its position, and gives it the activity as listener. Position 0 is the
	 * first tab and any other position the second; the count of 2 matches listFragment.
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
        	if(position==0){
                TableInfo1ListFragment tab1Fragment = (TableInfo1ListFragment) listFragment.get(position);
                mScrollTabHolders.put(position, tab1Fragment);
                if (mListener != null) {
                    tab1Fragment.setScrollTabHolder(mListener);
                }
                return tab1Fragment;
            }else{
                TableInfo2ListFragment tab2Fragment = (TableInfo2ListFragment) listFragment.get(position);
                mScrollTabHolders.put(position, tab2Fragment);
                if (mListener != null) {
                    tab2Fragment.setScrollTabHolder(mListener);
                }
                return tab2Fragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }
    }
	
	/**
	 * Estimates pixels scrolled, treating every row as tall as the first visible child. Once the
	 * first visible position is 1 or more, the header height is added. Example: position 3, row
	 * 100px, top -40, header 600 gives 40 + 300 + 600 = 940. An empty list gives 0.
	 */
	public int getScrollY(AbsListView view) {
	    View c = view.getChildAt(0);
	    if (c == null) {
	        return 0;
	    }
	    int firstVisiblePosition = view.getFirstVisiblePosition();
	    int top = c.getTop();
	    int headerHeight = 0;
	    if (firstVisiblePosition >= 1) {
	        headerHeight = mHeaderHeight;
	    }
	    return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}
	
	/**
	 * 分享
	 */
	private void loadDataShared() {
		// Sends the chosen platform; type stays in the field for the success handler.
		HttpRequests.GetShared(this, true, FUNID4, this, platform,"","","","");
	}
	
	/**
	 * 取消收藏
	 */
	private void loadDataCollectDel() {
		HttpRequests.GetCollectDel(this, true, FUNID9, this, ftId,"","","","");
	}
	
	/**
	 * 取消关注
	 */
	private void loadDataFollowCancel() {
		HttpRequests.GetFollowCancel(this, true, FUNID10, this, ftId,"","","","");
	}
}
