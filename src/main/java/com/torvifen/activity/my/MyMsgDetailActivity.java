/*
 * Shows one private message taken from a serializable message list and position passed in the
 * launching intent, then reports that message to the server as read. onCreate and onNewIntent both
 * read the "list" and "position" extras, call setData to fill the sender photo, name, send time,
 * subject and body, and then call loadData. The read report returns through dataParse and
 * dataSuccess under FUNID1, and only a non-"0" error code shows anything. The next control starts
 * this activity class again with position plus one, passing the same list.
 */
package com.torvifen.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.MessageEntity;
import com.torvifen.http.Result;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.CircleImageViewBorder;

import java.util.ArrayList;

public class MyMsgDetailActivity extends BaseTitleActivity implements
		View.OnClickListener, BaseAsyncTaskInterface {
	/**
	 * Message on screen, set by setData from list.get(position); loadData reads its message id, so
	 * setData must run before loadData.
	 */
	private MessageEntity item;
	private CircleImageViewBorder m_img;
	private TextView m_name;
	private TextView m_time;
	private TextView m_subject;
	private TextView m_content;
	private TextView m_next;
	private ArrayList<MessageEntity> list;
	/**
	 * Index into list, read from the "position" extra with 0 as the default.
	 */
	private int position = 0;

	private final int FUNID1 = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.list=(ArrayList<MessageEntity>) getIntent().getSerializableExtra("list");
		this.position=getIntent().getIntExtra("position", 0);
		setTitle("私信正文");
		// Order matters: initView binds the views that setData writes into, and setData sets item
		// before loadData uses it.
		updateSuccessView();
		initView();
		initData();
		setData();
		loadData();
	}

	private void initView() {
		m_img = (CircleImageViewBorder) getViewById(R.id.m_img);
		m_name = (TextView) getViewById(R.id.m_name);
		m_time = (TextView) getViewById(R.id.m_time);
		m_subject = (TextView) getViewById(R.id.m_subject);
		m_content = (TextView) getViewById(R.id.m_content);
		m_next = (TextView) getViewById(R.id.m_next);
	}

	private void initData() {
		m_next.setOnClickListener(this);
	}
	private void setData(){
		item=list.get(position);
		if(item!=null){
			// Photo values that contain "http" load as given; any other value, including an empty
			// one, takes the else branch.
			if (!StringUtils.isEmpty(item.getUser().getPhoto())&&item.getUser().getPhoto().contains("http")) {
				ImageLoader.getInstance().displayImage(item.getUser().getPhoto(), m_img);
			} else {
				// relative photo paths are served from the API host
				ImageLoader.getInstance().displayImage("http://api.insurer.example"+item.getUser().getPhoto(), m_img);
			}
			m_name.setText(item.getUser().getDisplayName());
			m_time.setText(item.getSendOn());
			m_subject.setText(item.getSubject());
			m_content.setText(item.getContent());
		}
	}
	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this newest intent instead of the one
		// that first created the activity.
		setIntent(intent);
		this.list=(ArrayList<MessageEntity>) intent.getSerializableExtra("list");
		this.position=intent.getIntExtra("position", 0);
		setData();
		loadData();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_msg_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_next:
			// Example: with 3 messages at position 1, 1+1 = 2 < 3, so message 2 opens; at position
			// 2, 3 < 3 fails and the toast shows instead.
			if ((position+1)<list.size()) {
				Intent intent = new Intent(this, MyMsgDetailActivity.class);
				intent.putExtra("list",list);
				intent.putExtra("position", position + 1);
				startActivity(intent);
			}else{
				MyToast.showLongToast(this, "请返回上一页阅读更多");
			}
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
			Result mResult = (Result) result;
			// Error "0" means the read report succeeded and stays silent; any other code shows the
			// server's message.
			if (!"0".equals(mResult.getError())) {
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
	}

	private void loadData() {
		// Reports item's message id; the response comes back tagged FUNID1 through dataParse and
		// then dataSuccess.
		HttpRequests.GetReceiveRead(this, false, FUNID1, this, item.getMsgId());
	}
}
