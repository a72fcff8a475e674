/*
 * Binds Book beans to cells that show a cover image and a book name. ImageLoadingUtil loads the
 * cover, and a placeholder drawable is passed for cases where no image is available. Cells are
 * inflated once and then reused.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

import java.util.ArrayList;

/**
 * 推荐书（BookLayout 的子项）：封面和书名
 */
public class HotBookAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Book> bookList;

	public HotBookAdapter(Context mContext, ArrayList<Book> bookList) {
		this.mContext = mContext;
		this.bookList = bookList;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so the host can create the adapter before its data
		// arrives.
		return bookList == null ? 0 : bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the root's layout params from
			// item_hot_book without adding the cell to the parent; the AdapterView adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_book, parent, false);
		}
		Book book = bookList.get(position);
		// default_image is given as the fallback drawable for this cover load.
		ImageLoadingUtil.loadingImg((ImageView) convertView.findViewById(R.id.hot_book_img), book.getImages(), R.drawable.default_image);
		((TextView) convertView.findViewById(R.id.hot_book_name)).setText(book.getBookName());
		return convertView;
	}
}
