/*
 * Loads a network image into an ImageView through xUtils, using one placeholder resource for the
 * empty-URL, loading and failure states.
 */
package com.pribelio.ebag.parents.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.pribelio.ebag.parents.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 网络图片加载(xUtils)，没有地址时显示占位图
 */
public class ImageLoadingUtil {

	public static void loadingImg(ImageView imageView, String url) {
		loadingImg(imageView, url, R.drawable.default_image);
	}

	public static void loadingImg(ImageView imageView, String url, int placeholderResId) {
		// A null or empty URL shows the placeholder directly, and no request is made.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(placeholderResId);
			return;
		}
		ImageOptions options = new ImageOptions.Builder()
				.setLoadingDrawableId(placeholderResId)
				.setFailureDrawableId(placeholderResId)
				.build();
		x.image().bind(imageView, url, options);
	}
}
