/*
 * Shows one image full screen and closes on a tap; the image comes from a drawable resource when a
 * nonzero "bitmap" extra is given, and otherwise from "img_path".
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

/**
 * 全屏看图: "bitmap" 是图片资源 id，或 "img_path" 是图片地址/路径；点一下关闭
 */
public class ScanImgActivity extends BaseActivity {

	private ImageView scan_img;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_scan_img;
	}

	@Override
	protected void initViews() {
		scan_img = (ImageView) findViewById(R.id.scan_img);
	}

	@Override
	protected void bindEvents() {
		scan_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initDatas() {
		int resId = getIntent().getIntExtra("bitmap", 0);
		// 0 is the default when the extra is absent, so a resource id takes priority and 0 falls
		// through to the path.
		if (resId != 0) {
			scan_img.setImageResource(resId);
		} else {
			ImageLoadingUtil.loadingImg(scan_img, getIntent().getStringExtra("img_path"), R.drawable.default_image);
		}
	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}
}
