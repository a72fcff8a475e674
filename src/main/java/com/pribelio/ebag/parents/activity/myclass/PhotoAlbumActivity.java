/*
 * Shows a grid of photos for the class given by the "id" extra, and opens a tapped photo full size
 * in ScanImgActivity. One request fetches the first page of up to 30 photos. The reply's photo
 * URLs replace the contents of urls, which both the grid adapter and the click handler read by
 * position. The adapter builds plain ImageViews in code and reuses them as the grid recycles
 * cells.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级相册: 班级("id")的照片网格，点一张看大图
 */
public class PhotoAlbumActivity extends BaseActivity {

	private GridView photo_grid;
	private TextView tv_empty;
	/**
	 * Shared source of the grid: a cell at position n and a tap at position n refer to the same
	 * entry.
	 */
	private ArrayList<String> urls;
	private PhotoAdapter adapter;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_photo_album;
	}

	@Override
	protected void initViews() {
		photo_grid = (GridView) findViewById(R.id.photo_grid);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	protected void bindEvents() {
		photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ScanImgActivity.class);
				// ScanImgActivity loads this path because no "bitmap" extra is given.
				intent.putExtra("img_path", urls.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		setTitle("班级相册");
		urls = new ArrayList<>();
		adapter = new PhotoAdapter();
		photo_grid.setAdapter(adapter);
		try {
			JSONObject json = new JSONObject();
			// Without the "id" extra, the class id sent is 0.
			json.put("classId", getIntent().getIntExtra("id", 0));
			json.put("page", 1);
			json.put("pageSize", 30);
			request("https://www.portal.example/ebag-portal/services/clazz/getClassPhotoListByClassId", null, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				if (code.equals("200")) {
					JSONObject body = new JSONObject(jsonObject.optString("body"));
					JSONArray array = body.optJSONArray("photoList");
					urls.clear();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							// Only the "url" of each photo object is kept.
							urls.add(array.optJSONObject(i).optString("url"));
						}
					}
					tv_empty.setVisibility(urls.size() > 0 ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is already an ImageView with its size and scale set, so only the
			// image is reloaded.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(mContext);
				// 方格高度约 100dp
				int height = (int) (100 * getResources().getDisplayMetrics().density);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ImageLoadingUtil.loadingImg(imageView, urls.get(position), R.drawable.default_image);
			return imageView;
		}
	}
}
