/*
 * Shows the current child's classes in a list that supports search and pull-to-refresh. loadData
 * sends one Volley POST per page for the child id taken from StorageUtil. parse decodes the body
 * with Gson and appends the rows to mList, which holds everything loaded so far, then copies them
 * into mChangeList, which is what the adapter displays. Two search paths narrow mChangeList by a
 * substring of the class name: the Enter key on the edit text, and the SearchView, whose text
 * reaches MyFilter through the ListView's text filter. refreshState chooses which refresh
 * indicator a reply closes. Tapping a row opens ClassSpaceActivity with that class's id.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.myclass.ClassSpaceActivity;
import com.pribelio.ebag.parents.bean.ClazzList;
import com.pribelio.ebag.parents.bean.ClazzListList;
import com.pribelio.ebag.parents.bean.CtList;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级
 */
public class MyClassActivity extends Activity implements View.OnClickListener{

    private static final String TAG = MyClassActivity.class.getSimpleName();
    private TextView mEmptyView;		//空布局
    private SearchView mSearchView;
    private PullToRefreshView pullRefresh;		//刷新
    private EditText mSearchEditText;		//输入搜索内容
    private ListView my_class_list;
    private MyAdapter mAdapter;
    private RequestQueue mRequestQueue;
    /**
     * 1 means a header (pull-down) refresh and 2 means a footer (load-more) refresh. The initial
     * load keeps 1, so its reply closes the header indicator.
     */
    private int refreshState = 1;
    /**
     * Page of the last reply with code 200. The footer refresh asks for mPage+1.
     */
    private int mPage = 1;
    /**
     * Every class loaded across all pages so far; searches always filter from this list.
     */
    private List<ClazzList> mList = new ArrayList<>();
    /**
     * Subset of mList currently shown; the adapter and the row-click handler both index into it.
     */
    private List<ClazzList> mChangeList = new ArrayList<ClazzList>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclass_layout);
        my_class_list = (ListView) findViewById(R.id.my_class_list);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
        mSearchView = (SearchView) findViewById(R.id.sv_myclass_seach);
        pullRefresh = (PullToRefreshView) findViewById(R.id.pullRefresh);
        mSearchEditText = (EditText) findViewById(R.id.et_myclass_seach);
        // The footer starts hidden and is hidden again after each footer refresh finishes.
        pullRefresh.mFooterView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("班级");
        findViewById(R.id.back_text).setOnClickListener(this);

        mSearchView.setOnQueryTextListener(new QueryListener());
        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:		//点击回车键
                        LogApi.d(TAG,"搜索按钮点击");
                        // The match is a case-sensitive substring test, and empty text matches
                        // every class. onKey fires for both key down and key up, so the same
                        // filtering runs twice with the same result. Returning false lets the key
                        // event continue to other handlers.
                        String s = mSearchEditText.getText().toString();
                        mChangeList.clear();
                        for(int i = 0 ;i < mList.size();i ++){
                            // getClassName must not be null, because indexOf is called on it.
                            if (-1 != mList.get(i).getClassName().indexOf(s)) {
                                mChangeList.add(mList.get(i));
                            }
                        }
                        // mAdapter stays null until the first page that contains rows has been
                        // parsed.
                        if (null != mAdapter) {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:{
                        break;
                    }
                }
                return false;
            }
        });
        initData();
        initEvent();
    }
    private void initData() {
        loadData(1);
    }

    private void loadData(final int page) {
        // The current child is read from StorageUtil, and its user id is sent as uid in the body.
        final int userId = StorageUtil.getInstance().getChildEntity(this).getUserId();
        try {
            // The queue is created once, reused for every page, and stopped and dropped in
            // onDestroy.
            if (null == mRequestQueue) {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            RequestQueue requestQueue = mRequestQueue;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            // pageSize and page are sent as strings here, while uid goes in as an int.
            json.put("pageSize", "10");
            json.put("page", String.valueOf(page));
            json.put("uid", userId);
            jsonObject.put("body", json.toString());
            Log.d(TAG, "MyClassActivity request: " + json.toString());
            // Volley delivers both the response and the error listener on the main thread, so they
            // can touch views directly.
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest( Request.Method.POST, "https://api.example/ebag-portal/services/clazz/searchMyClassDetail", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogApi.d(TAG,"MyClassActivity response->" + response.toString());
                            // Closes whichever refresh indicator matches the gesture that started
                            // this request.
                            if(refreshState == 1){
                                pullRefresh.onHeaderRefreshComplete();
                            }else if(refreshState == 2){
                                pullRefresh.onFooterRefreshComplete();
                                pullRefresh.mFooterView.setVisibility(View.GONE);
                            }
                            // page is the captured final argument, so parse knows which page this
                            // reply answers even if mPage changed in the meantime.
                            parse(response,page);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(refreshState == 1){
                        pullRefresh.onHeaderRefreshComplete();
                    }else if(refreshState == 2){
                        pullRefresh.onFooterRefreshComplete();
                        pullRefresh.mFooterView.setVisibility(View.GONE);
                    }
                    // Failures are only logged. The list and mPage stay unchanged, so the next
                    // footer refresh asks for the same page again.
                    LogApi.e("TAG", error.getMessage(), error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept","application/json");
                    headers.put("Content-Type","application/json; charset=UTF-8");
                    return headers;
                }
            };

            requestQueue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void parse(JSONObject response, final int page) {
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            if(code.equals("200")){
                String body = jsonObject.optString("body");
                Gson gson = new Gson();
                Type type = new TypeToken<ClazzListList>() { }.getType();
                ClazzListList clazzList = gson.fromJson(body, type);
                // mPage advances even when the page has no rows. For example, with mPage at 2, a
                // footer refresh asks for page 3; if it comes back empty, mPage becomes 3 and the
                // next footer refresh asks for page 4.
                mPage = page;
                // Page 1 replaces everything, which covers both the first load and a pull-down
                // refresh.
                if(page == 1){
                    mList.clear();
                    mChangeList.clear();
                }
                if (null != clazzList.getClazzList() && clazzList.getClazzList().size() > 0) {
                    mList.addAll(clazzList.getClazzList());		//添加到集合数组中
                    // Any active search result is discarded: mChangeList is reset to all loaded
                    // rows, and a new adapter is attached.
                    mChangeList.clear();
                    mChangeList.addAll(mList);
                    mAdapter = new MyAdapter();
                    my_class_list.setAdapter(mAdapter);
                    mEmptyView.setVisibility(View.GONE);
                }else if (mList.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }else{
                ToastUtils.showShort(this,message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        pullRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull-down resets to page 1 so that parse replaces the list instead of
                // appending to it.
                mPage = 1;
                refreshState = 1;
                loadData(mPage);
            }
        });
        pullRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                refreshState = 2;
                loadData(mPage+1);
            }
        });
        my_class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyClassActivity.this,ClassSpaceActivity.class);
                // position indexes mChangeList, the filtered list the adapter shows, so the id
                // matches the row that was tapped.
                intent.putExtra("id",mChangeList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue here keeps pending requests from delivering callbacks after the
        // screen has closed.
        if (null != mRequestQueue) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_text:
                finish();
                break;
        }
    }

    /**
     * Under Filter's contract, performFiltering runs on a worker thread and reads mList, while
     * publishResults runs on the UI thread and rewrites mChangeList.
     */
    private class MyFilter extends Filter {

        /*
         * 执行过滤操作
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            List<ClazzList> filterStrings = new ArrayList<ClazzList>();
            // The query is trimmed, so a query made only of spaces restores the full list.
            String filterString = charSequence.toString().trim();
            LogApi.d(TAG,"搜索内容" + filterString);
            if (TextUtils.isEmpty(filterString)) {
                filterStrings.addAll(mList);
            }
            else {
                for (int i = 0; i < mList.size(); i++) {
                    if (-1 != mList.get(i).getClassName().indexOf(filterString)) {
                        filterStrings.add(mList.get(i));
                    }
                }
            }
            //把过滤后的值返回
            filterResults.values = filterStrings;
            filterResults.count = filterStrings.size();

            return filterResults;
        }

        /*
         * 更新过滤后的数据源
         */
        @Override
        protected void publishResults(CharSequence charSequence,
                                      FilterResults filterResults) {
            // values is always the list built in performFiltering, so this cast holds.
            List<ClazzList> clazzLists = (List<ClazzList>) filterResults.values;
            mChangeList.clear();
            mChangeList.addAll(clazzLists);
            // With no matches the adapter reports the data as invalidated rather than changed.
            if (filterResults.count > 0) {
                mAdapter.notifyDataSetChanged();
            }
            else {
                mAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Submitting returns true, which consumes the event with no further action. Every text change
     * is handed to the ListView's text filter, which uses the adapter's getFilter when text
     * filtering is enabled on the list.
     */
    private class QueryListener implements SearchView.OnQueryTextListener {

        /**当点击搜索按钮时触发该方法*/
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        /**当搜索内容改变时触发该方法*/
        @Override
        public boolean onQueryTextChange(String newText) {
            LogApi.d(TAG,"搜索内容" + newText);
            if (TextUtils.isEmpty(newText)) {
                // Clearing the text removes the ListView's filter instead of filtering with an
                // empty string.
                my_class_list.clearTextFilter();
            } else {
                my_class_list.setFilterText(newText);
            }
            return true;
        }
    }

    private class MyAdapter extends BaseAdapter implements Filterable {

        private MyFilter mFilter;

        @Override
        public int getCount() {
            // The row count always equals the size of mChangeList, so filtering changes it.
            return mChangeList.size() != 0 ? mChangeList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mChangeList.size() != 0 ? mChangeList.get(i) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup viewGroup) {
            View view = null;
            ViewHolder holder;
            // Each new row is inflated once and its child views are cached in a ViewHolder kept in
            // the tag. Recycled rows reuse that holder.
            if(null == convertview){
                view = View.inflate(MyClassActivity.this,R.layout.item_myclass_list,null);
                holder = new ViewHolder();
                holder.tv_grade_name_img = (TextView) view.findViewById(R.id.tv_grade_name_img);
                holder.tv_grade_name = (TextView) view.findViewById(R.id.tv_grade_name);
                holder.tv_grade_teacher_name = (TextView) view.findViewById(R.id.tv_grade_teacher_name);
                holder.iv = (ImageView) view.findViewById(R.id.iv);
                holder.tv_teacher_name_1 = (TextView) view.findViewById(R.id.tv_teach_name_1);
                holder.tv_teacher_name_2 = (TextView) view.findViewById(R.id.tv_teach_name_2);
                holder.tv_teacher_name_3 = (TextView) view.findViewById(R.id.tv_teach_name_3);
                holder.iv_teacher_icon_1 = (ImageView) view.findViewById(R.id.iv_teach_icon_1);
                holder.iv_teacher_icon_2 = (ImageView) view.findViewById(R.id.iv_teach_icon_2);
                holder.iv_teacher_icon_3 = (ImageView) view.findViewById(R.id.iv_teach_icon_3);
                view.setTag(holder);
            }else{
                view = convertview;
                holder = (ViewHolder) view.getTag();
            }
            ClazzList clazzList = mChangeList.get(position);
            // Grades "1" through "6" each pick a badge image. For any other value the image view
            // keeps whatever it showed before, which on a recycled row is the earlier row's badge.
            switch (clazzList.getGrade()) {
                case "1":
                    holder.iv.setImageResource(R.drawable.myclass_grade1);
                    break;
                case "2":
                    holder.iv.setImageResource(R.drawable.myclass_grade2);
                    break;
                case "3":
                    holder.iv.setImageResource(R.drawable.myclass_grade3);
                    break;
                case "4":
                    holder.iv.setImageResource(R.drawable.myclass_grade4);
                    break;
                case "5":
                    holder.iv.setImageResource(R.drawable.myclass_grade5);
                    break;
                case "6":
                    holder.iv.setImageResource(R.drawable.myclass_grade6);
                    break;
                default:
                    break;
            }
            List<CtList> ctLists = clazzList.getCtList();
            // The three teacher slots are blanked first because rows are recycled. Otherwise a
            // class with fewer teachers would show names and icons from a previous row.
            holder.tv_teacher_name_1.setText("");
            holder.tv_teacher_name_2.setText("");
            holder.tv_teacher_name_3.setText("");
            holder.iv_teacher_icon_1.setImageDrawable(null);
            holder.iv_teacher_icon_2.setImageDrawable(null);
            holder.iv_teacher_icon_3.setImageDrawable(null);
            // Up to three teachers are shown, in list order, and any beyond the third are ignored.
            // An empty list leaves all three slots blank, and getCtList must not be null.
            if(ctLists.size() == 1){
                holder.tv_teacher_name_1.setText(ctLists.get(0).getTeacherName());
                String image = ctLists.get(0).getHeadUrl();
                ImageLoadingUtil.loadingImg(holder.iv_teacher_icon_1, image);
            }else if(ctLists.size() == 2){
                holder.tv_teacher_name_1.setText(ctLists.get(0).getTeacherName());
                String image = ctLists.get(0).getHeadUrl();
                ImageLoadingUtil.loadingImg(holder.iv_teacher_icon_1, image);
                holder.tv_teacher_name_2.setText(ctLists.get(1).getTeacherName());
                String image_2 = ctLists.get(1).getHeadUrl();
                ImageLoadingUtil.loadingImg(holder.iv_teacher_icon_2, image_2);
            }else if(ctLists.size() >= 3){
                holder.tv_teacher_name_1.setText(ctLists.get(0).getTeacherName());
                String image = ctLists.get(0).getHeadUrl();
                ImageLoadingUtil.loadingImg(holder.iv_teacher_icon_1, image);
                holder.tv_teacher_name_2.setText(ctLists.get(1).getTeacherName());
                String image_2 = ctLists.get(1).getHeadUrl();
                ImageLoadingUtil.loadingImg(holder.iv_teacher_icon_2, image_2);
                holder.tv_teacher_name_3.setText(ctLists.get(2).getTeacherName());
                String image_3 = ctLists.get(2).getHeadUrl();
                ImageLoadingUtil.loadingImg(holder.iv_teacher_icon_3, image_3);
            }
            holder.tv_grade_name_img.setText(clazzList.getClassName());
            holder.tv_grade_name.setText("学生人数:" + clazzList.getStuCount() + "人");
            holder.tv_grade_teacher_name.setText("班主任:" + clazzList.getName());
            return view;
        }

        @Override
        public Filter getFilter() {
            // A single filter is created lazily and kept for the life of the adapter.
            if(null == mFilter){
                mFilter = new MyFilter();
            }
            return mFilter;
        }
    }

    /**
     * Holds one row's child views so that getView does not repeat findViewById on recycled rows.
     */
    class ViewHolder{
        TextView tv_grade_name_img;
        TextView tv_grade_name;
        TextView tv_grade_teacher_name;
        ImageView iv;
        ImageView iv_teacher_icon_1;
        ImageView iv_teacher_icon_2;
        ImageView iv_teacher_icon_3;
        TextView tv_teacher_name_1;
        TextView tv_teacher_name_2;
        TextView tv_teacher_name_3;
    }
}
