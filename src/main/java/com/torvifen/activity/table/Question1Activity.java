/*
 * Collects the first step of a question: the text typed into m_tv2 and up to nine photos, then
 * hands both to the next step. Each edit of the text sends a search through
 * HttpRequests.GetQuestionSearch, and dataParse and dataSuccess fill m_listview with suggestions
 * that replace the text when tapped. The photo grid is backed by lists, which updatePhotos keeps
 * ending in the entityEmpty placeholder tile. listener and listenerPic route taps from the grid
 * and the picker popup to the camera or gallery, whose results come back through onActivityResult.
 * action_Right1 strips the placeholder and starts the next screen for request code 1000, and a
 * RESULT_OK from it is passed back before this screen finishes.
 */
package com.torvifen.activity.table;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.activity.R;
import com.torvifen.activity.other.PhotoDetaiActivity;
import com.torvifen.adapter.QuestionPhotoListAdapter;
import com.torvifen.adapter.QuestionSearchListAdapter;
import com.torvifen.common.BaseAsyncTaskGet;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitle2Activity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.PhotosBigEntity;
import com.torvifen.entity.PhotosEntity;
import com.torvifen.entity.QuestionKeyEntity;
import com.torvifen.entity.TableEntity;
import com.torvifen.http.MyApplication;
import com.torvifen.http.ResultList;
import com.torvifen.popupwindow.PopupWindowSelectPicMulti;
import com.torvifen.util.CustomListener;
import com.torvifen.util.DemoUtils;
import com.torvifen.util.FileAccessor;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 第一步（问题）
 */
public class Question1Activity extends BaseTitle2Activity implements View.OnClickListener,
		BaseAsyncTaskInterface{
	/**
	 * Request id for the suggestion search; dataParse and dataSuccess switch on it to tell its
	 * reply apart.
	 */
	private final int FUNID1 = 100;
	private ImageView  m_close;
	private TextView m_tv1;
	private EditText  m_tv2;
	private LinearLayout m_r_layout1;
	private GridView m_gridview;
	private ListView m_listview;
	
	/**
	 * Placeholder tile kept as the last entry of lists; every loop over real photos stops one
	 * short of it.
	 */
	private PhotosEntity entityEmpty = null;
	private ArrayList<PhotosEntity> lists = new ArrayList<PhotosEntity>();
	private List<QuestionKeyEntity> listKey = new ArrayList<QuestionKeyEntity>();
	private TableEntity entityFt = null;
	/**
	 * Set when a suggestion is tapped, so the onTextChanged fired by the following setText skips a
	 * new search; TextFilter clears it again on that call.
	 */
	private boolean  isSelect = false;
	/**
	 * True only when a TableEntity arrived and the caller also asked for the table flow; it picks
	 * Question2Activity over Question2HotActivity in action_Right1.
	 */
	private boolean  isFromTable = false;
	
	
	/**
	 * 从图库中获取图片
	 */
	public static final int REQUEST_CODE_LOAD_IMAGE = 4;
	/**
	 * 拍照获取图片
	 */
	public final static int REQUEST_CODE_TAKE_PICTURE = 3;
	/**
	 * 获取到的图片路径
	 */
	private String mFilePath;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A topic screen passes its TopicsEntity as itemFt: only a table goes to Question2Activity.
		Object itemFt = this.getIntent().getSerializableExtra("itemFt");
		entityFt = itemFt instanceof TableEntity ? (TableEntity) itemFt : null;
	    this.isFromTable = entityFt != null && this.getIntent().getBooleanExtra("isFromTable", false);
	    
        String displayname = MyShared.GetString(this, "user.default.displayname", "");
		setTitle("添加问题");
		setTitleName(displayname);

        this.setShowRight1(true);
        this.setTvRight1("下一步");
        this.setBack("取消");
        this.updateSuccessView();
        
		initView();
		initData();
	}
	private void initView() {
		m_close = (ImageView) this.getViewById(R.id.m_close);
		m_tv1 = (TextView) this.getViewById(R.id.m_tv1);
		m_tv2 = (EditText ) this.getViewById(R.id.m_tv2);
		m_r_layout1 = (LinearLayout) this.getViewById(R.id.m_r_layout1);
		m_gridview = (GridView) getViewById(R.id.m_gridview);
		m_listview = (ListView) getViewById(R.id.m_listview);
	}
	
	private void initData() {
		m_close.setOnClickListener(this);
		
		m_tv2.addTextChangedListener(new TextFilter(m_close));

		entityEmpty = new PhotosEntity();
		entityEmpty.setAppname("");
		entityEmpty.setAppid("");
		entityEmpty.setImgurl("tzs_paizhao");
	
        // Starts the grid with the placeholder alone, so the adapter has a tile to tap for adding
        // photos.
        lists = this.updatePhotos(lists, null);
		QuestionPhotoListAdapter adapterPhotos = new QuestionPhotoListAdapter(Question1Activity.this, lists, R.layout.listitem_question_photos, listener);
		m_gridview.setAdapter(adapterPhotos);
		
		// Tapping a suggestion copies its content into the field, then empties and hides the list;
		// a fresh adapter is set because listKey was changed in place.
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                isSelect = true;
                // A search still in flight would bring the closed list back.
                BaseAsyncTaskGet.cancelTask();
                m_tv2.setText(listKey.get(position).getContent());
				listKey.clear();
				m_listview.setVisibility(View.GONE);
				QuestionSearchListAdapter adapterPhotos = new QuestionSearchListAdapter(Question1Activity.this, listKey, R.layout.listitem_question_search, listener);
				m_listview.setAdapter(adapterPhotos);
            }
        });
		
	}
	
	/**
	 * 图片处理监听
	 */
	private CustomListener listener = new CustomListener() {
		@Override
		public void onCustomListener(int action, Object data, int position) {
			// Actions come from QuestionPhotoListAdapter: 0 removes the photo at position, 1 opens
			// the picture source popup, 3 opens the full-size viewer; other codes are ignored.
			switch (action) {
				case 0:
					// After removal, updatePhotos with a null entity moves the placeholder back to
					// the end, and the grid gets a new adapter over the rebuilt list.
					lists.remove(position);
					lists = Question1Activity.this.updatePhotos(lists, null);
					QuestionPhotoListAdapter adapter1 = new QuestionPhotoListAdapter(Question1Activity.this, lists, R.layout.listitem_question_photos, listener);
					m_gridview.setAdapter(adapter1);
					break;
				case 1:
                    // The size check below counts the placeholder too: with 8 photos lists holds 9
                    // and the picker opens, with 9 photos it holds 10 and the limit toast shows,
                    // so at most nine photos get in.
                    MyApplication.hideSoftInput(m_tv1);
                    //选取图片
                    if(lists.size()>9){
                        MyToast.showLongToast(Question1Activity.this, "最多上传9张");
                    }else{
                        PopupWindowSelectPicMulti menuWindow = new PopupWindowSelectPicMulti(Question1Activity.this, listenerPic);
                        menuWindow.showAtLocation((View) findViewById(R.id.m_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
					break;
				case 3:
					ArrayList<PhotosBigEntity> listPhotosBig = new ArrayList<PhotosBigEntity>();
					// Stops before the trailing placeholder, so listPhotosBig lines up with the photo
					// indexes and position can be passed through as it is.
					for(int j=0; j<lists.size()-1; j++){
						PhotosBigEntity photosBigEntity = new PhotosBigEntity();
						photosBigEntity.setName(lists.get(j).getAppname());
						photosBigEntity.setUrl(lists.get(j).getImgurl());
						listPhotosBig.add(photosBigEntity);	
					}
					Intent intent = new Intent(Question1Activity.this, PhotoDetaiActivity.class);
					intent.putExtra("list", listPhotosBig);
					intent.putExtra("position", position);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};
	
	private File fileRsult = null;
	/**
	 * Handles the popup choice: 0 takes a new picture, but only when external storage exists, into
	 * the file from FileAccessor.getTackPicFilePath; 1 opens the gallery picker.
	 */
	private CustomListener listenerPic = new CustomListener() {
        @Override
        public void onCustomListener(int action, Object data, int position) {
            switch (action) {
                case 0:
                    if (FileAccessor.isExistExternalStore()) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = FileAccessor.getTackPicFilePath();
                        if (file != null) {
                            Uri uri = Uri.fromFile(file);
                            if (uri != null) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            }
                            // Saved before launch because the camera reply carries no path;
                            // onActivityResult reads mFilePath back for REQUEST_CODE_TAKE_PICTURE.
                            mFilePath = file.getAbsolutePath();
                        }
                        startActivityForResult(intent,
                                REQUEST_CODE_TAKE_PICTURE);
                    }
                    break;
                case 1:
                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, REQUEST_CODE_LOAD_IMAGE);
                    break;
                default:
                    break;
            }
        }
    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled camera or gallery adds nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				// 1000 is the request code of the next step; when it ends with RESULT_OK its data
				// is handed on to this screen's caller and this screen closes too.
				case 1000:
					//需要获取的返回码
					setResult(Activity.RESULT_OK,data);
					finish();
					break;
				default:
					break;
			}
			 // 拍照和从图库获取图片的返回码
            File file = null;
            if (requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_LOAD_IMAGE)
            {
                if (requestCode == REQUEST_CODE_LOAD_IMAGE)
                {
                    // For the gallery the path is worked out from the returned intent; for the
                    // camera mFilePath was already set before launch.
                    mFilePath = DemoUtils.resolvePhotoFromIntent(this, data, FileAccessor.IMESSAGE_IMAGE);
                }
                if (!TextUtils.isEmpty(mFilePath))
                {
                	file = new File(mFilePath);
                }
                // A photo is added only if its file is really on disk, so an empty path or a
                // capture that wrote nothing leaves the grid as it was.
                if (file != null && file.exists()){
                	fileRsult = file;
                	
        			PhotosEntity  entity= new PhotosEntity();
        			entity.setAppname("");
        			entity.setAppid("");
        			entity.setImgurl(mFilePath);
        			entity.setImgurlNet(mFilePath);
        			// The local path serves as both imgurl and imgurlNet, and updatePhotos puts
        			// the new entry just before the placeholder.
        			lists = Question1Activity.this.updatePhotos(lists, entity);
        			QuestionPhotoListAdapter adapter1 = new QuestionPhotoListAdapter(Question1Activity.this, lists, R.layout.listitem_question_photos, listener);
        			m_gridview.setAdapter(adapter1);
                }
            }
		}
	}
	
	 /**
	  * Rebuilds photoList in place as its photos, then entity if given, then entityEmpty, and
	  * returns it; when StringUtils.isEmpty reports the list empty a new list is made instead.
	  * Example: [A, B, placeholder] with C gives [A, B, C, placeholder]; with null it gives [A, B,
	  * placeholder] again, which is how callers re-seat the placeholder after a removal.
	  */
	 private ArrayList<PhotosEntity> updatePhotos(ArrayList<PhotosEntity> photoList, PhotosEntity entity) {
	        if(!StringUtils.isEmpty(photoList)){
	            // Removing the placeholder first keeps it from being copied into the middle when a
	            // photo is appended.
	            photoList.remove(entityEmpty);
	        } else {
	            photoList = new ArrayList<PhotosEntity>();
	        }
	        List<PhotosEntity> listPhotosTemp = new ArrayList<PhotosEntity>();
	        listPhotosTemp.addAll(photoList);
	        photoList.clear();
	        if(entity!=null){
	            listPhotosTemp.add(entity);
	        }
	        photoList.addAll(listPhotosTemp);
	        photoList.add(entityEmpty);
	        return photoList;
	    }
	
	@Override
	public void action_Right1(View v) {
		if (validate()) {
			MyApplication.hideSoftInput(v);
			
			// Copies every entry but the last, which is the placeholder; with only the placeholder
			// present listTemp stays empty.
			ArrayList<PhotosEntity> listTemp = new ArrayList<PhotosEntity>();
			if(lists.size()>1){
				for(int i=0;i<lists.size()-1;i++){
					listTemp.add(lists.get(i));
				}
			}
			System.out.println("listTemp.size():"+listTemp.size());
			
			// Only the table flow sends itemFt; both targets get the text and photos and report
			// back under request code 1000.
			if(isFromTable){
			    Intent intent = new Intent();
	                intent.setClass(this, Question2Activity.class);
	                intent.putExtra("itemFt", entityFt);
	                intent.putExtra("content", StringUtils.getEditText(m_tv2));
	                intent.putExtra("listPhoto", listTemp);
	                startActivityForResult(intent, 1000);
			}else{
			    Intent intent = new Intent();
                intent.setClass(this, Question2HotActivity.class);
                intent.putExtra("content", StringUtils.getEditText(m_tv2));
                intent.putExtra("listPhoto", listTemp);
                startActivityForResult(intent, 1000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.m_close:
				m_tv2.setText("");
				break;
			default:
				break;
		}
	}
	
	 /**
	  * Watches m_tv2: a non-empty edit shows the clear icon and runs a search; emptying the field
	  * hides the icon, cancels a pending search and empties the suggestion list.
	  */
	 class TextFilter implements TextWatcher {
	        private ImageView imageView;

	        public TextFilter(ImageView imageView) {
	            this.imageView = imageView;
	        }

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count,  int after){ }
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if(isSelect){
					isSelect = false;
				}else{
					String key = StringUtils.getEditText(m_tv2);
					if(!TextUtils.isEmpty(key)){
						imageView.setVisibility(View.VISIBLE);
						loadData(key);
					}else{
						imageView.setVisibility(View.INVISIBLE);
						// Cancelling here keeps a late reply from reopening the list after the
						// text was cleared.
						BaseAsyncTaskGet.cancelTask();
						listKey.clear();
						m_listview.setVisibility(View.GONE);
						QuestionSearchListAdapter adapterPhotos = new QuestionSearchListAdapter(Question1Activity.this, listKey, R.layout.listitem_question_search, listener);
						m_listview.setAdapter(adapterPhotos);
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {}

			
	    }

	@Override
	public int getMainLayout() {
		return R.layout.activity_table_question1;
	}

	@Override
	public void dataSubmit(int funId) {
		
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
			case FUNID1:
				// The reply is read as a list of QuestionKeyEntity wrapped in a ResultList, which
				// dataSuccess casts back.
				Type type1= new TypeToken<List<QuestionKeyEntity>>() {}.getType();
				result = ResultList.parse(json, type1);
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
				ResultList mResult1 = (ResultList) result;
				// An error code of "0" marks success; the list is shown only when the result holds
				// entries and hidden otherwise, while any other code shows the server's message.
				if ("0".equals(mResult1.getError())) {
					listKey.clear();
					if(!StringUtils.isEmpty(mResult1.getResult())){
						listKey.addAll((List<QuestionKeyEntity>) mResult1.getResult());
						m_listview.setVisibility(View.VISIBLE);
					}else{
						m_listview.setVisibility(View.GONE);
					}
					QuestionSearchListAdapter adapterPhotos1 = new QuestionSearchListAdapter(Question1Activity.this, listKey, R.layout.listitem_question_search, listener);
					m_listview.setAdapter(adapterPhotos1);
					
				} else {
					MyToast.showLongToast(Question1Activity.this, mResult1.getMsg());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void dataError(int funId) {
		
		
	}
	
	/**
	 * Rejects an empty question with a toast; this is the only check before moving on, since
	 * photos are optional.
	 */
	private boolean validate() {
		boolean r = true;
		if (StringUtils.isEmpty(m_tv2)) {
			r = false;
			MyToast.showLongToast(this, "请输入你的问题", 1L);
			return r;
		}
		return r;
	}



	/**
	 * Uses FUNID1 so the reply lands in the suggestion branch of dataParse and dataSuccess.
	 */
	private void loadData(String key) {
		String ftId = "";
		HttpRequests.GetQuestionSearch(this, false, FUNID1, Question1Activity.this, key, ftId);
	}
	
	/**
	 * The cancel action first closes an open suggestion list; only when it is already hidden does
	 * the base class handle it.
	 */
	@Override
	public void onBtnCancel() {
		if(m_listview.getVisibility()==View.VISIBLE){
			listKey.clear();
			m_listview.setVisibility(View.GONE);
			QuestionSearchListAdapter adapterPhotos1 = new QuestionSearchListAdapter(Question1Activity.this, listKey, R.layout.listitem_question_search, listener);
			m_listview.setAdapter(adapterPhotos1);
		}else{
		   super.onBtnCancel();
		}
	}
}
