/*
 * Lets the user pick one of three push notification modes from a list and applies the choice at
 * once through JPush's silence-time setting. The choice is saved in MyShared under
 * user.default.msgPush as its list position. On start, that saved position is read back so the
 * matching row shows as checked.
 */
package com.torvifen.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.TypeReportAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.entity.SelectReportEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SettingPushMsgMianActivity extends BaseTitleActivity implements OnClickListener,BaseAsyncTaskInterface{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lists = new ArrayList<SelectReportEntity>();
		setTitle("功能消息免打扰");
		
		updateSuccessView();
		initView();
		initData();
	}

	private MyListView m_listview;
	private void initView() {
		m_listview = (MyListView)getViewById(R.id.m_listview);
	}
	private List<SelectReportEntity> lists;
	private TypeReportAdapter adapter;
	
	private void initData() {
		// Row order matters, because each row's index (0, 1, 2) is both the value saved to
		// preferences and the value the click handler switches on.
		SelectReportEntity entity = new SelectReportEntity();
		entity.setReason("开启");
		lists.add(entity);
		
		entity = new SelectReportEntity();
		entity.setReason("只在夜间开启");
		lists.add(entity);
		
		entity = new SelectReportEntity();
		entity.setReason("关闭");
		lists.add(entity);

		adapter = new TypeReportAdapter(this, lists, R.layout.listitem_type_push);
		m_listview.setAdapter(adapter);
		
		m_listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.changeState(lists.get(position));
				
				// The position is stored as a string; for example, tapping the second row saves
				// "1", which the restore block below matches.
				MyShared.SetString(SettingPushMsgMianActivity.this, "user.default.msgPush", position+"");
				if (position==0){
					// setSilenceTime takes start hour, start minute, end hour and end minute, so
					// 0:00 to 0:01 leaves only a one-minute quiet window and pushes arrive almost
					// all day.
					JPushInterface.setSilenceTime(SettingPushMsgMianActivity.this, 0, 0, 0, 1);
				}else if (position==1){
					// Quiet from 22:00 until 08:00, a window that crosses midnight.
					JPushInterface.setSilenceTime(
							SettingPushMsgMianActivity.this, 22, 0, 8, 0);
				}else if (position==2){
					// Quiet from 00:00 to 23:59, which silences pushes for all but the last minute
					// of the day.
					JPushInterface.setSilenceTime(
							SettingPushMsgMianActivity.this, 0, 0, 23, 59);
				}
			}
		});
		
		// Defaults to "0" when nothing is saved, so a fresh install shows the first row checked;
		// any other stored value matches no branch and leaves every row unchecked.
		String type = MyShared.GetString(this, "user.default.msgPush", "0");
		if ("0".equals(type)){
			// Only the display is restored here; the JPush silence time is not applied again on
			// start.
			adapter.changeState(lists.get(0));
			lists.get(0).setIsCheck(true);
			lists.get(1).setIsCheck(false);
			lists.get(2).setIsCheck(false);
		}else if ("1".equals(type)){
			adapter.changeState(lists.get(1));
			lists.get(0).setIsCheck(false);
			lists.get(1).setIsCheck(true);
			lists.get(2).setIsCheck(false);
		}else if ("2".equals(type)){
			adapter.changeState(lists.get(2));
			lists.get(0).setIsCheck(false);
			lists.get(1).setIsCheck(false);
			lists.get(2).setIsCheck(true);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_setting_push_msg_mian;
	}

	private final int FUNID1 = 100;
	
	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = ResultList.parse(json, new TypeToken<List<SelectReportEntity>>() {}.getType());
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			ResultList mResult1 = (ResultList) result;
			if ("0".equals(mResult1.getError())){
				lists.clear();
				if (!StringUtils.isEmpty(mResult1.getResult()))
					lists.addAll(mResult1.getResult());
				
				adapter.notifyDataSetChanged();
			}else{
				MyToast.showLongToast(this, mResult1.getError());
			}
			
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}
}
