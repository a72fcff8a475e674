/*
 * Shows a list of Book beans as single-text rows, each holding the publisher field. It follows the
 * same pattern as the other simple-text adapters: the list is held by reference, a null list
 * yields no rows, and rows are recycled by swapping only their text.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Book;

import java.util.ArrayList;

/**
 * 书库的出版社列表：每行显示 Book.published（出版社名称）
 */
public class BookAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Book> bookList;

	public BookAdapter(Context mContext, ArrayList<Book> bookList) {
		this.mContext = mContext;
		this.bookList = bookList;
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged to refresh the
	 * view.
	 */
	public void setBookList(ArrayList<Book> bookList) {
		this.bookList = bookList;
	}

	@Override
	public int getCount() {
		// Null means no data yet, which gives zero rows rather than an exception.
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
		// The layout is inflated only for a new row; a recycled row just gets its text reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_text, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(bookList.get(position).getPublished());
		return convertView;
	}
}
