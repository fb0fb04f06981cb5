/*
 * Shows a report dialog whose reasons are fetched from the server, plus a final entry for a reason
 * the user types. loadData starts the request under FUNID1. dataParse turns the response into a
 * ResultList, and dataSuccess refills lists and appends the typed-reason entry. Tapping a row
 * records positionTemp; tapping the last row swaps to DialogSelectListReportOther, whose text is
 * forwarded to listener.onDialogOk. Submit forwards the reason of the row at positionTemp.
 */
package com.torvifen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.TypeReportAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.SelectReportEntity;
import com.torvifen.http.ResultList;
import com.torvifen.util.DialogAlertListener;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectListReport extends Dialog implements
		View.OnClickListener, BaseAsyncTaskInterface {
	private DialogAlertListener listener;
	private Activity context;
	private TextView m_left, m_title;
	private ListView m_listview;
	/**
	 * Backs the adapter. After each successful load it holds the server reasons followed by one
	 * typed-reason entry, so the last index is that entry.
	 */
	private ArrayList<SelectReportEntity> lists;
	private TypeReportAdapter adapter;
	private Object param;
	private TextView m_submit;
	private final int FUNID1 = 100;

	public DialogSelectListReport(Activity context,
			DialogAlertListener listener, Object param) {
		super(context, R.style.dialog_alert);
		this.context = context;
		this.listener = listener;
		this.param = param;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_select_list_report);
		// An outside tap cancels through Dialog.cancel without going through onBtnCancel, so
		// listener.onDialogCancel is not called for it.
		setCanceledOnTouchOutside(true);

		m_left = (TextView) findViewById(R.id.m_left);
		m_left.setOnClickListener(this);
		m_title = (TextView) findViewById(R.id.m_title);
		m_title.setText("举报");

		m_listview = (ListView) findViewById(R.id.m_listview);

		m_submit = (TextView) findViewById(R.id.m_submit);
		m_submit.setOnClickListener(this);

		if (listener != null) {
			listener.onDialogCreate(this, param);
		}
		lists = new ArrayList<SelectReportEntity>();
		adapter = new TypeReportAdapter(context, lists,
				R.layout.listitem_type_report);
		m_listview.setAdapter(adapter);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With three server reasons, lists has four entries and only position 3 opens the
				// free-text dialog; positions 0 to 2 are just recorded for submit.
				positionTemp=position;
				adapter.changeState(lists.get(positionTemp));
				// the last entry is "other": ask for a free-text reason
				if (positionTemp == lists.size() - 1) {
					Dialog dlg = new DialogSelectListReportOther(context,
							new DialogAlertListener() {
								@Override
								public void onDialogControl(Dialog dlg,
										Object param) {

								}

								@Override
								public void onDialogOk(Dialog dlg, Object param) {
									// This dialog was hidden, not dismissed, so it is shown again,
									// the typed reason is reported, and then it is dismissed for
									// good.
									show();
									listener.onDialogOk(
											DialogSelectListReport.this,
											param.toString());
									dismiss();
								}

								@Override
								public void onDialogCreate(Dialog dlg,
										Object param) {

								}

								@Override
								public void onDialogCancel(Dialog dlg,
										Object param) {
									dlg.cancel();
								}
							}, "");
					// Cancelling the free-text dialog (back, left button or an outside tap) shows
					// this list again.
					dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							show();
						}
					});
					dlg.show();
					Utils.showWindow(dlg.getWindow());
					// hide keeps this dialog and its selection alive, so cancelling the free-text
					// dialog can show it again.
					hide();
				}
			}
		});
		loadData();
	}

	private int positionTemp=-1;
	@Override
	public void onClick(View v) {
		if (v == m_left) {
			onBtnCancel();
		} else if (v == m_submit) {
			// Nothing happens until at least one row reports isCheck; the reason sent comes from
			// positionTemp, the last tapped row.
			for(int i=0;i<lists.size();i++){
				if(lists.get(i).isCheck()){
					listener.onDialogOk(
							DialogSelectListReport.this,
							lists.get(positionTemp).getReason());
					dismiss();
					return;
				}
			}
		} 
	}

	/**
	 * Cancels first, then notifies the listener with the constructor's param; used by the left
	 * button and the back key.
	 */
	private void onBtnCancel() {
		cancel();
		if (listener != null) {
			listener.onDialogCancel(this, param);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		case FUNID1:
			object = ResultList.parse(content,
					new TypeToken<List<SelectReportEntity>>() {
					}.getType());
			break;

		}
		return object;
	}

	@Override
	public void dataSuccess(int funId, Object object) {
		switch (funId) {
		case FUNID1:
			ResultList mResult = (ResultList) object;
			// An error value of "0" means success; any other value is shown as a long toast and
			// the list is left as it was.
			if ("0".equals(mResult.getError())) {
				lists.clear();
				if(!StringUtils.isEmpty(mResult.getResult())){
					lists.addAll(mResult.getResult());
				}
				// Appended after every successful load, even when the server sends no reasons, in
				// which case the list has this single row.
				SelectReportEntity entity=new SelectReportEntity();
				entity.setReason("其他");
				entity.setCode("其他");
				lists.add(entity);
				adapter.notifyDataSetChanged();
			} else {
				MyToast.showLongToast(context, mResult.getError());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	private void loadData() {
		HttpRequests.GetReason(context, true, FUNID1, this);
	}
}
