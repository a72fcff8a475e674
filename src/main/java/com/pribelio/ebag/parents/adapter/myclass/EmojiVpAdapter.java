/*
 * Provides an emoji keyboard as ViewPager pages. Each page is a GridView built from one row of
 * PAGES, with a delete key added at the end, and a tap passes the chosen string, or DEL, to the
 * registered listener. setupWithPagerPoint adds one indicator dot per page and keeps the current
 * page's dot highlighted as the user swipes.
 */
package com.pribelio.ebag.parents.adapter.myclass;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表情面板：每页一格表情，末格为删除键（回调 "del"）
 */
public class EmojiVpAdapter extends PagerAdapter {
	/**
	 * Sentinel sent to the listener for the delete cell, so the host can tell a deletion from an
	 * emoji.
	 */
	public static final String DEL = "del";

	/**
	 * Each inner array is one page. Each row has 20 entries, which, with the added delete key,
	 * fills a 7-column grid in exactly 3 rows.
	 */
	private static final String[][] PAGES = {
			{"😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋",
					"😎", "😍", "😘", "😜", "😝", "😏", "😒", "😔", "😢", "😭"},
			{"😡", "😱", "😳", "😴", "😷", "👍", "👎", "👏", "🙏", "💪",
					"👌", "✌", "❤", "💔", "🌹", "🎉", "🎂", "☀", "🌙", "⭐"}
	};

	private Context mContext;
	/**
	 * May be null; clicks are ignored until a listener is set.
	 */
	private OnEmojiClickListener onEmojiClickListener;

	public interface OnEmojiClickListener {
		void onClick(String emoji);
	}

	public EmojiVpAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setOnEmojiClickListener(OnEmojiClickListener onEmojiClickListener) {
		this.onEmojiClickListener = onEmojiClickListener;
	}

	@Override
	public int getCount() {
		// The page count follows the number of rows in PAGES, which is 2 here, and the dot count
		// uses it too.
		return PAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the GridView itself, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Arrays.asList gives a fixed-size list that would throw on add, so it is copied into an
		// ArrayList before DEL is appended.
		final List<String> items = new ArrayList<String>(Arrays.asList(PAGES[position]));
		items.add(DEL);
		GridView grid = new GridView(mContext);
		grid.setNumColumns(7);
		grid.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_emoji, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				if (DEL.equals(getItem(position))) {
					// Only the shown text changes to a backspace glyph; the item stays DEL, so a
					// click still reports "del".
					tv.setText("⌫");
				}
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onEmojiClickListener != null) {
					onEmojiClickListener.onClick(items.get(position));
				}
			}
		});
		// The grid must be added to the container and then returned, so destroyItem can later
		// remove that same view.
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 在 dotsContainer 里放每页一个圆点，随翻页高亮当前页
	 */
	public void setupWithPagerPoint(ViewPager viewPager, final LinearLayout dotsContainer) {
		dotsContainer.removeAllViews();
		// Converts 6 dp to pixels. At density 2.0 each dot is 12 px square, with 6 px margins on
		// each side.
		int size = (int) (6 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < getCount(); i++) {
			View dot = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dotsContainer.addView(dot, lp);
		}
		// Highlights the starting page immediately; the page-change listener added next handles
		// every later page change.
		selectDot(dotsContainer, viewPager.getCurrentItem());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(dotsContainer, position);
			}
		});
	}

	private void selectDot(LinearLayout dotsContainer, int current) {
		for (int i = 0; i < dotsContainer.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// The current page's dot is dark grey and all the others are light grey. A fresh oval
			// drawable is created for each dot on every update.
			d.setColor(i == current ? 0xFF666666 : 0xFFCCCCCC);
			dotsContainer.getChildAt(i).setBackgroundDrawable(d);
		}
	}
}
