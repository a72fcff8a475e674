/*
 * Displays textbooks two per row from a list of maps, where key "first" holds the book labelled as
 * the first volume (上册) and "second" the one labelled as the second volume (下册). Each half fills
 * its name, press and author text and loads its cover through ImageLoadingUtil, or blanks those
 * fields and hides the cover when its key has no book. Both read buttons get their Book as tag,
 * possibly null, and share the listener passed to the constructor.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.custom.ImageViewBorder;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TextBookAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * One map per row; keys other than "first" and "second" are never read.
	 */
	private ArrayList<HashMap<String, Book>> bookList;
	private OnClickListener mOnClickListener;

	/**
	 * Replaces the list reference only; observers are not notified here.
	 */
	public void setBookList(ArrayList<HashMap<String, Book>> bookList) {
		this.bookList = bookList;
	}

	public TextBookAdapter(Context mContext, ArrayList<HashMap<String, Book>> bookList, OnClickListener mOnClickListener) {
		this.mContext = mContext;
		this.bookList = bookList;
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	public int getCount() {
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
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.textbook_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null or empty list binds nothing and leaves the row as a recycled view left it.
		if (bookList != null && bookList.size() > 0) {
			HashMap<String, Book> book = bookList.get(position);

			// The subject label comes only from the first book, so it is blank when "first" is
			// missing even if "second" is present.
			Book book1 = book.get("first");
			if (book1 != null) {
				holder.subject_text.setText(book1.getSubjectType());
				// Grade 3 and book name X give "3年级X上册".
				holder.book_name_text1.setText(book1.getGrade() + "年级" + book1.getBookName() + "上册");
				holder.press_name_text1.setText("出版社:" + book1.getPublished());
				holder.author_text1.setText("作者:" + book1.getPublished());
				// Set visible again because a recycled row may have hidden the cover.
				holder.book_img1.setVisibility(View.VISIBLE);
				ImageLoadingUtil.loadingImg(holder.book_img1, book1.getImages());
			} else {
				holder.subject_text.setText("");
				holder.book_name_text1.setText("");
				holder.press_name_text1.setText("");
				holder.author_text1.setText("");
				// INVISIBLE rather than GONE keeps the space, so the second book stays in its
				// column.
				holder.book_img1.setVisibility(View.INVISIBLE);
			}

			Book book2 = book.get("second");
			if (book2 != null) {
				holder.book_name_text2.setText(book2.getGrade() + "年级" + book2.getBookName() + "下册");
				holder.press_name_text2.setText("出版社:" + book2.getPublished());
				holder.author_text2.setText("作者:" + book2.getPublished());
				holder.book_img2.setVisibility(View.VISIBLE);
				// Loading a new cover into the reused image view replaces the previous row's
				// image.
				ImageLoadingUtil.loadingImg(holder.book_img2, book2.getImages());
			} else {
				holder.book_name_text2.setText("");
				holder.press_name_text2.setText("");
				holder.author_text2.setText("");
				holder.book_img2.setVisibility(View.INVISIBLE);
			}

			// A missing book leaves a null tag, so the listener must expect null from either read
			// button.
			holder.read_btn1.setTag(book1);
			holder.read_btn1.setOnClickListener(mOnClickListener);
			holder.read_btn2.setTag(book2);
			holder.read_btn2.setOnClickListener(mOnClickListener);
		}
		return convertView;
	}

	/**
	 * Holds both halves of the row's views, found once when the row is inflated.
	 */
	class Holder {
		TextView subject_text;

		ImageViewBorder book_img1;
		ImageViewBorder book_img2;
		TextView book_name_text1;
		TextView book_name_text2;
		TextView press_name_text1;
		TextView press_name_text2;
		TextView author_text1;
		TextView author_text2;

		Button read_btn1;
		Button read_btn2;

		public Holder(View v) {
			subject_text = (TextView) v.findViewById(R.id.subject_text);
			book_img1 = (ImageViewBorder) v.findViewById(R.id.book_img1);
			book_img2 = (ImageViewBorder) v.findViewById(R.id.book_img2);
			book_name_text1 = (TextView) v.findViewById(R.id.book_name_text1);
			book_name_text2 = (TextView) v.findViewById(R.id.book_name_text2);
			press_name_text1 = (TextView) v.findViewById(R.id.press_name_text1);
			press_name_text2 = (TextView) v.findViewById(R.id.press_name_text2);
			author_text1 = (TextView) v.findViewById(R.id.author_text1);
			author_text2 = (TextView) v.findViewById(R.id.author_text2);
			read_btn1 = (Button) v.findViewById(R.id.read_btn1);
			read_btn2 = (Button) v.findViewById(R.id.read_btn2);
		}

	}

}
