/*
 * Builds one reader page for each image file path. Each page is a FrameLayout with the page image
 * underneath and a PaintPad drawing layer stacked on top. The Holder stored as the page's tag lets
 * a recycled page skip rebuilding its views, and it lets outside code reach the image and the
 * drawing layer.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pribelio.ebag.parents.draw.PaintPad;

import java.util.ArrayList;

/**
 * 阅读器的页：每页是书页图片上叠一层画板（PaintPad），页视图的 tag 为 Holder
 */
public class PageViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> imagePaths;

	public PageViewAdapter(Context mContext, ArrayList<String> imagePaths) {
		this.mContext = mContext;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new page gets its children created in code, with no XML. The order of addView matters:
		// the second child, PaintPad, is drawn above the image, so it receives touches first.
		if (convertView == null) {
			FrameLayout page = new FrameLayout(mContext);
			holder = new Holder();
			holder.page_img = new ImageView(mContext);
			// FIT_XY stretches the page bitmap to fill the frame whatever its aspect ratio, so it
			// lines up with the full-size PaintPad.
			holder.page_img.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.paint_view = new PaintPad(mContext);
			// -1 is MATCH_PARENT, so both layers cover the whole page and share its coordinates.
			page.addView(holder.page_img, new FrameLayout.LayoutParams(-1, -1));
			page.addView(holder.paint_view, new FrameLayout.LayoutParams(-1, -1));
			page.setTag(holder);
			convertView = page;
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The file is decoded on the calling thread each time a page is bound. A recycled page
		// keeps its PaintPad; only the bitmap is swapped.
		holder.page_img.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
		return convertView;
	}

	public static class Holder {
		public ImageView page_img;
		public PaintPad paint_view;
	}
}
