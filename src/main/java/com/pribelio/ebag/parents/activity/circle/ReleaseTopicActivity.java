/*
 * Posts a text entry with up to four cropped photos to a circle whose id comes from the launching
 * intent. Photos come from the camera or the gallery and both go through the system crop screen.
 * The cropped bitmap is saved through ImageUtils, and its returned path is added to picList and
 * uriList, which change together and back the grid. One mOnClickListener type handles publishing,
 * photo source choice, deletion and replacement, using img_position and change_photo to carry the
 * chosen cell across popups and activity results. publish uploads each photo on its own thread
 * while sending the post with the photos' file metadata, and onAfterUIRun closes the screen when
 * the server answers 200.
 */
package com.pribelio.ebag.parents.activity.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.myclass.AddImgeAdapter;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.DateUtil;
import com.pribelio.ebag.parents.util.ImageUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.UploadUtils;
import com.pribelio.ebag.parents.view.DeletePhotoPopupWindow;
import com.pribelio.ebag.parents.view.PhotoPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表话题
 */
public class ReleaseTopicActivity extends BaseActivity {

	private TextView tv_release;
	private EditText topic_edit;
	private EditText content_edit;
	private GridView img_gridview;

	private PhotoPopupWindow photoPopupWindow;
	private DeletePhotoPopupWindow deletephotoWindow;
	private AddImgeAdapter addImgeAdapter;
	private ArrayList<String> picList;//保存正常添加的照片信息
	private ArrayList<String> uriList;//保存点击添加后的照片信息
	/**
	 * Camera output target: a fixed file on external storage, reused so each capture overwrites
	 * the last.
	 */
	private Uri uri;

	/**
	 * Layout params of img_layout, kept so its width can be recomputed whenever the photo count
	 * changes.
	 */
	private FrameLayout.LayoutParams linearParams;
	private String photo;
	private String result;

	private LinearLayout img_layout;

	private String id;
	/**
	 * Set to 1 while a replace is pending, so the next cropped photo takes the place of the one at
	 * img_position instead of only being added.
	 */
	private int change_photo = 0;
	/**
	 * Index of the long-pressed photo, read later by both delete and replace.
	 */
	private int img_position;


	@Override
	protected int getInflateLayoutId() {
		return R.layout.release_topic_layout;
	}

	@Override
	protected void initViews() {
		tv_release = (TextView) findViewById(R.id.tv_release);
		tv_release.setVisibility(View.VISIBLE);
		topic_edit = (EditText) findViewById(R.id.topic_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		img_gridview = (GridView) findViewById(R.id.img_gridview);
		img_layout = (LinearLayout) findViewById(R.id.img_layout);
	}

	@Override
	protected void bindEvents() {
		tv_release.setOnClickListener(new mOnClickListener());

		img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				// The grid shows one cell per photo plus a trailing add cell at index
				// picList.size(). Only that cell opens the source popup, and a plain add clears
				// any pending replace.
				if (position == picList.size()) {
					change_photo = 0;
					if (picList.size() >= 4) {
						ToastUtils.showShort(mContext, "最多只能添加4张图片！");
						return;
					}
					photoPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

				}
			}
		});



		img_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Long-pressing the add cell does nothing; any photo cell records its index for
				// the delete or replace choice.
				if(position!=picList.size()){
					deletephotoWindow.showAtLocation(img_gridview, Gravity.BOTTOM, 0, 0);
					img_position = position;
				}

				return false;
			}
		});
	}

	/**
	 * 发表
	 * @param id
	 * @param content
	 */
	private void publish(String id,String content) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject json = new JSONObject();
			JSONObject circleSubject = new JSONObject();
			// circleSubject is turned into a string inside body, which is itself turned into a
			// string in the outer message.
			circleSubject.put("circleId", id) ;
			circleSubject.put("content", content) ;
			json.put("circleSubject", circleSubject.toString());
			
			JSONArray aliyunList = new JSONArray() ;
			System.out.println("size============>"+uriList.size());
			if(picList.size() > 0) {

				// Photos are read from picList. Each one gets a metadata entry in aliyunList and
				// its own upload.
				for (int i = 0; i < picList.size(); i++) {
					JSONObject fileInfo = new JSONObject();
					fileInfo.put("bucket", "ebag-public-resource");
					fileInfo.put("extraDomain", "oss-cn-shenzhen.aliyuncs.com");
					// The loop index is appended to the pattern so that photos named within the
					// same second get different names.
					final String fileName = DateUtil.getFormatDateTime(new Date(), "yyyyMMddHHmmss" + i);
					fileInfo.put("fileName", fileName);
					fileInfo.put("intraDomain", "http://oss-cn-shenzhen-internal.aliyuncs.com");
					// The key is a per-user folder, and the same prefix is passed to the upload
					// below.
					fileInfo.put("key", "class/discuss/" + StorageUtil.getInstance().getUserEntity(mContext).getUserId());
					// 获取图片路径
					System.out.println(picList.get(i));
					File file = new File(picList.get(i));// 传入图片路径
					System.out.println("length============>"+file.length());
					// length is the saved file's size in bytes, and 0 if the file does not exist.
					fileInfo.put("length", file.length());
					aliyunList.put(fileInfo);

					Uri uri = Uri.fromFile(file);
					// The bitmap is decoded on the calling thread and the stream is closed before
					// the upload thread starts. If opening fails, the exception aborts the whole
					// publish and goes to the catch below.
					InputStream in = getContentResolver().openInputStream(uri);
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}

					// Each upload runs on its own thread and only logs its outcome. The publish
					// request below is sent without waiting for any of them.
					new Thread() {
						@Override
						public void run() {
							boolean result = UploadUtils.UploadPhotoToOSS(bitmap, "class/discuss/" + StorageUtil.getInstance().getUserEntity(mContext).getUserId(), fileName) ;
							if(result) {
								LogApi.e(TAG, "============>upload success");
							}else {
								LogApi.e(TAG, "============>upload fail");
							}
						}
					}.start();

				}

			}
			// aliyunList is also stored as a string, built after the loop so it includes every
			// photo's entry.
			json.put("aliyunList", aliyunList.toString()) ;
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/user/publish");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBean.setAction("CIRCLE_PUBLISH");
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShort(mContext, "发表失败");
		}
	}

	@Override
	protected void initDatas() {
		setTitle("发表话题");
		id = getIntent().getStringExtra("id");
		photoPopupWindow = new PhotoPopupWindow(mContext, new mOnClickListener());
		deletephotoWindow = new DeletePhotoPopupWindow(mContext, new mOnClickListener());
		uriList = new ArrayList<String>();
		picList = new ArrayList<String>();
		addImgeAdapter = new AddImgeAdapter(mContext, new mOnClickListener());
		// The adapter is handed picList itself. Later changes call setmList again followed by
		// notifyDataSetChanged.
		addImgeAdapter.setmList(picList);
		img_gridview.setAdapter(addImgeAdapter);

		linearParams = (FrameLayout.LayoutParams)img_layout.getLayoutParams(); //取img_layout当前的布局参数
		// Width is one layout_x_115 cell per photo plus one for the add cell: 3 cells with 2
		// photos, 1 cell with none.
		linearParams.width = (int)(getResources().getDimension(R.dimen.layout_x_115)*(picList.size()+1));
		img_layout.setLayoutParams(linearParams); //使设置好的布局参数应用到img_layout

		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+File.separator + "testimg"));
	}

	/**
	 * 设置点击事件
	 * 
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.tv_release://发表话题
				String content = content_edit.getText().toString().toString();
				// The text is not trimmed. uriList stands for the photo count here, and it matches
				// picList because both change together.
				if (TextUtils.isEmpty(content) && uriList.size() <= 0) {
					ToastUtils.showShort(mContext, "至少发表一种内容");
					return;
				}
				publish(id,content);
				break;
			case R.id.camera_btn:// 拍照
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to uri, and request code 1 leads to cropping
				// that file.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(cameraIntent, 1);
				photoPopupWindow.dismiss();
				break;
			case R.id.photo_btn:// 从图库选取
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 2 returns the picked image's uri in the result data, which is then
				// cropped.
				startActivityForResult(pickIntent, 2);
				photoPopupWindow.dismiss();
				break;
			case R.id.delete_img_btn:
				// Both lists drop the same index so they stay aligned with the grid cells.
				uriList.remove(img_position);
				picList.remove(img_position);

				addImgeAdapter.setmList(picList);
				addImgeAdapter.notifyDataSetChanged();
				linearParams.width = (int)(getResources().getDimension(R.dimen.layout_x_115)*(picList.size()+1));
				img_layout.setLayoutParams(linearParams);
				deletephotoWindow.dismiss();
				break;
			case R.id.change_photo_btns:
				// Marks a replace. The photo at img_position is removed only after the new one has
				// been cropped.
				change_photo = 1;
				deletephotoWindow.dismiss();
				photoPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 调用系统的裁剪
	 *
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Requests a square 300 by 300 crop returned inline as the data extra (return-data) rather
		// than saved to a file. The result arrives with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startPhotoZoom(uri);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// 调用图片拉伸
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The cropped bitmap is saved through ImageUtils, and the returned string is
				// stored in both lists.
				Bitmap btm = (Bitmap) bundle.getParcelable("data");
				photo = ImageUtils.getPhotoFile(btm);
				uriList.add(photo);
				picList.add(photo);

				// For a replace, the new photo is appended and then the old one is removed, so it
				// moves to the end: replacing index 0 of [a, b, c] with d gives [b, c, d].
				if(change_photo ==1){
					uriList.remove(img_position);
					picList.remove(img_position);
					addImgeAdapter.setmList(picList);
					addImgeAdapter.notifyDataSetChanged();
					change_photo = 0;
				}
				addImgeAdapter.setmList(picList);
				addImgeAdapter.notifyDataSetChanged();
				// The width follows the new photo count, using the same cell formula as initDatas.
				linearParams.width = (int)(getResources().getDimension(R.dimen.layout_x_115)*(picList.size()+1));
			}
		}
		else if (requestCode == 4 && resultCode == RESULT_OK) {
			try {
				// Reads the file at uri directly, without cropping, then handles it the same way
				// as a crop result.
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				photo = ImageUtils.getPhotoFile(bitmap);
				uriList.add(photo);
				picList.add(photo);

				if(change_photo ==1){
					uriList.remove(img_position);
					picList.remove(img_position);
					addImgeAdapter.setmList(picList);
					addImgeAdapter.notifyDataSetChanged();
					change_photo = 0;
				}
				addImgeAdapter.setmList(picList);
				addImgeAdapter.notifyDataSetChanged();
				linearParams.width = (int)(getResources().getDimension(R.dimen.layout_x_115)*(picList.size()+1));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if(exchangebean == null || exchangebean.callBackContent == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
			// The server message is shown for every reply, including success; only code 200 closes
			// the screen.
			ToastUtils.showShort(mContext, jsonObject.optString("message"));
			if(jsonObject.optString("code").equals("200")) {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean setImmersionType() {
		return true ;
	}
}
