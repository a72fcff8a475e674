/*
 * Shows one book's cover, name, publisher and price, taken from the Book passed in under the
 * "book" extra, and offers two actions. The experience button opens the book in ReaderActivity. It
 * first makes sure the book's zip is present under the book's storage path: if the zip is missing
 * it is downloaded with a progress dialog, and in every case it is extracted before the reader
 * starts. The buy button opens BuyBookActivity. The click handler and the download callbacks both
 * read the mBook field, which is set in initDatas.
 */
package com.pribelio.ebag.parents.activity.library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.ReaderActivity;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.http.HttpApi;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ZipUtils;
import com.pribelio.ebag.parents.view.DialogTools;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

import net.tsz.afinal.http.AjaxCallBack;

public class BookDetailActivity extends BaseActivity {

    private ImageView book_img;
    private TextView name_text;
    private TextView publish_text;
    private TextView price_text;
    private Button experience_btn;
    private Button buy_btn;

    /**
     * Filled from the launching intent in initDatas; the click handler checks it for null before
     * starting the download-or-extract path.
     */
    private Book mBook;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.book_detail_layout;
    }

    @Override
    protected void initViews() {
        book_img = (ImageView) findViewById(R.id.book_img);
        name_text = (TextView) findViewById(R.id.name_text);
        publish_text = (TextView) findViewById(R.id.publish_text);
        price_text = (TextView) findViewById(R.id.price_text);
        experience_btn = (Button) findViewById(R.id.experience_btn);
        buy_btn = (Button) findViewById(R.id.buy_btn);
    }

    @Override
    protected void bindEvents() {
        // Each button gets its own instance of the same listener class, which tells the buttons
        // apart by view id.
        experience_btn.setOnClickListener(new mOnClickListener());
        buy_btn.setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
        setTitle("书本详情");
        // Relies on initViews having already bound the text and image fields, because they are
        // written straight after the extra is read.
        mBook = (Book) getIntent().getSerializableExtra("book");
        name_text.setText(mBook.getBookName());
        publish_text.setText(mBook.getPublished());
        // Concatenating with an empty string turns the numeric price into text; passing a number
        // directly would be taken as a string resource id.
        price_text.setText(mBook.getPrice() + "");
        ImageLoadingUtil.loadingImg(book_img, mBook.getImages());
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    private void initBook(final Book book) {
        final String fileName = book.getBookUrl().substring(book.getBookUrl().lastIndexOf("/") + 1,
                book.getBookUrl().lastIndexOf("."));
        // Local zip is named after the URL's file name and kept in the book's own folder, so
        // different books never share a file.
        File file = new File(CloudBagApplication.getBookPath(book.getId() + "") + fileName + ".zip");
        // Only the zip's existence is checked here, not whether it was already extracted, so an
        // existing zip is extracted again on every tap.
        if (!file.exists()) {
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            HttpApi.getInstance().downloadBook(book.getBookUrl(), CloudBagApplication.getBookPath(book.getId() + "")
                    + fileName + ".zip", new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.setMessage("正在初始化课本，请稍后");
                    progressDialog.show();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    int progress;
                    if (current != count) {
                        // Percent done as a whole number, e.g. current 500 of count 2000 gives 25.
                        progress = (int) (((float) current / (float) count) * 100);
                    } else {
                        progress = 100;
                    }
                    progressDialog.setMessage("正在初始化" + progress + "%课本，请稍后");
                }

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    progressDialog.dismiss();
                    // The download callback hands back the saved file, but extraction reopens it
                    // by the same path built above.
                    boolean isUpSuccess = upZip(book.getId() + "", fileName);
                    if (isUpSuccess) {
                        Intent intent = new Intent(BookDetailActivity.this, ReaderActivity.class);
                        intent.putExtra("id", book.getId() + "");
                        intent.putExtra("fileName", fileName);
                        intent.putExtra("catalog", book.getToc());
                        intent.putExtra("isFree", true);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(mContext, "初始化课本失败");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    progressDialog.dismiss();
                    // Shows the message text supplied by the HTTP library for the failed request.
                    ToastUtils.showShort(mContext, strMsg);
                }
            });
        } else {
            // Extraction runs synchronously between showing and closing the waiting dialog, so the
            // dialog is closed before the reader starts or the failure toast appears.
            DialogTools.showWaittingDialog(mContext);
            boolean isUpSuccess = upZip(book.getId() + "", fileName);
            DialogTools.closeWaittingDialog();
            if (isUpSuccess) {
                Intent intent = new Intent(this, ReaderActivity.class);
                intent.putExtra("id", book.getId() + "");
                intent.putExtra("fileName", fileName);
                intent.putExtra("catalog", book.getToc());
                intent.putExtra("isFree", true);
                startActivity(intent);
            } else {
                // Deleting the zip after a failed extraction makes the next tap take the download
                // branch again instead of retrying the same file.
                file.delete();
                ToastUtils.showShort(mContext, "初始化课本失败");
            }
        }
    }

    /**
     * Extracts "<bookPath(id)><fileName>.zip" into bookPath(id) and returns false if ZipUtils
     * throws a ZipException or IOException; the stack trace is printed and nothing else is
     * reported.
     */
    private boolean upZip(String id, String fileName) {
        boolean isUpSuccess = true;
        try {
            ZipUtils.upZipFile(new File(CloudBagApplication.getBookPath(id) + fileName + ".zip"),
                    CloudBagApplication.getBookPath(id));
        } catch (ZipException e) {
            isUpSuccess = false;
            e.printStackTrace();
        } catch (IOException e) {
            isUpSuccess = false;
            e.printStackTrace();
        }
        return isUpSuccess;
    }

    // 内部类
    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks from any other view id fall through the switch without effect.
            switch (v.getId()) {
                case R.id.experience_btn:
                    if (mBook != null) {
                        initBook(mBook);
                    }

                    break;
                case R.id.buy_btn:
                    IntentUtils.start_activity(mContext, BuyBookActivity.class);
                    break;
            }
        }
    }

}
