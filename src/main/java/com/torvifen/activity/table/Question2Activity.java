/*
 * Second step of posting a question under a table: the user marks one or more of the table's
 * topics and then publishes. Publishing first uploads the photos from step one when there are any
 * (FUNID2) and joins the returned strings into pictures. Only then does it post the question
 * (FUNID1) with the table id, text, chosen topic ids, pictures and the m_ischeck state. A
 * successful post opens Question3Activity under request code 1000, and its RESULT_OK is passed
 * back to the caller as this screen finishes.
 */
package com.torvifen.activity.table;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.adapter.QuestionTopicsAdapter;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitle2Activity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.PhotosEntity;
import com.torvifen.entity.TableEntity;
import com.torvifen.entity.TopicsEntity;
import com.torvifen.http.MyApplication;
import com.torvifen.http.Result;
import com.torvifen.util.FileAccessor;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第二步（话题）
 */
public class Question2Activity extends BaseTitle2Activity implements View.OnClickListener,
		BaseAsyncTaskInterface{
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private TextView m_tv1;
	private TextView m_ischeck;
	private MyListView  m_listview;

	private QuestionTopicsAdapter adapter;
	/**
	 * The same list object as entityFt.getTopics(); validate and loadData read isCheck from
	 * entityFt, so the choice made through the adapter must land on these entries.
	 */
	private List<TopicsEntity> lists;
	private TableEntity entityFt = null;
	private String content = "";
	private ArrayList<PhotosEntity> listPhoto = new ArrayList<PhotosEntity>();
	private String pictures = "";
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// itemFt must be a non-null TableEntity, since getTopics is called on it below;
		// Question1Activity only takes this route when it holds one.
		entityFt=(TableEntity) this.getIntent().getSerializableExtra("itemFt");
		content=this.getIntent().getStringExtra("content");
		listPhoto = (ArrayList<PhotosEntity>)this.getIntent().getSerializableExtra("listPhoto");
		// An absent or empty photo list becomes an empty one, which action_Right1 reads as nothing
		// to upload.
		if(StringUtils.isEmpty(listPhoto)){
			listPhoto = new ArrayList<PhotosEntity>();
		}
		lists = entityFt.getTopics();

		
        String displayname = MyShared.GetString(this, "user.default.displayname", "");
		setTitle("选择话题");
		setTitleName(displayname);

        this.setShowRight1(true);
        this.setTvRight1("发布");
        this.setBack("上一步");
        this.updateSuccessView();
        
		initView();
		initData();
	}
	private void initView() {
		m_tv1 = (TextView) this.getViewById(R.id.m_tv1);
		m_ischeck = (TextView) this.getViewById(R.id.m_ischeck);
		m_listview = (MyListView) this.getViewById(R.id.m_listview);
	}
	
	private void initData() {
		m_ischeck.setOnClickListener(this);
		adapter = new QuestionTopicsAdapter(Question2Activity.this, lists, R.layout.listitem_question_topics, null);
		m_listview.setAdapter(adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	adapter.changeState(position);
            }
        });
	}

	
	@Override
	public void action_Right1(View v) {
		// With no photos the question is posted at once; otherwise the upload runs first and its
		// success handler posts the question.
		if (validate()) {
			MyApplication.hideSoftInput(v);
			
			if(StringUtils.isEmpty(listPhoto)){
				loadData();
			}else{
				UploadFile();
			}
		}
	}
	
	/**
	 * Builds one form entry per photo, keyed upload1, upload2 and so on in list order, from the
	 * file at the path FileAccessor.getSmallPicture returns for its imgurl; three photos give
	 * upload1 to upload3. If any path fails, a toast shows and nothing is sent.
	 */
	private boolean UploadFile(){
        Map<String, File> mapFile = new HashMap<String, File>();
        for (int i = 0; i < listPhoto.size(); i++){
            File fileSmall = null;
            try {
            	String filePathStr = FileAccessor.getSmallPicture(listPhoto.get(i).getImgurl());
            	fileSmall = new File(filePathStr);
            } catch (Exception e) {
            	System.out.println("上传图片错误："+e.toString());
                e.printStackTrace();
                // Nothing is sent without this photo; the user is told and may try again.
                MyToast.showLongToast(this, "图片处理失败，请重试");
                return false;
            }
            mapFile.put("upload"+(i+1), fileSmall);
        }
       
        loadDataGetImage("",mapFile);
        return true;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.m_ischeck:
				// Toggles the selected state; loadData sends it as the string "true" or "false".
				if(m_ischeck.isSelected()){
					m_ischeck.setSelected(false);
				}else{
					m_ischeck.setSelected(true);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_table_question2;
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
			case FUNID2:
				result = Result.parse(json);
				break;
			default:
				break;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
			case FUNID1:
				Result mResult = (Result) result;
				// A "0" error code means the post was accepted and the next step opens; otherwise
				// the server's message is shown.
				if ("0".equals(mResult.getError())) {
					JsonUtil.getString(mResult.getResult(),"id");
					Intent intent = new Intent();
					intent.setClass(this, Question3Activity.class);
					startActivityForResult(intent, 1000);
				} else {
					MyToast.showLongToast(Question2Activity.this, mResult.getMsg());
				}
				break;
				
			case FUNID2:
				Result mResult1 = (Result) result;
				if ("0".equals(mResult1.getError())) {
					// Upload success: the returned strings are joined with commas into pictures,
					// e.g. [a, b] becomes "a,b" once the trailing comma is cut, and the question
					// is then posted with them.
					List<String> listStr = JsonUtil.convertJsonToList(mResult1.getResult(),new TypeToken<List<String>>() {}.getType());
					
					pictures = "";
					for(int i=0;i<listStr.size();i++){
						pictures +=listStr.get(i)+",";
					}
					if(pictures.length()>0)pictures = pictures.substring(0,pictures.length()-1);
					loadData();
				} else {
					MyToast.showLongToast(Question2Activity.this, mResult1.getMsg());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only a failed upload is reported to the user here; other failures pass without a message.
	 */
	@Override
	public void dataError(int funId) {
		switch (funId) {
		case FUNID2:
			MyToast.showLongToast(Question2Activity.this, "提交失败");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Counts topics with isCheck set and blocks publishing with a toast when none is chosen.
	 */
	private boolean validate() {
		int count = 0;
		for(int i=0; i<entityFt.getTopics().size();i++){
			if(entityFt.getTopics().get(i).isCheck()){
				count++;
			}
		}
		boolean r = true;
		if (count<=0) {
			r = false;
			MyToast.showLongToast(this, "请至少选择一个话题", 1L);
			return r;
		}
		return r;
	}



	/**
	 * Joins the topId of each checked topic with commas and trims the final one; pictures keeps
	 * its initial value when no upload ran.
	 */
	private void loadData() {
		String topics = "";
		for(int i=0; i<entityFt.getTopics().size();i++){
			if(entityFt.getTopics().get(i).isCheck()){
				topics +=entityFt.getTopics().get(i).getTopId()+",";
			}
		}
		if(topics.length()>0)topics = topics.substring(0,topics.length()-1);
		HttpRequests.GetQuestionSearchAdd(this, true, FUNID1, Question2Activity.this, entityFt.getFtId(), content, topics, pictures, m_ischeck.isSelected()?"true":"false");
	}
	/**
	 * 提交图片
	 * @param mapFile 需要上传的文件
	 */
	private void loadDataGetImage(String type, Map<String, File> mapFile) {
		HttpRequests.GetImage(Question2Activity.this, true, FUNID2, Question2Activity.this, type, mapFile);
	}
	
	/**
	 * Question3Activity's RESULT_OK is forwarded with its data and this screen closes, which lets
	 * Question1Activity's handler for 1000 close that screen in turn.
	 */
	@Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case 1000:	
                    setResult(Activity.RESULT_OK,data);
			        finish();
                    break;
                default:
                    break;
            }   
        } 
    }

}
