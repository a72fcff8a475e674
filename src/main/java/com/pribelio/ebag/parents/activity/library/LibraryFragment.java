/*
 * Library screen with two lists filled from the server every time the fragment resumes. hotBook
 * and forBook each post a request through the inherited exchangeBase, and onAfterUIRun tells the
 * replies apart by action name. A RECOMMAND reply fills hotBookList for the horizontal BookLayout;
 * a FOR_BOOK reply fills bookList with publisher entries for the ListView. Tapping a recommended
 * book downloads and extracts it if its extracted folder is missing, then opens ReaderActivity.
 * Tapping a publisher opens BookClassifyActivity for that publisher.
 */
package com.pribelio.ebag.parents.activity.library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.ReaderActivity;
import com.pribelio.ebag.parents.adapter.learn.BookAdapter;
import com.pribelio.ebag.parents.adapter.learn.HotBookAdapter;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.bean.Published;
import com.pribelio.ebag.parents.custom.BookLayout;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.http.HttpApi;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能：书库
 */
public class LibraryFragment extends BaseFragment {

    private HorizontalScrollView horizontalScrollView;
    private BookLayout bookLayout;
    private ListView book_list;
    /**
     * Publisher entries from FOR_BOOK: each Book carries only an id and a publisher name, not a
     * real book.
     */
    private ArrayList<Book> bookList;
    /**
     * Recommended books from RECOMMAND; the BookLayout click index is used directly as a position
     * in this list.
     */
    private ArrayList<Book> hotBookList;
    private BookAdapter bookAdapter;
    /**
     * Rebuilt and set on bookLayout after every RECOMMAND reply rather than notified in place.
     */
    private HotBookAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.library_fragment_layout;
    }

    @Override
    protected void initViews(View rootView) {
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
        bookLayout = (BookLayout) rootView.findViewById(R.id.book_layout);
        book_list = (ListView) rootView.findViewById(R.id.book_list);
    }

    @Override
    protected void bindEvents() {
        bookLayout.setOnMyItemClickListener(new BookLayout.OnMyItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index must be within hotBookList, which holds whatever the latest RECOMMAND
                // reply left in it.
                initBook(hotBookList.get(index));
            }
        });
        book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // The publisher name is sent twice: trimmed as book_classify and untrimmed as
                // published, together with the entry's id, as extras for BookClassifyActivity.
                String book_classify = bookList.get(position).getPublished().trim();
                BasicNameValuePair bookClisify = new BasicNameValuePair("book_classify", book_classify);
                BasicNameValuePair id = new BasicNameValuePair("id", bookList.get(position).getId() + "");
                BasicNameValuePair published = new BasicNameValuePair("published", bookList.get(position).getPublished());
                IntentUtils.start_activity(mContext, BookClassifyActivity.class, bookClisify, id, published);
            }
        });
    }

    /**
     * Same download-and-extract flow as the book detail screen, but the existence check is made on
     * the extracted folder "<bookPath(id)><fileName>". So a book that was already extracted opens
     * at once with no zip work, while a zip without its folder is downloaded again.
     */
    private void initBook(final Book book) {
        final String fileName = book.getBookUrl().substring(book.getBookUrl().lastIndexOf("/") + 1,
                book.getBookUrl().lastIndexOf("."));
        File file = new File(CloudBagApplication.getBookPath(book.getId() + "") + fileName + ".zip");
        // File name part comes from the URL, e.g. ".../math3.zip" gives "math3"; the URL needs a
        // '.' after its last '/' or substring throws.
        File catchFile = new File(CloudBagApplication.getBookPath(book.getId() + "") + fileName);
        if (!catchFile.exists()) {
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            // Not cancelable, so the dialog stays up until onSuccess or onFailure dismisses it.
            progressDialog.setCancelable(false);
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
                    if (current != count && current != 0) {
                        // Percent done as a whole number, e.g. current 750 of count 1000 gives 75.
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
                    // Unlike the detail screen, the zip is left in place when extraction fails
                    // here, and the missing folder makes the next tap download again.
                    boolean isUpSuccess = upZip(book.getId() + "", fileName);
                    if (isUpSuccess) {
                        Intent intent = new Intent(mContext, ReaderActivity.class);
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
                    ToastUtils.showShort(mContext, strMsg);
                }
            });
        } else {
            // Reader extras match the download branch: id as text, the base file name, the table
            // of contents and the free flag.
            Intent intent = new Intent(mContext, ReaderActivity.class);
            intent.putExtra("id", book.getId() + "");
            intent.putExtra("fileName", fileName);
            intent.putExtra("catalog", book.getToc());
            intent.putExtra("isFree", true);
            startActivity(intent);
        }
    }

    /**
     * Returns true only when ZipUtils finishes without throwing a ZipException or IOException; the
     * zip is extracted into the same book folder that holds it.
     */
    private boolean upZip(String id, String fileName) {
        boolean isUpSuccess;
        try {
            ZipUtils.upZipFile(new File(CloudBagApplication.getBookPath(id) + fileName + ".zip"),
                    CloudBagApplication.getBookPath(id));
            isUpSuccess = true;
        } catch (ZipException e) {
            isUpSuccess = false;
            e.printStackTrace();
        } catch (IOException e) {
            isUpSuccess = false;
            e.printStackTrace();
        }
        return isUpSuccess;
    }

    @Override
    protected void initDatas() {
        setTitle("书库");
        hotBookList = new ArrayList<Book>();
        bookList = new ArrayList<Book>();
        // The adapter keeps a reference to bookList, which FOR_BOOK replies clear and refill in
        // place before the adapter is notified.
        bookAdapter = new BookAdapter(mContext, bookList);
        book_list.setAdapter(bookAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent on each resume, so returning to the screen refreshes both lists;
        // their replies may arrive in either order.
        hotBook();
        forBook();
    }

    private void hotBook() {
        try {
            // Request envelope: the current time in milliseconds, the stored login token and, as a
            // string, an empty JSON body object.
            JSONObject body = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());//当前系统时间的毫秒数
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));// 登录用户的令牌

            jsonObject.put("body", body.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/book/recommand");
            exchangeBean.setAction("RECOMMAND");
            exchangeBean.setPostContent(jsonObject.toString());
            // exchangeBase comes from BaseFragment, and request type "2" is set on it before each
            // start call; the reply comes back to onAfterUIRun with this bean's action.
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void forBook() {
        try {
            JSONObject body = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());//当前系统时间的毫秒数
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));// 登录用户的令牌
            jsonObject.put("body", body.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/basedata/forBook");
            exchangeBean.setAction("FOR_BOOK");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        // A null bean or a missing reply body ends handling silently, so the lists keep their
        // current contents.
        if (exchangebean == null || exchangebean.callBackContent == null) {
            return;
        }
        if (exchangebean.getAction().equals("RECOMMAND")) {
            try {
                JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {
                    String body = jsonObject.optString("body");
                    JSONArray jsonArray = new JSONArray(body);
                    // Lookup from the stored publisher keyString to keyName, used to turn the
                    // server's publisher code into a display name; a code not in the map yields
                    // null.
                    ArrayList<Published> pulishList = StorageUtil.getInstance().getPublishedEntity(getActivity());
                    Map<String, String> map = new HashMap<String, String>();
                    for (Published published : pulishList) {
                        map.put(published.getKeyString(), published.getKeyName());
                    }
                    // Only a non-empty array replaces the list; an empty or missing array leaves
                    // the previous recommendations in place.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        hotBookList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            String id = obj.optString("id");
                            String bookImage = obj.optString("images");
                            String bookName = obj.optString("bookName");
                            String author = obj.optString("author");
                            Double price = obj.optDouble("price");
                            String toc = obj.optString("toc");
                            String published = obj.optString("published");
                            String published_s = map.get(published);
                            JSONObject index = obj.optJSONObject("index");
                            String extraDomain = index.optString("extraDomain");
                            String bucket = index.optString("bucket");
                            String key = index.optString("key");
                            String book_url = "http://" + bucket + "." + extraDomain + "/" + key;

                            Book book = new Book();
                            // A non-numeric id throws NumberFormatException, which the
                            // JSONException catch below does not handle.
                            book.setId(Integer.valueOf(id));
                            book.setBookName(bookName);
                            book.setImages(bookImage);
                            book.setPublished(author);
                            book.setPrice(price);
                            book.setPublished(published_s);
                            book.setBookUrl(book_url);
                            book.setToc(toc);
                            hotBookList.add(book);
                        }
                    }
                } else {
                    // On a code other than "200" the server's message is shown, and the adapter is
                    // still rebuilt from the unchanged list.
                    ToastUtils.showShort(mContext, message);
                }
                System.out.println("size=================" + hotBookList.size());
                // The adapter is rebuilt after both the success path and the error path, as long
                // as no JSONException was thrown.
                adapter = new HotBookAdapter(mContext, hotBookList);
                bookLayout.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (exchangebean.getAction().equals("FOR_BOOK")) {
            try {
                JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {
                    String body = jsonObject.optString("body");
                    JSONObject jsonObject1 = new JSONObject(body);
                    // The publishers are read from the "published" array inside the body, which
                    // arrives as a JSON string and is parsed a second time.
                    JSONArray jsonArray = jsonObject1.optJSONArray("published");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        bookList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            String id = obj.optString("id");
                            String keyName = obj.optString("keyName");
                            Book book = new Book();
                            book.setId(Integer.valueOf(id));
                            // The publisher's keyName is stored as the Book's published text,
                            // which the list click reads as the classification name.
                            book.setPublished(keyName);
                            bookList.add(book);
                        }
                    }
                } else {
                    ToastUtils.showShort(mContext, message);
                }
                // The same bookList instance is passed back to the adapter, then notified, whether
                // or not its contents changed.
                bookAdapter.setBookList(bookList);
                bookAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
