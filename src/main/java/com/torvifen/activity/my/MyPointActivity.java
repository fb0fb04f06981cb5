/*
 * Lists viewpoints page by page in a pull-to-refresh list: the current user's own when the userid
 * extra is empty, otherwise those of the given user. loadData requests page index, and dataSuccess
 * under FUNID1 either replaces the rows after a refresh or appends them after a load-more, then
 * advances index; setMore uses the reported total to turn pull-to-load on or off. Row buttons
 * report through a CustomListener, where action 0 opens the reply screen and action 1 sends a like
 * whose reply arrives under FUNID2. Tapping a row opens the detail screen for a result, and a
 * RESULT_OK return reloads from page one.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.table.QuestionReplyAddActivity;
import com.torvifen.activity.table.QuestionReplyPointDetailActivity;
import com.torvifen.adapter.TableInfo2ListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.TablePointEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.CustomListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyPointActivity extends BaseTitleActivity implements
		View.OnClickListener, BaseAsyncTaskInterface {
	private PullToRefreshListView m_listview;
	private TableInfo2ListAdapter adapter;
	private ArrayList<TablePointEntity> lists;

	/**
	 * Request tags: FUNID1 marks page loads and FUNID2 marks like requests; dataParse and
	 * dataSuccess branch on them.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	/**
	 * index is the next page to request, starting at 1; isRefresh tells dataSuccess to clear the
	 * old rows before adding the next successful page.
	 */
	private int index = 1;
	private boolean isRefresh = true;
	private String userid="";//空为自己的观点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The userid extra picks both the title here and the request arguments in loadData.
		userid=getIntent().getStringExtra("userid");
		if(StringUtils.isEmpty(userid)){
			setTitle("我的观点");
		}else{
			setTitle("观点列表");
		}
		updateSuccessView();
		initView();
		initData();
		// startFirst is called on the list, then setRefresh requests page 1 with isRefresh set.
		m_listview.startFirst();
		setRefresh();
	}

	private void initView() {
		m_listview = (PullToRefreshListView) getViewById(R.id.m_listview);
	}

	private void initData() {
		lists = new ArrayList<TablePointEntity>();
		adapter = new TableInfo2ListAdapter(this, lists,
				R.layout.listitem_table_info_list2, listener);
		m_listview.setAdapter(adapter);
		m_listview.setOnPullListener(new PullToRefreshListView.OnPullListener() {
			
			@Override
			public void onRefresh() {
				setRefresh();
			}
			
			@Override
			public void onLoad() {
				// Load-more keeps index as advanced by the last success and clears isRefresh, so
				// the returned page is appended.
				isRefresh = false;
				loadData();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positionTemp=position;
				Intent intent = new Intent(MyPointActivity.this, QuestionReplyPointDetailActivity.class);
				intent.putExtra("pntId",lists.get(position).getPntId());
				// The viewpoint id, the whole loaded list and the tapped position go to the detail
				// screen; request code 1000 is matched in onActivityResult.
				intent.putExtra("list", lists);
				intent.putExtra("position", position);
				startActivityForResult(intent, 1000);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				// Only a RESULT_OK return reloads from page one; any other result code leaves the
				// rows as they are.
				m_listview.startFirst();
				setRefresh();
				break;
			default:
				break;
			}
		}
	}
	private void setRefresh() {
		// Resets paging so page 1 is fetched and replaces the current rows.
		index = 1;
		isRefresh = true;
		loadData();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_listview;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private int positionTemp=-1;
	private CustomListener listener = new CustomListener() {

		@Override
		public void onCustomListener(int action, Object item, int position) {
			TablePointEntity entityTemp =(TablePointEntity) item;
			switch (action) {
			case 0:
				// 回复
				Intent intent = new Intent(MyPointActivity.this,QuestionReplyAddActivity.class);
				// The viewpoint id is sent under the key "qutId".
				intent.putExtra("qutId", entityTemp.getPntId());
				startActivity(intent);
				break;
			case 1:
				// 点赞
				loadDataQuick(entityTemp.getPntId());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		 case FUNID1:
			 result = ResultList.parse(json,
			 new TypeToken<List<TablePointEntity>>() {
			 }.getType());
			 break;
		case FUNID2:
			result = Result.parse(json);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		 case FUNID1:
			 // The pull indicators stop before the error code is checked, so they stop on failed
			 // responses too.
			 onRefreshComplete();
			 ResultList mResult = (ResultList) result;
			 setMore(mResult);
			 if ("0".equals(mResult.getError())) {
			 if (isRefresh) {
			 isRefresh = false;
			 // Rows are cleared only here, after a successful response, so a failed refresh keeps
			 // the old rows on screen.
			 lists.clear();
			 }
			 // index advances only when the page held rows; an empty page leaves it unchanged, so
			 // the same page number is asked for next time.
			 if(!StringUtils.isEmpty(mResult.getResult())){
			 lists.addAll(mResult.getResult());
			 index++;
			 }
			 adapter.notifyDataSetChanged();
			 } else {
			 MyToast.showLongToast(this, mResult.getMsg());
			 }
			 break;
		case FUNID2:
			Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError())) {
				MyToast.showLongToast(this, "点赞成功");
			} else {
				MyToast.showLongToast(this, mResult2.getMsg());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		// On a request error only the indicators stop; index, isRefresh and the rows stay, so the
		// next pull retries the same page.
		onRefreshComplete();
	}

	private void loadData() {
		if(StringUtils.isEmpty(userid)){
			// The page number goes as a string, and the own-viewpoint case sends an empty user id.
			HttpRequests.GetPointUser(this, false, FUNID1, this,""+index,"");
		}else{
			HttpRequests.GetPointUser(this, false, FUNID1, this,""+index,userid);
		}
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	private void setMore(ResultList mResult) {
		// A null result turns more data on without changing whether pull-to-load is enabled.
		if (mResult == null) {
			m_listview.setHasMoreData(true);
		} else {
			int pageTotal = mResult.getTotal();
			// setMore runs before index++, so index is the page just loaded. Example with total 3:
			// page 1 gives 1 < 3, on; page 2 gives 2 < 3, on; page 3 gives 3 < 3 false, so
			// pull-to-load is switched off.
			if (index < pageTotal) {
				m_listview.setHasMoreData(true);
				m_listview.setPullLoadEnabled(true);
			} else {
				m_listview.setHasMoreData(false);
				m_listview.setPullLoadEnabled(false);
			}
		}
	}

	private void loadDataQuick(String pntId) {
		// Likes the viewpoint id passed last, with the other four string arguments empty; the
		// reply is handled under FUNID2.
		HttpRequests.GetAgree(this, true, FUNID2, this,"","","","",pntId);
	}
}
