/*
 * Fetches the user's favourite books from a portal service and lists them. initDatas attaches an
 * adapter to an empty list and starts the request through exchangeBase. The reply arrives in
 * onAfterUIRun, which checks "code", parses each entry of body.list into a Book, appends it to
 * bookList and refreshes the adapter; any other code shows the server message instead.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.ListView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.CollectBookAdatper;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFragment extends BaseFragment {
    private ListView book_list;
    private ArrayList<Book> bookList;
    private CollectBookAdatper collectBookAdatper;
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.book_fragment;
    }

    @Override
    protected void initViews(View view) {
        book_list = (ListView) view.findViewById(R.id.book_list);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        // The adapter gets the empty list before loading, so the view has an adapter while the
        // request runs, and results are added to this same list.
        bookList = new ArrayList<Book>();
        collectBookAdatper = new CollectBookAdatper(mContext, bookList);
        book_list.setAdapter(collectBookAdatper);
        loadData();
    }

    /**
     * 获取收藏的课本集合
     */
    private void loadData() {
        // The request envelope carries "millis" set to the current time, the stored "token", and
        // "body" holding a nested JSON object serialized as a string, which is empty here.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

            JSONObject json = new JSONObject();

            jsonObject.put("body", json.toString());
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/book/myFavorit");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            // A failure while building the request is only printed, so the list stays empty and no
            // message is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        // A null bean or null reply content is ignored, and the list keeps whatever it already
        // held.
        if (exchangebean != null && exchangebean.callBackContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                // optString returns an empty string when "code" is absent, so a reply without a
                // code takes the toast branch.
                if (code.equals("200")) {
                    String body = jsonObject.optString("body");
                    // "body" is itself a JSON string and is parsed a second time; if it is
                    // malformed, the JSONException is caught below and nothing is shown.
                    JSONObject jsonBody = new JSONObject(body);
                    JSONArray list = jsonBody.optJSONArray("list");
                    // An empty or missing list adds no books, but the adapter is still refreshed
                    // below.
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject bookJson = list.optJSONObject(i);
                            String img_url = bookJson.optString("images");
                            String bookName = bookJson.optString("bookName");
                            String author = bookJson.optString("author");

                            Book book = new Book();
                            book.setBookName(bookName);
                            book.setImages(img_url);
                            // The "author" value is stored through setPublished.
                            book.setPublished(author);
                            // Books are appended and the list is never cleared, so a second
                            // successful reply would add its entries after the first.
                            bookList.add(book);
                        }
                    }
                    collectBookAdatper.setBookList(bookList);
                    collectBookAdatper.notifyDataSetChanged();
                } else {
                    ToastUtils.showLong(mContext, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
