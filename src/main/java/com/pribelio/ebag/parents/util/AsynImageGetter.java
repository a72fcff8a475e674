/*
 * Supplies images for Html.fromHtml. A cached image is returned at once. Otherwise a placeholder
 * is returned and xUtils loads the image in the background. When a load succeeds, the image is
 * scaled to the TextView's content width and stored in the static cache shared by all instances.
 * The whole html is then parsed again with this getter, so the second pass finds the image in the
 * cache.
 */
package com.pribelio.ebag.parents.util;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;

import org.xutils.common.Callback;
import org.xutils.x;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Html 里的图片：先给占位图，后台加载完成后重新设置 TextView 的文字
 */
public class AsynImageGetter implements Html.ImageGetter {

	/** 已加载的图片，按地址缓存 */
	private static final HashMap<String, Drawable> cache = new HashMap<String, Drawable>();

	private final TextView target;
	private final String html;
	/**
	 * Sources this instance has already requested, so repeated parsing passes do not start
	 * duplicate loads; a source whose load fails stays here and is not requested again.
	 */
	private final HashSet<String> loading = new HashSet<String>();

	public AsynImageGetter(TextView target, String html) {
		this.target = target;
		this.html = html;
	}

	@Override
	public Drawable getDrawable(final String source) {
		Drawable d = cache.get(source);
		if (d != null) {
			return d;
		}
		if (loading.add(source)) {
			x.image().loadDrawable(source, null, new Callback.CommonCallback<Drawable>() {
				@Override
				public void onSuccess(Drawable result) {
					int w = result.getIntrinsicWidth();
					int h = result.getIntrinsicHeight();
					int max = target.getWidth() - target.getPaddingLeft() - target.getPaddingRight();
					// Only shrinks, keeping the aspect ratio: 800x600 in a 400 px content area
					// becomes 400x300. A width of 0 before layout skips scaling.
					if (max > 0 && w > max) {
						h = h * max / w;
						w = max;
					}
					result.setBounds(0, 0, w, h);
					cache.put(source, result);
					target.setText(Html.fromHtml(html, AsynImageGetter.this, null));
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
				}

				@Override
				public void onCancelled(CancelledException cex) {
				}

				@Override
				public void onFinished() {
				}
			});
		}
		Drawable placeholder = target.getResources().getDrawable(R.drawable.default_image);
		placeholder.setBounds(0, 0, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
		return placeholder;
	}
}
