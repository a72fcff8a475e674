/*
 * Binds Book entries into book_classify_item rows. Each row gets a cover image and a composed name
 * made of press, grade, subject and term. It also gets add, read and download buttons whose labels
 * show whether the book is already added and whether its zip file is already on disk. All three
 * buttons share one click listener from the caller, and each row passes that listener the item
 * position, plus the row's progress views for the download button, through keyed view tags. The
 * press name comes from the Published list held by StorageUtil, read again on each bind.
 */
package com.pribelio.ebag.parents.adapter.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.bean.Published;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookClassifyAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Book> bookList;
    private View.OnClickListener mOnClickListener;

    public void setBookList(ArrayList<Book> bookList) {
        this.bookList = bookList;
    }

    public BookClassifyAdapter(Context mContext, ArrayList<Book> bookList, View.OnClickListener mOnClickListener) {
        this.mContext = mContext;
        this.bookList = bookList;
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getCount() {
        // With no list set, six rows are still reported; getView inflates them but skips all
        // binding, so they show the layout's default content.
        return bookList == null ? 6 : bookList.size();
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
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.book_classify_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (null != bookList && bookList.size() > 0) {

            Book book = bookList.get(position);
            String published = book.getPublished();
            String grade = book.getGrade();
            String phase = book.getPhase();
            String subjectType = book.getSubjectType();

            int bought = book.getBought();
            // Only a bought value of 1 counts as added; any other value shows the plain add label.
            if (bought == 1) {
                holder.add_book_btn.setText("已添加");
                holder.add_book_btn.setBackgroundResource(R.drawable.checkbox_dialog_selector_green);
            } else {
                holder.add_book_btn.setText("添加");
                holder.add_book_btn.setBackgroundResource(R.drawable.checkbox_selector);
            }
            //获取下载链接
            String book_url = "http://" + book.getIndex().getBucket() + "." + book.getIndex().getExtraDomain() + "/" + book.getIndex().getKey();
            // The URL is built from the index's bucket, extra domain and key, and the file name is
            // the part between the last slash and the last dot. For a key ending in books/abc.zip
            // that is abc, so the row checks for abc.zip under the folder getBookPath gives for
            // this book's id.
            String fileName = book_url.substring(book_url.lastIndexOf("/") + 1, book_url.lastIndexOf("."));
            File bookFile = new File(CloudBagApplication.getBookPath(book.getId() + "") + fileName + ".zip");
            if (bookFile.exists()) {
                holder.download_btn.setText("已下载");
                holder.download_btn.setBackgroundResource(R.drawable.checkbox_dialog_selector_green);
            } else {
                holder.download_btn.setText("下载");
                holder.download_btn.setBackgroundResource(R.drawable.checkbox_selector);
            }

            //拼装书籍类型
            ArrayList<Published> publishedEntity = StorageUtil.getInstance().getPublishedEntity(mContext);
            Map<String, String> map = new HashMap<>();
            Map<String, String> map1 = new HashMap<>();
            // Maps each press key to its display name so the book's published code can be looked
            // up below; a code with no entry yields null from the map.
            for (Published p : publishedEntity) {
                map.put(p.getKeyString(), p.getKeyName());
            }

            String subjectName = null;
            // Only the codes yw, sx and yy get a subject name; any other code leaves subjectName
            // null.
            if ("yw".equals(subjectType)) {
                subjectName = "语文";
            } else if ("sx".equals(subjectType)) {
                subjectName = "数学";
            } else if ("yy".equals(subjectType)) {
                subjectName = "英语";
            }

            String phaseName;
            // Only phase "1" gives the first-term label; every other value, null included, gives
            // the second.
            if ("1".equals(phase)) {
                phaseName = "上学期";
            } else {
                phaseName = "下学期";
            }
            String[] gradeArray = mContext.getResources().getStringArray(R.array.grade);
            // The grade string is parsed as an index into the grade string array, so grade "3"
            // picks its fourth entry; a non-numeric or out-of-range grade throws here.
            String name = map.get(published) + "-" + gradeArray[Integer.valueOf(grade)] + "-" + subjectName + "-" + phaseName;

            ImageLoadingUtil.loadingImg(holder.book_img, book.getImages());

            holder.book_name_text.setText(name);
            // All three buttons store the position under the same key, R.id.add_book_btn, so the
            // listener reads it the same way whichever button was tapped.
            holder.add_book_btn.setTag(R.id.add_book_btn, position);
            holder.add_book_btn.setOnClickListener(mOnClickListener);
            holder.read_btn.setTag(R.id.add_book_btn, position);
            holder.read_btn.setOnClickListener(mOnClickListener);
            holder.download_btn.setTag(R.id.add_book_btn, position);
            // The download button also carries this row's progress bar, progress text and icon
            // under their own ids, so the listener can reach the right row's progress views from
            // the clicked button alone.
            holder.download_btn.setTag(R.id.progress_download, holder.downloadProgressBar);
            holder.download_btn.setTag(R.id.tv_down_progress, holder.down_progress);
            holder.download_btn.setTag(R.id.iv_down, holder.downImage);
            holder.download_btn.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }

    class Holder {
        TextView subject_text;
        ImageView book_img;
        TextView press_name_text;
        TextView book_name_text;
        Button add_book_btn;
        Button read_btn;
        Button download_btn;
        ProgressBar downloadProgressBar;
        ImageView downImage;
        TextView down_progress;

        public Holder(View v) {
            subject_text = (TextView) v.findViewById(R.id.subject_text);
            book_img = (ImageView) v.findViewById(R.id.book_img);
            press_name_text = (TextView) v.findViewById(R.id.press_name_text);
            book_name_text = (TextView) v.findViewById(R.id.book_name_text);
            add_book_btn = (Button) v.findViewById(R.id.add_book_btn);
            read_btn = (Button) v.findViewById(R.id.read_btn);
            download_btn = (Button) v.findViewById(R.id.download_btn);
            downloadProgressBar = (ProgressBar) v.findViewById(R.id.progress_download);
            downImage = (ImageView) v.findViewById(R.id.iv_down);
            down_progress = (TextView) v.findViewById(R.id.tv_down_progress);
        }
    }
}
