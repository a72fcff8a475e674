/*
 * Reuses the child location list for a child picked elsewhere: the id comes from the "id" extra,
 * and the "bitmap" extra is shown as the avatar.
 */
package com.pribelio.ebag.parents.activity;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 某个孩子的位置: 孩子 id 和头像由 SelectChildActivity 传入("id"、"bitmap")
 */
public class LocationActivity extends ChildLocationActivity {

	@Override
	protected void initViews() {
		super.initViews();
		Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
		head_img.setImageBitmap(bitmap);
		head_img.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getChildId() {
		// Falls back to 0 when the extra is missing.
		return getIntent().getIntExtra("id", 0);
	}
}
