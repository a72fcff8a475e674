/*
 * Lets a user browse a paged bank of questions for one subject, pick questions into a homework
 * set, and hand the selection to a class-choosing dialog. loadData posts a filtered search and
 * parse turns each reply into rows for the list, while setupListView refreshes it and folds in a
 * stored practice list once. Toggling a row changes the adapter's selection, and getSelectList
 * then regroups that selection by question type into mList for the type summary. Filters chosen on
 * the screening screen are kept in fields, so later refresh and load-more calls reuse them.
 */
package com.pribelio.ebag.parents.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.NoSwipeBaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.tihai.ScreeningActivity;
import com.pribelio.ebag.parents.adapter.BankAdapter;
import com.pribelio.ebag.parents.adapter.HomeworkTypeAdapter;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.QuestionList;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.ChooseClassDialog;
import com.pribelio.ebag.parents.widget.LoadingView;
import com.pribelio.ebag.parents.widget.XListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 布置作业
 */
@ContentView(R.layout.activity_create_homework)
public class AssignPracticeActivity extends NoSwipeBaseActivity implements XListView.IXListViewListener {
    /**
     * Selected questions grouped by type, one inner list per type, in the order set by
     * typeTransform; rebuilt by getSelectList and shown by the type adapter.
     */
    private ArrayList<ArrayList<Question>> mList = new ArrayList<>();
    @ViewInject(R.id.list_homework_type)
    private ListView mListHomeworkType;
    private HomeworkTypeAdapter mHomeworkTypeAdapter;
    @ViewInject(R.id.listview)
    private XListView mXListView;
    private int mBookToId;
    /**
     * Questions added or removed by row taps on this screen only, kept in step with the adapter's
     * selection in the add/remove branch.
     */
    private ArrayList<Question> mQuestionList = new ArrayList<>();
    /**
     * Rows of the bank list: cleared on a page-1 reply and appended to for later pages.
     */
    private ArrayList<Question> mQuestionList1 = new ArrayList<>();
    /**
     * Starting selection built by flattening the groups passed in the intent; given to the bank
     * adapter as its selection list.
     */
    private ArrayList<Question> mSelectQuestion = new ArrayList<>();
    private BankAdapter mBankAdapter;
    private int flag;
    private String TAG = AssignPracticeActivity.class.getSimpleName();
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    private String mType;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    @ViewInject(R.id.layout_loading)
    private LinearLayout mLayoutLoading;
    @ViewInject(R.id.img_loading)
    private LoadingView mLoadingView;
    private String mTopic = "";
    private boolean mHasMore = false;//是否有更多试题
    /**
     * Page of the last successful reply, so onLoadMore asks for the next one.
     */
    private int mCurrentPage = 1;//当前页
    private String mQuestionType;//题目类型
    private String mGrade;//题目年级
    private String mQuestionLevel;//题目难度
    private String mGradeValue;
    private String mLevel;
    @ViewInject(R.id.back_text)
    private TextView mTv_back;
    private RequestQueue mRequestQueue;
    /**
     * Set after the first setupListView call so the stored practice list is merged into the
     * selection once, not on every page.
     */
    private boolean mPracticeListApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        // The caller may pass groups of already chosen questions; when present they seed both the
        // type summary and the selection so those rows show as added.
        ArrayList<ArrayList<Question>> list = (ArrayList<ArrayList<Question>>) intent.getExtras().get("list");
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            for (List<Question> questionList : mList) {
                mSelectQuestion.addAll(questionList);
            }
        }
        LogApi.d(TAG, "mList size" + mList.size());

        mHomeworkTypeAdapter = new HomeworkTypeAdapter(this, mList);
        mListHomeworkType.setAdapter(mHomeworkTypeAdapter);

        mTv_back.setOnClickListener(new mOnClickListener());
        // The same listener class serves the per-row add buttons, which is why onClick also
        // handles btn_add_task.
        mBankAdapter = new BankAdapter(this, mQuestionList1, new mOnClickListener(),0);
        mBankAdapter.setSelectList(mSelectQuestion);
        mXListView.setAdapter(mBankAdapter);
        mXListView.setXListViewListener(this);

        findViewById(R.id.image_screening).setOnClickListener(new mOnClickListener());
        findViewById(R.id.create_btn).setOnClickListener(new mOnClickListener());
        showLoading();
        // First load uses no filters; the screening result later supplies topic, grade and level.
        loadData(1, "", "", "");
    }

    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_text:
                    finish();
                    break;
                case R.id.image_screening:
                    Intent screening = new Intent(AssignPracticeActivity.this, ScreeningActivity.class);
                    // Request code 16 is matched in onActivityResult to read the chosen filters.
                    startActivityForResult(screening, 16);
                    break;
                case R.id.create_btn:
                    ChooseClassDialog chooseClassDialog = new ChooseClassDialog(AssignPracticeActivity.this);
                    // The dialog gets a copy of the selection, so later changes to the adapter's
                    // list do not reach it.
                    chooseClassDialog.setQuestionList(new ArrayList<Question>(mBankAdapter.getSelectList()));
                    chooseClassDialog.setType(mType);
                    chooseClassDialog.show();
                    // Any dismissal of the dialog closes this screen as well.
                    chooseClassDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                    break;

                case R.id.btn_add_task:
                    // The row adapter stores the row position in the button's tag; it indexes the
                    // bank adapter's items.
                    int position = (Integer) v.getTag();
                    Button btn = (Button) v;
                    Question addQuestion = (Question) mBankAdapter.getItem(position);
                    // Toggle: a selected question is removed from both lists and the button
                    // returns to its add state, otherwise it is added and the button shows the
                    // remove state.
                    if (mBankAdapter.getSelectList().contains(addQuestion)) {
                        mBankAdapter.getSelectList().remove(addQuestion);
                        mQuestionList.remove(addQuestion);
                        btn.setText("加入作业");
                        btn.setBackgroundResource(R.drawable.login_selector);
                    } else {
                        mBankAdapter.getSelectList().add(addQuestion);
                        mQuestionList.add(addQuestion);
                        btn.setText("移出作业");
                        btn.setBackgroundResource(R.drawable.gray_selector);
                    }
                    // Regroups the new selection so the type summary reflects the toggle at once.
                    getSelectList();
                    mHomeworkTypeAdapter.setList(mList);
                    mHomeworkTypeAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    private void loadData(final int page, String topic, String grade, String questionLevel) {
        try {
            // The queue is created lazily and reused, so onDestroy can cancel everything it holds.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            RequestQueue requestQueue = mRequestQueue;

            JSONObject request = new JSONObject();
            request.put("token", StorageUtil.getInstance().getJsonToken(this));
            request.put("millis", System.currentTimeMillis());
            JSONObject body = new JSONObject();
            // flag is compared with 8 to choose a fixed first page for one catalog; any other
            // value builds the filtered subject search.
            if (flag == 8) {
                body.put("catalogId", mBookToId);
                body.put("page", 1);
                body.put("pageSize", 10);
                body.put("questionDataType", 2);
            } else {
                body.put("subjectType", mType);
                if (!TextUtils.isEmpty(topic)) {
                    // The topic is wrapped in single quotes, for example topic "abc" is sent as
                    // 'abc'.
                    body.put("testScope", "'" + topic + "'");
                }
                if (!TextUtils.isEmpty(grade)) {
                    body.put("grade", grade);
                }
                if (!TextUtils.isEmpty(questionLevel)) {
                    body.put("questionLevel", questionLevel);
                }
                body.put("autoCorrect", "Y");
                // Page size is 10; parse treats a page of 10 or more as a sign that another page
                // exists.
                body.put("pageSize", "10");
                body.put("page", page);
            }

            // The body goes in as a JSON string nested in the outer object, not as a nested
            // object.
            request.put("body", body.toString());
            // the token stays out of the log
            LogApi.d(TAG, "request ->" + body.toString());

            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    parse(response, page);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    // A failed first page replaces the list with the failure layout; a failed
                    // later page keeps the rows and only shows a toast.
                    if (page == 1) {
                        showLoadFailLayout();
                    } else {
                        ToastUtils.showShort(AssignPracticeActivity.this, error.getMessage());
                    }
                }
            };
            JsonRequest<JSONObject> jr = new JsonObjectRequest(Request.Method.POST,
                    "https://portal.example/ebag-portal/services/question/searchQuestion", request, listener,
                    errorListener) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };

            // The reply arrives on the main thread through the listeners above, so parse may touch
            // views directly.
            requestQueue.add(jr);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON build error is reported the same way as a network failure: failure layout for
            // page 1, toast otherwise.
            if (page == 1) {
                showLoadFailLayout();
            } else {
                ToastUtils.showShort(this, "加载失败");
            }
        }
    }

    private void parse(JSONObject jsonObject, int page) {
        Log.d(TAG, "loadData response: " + jsonObject);
        String code = jsonObject.optString("code");
        String message = jsonObject.optString("message");
        // Only code "200" counts as success; any other code is handled like a network failure,
        // with the server message shown for later pages.
        if (code.equals("200")) {
            if (page == 1) {
                showListView();
            }
            String body = jsonObject.optString("body");
            Gson gson = new Gson();
            Type questionListType = new TypeToken<QuestionList>() {
            }.getType();
            QuestionList list = gson.fromJson(body, questionListType);
            // The page is recorded before the rows are added so load-more continues from the page
            // just shown.
            mCurrentPage = page;
            if (page == 1) {
                mQuestionList1.clear();
            }

            // An empty or missing question list adds nothing, and the empty view shows only when
            // no rows exist overall.
            if (list != null && list.getQuestionList().size() > 0) {
                mQuestionList1.addAll(list.getQuestionList());
            }

            if (mQuestionList1.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }

            // Example: a page returning 10 questions enables pull-to-load; returning 7 disables
            // it.
            if (list != null && list.getQuestionList().size() >= 10) {
                mHasMore = true;
            } else {
                mHasMore = false;
            }

            setupListView();
        } else {
            if (page == 1) {
                showLoadFailLayout();
            } else {
                ToastUtils.showShort(this, message);
            }
        }

    }

    private void showLoading() {

        mXListView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showLoadFailLayout() {
        mLayoutLoading.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mXListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SimpleDateFormat")
    protected void setupListView() {
        // The stored practice list for this subject is merged into the selection so those
        // questions show as already added; contains() avoids adding the same question twice.
        ArrayList<Question> pList = StorageUtil.getInstance().getPracticeListDetail(this, mType);
        if (!mPracticeListApplied && pList != null && pList.size() > 0) {
            for (Question q : pList) {
                if (!mBankAdapter.getSelectList().contains(q)) {
                    mBankAdapter.getSelectList().add(q);
                }
            }
        }
        mPracticeListApplied = true;

        mBankAdapter.notifyDataSetChanged();
        // Pull-to-load is turned on only while the last page suggests more results exist.
        if (mHasMore) {
            mXListView.setPullLoadEnable(true);
        } else {
            mXListView.setPullLoadEnable(false);
        }
        mXListView.setVisibility(View.VISIBLE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stamps the header with the current local time, then ends any running refresh or
        // load-more animation.
        mXListView.setRefreshTime(format.format(new Date()));
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }

    private void showListView() {
        mLoadFailLayout.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mXListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads page 1 with the last screening filters and shows the loading layout
        // until the reply.
        showLoading();
        loadData(1, mTopic, mGradeValue, mLevel);

    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the page after the last successful one, with the same filters.
        loadData(mCurrentPage + 1, mTopic, mGradeValue, mLevel);
    }

    private void getSelectList() {
        mList.clear();
        // Sorts the adapter's selection in place by the rank from typeTransform; the sort is
        // stable, so questions of the same rank keep their selection order.
        Collections.sort(mBankAdapter.getSelectList(), new Comparator<Question>() {
            @Override
            public int compare(Question q1, Question q2) {
                int orderIndex1 = typeTransform(q1.getQuestionType());
                int orderIndex2 = typeTransform(q2.getQuestionType());
                int flag = 0;
                if (orderIndex1 < orderIndex2) {
                    flag = -1;
                } else if (orderIndex1 > orderIndex2) {
                    flag = 1;
                }
                return flag;
            }
        });

        // Walks the sorted list and starts a new group whenever the type changes. Example:
        // selected types tk, dx, dx sort to dx, dx, tk and give [[dx, dx], [tk]].
        String currentType = "";
        ArrayList<Question> list = null;
        for (int i = 0; i < mBankAdapter.getSelectList().size(); i++) {
            if (currentType.equals("")) {
                currentType = mBankAdapter.getSelectList().get(i).getQuestionType();
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(mBankAdapter.getSelectList().get(i));
            } else if (currentType.equals(mBankAdapter.getSelectList().get(i).getQuestionType())) {
                list.add(mBankAdapter.getSelectList().get(i));
            } else {
                mList.add(list);
                currentType = mBankAdapter.getSelectList().get(i).getQuestionType();
                list = new ArrayList<>();
                list.add(mBankAdapter.getSelectList().get(i));
            }
        }
        // The last open group is added after the loop; an empty selection leaves mList empty.
        if (list != null && list.size() > 0) {
            mList.add(list);
        }
    }

    /**
     * Maps the six known type codes to ranks 1 to 6 and anything else to 7; unknown types all
     * share rank 7, so a group closes each time their type changes.
     */
    private int typeTransform(String item) {
        int num;
        if (item.equals("dx")) {
            num = 1;
        } else if (item.equals("dxs")) {
            num = 2;
        } else if (item.equals("tk")) {
            num = 3;
        } else if (item.equals("pd")) {
            num = 4;
        } else if (item.equals("yy")) {
            num = 5;
        } else if (item.equals("zw")) {
            num = 6;
        } else {
            num = 7;
        }
        return num;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each filter arrives as a pair joined by a comma, and only the part after the comma is
        // sent. Example: "a,b" gives "b".
        if (requestCode == 16 && resultCode == RESULT_OK) {
            String json = data.getStringExtra("data");
            Log.e(TAG, "json: " + json);
            try {
                JSONObject object = new JSONObject(json);
                mQuestionType = object.optString("question_type");
                mGrade = object.optString("grade");
                mQuestionLevel = object.optString("question_level");
                if (!TextUtils.isEmpty(mQuestionType)) {
                    // A non-empty value without a comma, or with nothing after it, keeps the
                    // previous filter instead of clearing it.
                    if (mQuestionType.contains(",")) {
                        String[] arr = mQuestionType.split(",");
                        if (arr.length > 1) {
                            mTopic = arr[1];
                        }
                    }
                } else {
                    mTopic = "";
                }
                if (!TextUtils.isEmpty(mGrade)) {
                    if (mGrade.contains(",")) {
                        String[] arr = mGrade.split(",");
                        if (arr.length > 1) {
                            mGradeValue = arr[1];
                        }
                    }
                } else {
                    mGradeValue = "";
                }
                if (!TextUtils.isEmpty(mQuestionLevel)) {
                    if (mQuestionLevel.contains(",")) {
                        String[] arr = mQuestionLevel.split(",");
                        if (arr.length > 1) {
                            mLevel = arr[1];
                        }
                    }
                } else {
                    mLevel = "";
                }
                // Reloads page 1 with the new filters; the fields keep them for later refresh and
                // load-more calls.
                loadData(1, mTopic, mGradeValue, mLevel);
                Log.e(TAG, "mQuestionType: " + mQuestionType + " ,mGrade: " + mGrade + " ,mQuestionLevel: " +
                        mQuestionLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Cancels every pending request so no reply callback reaches this destroyed screen,
            // then stops the queue; nulling it makes loadData build a new one if called again.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * The system back key is ignored on this screen; only the back text view closes it.
     */
    @Override
    public void onBackPressed() {

    }
}
