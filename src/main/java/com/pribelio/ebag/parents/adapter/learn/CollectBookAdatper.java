/*
 * Lays out collected books two per row, so row n shows the books at indexes 2n and 2n+1 of the
 * backing list. getCount rounds the number of pairs up so that an odd last book gets its own row,
 * and getView blanks the second slot when no book is left for it.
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

import java.util.ArrayList;

public class CollectBookAdatper extends BaseAdapter {
    private Context mContext;
    private ArrayList<Book> bookList;

    /**
     * Swaps the list reference only; a notifyDataSetChanged call is needed for the view to redraw.
     */
    public void setBookList(ArrayList<Book> bookList) {
        this.bookList = bookList;
    }

    public CollectBookAdatper(Context mContext, ArrayList<Book> bookList) {
        this.mContext = mContext;
        this.bookList = bookList;
    }

    @Override
    public int getCount() {
        // Rows are pairs rounded up: 5 books give (5 + 1) / 2 = 3 rows, and 4 books give 2.
        return bookList == null ? 0 : (bookList.size() + 1) / 2;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.book_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Row 2 starts at book index 4; with 5 books there is no index 5, so the second slot is
        // cleared.
        int first = position * 2;
        holder.book_text1.setText(bookList.get(first).getBookName());
        holder.author_text1.setText(bookList.get(first).getPublished());
        if (first + 1 < bookList.size()) {
            holder.book_text2.setText(bookList.get(first + 1).getBookName());
            holder.author_text2.setText(bookList.get(first + 1).getPublished());
        } else {
            // Clearing matters for recycled rows, which would otherwise still show the second book
            // of an earlier row.
            holder.book_text2.setText("");
            holder.author_text2.setText("");
        }
        return convertView;
    }

    class Holder {
        ImageView book_image1, book_image2;
        TextView book_text1, book_text2, author_text1, author_text2;

        public Holder(View v) {
            book_image1 = (ImageView) v.findViewById(R.id.book_img1);
            book_image2 = (ImageView) v.findViewById(R.id.book_img2);
            book_text1 = (TextView) v.findViewById(R.id.book_name_text1);
            book_text2 = (TextView) v.findViewById(R.id.book_name_text2);
            author_text1 = (TextView) v.findViewById(R.id.author_text1);
            author_text2 = (TextView) v.findViewById(R.id.author_text2);
        }
    }
}
