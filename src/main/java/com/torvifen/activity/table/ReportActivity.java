/*
 * Report screen. On create it fetches the reason list (FUNID1) into a list of rows, shown next to
 * an "other" toggle with a text box. Tapping a row passes it to adapter.changeState and clears the
 * toggle. Selecting the toggle unchecks every row. The send button runs validate, hides the
 * keyboard and submits the reason with the five ids from the intent (FUNID2). A successful send
 * shows a toast and closes the screen.
 */
package com.torvifen.activity.table;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.TypeReportAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.SelectReportEntity;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 */
public class ReportActivity extends BaseTitleActivity implements View.OnClickListener,BaseAsyncTaskInterface {

	private List<SelectReportEntity> lists;
	private TypeReportAdapter adapter;
	private MyListView m_listview;
	private EditText m_other;
	private ImageView m_ischeck;
	
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	
	private String qutId;
	private String aswId;
	private String cmtId;
	/**
	 * validate fills this just before the report is sent.
	 */
	private String reason = "";
	private String pntId = "";
	private String pdtId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any of these ids may be missing. All five are passed unchanged to the report request.
		qutId = getIntent().getStringExtra("qutId");
		aswId = getIntent().getStringExtra("aswId");
		cmtId = getIntent().getStringExtra("cmtId");
		pntId = getIntent().getStringExtra("pntId");
		pdtId = getIntent().getStringExtra("pdtId");
		lists = new ArrayList<SelectReportEntity>();
		
		setTitle("举报");
		setShowRight1(true);
		setTvRight1("发送");
		updateSuccessView();
		initView();
		initData();
        
        //数据加载
        loadData();
	}
	
	@Override
	public void action_Right1(View v) {
		if (validate()) {//表单验证
			MyApplication.hideSoftInput(v);
			loadDataReport();
		}
	}

	private void initView() {
		m_other = (EditText) getViewById(R.id.m_other);
		m_ischeck = (ImageView) getViewById(R.id.m_ischeck);
		m_listview = (MyListView) getViewById(R.id.m_listview);
	}

	private void initData() {
		adapter = new TypeReportAdapter(ReportActivity.this, lists, R.layout.listitem_type_report);
		m_listview.setAdapter(adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> adapterView, View v,int position, long id) {
        		// Turning the toggle off keeps a chosen row and the "other" option from both
        		// looking selected.
        		adapter.changeState(lists.get(position));
        		m_ischeck.setSelected(false);
            }
        });
        
        m_ischeck.setOnClickListener(ReportActivity.this);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_ischeck:
        		// Acts only when the toggle is not yet selected, so a second tap does not turn it
        		// off.
        		if(!m_ischeck.isSelected()){
        			m_ischeck.setSelected(true);
        			for (int i = 0; i < lists.size(); i++) {
        				lists.get(i).setIsCheck(false);
        			}
                	adapter.notifyDataSetChanged();
        		}
                break;
        }
    }

	@Override
	public int getMainLayout() {
		return R.layout.activity_report;
	}

	@Override
	public void dataSubmit(int funId) {
		
	}
	
	@Override
	public Object dataParse(final int funId, final String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = ResultList.parse(json,new TypeToken<List<SelectReportEntity>>(){}.getType());
			break;
		case FUNID2:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(final int funId, final Object result) {
		switch (funId) {
		case FUNID1:
			ResultList mResult1 = (ResultList) result;
			if ("0".equals(mResult1.getError())) {
				// Each successful reply replaces the reasons instead of adding to them.
				lists.clear();
				if(!StringUtils.isEmpty(mResult1.getResult())){
					lists.addAll(mResult1.getResult());
				}
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(ReportActivity.this, mResult1.getMsg());
			}
			break;
			
		case FUNID2:
			Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError())) {//发送成功
				MyToast.showLongToast(ReportActivity.this, "发送成功");
				// The screen closes only on success; after a failure it stays open so the user can
				// send again.
				finish();
			}else{
				MyToast.showLongToast(ReportActivity.this, mResult2.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(final int funId) {
	}
	
	/*
	 * 表单验证
	 */
	private boolean validate() {
		boolean isGo = true;
		int count = 0;
		// If more than one row is checked, the last one wins: with rows 1 and 3 checked, count is
		// 2 and the reason comes from row 3.
		for (int i = 0; i < lists.size(); i++) {
			if(lists.get(i).isCheck()){
				count ++;
				reason = lists.get(i).getReason();
			}
		}
		// With no row checked, the reason comes from the text box whether or not the toggle is
		// selected. Sending is then blocked unless the toggle is selected.
		if(count <= 0){
			reason = StringUtils.getEditText(m_other);
		}
		if (count <= 0 && !m_ischeck.isSelected()) {
			isGo = false;
			MyToast.showLongToast(ReportActivity.this, "请选择一个原因", 1L);
		}
		return isGo;
	}
	
	/**
	 * 获取举报原因
	 */
	private void loadData() {
		// The reasons come back through dataSuccess under FUNID1.
		HttpRequests.GetReason(ReportActivity.this, true, FUNID1, ReportActivity.this);
	}
	
	/**
	 * 举报
	 */
	private void loadDataReport() {
		// The ids are passed as they came from the intent, so any of them may be null.
		HttpRequests.GetReport(ReportActivity.this, true, FUNID2, ReportActivity.this, reason, qutId, aswId, cmtId, pntId, pdtId);
	}
	
	
}
