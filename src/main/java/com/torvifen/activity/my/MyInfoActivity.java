/*
 * Shows the user's profile and saves changes field by field. On create it requests the profile
 * (FUNID1), fills the avatar and text views, and stores the user id and display name in shared
 * preferences. Text fields are edited in MyInfoEditActivity, and the value it returns is copied
 * into the view that matches its request code. A new avatar goes camera or gallery, then
 * onActivityResult, then an upload of a smaller copy (FUNID2), then saving the returned names as
 * "photo" (FUNID3), and only then is the local image shown. Sex is chosen in a dialog and saved as
 * "sex" (FUNID4).
 */
package com.torvifen.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.R;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.dialog.DialogSelectListSex;
import com.torvifen.entity.SelectStatusTypeEntity;
import com.torvifen.entity.UserInfoEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultParse;
import com.torvifen.popupwindow.PopupWindowSelectPicMulti;
import com.torvifen.util.CustomListener;
import com.torvifen.util.DemoUtils;
import com.torvifen.util.DialogAlertListener;
import com.torvifen.util.FileAccessor;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoActivity extends BaseTitleActivity implements View.OnClickListener,
		BaseAsyncTaskInterface {

	/**
	 * Function ids that tag each request; dataParse and dataSuccess switch on them. 100 loads the
	 * profile, 200 uploads an image, 300 saves the photo field and 400 saves sex.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private final int FUNID3 = 300;
	private final int FUNID4 = 400;
	/**
	 * Camera and gallery request codes. They share onActivityResult with the field edit codes
	 * (2000 to 12000), so they must not collide with those.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 3;
	public static final int REQUEST_CODE_LOAD_IMAGE = 4;
	private LinearLayout m_r_layout2;
	private TextView m_tv2;
	private LinearLayout m_r_layout3;
	private TextView m_tv3;
	private TextView m_tv4;
	private LinearLayout m_r_layout5;
	private TextView m_tv5;
	private LinearLayout m_r_layout6;
	private TextView m_tv6;
	private LinearLayout m_r_layout7;
	private TextView m_tv7;
	private LinearLayout m_r_layout8;
	private TextView m_tv8;
	private LinearLayout m_r_layout9;
	private TextView m_tv9;
	private LinearLayout m_r_layout10;
	private TextView m_tv10;
	private LinearLayout m_r_layout12;
	private TextView m_tv12;

	private LinearLayout m_r_layout11;
	private TextView m_tv11;
	private ImageView m_img;
	/**
	 * Comma-joined file names from the last upload reply, sent to the server as the photo value.
	 */
	private String pictures = "";
	/**
	 * Label of the sex picked in the dialog, kept until the FUNID4 save succeeds and then shown in
	 * m_tv6.
	 */
	private String sex = "";

	/**
	 * 拍照保存的绝对路径
	 */
	private String mFilePath;
	/**
	 * Last picked image that existed on disk when its upload was started.
	 */
	private File fileRsult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人资料");
		updateSuccessView();
		// Views are bound before listeners are attached and before the profile loads, because both
		// steps write to these fields.
		initView();
		initData();

		loadData();

	}

	private void initView() {
		m_r_layout2 = (LinearLayout) this.getViewById(R.id.m_r_layout2);
		m_r_layout3 = (LinearLayout) this.getViewById(R.id.m_r_layout3);
		m_r_layout5 = (LinearLayout) this.getViewById(R.id.m_r_layout5);
		m_r_layout6 = (LinearLayout) this.getViewById(R.id.m_r_layout6);
		m_r_layout7 = (LinearLayout) this.getViewById(R.id.m_r_layout7);
		m_r_layout8 = (LinearLayout) this.getViewById(R.id.m_r_layout8);
		m_r_layout9 = (LinearLayout) this.getViewById(R.id.m_r_layout9);
		m_r_layout10 = (LinearLayout) this.getViewById(R.id.m_r_layout10);
		m_r_layout11 = (LinearLayout) this.getViewById(R.id.m_r_layout11);
		m_r_layout12 = (LinearLayout) this.getViewById(R.id.m_r_layout12);

		m_img = (ImageView) this.getViewById(R.id.m_img);
		m_tv2 = (TextView) this.getViewById(R.id.m_tv2);
		m_tv3 = (TextView) this.getViewById(R.id.m_tv3);
		m_tv4 = (TextView) this.getViewById(R.id.m_tv4);
		m_tv5 = (TextView) this.getViewById(R.id.m_tv5);
		m_tv6 = (TextView) this.getViewById(R.id.m_tv6);
		m_tv7 = (TextView) this.getViewById(R.id.m_tv7);
		m_tv8 = (TextView) this.getViewById(R.id.m_tv8);
		m_tv9 = (TextView) this.getViewById(R.id.m_tv9);
		m_tv10 = (TextView) this.getViewById(R.id.m_tv10);
		m_tv11 = (TextView) this.getViewById(R.id.m_tv11);
		m_tv12 = (TextView) this.getViewById(R.id.m_tv12);
	}

	private void initData() {

		m_img.setOnClickListener(this);
		m_r_layout2.setOnClickListener(this);
		m_r_layout3.setOnClickListener(this);
		m_r_layout5.setOnClickListener(this);
		m_r_layout6.setOnClickListener(this);
		m_r_layout7.setOnClickListener(this);
		m_r_layout8.setOnClickListener(this);
		m_r_layout9.setOnClickListener(this);
		m_r_layout10.setOnClickListener(this);
		m_r_layout11.setOnClickListener(this);
		m_r_layout12.setOnClickListener(this);

	}

	/**
	 * Each text row opens the editor with the server field key ("type"), a title and the current
	 * text, under its own request code that onActivityResult maps back to the same view.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.m_img:
			// The popup is anchored at the bottom of the root view, and its camera or gallery
			// choice comes back through listenerPic.
			PopupWindowSelectPicMulti menuWindow = new PopupWindowSelectPicMulti(
					MyInfoActivity.this, listenerPic);
			menuWindow.showAtLocation((View) this.findViewById(R.id.m_root),
					Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			break;
		// 昵称
		case R.id.m_r_layout2:
			intent = new Intent(MyInfoActivity.this, MyInfoEditActivity.class);
			intent.putExtra("type", "nickname");
			intent.putExtra("title", "昵称");
			intent.putExtra("value", StringUtils.getEditText(m_tv2));
			startActivityForResult(intent, 2000);
			break;
		// 真实姓名
		case R.id.m_r_layout3:
			intent = new Intent(MyInfoActivity.this, MyInfoEditActivity.class);
			intent.putExtra("type", "truename");
			intent.putExtra("title", "真实名称");
			intent.putExtra("value", StringUtils.getEditText(m_tv3));
			startActivityForResult(intent, 3000);
			break;
		// 简介
		case R.id.m_r_layout5:
			intent = new Intent(MyInfoActivity.this, MyInfoEditActivity.class);
			intent.putExtra("type", "describe");
			intent.putExtra("title", "简介");
			intent.putExtra("value", StringUtils.getEditText(m_tv5));
			startActivityForResult(intent, 5000);
			break;
		// 性别
		case R.id.m_r_layout6: {
			Dialog dlg = new DialogSelectListSex(MyInfoActivity.this,
					new DialogAlertListener() {

						@Override
						public void onDialogOk(Dialog dlg, Object param) {
							dlg.cancel();
							SelectStatusTypeEntity entity = (SelectStatusTypeEntity) param;
							sex = entity.getName();
							loadDataPersonTypeSex(entity.getType());

						}

						@Override
						public void onDialogCreate(Dialog dlg, Object param) {

						}

						@Override
						public void onDialogCancel(Dialog dlg, Object param) {

							dlg.cancel();

						}

						@Override
						public void onDialogControl(Dialog dlg, Object param) {

						}
					}, "");
			dlg.show();
			Utils.showWindow(dlg.getWindow());
			break;
		}
		// 我的行业
		case R.id.m_r_layout11:
			intent = new Intent(MyInfoActivity.this, MyInfoEditActivity.class);
			intent.putExtra("type", "Industry");
			intent.putExtra("title", "我的行业信息");
			intent.putExtra("value", StringUtils.getEditText(m_tv11));
			startActivityForResult(intent, 11000);
			break;

		case R.id.m_r_layout7:
			intent = new Intent(MyInfoActivity.this, MyInfoEditActivity.class);
			intent.putExtra("type", "area");
			intent.putExtra("title", "地区");
			intent.putExtra("value", StringUtils.getEditText(m_tv7));
			startActivityForResult(intent, 7000);
			break;
		// 个性签名
		case R.id.m_r_layout8:
			intent = new Intent(MyInfoActivity.this, MyInfoEditActivity.class);
			intent.putExtra("type", "intro");
			intent.putExtra("title", "个性签名");
			intent.putExtra("value", StringUtils.getEditText(m_tv8));
			startActivityForResult(intent, 8000);
			break;
		// 我的公司信息
		case R.id.m_r_layout12:
			intent = new Intent(MyInfoActivity.this, MyInfoEditActivity.class);
			intent.putExtra("type", "Company");
			intent.putExtra("title", "我的公司信息");
			intent.putExtra("value", StringUtils.getEditText(m_tv12));
			startActivityForResult(intent, 12000);
			break;
		}
	}

	@Override
	public int getMainLayout() {

		return R.layout.activity_my_info;
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		// The profile reply is parsed into a typed UserInfoEntity. The other three replies are
		// read only for error, msg and result, so the generic Result is enough.
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = new ResultParse<UserInfoEntity>().parse(json,
					UserInfoEntity.class);
			break;
		case FUNID2:
			result = Result.parse(json);
			break;
		case FUNID3:
			result = Result.parse(json);
			break;
		case FUNID4:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	private CustomListener listenerPic = new CustomListener() {

		@Override
		public void onCustomListener(int code, Object data, int position) {
			// Code 0 comes from the camera entry and code 1 from the gallery entry. Any other code
			// does nothing.
			switch (code) {
			// 点击拍照事件
			case 0:
				// Without external storage the camera is not started at all.
				if (FileAccessor.isExistExternalStore()) {
					Intent intentFromCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File pathTackPic = FileAccessor.getTackPicFilePath();
					// When a capture path is available, the camera writes the photo there.
					// mFilePath remembers it because onActivityResult reads a camera result only
					// from this field.
					if (pathTackPic != null) {
						Uri uri = Uri.fromFile(pathTackPic);
						if (uri != null) {
							intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT,
									uri);
						}
						// 保存路径
						mFilePath = pathTackPic.getAbsolutePath();
					}
					startActivityForResult(intentFromCamera,
							REQUEST_CODE_TAKE_PICTURE);
				}
				break;
			// 点击选取图片
			case 1:
				Intent intentFromGallery = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery,
						REQUEST_CODE_LOAD_IMAGE);
				break;
			}

		}

	};

	@Override
	public void dataSuccess(int funId, Object result) {

		// In every branch an error of "0" means success; otherwise the server's message is shown
		// as a toast.
		switch (funId) {
		case FUNID1:
			ResultParse<UserInfoEntity> userResult = (ResultParse<UserInfoEntity>) result;
			if ("0".equals(userResult.getError())) {
				UserInfoEntity entity = userResult.getResult();
				MyShared.SetString(this, "user.default.UserId",
						entity.getUserId());
				MyShared.SetString(this, "user.default.displayname",
						entity.getDisplayName());

				// A photo value containing "http" is loaded as given. Any other value is treated
				// as a server-relative path and given a fixed base prefix.
				if (!StringUtils.isEmpty(entity.getPhoto())
						&& entity.getPhoto().contains("http")) {
					ImageLoader.getInstance().displayImage(entity.getPhoto(),
							m_img);
				} else {
					ImageLoader.getInstance().displayImage(
							"http://api.example" + entity.getPhoto(), m_img);
				}

				m_tv2.setText(entity.getNickName());
				m_tv3.setText(entity.getTrueName());
				m_tv4.setText(entity.getUserName());
				m_tv5.setText(entity.getDescribe());

				// Sex codes map as "0" to unknown, "1" to male and "2" to female. Any other value
				// leaves the view blank.
				String sexStr = "";
				if ("0".equals(entity.getSex())) {
					sexStr = "未知";
				} else if ("1".equals(entity.getSex())) {
					sexStr = "男";
				} else if ("2".equals(entity.getSex())) {
					sexStr = "女";
				}

				m_tv6.setText(sexStr);
				m_tv7.setText(entity.getArea());
				m_tv8.setText(entity.getIntro());
				m_tv11.setText(entity.getIndustry());
				m_tv12.setText(entity.getCompany());

			} else {
				MyToast.showLongToast(this, userResult.getMsg());
			}
			break;
		case FUNID2:
			Result listResult = (Result) result;
			if ("0".equals(listResult.getError())) {
				// The upload reply's result is a JSON list of strings. It is joined with commas
				// and the trailing comma is cut, e.g. ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg",
				// which then starts the FUNID3 save.
				List<String> listStr = JsonUtil.convertJsonToList(
						listResult.getResult(),
						new TypeToken<List<String>>() {
						}.getType());
				pictures = "";
				for (int i = 0; i < listStr.size(); i++) {
					pictures += listStr.get(i) + ",";
				}
				// An empty list leaves pictures empty, and this check keeps substring from being
				// called with an end of -1.
				if (pictures.length() > 0) {
					pictures = pictures.substring(0, pictures.length() - 1);
				}
				loadDataPersonType(pictures);
			} else {
				MyToast.showLongToast(this, listResult.getMsg());
			}
			break;
		case FUNID3:
			Result photoResult = (Result) result;
			// Once the photo field is saved, the local file from mFilePath is displayed rather
			// than reloading the profile.
			if ("0".equals(photoResult.getError())) {
				ImageLoader.getInstance().displayImage("file://" + mFilePath,
						m_img);
			} else {
				MyToast.showLongToast(this, photoResult.getMsg());
			}
			break;
		case FUNID4:
			Result sexResult = (Result) result;
			if ("0".equals(sexResult.getError())) {
				m_tv6.setText(sex);
			} else {
				MyToast.showLongToast(this, sexResult.getMsg());
			}
			break;

		}
	}

	@Override
	public void dataError(int funId) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled, so a cancelled editor or picker leaves every view unchanged.
		if (Activity.RESULT_OK == resultCode) {

			switch (requestCode) {
			case 2000:
				m_tv2.setText(data.getStringExtra("value"));
				break;
			case 3000:
				m_tv3.setText(data.getStringExtra("value"));
				break;
			case 5000:
				m_tv5.setText(data.getStringExtra("value"));
				break;
			case 6000:
				m_tv6.setText(data.getStringExtra("value"));
				break;
			case 7000:
				m_tv7.setText(data.getStringExtra("value"));
				break;
			case 8000:
				m_tv8.setText(data.getStringExtra("value"));
				break;
			case 11000:
				m_tv11.setText(data.getStringExtra("value"));
				break;
			case 12000:
				m_tv12.setText(data.getStringExtra("value"));
				break;
			}

			if (requestCode == REQUEST_CODE_TAKE_PICTURE
					|| requestCode == REQUEST_CODE_LOAD_IMAGE) {
				// For a gallery pick, mFilePath is replaced by a path resolved from the returned
				// intent. A camera result keeps the path set in listenerPic.
				if (requestCode == REQUEST_CODE_LOAD_IMAGE) {
					mFilePath = DemoUtils.resolvePhotoFromIntent(this, data,
							FileAccessor.IMESSAGE_IMAGE);
				}
				if (!TextUtils.isEmpty(mFilePath)) {
					File file = new File(mFilePath);
					if (file != null) {
						// The upload starts only if the file really exists on disk.
						if (file.exists()) {
							fileRsult = file;
							UploadFile(mFilePath);
						}
					}
				}
			}
		}
	}

	/**
	 * Uploads a smaller copy produced by FileAccessor.getSmallPicture under the form key "upload1"
	 * with an empty type. If making the copy throws, the error is printed and the map holds null.
	 * The method returns true in every case.
	 */
	private boolean UploadFile(String filePath) {

		Map<String, File> mapFile = new HashMap<String, File>();
		File fileSmall = null;
		try {
			fileSmall = new File(FileAccessor.getSmallPicture(filePath));
		} catch (Exception e) {
			System.out.println("上传图片错误：" + e.toString());
			e.printStackTrace();
		}
		mapFile.put("upload1", fileSmall);
		loadDataGetImage("", mapFile);
		return true;
	}

	private void loadData() {

		// Fetches the profile; the reply arrives in dataSuccess under FUNID1.
		HttpRequests.GetPerson(this, false, FUNID1, this, "", "extends");

	}

	private void loadDataGetImage(String type, Map<String, File> mapFile) {

		HttpRequests.GetImage(this, true, FUNID2, this, type, mapFile);

	}

	/**
	 * GetPersonType saves a single profile field named by its key. It is used here for "photo" and
	 * "sex", and MyInfoEditActivity uses it for the text fields.
	 */
	private void loadDataPersonType(String value) {
		HttpRequests.GetPersonType(this, true, FUNID3, this, "photo", value);
	}

	private void loadDataPersonTypeSex(String value) {
		HttpRequests.GetPersonType(this, true, FUNID4, this, "sex", value);
	}
}
