/*
 * Lists the parent's textbooks and opens a chosen one in the reader. initDatas posts a request for
 * the first page of ten books, and parse fills mList, which MyBookAdapter reads directly for its
 * rows. A click calls initBook. If the book's extracted folder is missing, initBook downloads the
 * zip, checks its entries with checkZipEntries, and extracts it in upZip before starting
 * ReaderActivity. Returning from AddBookActivity calls initDatas again, which reuses the same
 * Volley queue until onDestroy stops it.
 */
package com.pribelio.ebag.parents.activity.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.ReaderActivity;
import com.pribelio.ebag.parents.activity.library.AddBookActivity;
import com.pribelio.ebag.parents.bean.Book;
import com.pribelio.ebag.parents.bean.Published;
import com.pribelio.ebag.parents.http.HttpApi;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ZipUtils;
import com.pribelio.ebag.parents.view.DialogTools;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:我的课本
 */
public class MyBookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for AddBookActivity; onActivityResult reloads the list when it sees this code,
     * whatever the result code.
     */
    private static final int ACTION_RESULT_ADDBOOK = 101;

    /**
     * Reassigned wholesale by parse. The adapter holds no copy and reads this field on every call,
     * so a reassignment followed by notifyDataSetChanged is enough to refresh the rows.
     */
    private List<Book> mList = new ArrayList<>();
    private TextView mTv_cacle;
    private ImageView mIv_add;
    private LinearLayout mLogindView;

    private ListView mListView;
    private MyBookAdapter mMyBookAdapter;
    private RelativeLayout no_data_rl;
    /**
     * Maps a grade code "1"–"6" to its display label; filled in initDatas and used only to build
     * row titles.
     */
    private Map<String, String> gradeMap = new HashMap<>();
    /**
     * Maps a publisher key to its display name, loaded from StorageUtil in initDatas.
     */
    private Map<String, String> publishedMap = new HashMap<>();
    /**
     * Created lazily on the first initDatas so that reloads after adding a book reuse it;
     * onDestroy stops it and clears it.
     */
    private RequestQueue mQueue;


    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_my_book;
    }

    @Override
    protected void initViews() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("我的课本");
        mTv_cacle = (TextView) findViewById(R.id.tv_release);
        mTv_cacle.setText("取消");
        mTv_cacle.setOnClickListener(this);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);

        mLogindView = (LinearLayout) findViewById(R.id.layout_loading);
        mLogindView.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.listView);
        mMyBookAdapter = new MyBookAdapter();
        mListView.setAdapter(mMyBookAdapter);
    }

    @Override
    protected void bindEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initBook(mList.get(position));
            }
        });
        findViewById(R.id.iv_add).setOnClickListener(this);
    }

    private void initBook(final Book book) {
        final String dinaUrl = "http://" + book.getIndex().getBucket() + "." + book.getIndex().getExtraDomain() + "/" + book.getIndex().getKey();
        // Takes the text between the last "/" and the last "."; for a key "books/abc.zip" this
        // gives "abc", so the zip is saved as abc.zip and extracted next to the abc folder.
        final String fileName = dinaUrl.substring(dinaUrl.lastIndexOf("/") + 1, dinaUrl.lastIndexOf("."));
        File zipFile = new File(CloudBagApplication.getBookPath("" + book.getId()) + fileName + ".zip");
        File dirFile = new File(CloudBagApplication.getBookPath("" + book.getId()) + fileName);
        // Only the extracted folder's existence is checked, so a zip left over from an earlier
        // download does not count as installed.
        if (!dirFile.exists()) {//文件不存在时：下载zip包，解压缩。
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            // The dialog cannot be cancelled, so the user stays on this screen until onSuccess or
            // onFailure dismisses it.
            progressDialog.setCancelable(false);
            HttpApi.getInstance().downloadBook(dinaUrl, CloudBagApplication.getBookPath("" + book.getId()) + fileName + ".zip", new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.setMessage("正在初始化课本，请稍后");
                    progressDialog.show();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    // Guards against an unknown or zero total. For example, count 2000 and current
                    // 500 give (500/2000)·100 = 25, shown as 25%.
                    int progress = count <= 0 ? 0 : (int) ((float) current / count * 100f);
                    progressDialog.setMessage("正在初始化" + progress + "%课本，请稍后");
                }

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    // The progress dialog closes before extraction starts; upZip then shows its
                    // own waiting dialog for the unzip step.
                    progressDialog.dismiss();
                    boolean isUpSuccess = upZip("" + book.getId(), fileName);
                    if (isUpSuccess) {
                        Intent intent = new Intent(mContext, ReaderActivity.class);
                        intent.putExtra("id", "" + book.getId());
                        intent.putExtra("fileName", fileName);
                        // The reader receives the book id, the folder base name, the table of
                        // contents and isFree=true, the same extras as the already-extracted
                        // branch below.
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
                    // Shows the download library's own failure message to the user.
                    ToastUtils.showShort(mContext, strMsg);
                }
            });
        } else {
            Intent intent = new Intent(mContext, ReaderActivity.class);
            intent.putExtra("id", "" + book.getId());
            intent.putExtra("fileName", fileName);
            intent.putExtra("catalog", book.getToc());
            intent.putExtra("isFree", true);
            startActivity(intent);
        }
    }

    /**
     * Returns true only when both the entry check and ZipUtils extraction finish without an
     * IOException (ZipException is a subclass). The waiting dialog is closed on both paths because
     * each exception is caught before closeWaittingDialog.
     */
    private boolean upZip(String id, String fileName) {
        boolean isUpSuccess = false;
        DialogTools.showWaittingDialog(mContext);
        try {
            File zip = new File(CloudBagApplication.getBookPath(id) + fileName + ".zip");
            checkZipEntries(zip, CloudBagApplication.getBookPath(id));
            ZipUtils.upZipFile(zip, CloudBagApplication.getBookPath(id));
            isUpSuccess = true;
        } catch (ZipException e) {
            isUpSuccess = false;
            e.printStackTrace();
        } catch (IOException e) {
            isUpSuccess = false;
            e.printStackTrace();
        }
        DialogTools.closeWaittingDialog();
        return isUpSuccess;
    }

    /**
     * Before anything is written, opens the archive and resolves each entry name against the
     * canonical destination folder, throwing ZipException if the result lies outside it. For
     * example, with base /data/books/7 an entry "../8/x" resolves to /data/books/8/x and is
     * rejected.
     */
    private static void checkZipEntries(File zip, String destDir) throws IOException {
        File base = new File(destDir).getCanonicalFile();
        // The trailing separator makes the prefix test match whole folder names: /data/books/70/a
        // does not start with /data/books/7/, although it does start with /data/books/7.
        String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String path = new File(base, name).getCanonicalPath();
                // An entry that resolves exactly to the base (such as "./") is allowed; every
                // other entry must sit under basePath.
                if (!path.equals(base.getPath()) && !path.startsWith(basePath)) {
                    throw new ZipException("Invalid zip entry: " + name);
                }
            }
        } finally {
            // Closes the archive in finally so that ZipUtils can reopen the file afterwards even
            // when an entry is rejected.
            zipFile.close();
        }
    }


    /**
     * Runs on start and again after AddBookActivity returns. Each run rebuilds both lookup maps by
     * overwriting the same keys, then posts a fresh request.
     */
    @Override
    protected void initDatas() {
        gradeMap.put("1", "一年级");
        gradeMap.put("2", "二年级");
        gradeMap.put("3", "三年级");
        gradeMap.put("4", "四年级");
        gradeMap.put("5", "五年级");
        gradeMap.put("6", "六年级");
        ArrayList<Published> publishedsList = StorageUtil.getInstance().getPublishedEntity(MyBookActivity.this);
        for (Published p : publishedsList) {
            publishedMap.put(p.getKeyValue(), p.getKeyName());
        }
        try {
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(this);
            }

            // The envelope carries a timestamp, the stored token and a body field. The body is a
            // JSON string rather than a nested object, e.g. "{\"pageSize\":10,\"page\":1}", so
            // only the first ten books are requested.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("pageSize", 10);
            jsonObject2.put("page", 1);

            jsonObject.put("body", jsonObject2.toString());
            Log.d(TAG, " request -> " + jsonObject2.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/ebag-portal/services/book/mine",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "response -> " + response.toString());
                    // The loading view is hidden before parsing, so it is gone whatever parse
                    // decides.
                    mLogindView.setVisibility(View.GONE);
                    parse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    mLogindView.setVisibility(View.GONE);
                    ToastUtils.show(mContext, "连接异常,请稍后重试!", Toast.LENGTH_SHORT);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }

            };
            mQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            mLogindView.setVisibility(View.GONE);
            ToastUtils.showShort(this, "加载失败");
        }

    }


    /**
     * Expects {"code":"200","body":"{...\"list\":[...]}"}, where body is a string holding JSON and
     * list holds the book array that Gson turns into Book objects. A null result becomes an empty
     * list, which shows the no-data panel instead of the list.
     */
    private void parse(JSONObject response) {
        String code = response.optString("code");
        String body = response.optString("body");
        if ("200".equals(code)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String list = jsonObject.optString("list");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Book>>() {
                }.getType();
                mList = gson.fromJson(list, listType);
                if (mList == null) {
                    mList = new ArrayList<>();
                }
                if (mList.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    no_data_rl.setVisibility(View.GONE);
                    mMyBookAdapter.notifyDataSetChanged();
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data_rl.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showShort(mContext, "加载失败");
            }
        } else {
            // For any code other than "200", the current list and views are left unchanged.
            mLogindView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_release:
                // getChildCount covers only the rows currently laid out, so only the delete icons
                // on visible rows are hidden, and the cancel text is hidden as well.
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    mListView.getChildAt(i).findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    mTv_cacle.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_add:
                Intent intent = new Intent(this, AddBookActivity.class);
                startActivityForResult(intent, ACTION_RESULT_ADDBOOK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ACTION_RESULT_ADDBOOK == requestCode) {
            initDatas();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the rows from mList, reusing views through ViewHolder. Each row gets a
     * publisher-grade-name-term title, a cover image and a background chosen by subject name.
     */
    private class MyBookAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size() > 0 ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_my_book, null);
                viewHolder.iv_book = (ImageView) convertView.findViewById(R.id.iv_book);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Book book = mList.get(position);
            String images = book.getImages();
            String bookName = book.getBookName();
            String published = book.getPublished();
            String grade = book.getGrade();
            String phase = book.getPhase();
            String term = "";
            // Phase "1" maps to the first volume and "2" to the second; any other phase leaves the
            // term empty, so the title ends in a bare "-".
            if ("1".equals(phase)) {
                term = "上册";
            } else if ("2".equals(phase)) {
                term = "下册";
            }
            viewHolder.tv_name.setText(publishedMap.get(published) + "-" + gradeMap.get(grade) + "-" + bookName + "-" + term);
            // The default cover is set first so a recycled row does not keep the previous book's
            // image while ImageLoadingUtil fetches this one.
            viewHolder.iv_book.setImageResource(R.drawable.chinese_book);
            ImageLoadingUtil.loadingImg(viewHolder.iv_book, images);
            // Only the three subject names 语文, 数学 and 英语 get a background; any other name leaves
            // the row's current background unchanged.
            if ("语文".equals(bookName)) {
                convertView.setBackgroundResource(R.drawable.yuwen_cdr);
            } else if ("数学".equals(bookName)) {
                convertView.setBackgroundResource(R.drawable.shuxue_cdr);
            } else if ("英语".equals(bookName)) {
                convertView.setBackgroundResource(R.drawable.yingyu_cdr);
            }

            return convertView;
        }
    }

    /**
     * Keeps the cover and title views found when a row is inflated, so reused rows skip
     * findViewById.
     */
    private class ViewHolder {
        ImageView iv_book;
        TextView tv_name;
    }


}
