/*
 * Carousel that fills itself with a ViewPager of images loaded from URLs through xUtils.
 * setImageUris installs a new adapter and restarts a self-reposting task that advances one page
 * every 4000 ms and wraps to the first; detaching from the window removes the task. Clicking a
 * page reports its position and image view to the listener.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.xutils.x;

import java.util.ArrayList;

/**
 * 首页轮播图：ViewPager 自动翻页，点击回调 onImageClick
 */
public class SlideShowView extends FrameLayout {

	private static final long INTERVAL = 4000;

	private final ViewPager viewPager;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private ImageCycleViewListener listener;

	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			int count = imageUrls.size();
			if (count > 1) {
				// Wraps with modulo: with 3 images page 2 moves to 0; with one image or none
				// nothing moves, but the task keeps reposting.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param imageUrls 图片地址
	 * @param links 图片对应的链接（可为 null，暂未使用）
	 */
	public void setImageUris(ArrayList<String> imageUrls, ArrayList<String> links, ImageCycleViewListener listener) {
		this.imageUrls = imageUrls;
		this.listener = listener;
		viewPager.setAdapter(new ImagePagerAdapter());
		// Removing any pending run first keeps repeated calls from stacking several timers that
		// would page faster.
		removeCallbacks(cycleTask);
		postDelayed(cycleTask, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(cycleTask);
		super.onDetachedFromWindow();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			x.image().bind(imageView, imageUrls.get(position));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClick(position, imageView);
					}
				}
			});
			// Each page is a new ImageView returned as its own key, which isViewFromObject matches
			// by identity and destroyItem removes.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}
}
