/*
 * Shows the user's own textbooks as a list with two books per row, and opens a tapped book in the
 * reader after its zip is downloaded and extracted. initDatas builds the adapter over the shared
 * bookList and calls loadData, which posts a page request through exchangeBase. The response
 * arrives in onAfterUIRun, which turns each JSON item into a Book, pairs the books into
 * "first"/"second" rows, appends them to bookList and refreshes the adapter. A tap on a row's read
 * button goes to initBook, which downloads the zip only when it is not already on disk, then calls
 * upZip before starting ReaderActivity.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.TextBookAdapter;
import com.pribelio.ebag.parents.bean.Book;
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
import java.util.zip.ZipException;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课本信息
 *
 */
public class MyTextBookActivity extends BaseActivity {

    /**
     * Empty-state panel, shown instead of textbook_list whenever bookList has no rows after a
     * response.
     */
    private RelativeLayout no_data_rl;
    private ListView textbook_list;
    private TextBookAdapter textBookAdapter;
    /**
     * Each entry is one list row holding up to two books under the keys "first" and "second". The
     * adapter is built over this same instance, and onAfterUIRun appends to it.
     */
    private ArrayList<HashMap<String, Book>> bookList;
    /**
     * Sent as "page" in the request body, with a fixed pageSize of 10.
     */
    private int page = 1;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_mytextbook_layout;
    }

    @Override
    protected void initViews() {
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
        textbook_list = (ListView) findViewById(R.id.textbook_list);
    }

    @Override
    protected void bindEvents() {


    }

    @Override
    protected void initDatas() {
        setTitle("我的课本");
        // The list must exist before the adapter is built so that the adapter and onAfterUIRun
        // share one instance.
        bookList = new ArrayList<HashMap<String, Book>>();
        textBookAdapter = new TextBookAdapter(mContext, bookList, new mOnClickListener());
        textbook_list.setAdapter(textBookAdapter);

        // Runs after setAdapter, so the response handler always finds the adapter in place.
        loadData();
    }

    // 加载课本数据
    private void loadData() {
        // The request is an envelope of millis, token and body. The body is the page request
        // serialized to a string, so the server gets nested JSON as a string field. Any exception
        // here is only printed, and then no request is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

            JSONObject json = new JSONObject();
            json.put("pageSize", 10);
            json.put("page", page);
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal-service.example/ebag-portal/services/book/mine");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean setImmersionType() {
        return true;
    }

    // 获取课本信息
    private void initBook(final Book book) {
        // The zip lives at getBookPath(id) + ".zip". This is the same path upZip builds when
        // fileName is "", so the download and the extraction agree.
        File file = new File(CloudBagApplication.getBookPath(book.getId() + "") + ".zip");
        if (!file.exists()) {// 本地不存在课本数据，则从网络获取
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            HttpApi.getInstance().downloadBook(book.getBookUrl(), CloudBagApplication.getBookPath(book.getId() + "") + ".zip", new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.setMessage("正在初始化课本，请稍后");
                    progressDialog.show();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    // Example: current 512 of count 2048 gives (512 / 2048) * 100 = 25, shown as
                    // "25%".
                    int progress = 0;
                    // A finished transfer shows 100.
                    if (current == count && current != 0) {// 完成
                        progress = 100;
                    } else {
                        progress = (int) (((float) current / count) * 100);
                    }
                    progressDialog.setMessage("正在初始化" + progress + "%课本，请稍后");
                }

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    progressDialog.dismiss();
                    // Extraction runs on the file just saved. On success the reader gets the book
                    // id, an empty fileName and the toc as "catalog".
                    boolean isUpSuccess = upZip(book.getId() + "", "");
                    if (isUpSuccess) {
                        IntentUtils.start_activity(MyTextBookActivity.this, ReaderActivity.class, new BasicNameValuePair("id", book.getId() + ""), new BasicNameValuePair("fileName", ""),new BasicNameValuePair("catalog", book.getToc()));
                    } else {
                        ToastUtils.showShort(mContext, "初始化课本失败");
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    progressDialog.dismiss();
                    // Removes the partial zip, so the next tap downloads again instead of taking
                    // the file as already present.
                    new File(CloudBagApplication.getBookPath(book.getId() + "") + ".zip").delete();
                    ToastUtils.showShort(mContext, strMsg);
                }
            });
        } else {// 本地存在课本数据
            // A cached zip is extracted again on every tap before the reader opens.
            boolean isUpSuccess = upZip(book.getId() + "", "");
            if (isUpSuccess) {
                IntentUtils.start_activity(this, ReaderActivity.class, new BasicNameValuePair("id", book.getId() + ""), new BasicNameValuePair("fileName", ""), new BasicNameValuePair("catalog", book.getToc()) );
            } else {
                // A cached zip that fails to extract is deleted without a message, so the next tap
                // downloads it afresh.
                file.delete();
            }
        }
    }

    // 解压课本
    private boolean upZip(String id, String fileName) {
        // Returns false only on ZipException or IOException; any other exception propagates to the
        // caller.
        boolean isUpSuccess = true;
        try {
            // 解压到的目录是课本Id命名的目录
            ZipUtils.upZipFile(new File(CloudBagApplication.getBookPath(id) + fileName + ".zip"), CloudBagApplication.getBookPath(id));
        } catch (ZipException e) {
            isUpSuccess = false;
            e.printStackTrace();
        } catch (IOException e) {
            isUpSuccess = false;
            e.printStackTrace();
        }
        return isUpSuccess;
    }


    /**
     * 监听事件
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.read_btn1://阅读

                    // The clicked view's tag is cast to Book, so each read button must carry its
                    // Book as its tag.
                    Book book1 = (Book) v.getTag();
                    initBook(book1);

                    break;
                case R.id.read_btn2://阅读

                    Book book2 = (Book) v.getTag();
                    initBook(book2);

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        if (exchangebean != null) {
            String response = exchangebean.callBackContent;
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields "" for a missing key, so a response without a code falls to
                    // the error toast with its message.
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        // A missing or malformed body throws JSONException. The catch below then
                        // skips both the visibility update and the adapter refresh.
                        String body = jsonObject.getString("body");
                        JSONObject json = new JSONObject(body);
                        JSONArray array = json.optJSONArray("list");
                        System.out.println("list====================>" + (array == null ? 0 : array.length()));
                        if (array != null&&array.length()>0) {
                            // 每两本课本组成一行
                            int k = 1;
                            HashMap<String, Book> map = null;
                            for (int i = 0; i < array.length(); i++) {
                                if (k % 2 == 1) {
                                    map = new HashMap<String, Book>();
                                }
                                k++;
                                JSONObject object = array.optJSONObject(i);

                                String bookId = object.optString("id");
                                String bookName = object.optString("bookName");
                                String published = object.optString("published");
                                String bookImage = object.optString("images");
                                String grade = object.optString("grade");
                                String subjectType = object.optString("subjectType");
                                String phase = object.optString("phase");
                                // optDouble gives NaN when "price" is absent or not numeric.
                                double price = object.optDouble("price");
                                JSONObject index = object.optJSONObject("index");
                                String extraDomain = index.optString("extraDomain");
                                String bucket = index.optString("bucket");
                                String key = index.optString("key");
                                String catalog = object.optString("toc");
                                String book_url = ("http://"+bucket+"."+extraDomain+"/"+key);
                                System.out.println(book_url);
                                Book book = new Book();
                                book.setId(Integer.valueOf(bookId));
                                book.setBookName(bookName);
                                book.setSubjectType(subjectType);
                                book.setPublished(published);
                                book.setPrice(price);
                                book.setPhase(phase);
                                book.setImages(bookImage);
                                book.setGrade(grade);
                                book.setToc(catalog);
                                book.setBookUrl(book_url);
                                // The slot follows phase where free: phase "1" prefers "first",
                                // anything else "second"; if that slot is taken, the book takes
                                // the other one.
                                if (phase.equals("1") ? !map.containsKey("first") : map.containsKey("second")) {
                                    map.put("first", book);
                                } else {
                                    map.put("second", book);
                                }
                                System.out.println("=====================>" + i);
                                    // A row is appended after i = 1, 3, 5..., once its second item
                                    // has been read, and after the last item.
                                    if((i+1)%2==0||i==array.length()-1){
                                        bookList.add(map);
                                    }

                            }
                        }
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                // Runs for both success and error codes, so the empty-state panel reflects
                // whatever bookList already holds.
                if (bookList != null && bookList.size() > 0) {
                    textbook_list.setVisibility(View.VISIBLE);
                    no_data_rl.setVisibility(View.GONE);

                } else {
                    textbook_list.setVisibility(View.GONE);
                    no_data_rl.setVisibility(View.VISIBLE);
                }
                    System.out.println("==============>"+bookList.size());
                // Passes the same list instance the adapter was built with, then redraws.
                textBookAdapter.setBookList(bookList);
                textBookAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
