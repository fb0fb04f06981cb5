/*
 * Lets the user attach topics to a question whose text and photos come from the launching intent,
 * and then publishes it. Typing in the search box sends a topic search (FUNID3), and the results
 * fill the dropdown list m_listview1. Tapping a result moves it into lists, which backs the
 * selectable topic list. On publish, at least one topic must be checked. When photos exist, they
 * are uploaded first (FUNID2) and the returned strings are joined into pictures; only then is the
 * question posted (FUNID1), so pictures is filled before loadData reads it. When the post
 * succeeds, Question3Activity opens, and its OK result is passed back to this screen's caller.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.QuestionTopicsAdapter;
import com.torvifen.adapter.TopicsSearchListAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitle2Activity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.PhotosEntity;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.http.ResultList;
import com.torvifen.util.FileAccessor;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 相关热词
public class Question2HotActivity extends BaseTitle2Activity implements View.OnClickListener, BaseAsyncTaskInterface
{
	/**
	 * Request ids handed to HttpRequests and echoed back to dataParse, dataSuccess and dataError
	 * to route each response: 100 posts the question, 200 uploads images, 300 searches topics.
	 */
	private final int	FUNID1	= 100;
	private final int	FUNID2	= 200;
	private final int	FUNID3	= 300;

	/**
	 * Search results shown in m_listview1; replaced on each search response and cleared whenever
	 * the dropdown closes.
	 */
	private List<TopicsEntity>	listKey	= new ArrayList<TopicsEntity>();

	private ListView m_listview;
	private ListView m_listview1;
	private ImageView m_close;
	private EditText m_tv2;
	private TextView m_ischeck;
	
	private QuestionTopicsAdapter adapter;
	
	/**
	 * Topics picked from search results; backs adapter and is scanned by validate and loadData for
	 * checked entries.
	 */
	private List<TopicsEntity> lists;

	private String content = "";
	
	/**
	 * Photos to upload before posting; an empty list means the upload step is skipped.
	 */
	private ArrayList<PhotosEntity>	listPhoto			= new ArrayList<PhotosEntity>();
	/**
	 * Comma-joined strings returned by the image upload; stays empty when there are no photos, and
	 * is what loadData sends.
	 */
	private String pictures = "";
	/**
	 * When true, the next text change is consumed without searching and the flag is reset.
	 */
	private boolean isSelect =  false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		content = getIntent().getStringExtra("content");
		listPhoto = (ArrayList<PhotosEntity>) getIntent().getSerializableExtra("listPhoto");
		// A missing or empty photo extra is replaced by an empty list, so later size checks and
		// loops work on a real list.
		if ( StringUtils.isEmpty(listPhoto)){
			listPhoto = new ArrayList<PhotosEntity>();
		}
		
		lists = new ArrayList<TopicsEntity>();
		
		String displayname = MyShared.GetString(Question2HotActivity.this, "user.default.displayname", "");
		setTitle("选择话题");
		setTitleName(displayname);
		// 设置按钮显示
		setShowRight1(true); // 显示按钮
		setTvRight1("发布"); // 按钮的文字
		setBack("上一步");

		updateSuccessView();
		// initView must run before initData, because initData attaches listeners to the views that
		// initView looks up.
		initView();
		initData();
	}

	private void initView()
	{
		m_close = (ImageView) getViewById(R.id.m_close);
		m_tv2 = (EditText) getViewById(R.id.m_tv2);
		m_ischeck = (TextView) getViewById(R.id.m_ischeck);
		m_listview = (ListView) getViewById(R.id.m_listview);
		m_listview1 = (ListView) getViewById(R.id.m_listview1);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initData()
	{
		m_close.setOnClickListener(this);
		m_tv2.addTextChangedListener(new TextFilter(m_close));
		m_ischeck.setOnClickListener(this);
		
		// The adapter holds lists itself, so later additions to lists show once
		// notifyDataSetChanged is called.
		adapter = new QuestionTopicsAdapter(this, lists, R.layout.listitem_question_topics, null);
		m_listview.setAdapter(adapter);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// The adapter changes the tapped row's state; validate and loadData only read
				// isCheck on the entries of lists.
				adapter.changeState(pos);
			}
		});
		
		
		m_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// No duplicate check: picking the same topic twice adds it twice.
				lists.add(listKey.get(pos));
				adapter.notifyDataSetChanged();
				
				// Picking a result closes the dropdown and rebinds it to the now empty list.
				listKey.clear();
				m_listview1.setVisibility(View.GONE);
				TopicsSearchListAdapter adapter = new TopicsSearchListAdapter(Question2HotActivity.this, listKey, R.layout.listitem_question_search, null);
				m_listview1.setAdapter(adapter);
			}
		});
	}

	@Override
	public void action_Right1(View v)
	{
		if (validate())
		{
			MyApplication.hideSoftInput(v); 
			
			// 图片上传
			if ( StringUtils.isEmpty(listPhoto) ){
				loadData();
			}else{
				UploadFile();
			}
		}
	}

	// 上传图片
	private boolean UploadFile()
	{
		// Files are keyed upload1, upload2, ... in photo order, so three photos give upload1 to
		// upload3.
		Map<String, File> mapFile = new HashMap<String, File>(); // 文件
		for (int i = 0; i < listPhoto.size(); i++)
		{
			File fileSmall = null;
			try
			{
				String filePathStr = FileAccessor.getSmallPicture(listPhoto.get(i).getImgurl());
				fileSmall = new File(filePathStr);
			}catch (Exception e){
				System.out.println("上传图片错误：" + e.toString());
				e.printStackTrace();
				// Nothing is sent without this photo; the user is told and may try again.
				MyToast.showLongToast(this, "图片处理失败，请重试");
				return false;
			}
			mapFile.put("upload" + (i + 1), fileSmall);
		}
		loadDataGetImage("", mapFile);
		return true;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.m_close:
			m_tv2.setText("");
			break;
		case R.id.m_ischeck:
			// Toggles the selected state; loadData sends it as the text "true" or "false".
			if ( m_ischeck.isSelected()){
				m_ischeck.setSelected(false);
			}else{
				m_ischeck.setSelected(true);
			}
			break;
		}
	}

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_table_question2_hot;
	}

	@Override
	public void dataSubmit(int funId)
	{
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception
	{
		Object result = null;
		switch (funId)
		{
		case FUNID1:
			result = Result.parse(json);
			break;
		case FUNID2:
			result = Result.parse(json);
			break;
		case FUNID3:
			// The anonymous TypeToken subclass keeps the element type List<TopicsEntity> for
			// parsing the result list.
			result = ResultList.parse(json, new TypeToken<List<TopicsEntity>>()
			{
			}.getType());
			break;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataSuccess(int funId, Object result)
	{
		switch (funId)
		{
		case FUNID1:
			Result mResult = (Result) result;
			// An error code of "0" means success for every request here; any other code shows the
			// server message.
			if ("0".equals(mResult.getError()))
			{
				JsonUtil.getString(mResult.getResult(), "id");
				
				Intent intent = new Intent(this, Question3Activity.class);
				// Request code 1000 is matched in onActivityResult to forward the result screen's
				// answer.
				this.startActivityForResult(intent, 1000);
			}
			else
			{
				MyToast.showLongToast(this, mResult.getMsg());
			}
			break;
		case FUNID2:
			Result mResult2 = (Result) result;
			if ("0".equals(mResult2.getError()))
			{
				List<String> listStr = JsonUtil.convertJsonToList(mResult2.getResult(), new TypeToken<List<String>>()
				{
				}.getType());
				
				// Joining, e.g. ["a","b"] builds "a,b," and the trim below leaves "a,b"; an empty
				// list leaves "".
				pictures = "";
				for (int i=0; i<listStr.size(); i++){
					pictures += listStr.get(i) + ",";
				}
				if ( pictures.length() >0 ){
					pictures = pictures.substring(0, pictures.length() - 1);
				}
				
				// The question is posted only after the upload succeeded and pictures is set.
				loadData();
			}
			else
			{
				MyToast.showLongToast(this, mResult2.getMsg());
			}
			break;
		case FUNID3:
			ResultList mResult3 = (ResultList) result;
			if ("0".equals(mResult3.getError()))
			{
				listKey.clear();
				// An empty result hides the dropdown; otherwise it is shown.
				if ( !StringUtils.isEmpty(mResult3.getResult()) ){
					listKey.addAll((List<TopicsEntity>) mResult3.getResult());
					m_listview1.setVisibility(View.VISIBLE);
				}else{
					m_listview1.setVisibility(View.GONE);
				}
				TopicsSearchListAdapter adapter = new TopicsSearchListAdapter(this, listKey, R.layout.listitem_question_search, null);
				m_listview1.setAdapter(adapter);
			}
			else
			{
				MyToast.showLongToast(this, mResult3.getMsg());
			}
			break;
		}
	}

	@Override
	public void dataError(int funId)
	{
		switch (funId)
		{
		// Only an upload failure shows a message; failed searches and posts pass silently here.
		case FUNID2:
			MyToast.showLongToast(this, "提交失败");
			break;
		}
	}

	private boolean validate()
	{
		boolean ischeck = false;
		int count = 0;
		// Counts checked topics; with none checked, a toast is shown and publishing stops.
		for (int i=0; i<lists.size(); i++){
			if ( lists.get(i).isCheck() ){
				count++;
			}
		}
		if (count <=0 ){
			MyToast.showLongToast(this, "请至少选择一个话题", 1);
			ischeck = false;
		}else{
			ischeck = true;
		}
		return ischeck;
	}

	/**
	 * 话题搜索
	 */
	class TextFilter implements TextWatcher
	{
		private ImageView imageView;

		public TextFilter(ImageView imageView)
		{
			this.imageView = imageView;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (isSelect ){
				isSelect = false;
			}else{
				String key = StringUtils.getEditText(m_tv2);
				// A non-empty key shows the clear button and starts a search on every text change;
				// clearing the text hides the button and closes the dropdown.
				if ( !TextUtils.isEmpty(key)){
					imageView.setVisibility(View.VISIBLE);
					
					loadDataTopic(key);
				}else{
					imageView.setVisibility(View.INVISIBLE);
					
					listKey.clear();
					m_listview1.setVisibility(View.GONE);
					TopicsSearchListAdapter adapter = new TopicsSearchListAdapter(Question2HotActivity.this, listKey, R.layout.listitem_question_search, null);
					m_listview1.setAdapter(adapter);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			
		}
	}


	// 数据交互
	private void loadData()
	{
		String topics = "";
		// Checked topic ids are joined like pictures, e.g. ids 5 and 9 give "5,9".
		for (int i=0; i<lists.size(); i++){
			if ( lists.get(i).isCheck() ){
				topics += lists.get(i).getTopId() + ",";
			}
		}
		if ( topics.length() >0 ){
			topics = topics.substring(0, topics.length()-1);
		}
		HttpRequests.GetQuestionSearchAdd(this, true, FUNID1, this, "", content, topics, pictures, m_ischeck.isSelected()?"true":"false");
	}

	// 数据话题收索
	private void loadDataTopic(String key)
	{
		HttpRequests.GetTopic(this, false, FUNID3, this, key);
	}
	
	// 发布图片
	private void loadDataGetImage(String type, Map<String, File> mapFile)
	{
		HttpRequests.GetImage(this, true, FUNID2, this, type, mapFile);
	}

	@Override
	public void onBtnCancel() {
		// Back first closes an open dropdown; only a second back press leaves the screen.
		if ( m_listview1.getVisibility()==View.VISIBLE ){
			listKey.clear();
			m_listview1.setVisibility(View.GONE);
			TopicsSearchListAdapter adapter = new TopicsSearchListAdapter(Question2HotActivity.this, listKey, R.layout.listitem_question_search, null);
			m_listview1.setAdapter(adapter);
		}else{
			super.onBtnCancel();
		}
	}
	//=================================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from request 1000 forwards its data and closes; any other result
		// leaves this screen open.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1000:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}
}
