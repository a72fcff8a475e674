/*
 * Composes a class post from text and up to four photos. Photos come from the camera or gallery
 * and are decoded into bitmaps. They are then saved with ImageUtils and kept as local paths in
 * picList, which the image grid shows with one extra trailing cell for adding. Publishing first
 * uploads each image on a background thread, building the list of public URLs. It then returns to
 * the main thread to send the text and the URL list in one request. The publish button stays
 * disabled from the start of the upload until the upload fails or the publish reply arrives.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.myclass.AddImgeAdapter;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.DateUtil;
import com.pribelio.ebag.parents.util.ImageUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.UploadUtils;
import com.pribelio.ebag.parents.view.PhotoPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表班级话题: 文字加最多 4 张图片，图片先传到存储，再带着图片地址发表。
 * 发表成功返回 260，调用方据此刷新
 */
public class PublishAboutActivity extends BaseActivity {

	private TextView tv_release;
	private EditText content_edit;
	private GridView img_gridview;
	private PhotoPopupWindow photoPopupWindow;
	/**
	 * Receives picList again after every change, and its last cell is the add button.
	 */
	private AddImgeAdapter addImgeAdapter;
	/** 已添加图片的本地路径 */
	private ArrayList<String> picList;
	/** 拍照保存的位置 */
	private Uri uri;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_publish_about;
	}

	@Override
	protected void initViews() {
		tv_release = (TextView) findViewById(R.id.tv_release);
		content_edit = (EditText) findViewById(R.id.content_edit);
		img_gridview = (GridView) findViewById(R.id.img_gridview);
	}

	@Override
	protected void bindEvents() {
		tv_release.setOnClickListener(new mOnClickListener());
		img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 最后一格是添加图片
				if (position == picList.size()) {
					// With four images already added, the add cell only shows a warning, so
					// picList never holds more than four.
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
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 长按图片删除
				if (position != picList.size()) {
					picList.remove(position);
					addImgeAdapter.setmList(picList);
					addImgeAdapter.notifyDataSetChanged();
				}
				// Returning true consumes the long press, so a normal click is not fired as well.
				return true;
			}
		});
	}

	@Override
	protected void initDatas() {
		setTitle("发表话题");
		photoPopupWindow = new PhotoPopupWindow(mContext, new mOnClickListener());
		picList = new ArrayList<>();
		addImgeAdapter = new AddImgeAdapter(mContext, new mOnClickListener());
		addImgeAdapter.setmList(picList);
		img_gridview.setAdapter(addImgeAdapter);
		// Every camera capture is written to this one file and read back in onActivityResult under
		// request code 1.
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "testimg"));
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_release:
					String content = content_edit.getText().toString().trim();
					// A post needs text, at least one image, or both.
					if (TextUtils.isEmpty(content) && picList.size() <= 0) {
						ToastUtils.showShort(mContext, "至少发表一种内容");
						return;
					}
					uploadAndPublish(content);
					break;
				case R.id.camera_btn:// 拍照
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					// Request code 1 tells onActivityResult to read the picture from uri rather
					// than from the returned intent.
					startActivityForResult(cameraIntent, 1);
					photoPopupWindow.dismiss();
					break;
				case R.id.photo_btn:// 从图库选取
					Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
					pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// Request code 2: the chosen image's content URI comes back in the result
					// intent.
					startActivityForResult(pickIntent, 2);
					photoPopupWindow.dismiss();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 在子线程里逐张上传图片，全部成功后回到主线程发表
	 */
	private void uploadAndPublish(final String content) {
		// Disabled first, so a second tap cannot start another upload while this one runs.
		tv_release.setEnabled(false);
		final String folder = "class/discuss/" + StorageUtil.getInstance().getUserEntity(mContext).getUserId();
		// A copy, so images added or removed during the upload do not change what is sent.
		final ArrayList<String> paths = new ArrayList<>(picList);
		new Thread() {
			@Override
			public void run() {
				final JSONArray urlList = new JSONArray();
				boolean ok = true;
				for (int i = 0; i < paths.size(); i++) {
					// Names come from the current time, with the index i placed in the pattern so
					// that each image in one upload gets its own name.
					String fileName = DateUtil.getFormatDateTime(new Date(), "yyyyMMddHHmmss" + i);
					Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i));
					// The first failed upload stops the loop, so a partial URL list is never
					// published.
					if (!UploadUtils.UploadPhotoToOSS(bitmap, folder, fileName)) {
						ok = false;
						break;
					}
					// The public URL is the storage base followed by the same folder and name the
					// upload used.
					urlList.put("http://ebag-public-resource.oss-cn-shenzhen.aliyuncs.com/" + folder + "/" + fileName);
				}
				final boolean uploaded = ok;
				// Publishing and the toast touch views and send the request, so they run on the
				// main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (uploaded) {
							publish(content, urlList);
						} else {
							tv_release.setEnabled(true);
							ToastUtils.showShort(mContext, "图片上传失败");
						}
					}
				});
			}
		}.start();
	}

	private void publish(String content, JSONArray urlList) {
		try {
			JSONObject json = new JSONObject();
			// The stored child's class id is read even when the "id" extra is present, because a
			// default argument is evaluated before the call.
			json.put("classId", getIntent().getIntExtra("id", StorageUtil.getInstance().getChildEntity(mContext).getClassId()));
			json.put("content", content);
			// 图片地址列表以 JSON 数组文本发送，如 ["http://...","http://..."]
			json.put("urlList", urlList.toString());
			request("https://www.portal.example/ebag-portal/services/clazz/publish", null, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		// Re-enabled before any check, so the button works again after a failed publish or an
		// empty reply.
		tv_release.setEnabled(true);
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				if (code.equals("200")) {
					ToastUtils.showShort(mContext, "发表成功");
					setResult(260);
					finish();
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery leaves picList as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			Bitmap bitmap = null;
			if (requestCode == 1) {
				bitmap = decodeUri(uri);
			} else if (requestCode == 2 && data != null) {
				bitmap = decodeUri(data.getData());
			}
			// A null bitmap, from an undecodable file or a missing gallery result, adds nothing.
			if (bitmap != null) {
				picList.add(ImageUtils.getPhotoFile(bitmap));
				addImgeAdapter.setmList(picList);
				addImgeAdapter.notifyDataSetChanged();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private Bitmap decodeUri(Uri u) throws FileNotFoundException {
		// Throws FileNotFoundException when the URI cannot be opened. onActivityResult catches it
		// without adding an image.
		InputStream in = getContentResolver().openInputStream(u);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
