/*
 * Lets the user pick a gender from two fixed entries built in onCreate, with no network request.
 * Tapping a row hands that SelectStatusTypeEntity to listener.onDialogOk and dismisses. The left
 * button and the back key cancel and call listener.onDialogCancel.
 */
package com.torvifen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvifen.activity.R;
import com.torvifen.adapter.TypeSuperviseAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.entity.SelectStatusTypeEntity;
import com.torvifen.util.DialogAlertListener;

import java.util.ArrayList;

public class DialogSelectListSex extends Dialog implements
		View.OnClickListener, BaseAsyncTaskInterface {
	private DialogAlertListener listener;
	private Activity context;
	private TextView m_left, m_title;
	private ListView m_listview;
	private ArrayList<SelectStatusTypeEntity> lists;
	private TypeSuperviseAdapter adapter;
	private Object param;
	private final int FUNID1 = 100;

	public DialogSelectListSex(Activity context,
			DialogAlertListener listener, Object param) {
		super(context, R.style.dialog_alert);
		this.context = context;
		this.listener = listener;
		this.param = param;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_select_list);
		// An outside tap cancels without onBtnCancel, so the listener's onDialogCancel is not
		// called for it.
		setCanceledOnTouchOutside(true);

		m_left = (TextView) findViewById(R.id.m_left);
		m_left.setOnClickListener(this);
		m_title = (TextView) findViewById(R.id.m_title);
		m_title.setText("选择性别");

		m_listview = (ListView) findViewById(R.id.m_listview);
		

		// The listener gets the dialog after its views are found but before the list is filled.
		if (listener != null) {
			listener.onDialogCreate(this, param);
		}
		lists = new ArrayList<SelectStatusTypeEntity>();
		adapter = new TypeSuperviseAdapter(context, lists,
				R.layout.listitem_type_list);
		m_listview.setAdapter(adapter);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The whole entity is passed, carrying both the display name and the type code:
				// position 0 gives 男 with Boy, and position 1 gives 女 with Girl.
				listener.onDialogOk(
						DialogSelectListSex.this,
						lists.get(position));
				dismiss();
			}
		});
		
		// The order of adding is the order shown and the position reported on tap.
		SelectStatusTypeEntity entity=new SelectStatusTypeEntity();
		entity.setName("男");
		entity.setType("Boy");
		lists.add(entity);
		
		SelectStatusTypeEntity entity2=new SelectStatusTypeEntity();
		entity2.setName("女");
		entity2.setType("Girl");
		lists.add(entity2);
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v) {
		if (v == m_left) {
			onBtnCancel();
		}
	}

	/**
	 * Cancels, then notifies the listener with the param given to the constructor.
	 */
	private void onBtnCancel() {
		cancel();
		if (listener != null) {
			listener.onDialogCancel(this, param);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through onBtnCancel so the listener is told, then it reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnCancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String content) throws Exception {
		Object object = null;
		switch (funId) {
		}
		return object;
	}

	@Override
	public void dataSuccess(int funId, Object object) {
		switch (funId) {
		}
	}

	@Override
	public void dataError(int funId) {

	}
}
