/*
 * Shows a read-only review of reading-comprehension questions, one question per ViewPager page.
 * initView reads the intent extras to choose a mode: a non-empty "error" extra builds a
 * one-question list from the passed content and takes answers and analysis from other extras;
 * otherwise the "list" extra is used, and if it is absent a Volley POST is started whose reply
 * parse appends to the same list the adapter holds. The adapter then builds each page:
 * previous/next navigation, score, the right answer and analysis rendered from HTML, and one
 * disabled answer field per blank. The request queue, created only in initData, is stopped in
 * onDestroy.
 */
package com.pribelio.ebag.parents.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.QuestionList;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.AsynImageGetter;
import com.pribelio.ebag.parents.util.StorageUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读理解
 */
public class WorkpaperExerciseYdljActivity extends Activity implements View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();

    private ViewPager mPager;
    private String mPaperId;
    private ArrayList<Question> mList;
    private Question mQuestion;
    /**
     * A non-empty value selects wrong-question analysis mode; initView and every page build test
     * it.
     */
    private String mError;
    /**
     * Comma-separated values from the intent extras, read only in wrong-question analysis mode,
     * where they replace the per-question answer and analysis.
     */
    private String mError_student_answer,mError_right_answer,mError_analytical,mError_redoAnswer;
    private String mQuestionType;
    /**
     * Created only by initData, so it stays null when questions arrive through the intent or in
     * wrong-question mode.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_dx);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue drops pending requests, so parse is not called after the activity is
        // gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.back_text).setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.contentPager);
        TextView title = (TextView) findViewById(R.id.title_text);
        Intent intent = getIntent();

        mPaperId = intent.getStringExtra("paperId");
        mQuestionType = intent.getStringExtra("questionType");
        mError = intent.getStringExtra("error");
        String error_content =intent.getStringExtra("content");
        mError_student_answer = getIntent().getStringExtra("answer");
        mError_right_answer = getIntent().getStringExtra("rightAnswer");
        mError_analytical = getIntent().getStringExtra("analytical");
        mError_redoAnswer = getIntent().getStringExtra("redoAnswer");
        // In wrong-question mode this value is discarded just below.
        mList = (ArrayList<Question>) intent.getExtras().get("list");
        if (!TextUtils.isEmpty(mError)) { //错题解析
            title.setText("错题解析");
            // The single question carries only the content; its answers and analysis are filled
            // from the mError_ fields when the page is built.
            mList = new ArrayList<Question>();
            Question question = new Question();
            question.setContent(error_content);
            mList.add(question);

        } else {
            title.setText("阅读理解");
            // The list starts empty, so the adapter shows zero pages until parse appends to this
            // same list instance.
            if (mList == null){ //没有传入题目时从网络获取
                mList = new ArrayList<Question>();
                initData();
            }
        }
        // The adapter keeps a reference to mList rather than a copy, which is what lets parse's
        // addAll show up after notifyDataSetChanged.
        mAdapter = new WorkpaperExerciseYdljAdapter(this, mList);
        mPager.setAdapter(mAdapter);
    }
    /**
     * Sends paperId and questionType; Volley delivers the reply on the main thread, so parse can
     * touch the adapter directly.
     */
    private  void  initData() {  //请求网络，获取题目
            try {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());
                JSONObject params = new JSONObject();
                params.put("millis", System.currentTimeMillis());
                params.put("token", StorageUtil.getInstance().getJsonToken(this));

                JSONObject body = new JSONObject();
                body.put("paperId", mPaperId);
                body.put("questionType", mQuestionType);
                // The inner body is stored as a serialized JSON string, not a nested object, so
                // the server receives it as an escaped string field.
                params.put("body", body.toString());

                LogApi.d(TAG,  "请求内容=" + body.toString());
                LogApi.d(TAG,  "请求地址=https://www.exam-portal.example/ebag-portal/services/exam/getStudentExamPaperDetail");
                Log.d(TAG, "WorkpaperExerciseYdljActivity request: " + body.toString());
                JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                        Request.Method.POST, "https://www.exam-portal.example/ebag-portal/services/exam/getStudentExamPaperDetail", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                parse(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list stays empty and the pager shows no pages; only a
                        // toast tells the user.
                        Log.e(TAG, error.getMessage(), error);
                        Toast.makeText(WorkpaperExerciseYdljActivity.this, "获取题目失败，请返回后重试", Toast.LENGTH_SHORT).show();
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
                mRequestQueue.add(jsonRequest);
            } catch (JSONException e) {
                e.printStackTrace();
        }
    }

    /**
     * Only a "code" of "200" is handled; any other code returns silently and leaves the list
     * unchanged.
     */
    private void parse(JSONObject response){
        Log.d(TAG, "WorkpaperExerciseYdljActivity response -> " + response.toString());
        JSONObject jsonRoot;
        String code;
        try {
            jsonRoot = new JSONObject(response.toString());
            code = jsonRoot.optString("code");
            if ((code.equals("200"))) {
                // The "body" field is itself a JSON string, decoded by Gson into a QuestionList.
                String content = jsonRoot.optString("body");
                Gson gson = new Gson();
                Type listType = new TypeToken<QuestionList>() {
                }.getType();
                QuestionList questionList = gson.fromJson(content, listType);
                List<Question> data = questionList.getQuestionList();
                mList.addAll(data);

                // mAdapter is already set, because initView assigns it right after starting this
                // asynchronous request.
                mAdapter.notifyDataSetChanged(); //更新数据
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                finish();
                break;
        }
    }


    /**
     * Assigned in initView and read by parse once network data arrives.
     */
    WorkpaperExerciseYdljAdapter mAdapter;

    /**
     * Builds each page from scratch in instantiateItem; the view fields below point at the views
     * of the page built most recently.
     */
    class WorkpaperExerciseYdljAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<Question> mList;
        private TextView mContent;
        private Button bt_tk_next,bt_tk_pre;
        private TextView page_text,score_text;
        private LinearLayout mLayout_input_answer; //录入答案的布局
        private LinearLayout mLayout_answer; //答案布局
        private TextView mRight_answer,mAnswer_analytical; //正确答案，答案解析


        public WorkpaperExerciseYdljAdapter(Context context, ArrayList<Question> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is null.
            return mList!=null ? mList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Inflated without a parent; the page is attached to the container at the end of this
            // method.
            View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_exercise_tk, null);
            page_text = (TextView) layout.findViewById(R.id.page_text);

            mContent = (TextView) layout.findViewById(R.id.content);

            bt_tk_next = (Button) layout.findViewById(R.id.bt_tk_next);
            bt_tk_pre = (Button) layout.findViewById(R.id.bt_tk_pre);
            score_text = (TextView) layout.findViewById(R.id.score_text);
            mLayout_input_answer = (LinearLayout) layout.findViewById(R.id.layout_input_answer);
            mRight_answer = (TextView)layout.findViewById(R.id.tv_right_answer);
            mAnswer_analytical = (TextView) layout.findViewById(R.id.tv_answer_analytical);
            mLayout_answer = (LinearLayout) layout.findViewById(R.id.layout_answer);
            mLayout_answer.setVisibility(View.VISIBLE);

            // Wrong-question mode hides the score and one section and shows the redo answer
            // instead.
            if (!TextUtils.isEmpty(mError)) { //错题解析：显示重做答案
                layout.findViewById(R.id.item_exercise_tk_rl).setVisibility(View.GONE);
                score_text.setVisibility(View.GONE);
                layout.findViewById(R.id.item_exercise_tk_checked_title).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.item_exercise_tk_checked_line).setVisibility(View.VISIBLE);
                TextView answer = (TextView) layout.findViewById(R.id.item_exercise_tk_checked_answer);
                answer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mError_redoAnswer)) {
                    // Example: a redo answer of "A,C" is shown as "1、（A）2、（C）".
                    String[] split = mError_redoAnswer.split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < split.length; i++) {
                        sb.append(i+1).append("、（").append(split[i]).append("）");
                    }
                    answer.setText(sb.toString());
                } else
                    answer.setText("还未重做");
            }

            if (position == 0) {
                bt_tk_pre.setVisibility(View.GONE);
              }else {
                bt_tk_pre.setVisibility(View.VISIBLE);
            }
            // On the last page the next button reads "返回" and finishes the activity instead of
            // paging.
            if (position == mList.size() -1){ //最后一页时，“下一题”变“返回”
                bt_tk_next.setText("返回");
            }
            final Question question = mList.get(position);

            bt_tk_pre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上一页
                    mPager.setCurrentItem(position - 1);
                }
            });
            bt_tk_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per page, so each button compares its own page index
                    // with the current list size.
                    if(position == mList.size() -1)
                        //最后一页时，返回
                        finish();
                    else
                        mPager.setCurrentItem(position + 1);
                }
            });

            //设置“得分xx”,“正确答案”，“答案解析”
            score_text.setText("得分" + question.getStudentScore());
            // The right answer is HTML; AsynImageGetter is handed the view and the source text to
            // load embedded images.
            if (!TextUtils.isEmpty(question.getRightAnswer()))
                mRight_answer.setText(Html.fromHtml(question.getRightAnswer(),new AsynImageGetter(mRight_answer,question.getRightAnswer()),null));
            else
                mRight_answer.setText("暂无");

            String analytical = question.getAnalytical();
            if (!TextUtils.isEmpty(analytical)) {
                mAnswer_analytical.setText(Html.fromHtml(analytical, new AsynImageGetter(mAnswer_analytical, analytical),null));
            } else
                mAnswer_analytical.setText("暂无");

            String content =question.getContent();
            String studentAnswer = question.getStudentAnswer();

            // Overrides the right answer and analysis set just above; for example a right answer
            // of "B,D" becomes "1、（B）2、（D）".
            if (!TextUtils.isEmpty(mError)) { //错题解析：使用传入的答案和解析
                String[] split1 = mError_right_answer.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < split1.length; i++) {
                    sb.append((i+1)).append("、（").append(split1[i]).append("）");
                }
                mRight_answer.setText(sb.toString());
                mAnswer_analytical.setText(Html.fromHtml(mError_analytical,new AsynImageGetter(mAnswer_analytical,mError_analytical),null));
                studentAnswer = mError_student_answer;
            }
            // Stays null when there is no student answer, which leaves every field empty.
            String[] studentAnswers =null;
            if(!TextUtils.isEmpty(studentAnswer)) {
                studentAnswers = studentAnswer.split(",");
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One LayoutParams instance with a top margin is shared by every answer row.
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.layout_y_15);
            // The question's count sets the number of answer rows: with count 3 and answers "x,y",
            // rows 1 and 2 are filled, row 3 is empty, and extra answers are ignored.
            int count =  question.getCount();
            for (int i = 0; i < count; i++) {
                View parent = View.inflate(mContext, R.layout.item_ydlj_answer,null);
                TextView mNumber = (TextView) parent.findViewById(R.id.tv_number_tk);
                mNumber.setText( ""+ (i+1));
                EditText mEditAnswer = (EditText) parent.findViewById(R.id.edit_answer);
                if(studentAnswers !=null )
                    if (i < studentAnswers.length)
                       mEditAnswer.setText(studentAnswers[i]);
                // Fields are disabled because the page is a review, not an input form.
                mEditAnswer.setEnabled(false);
                parent.setLayoutParams(layoutParams);
                mLayout_input_answer.addView(parent);
            }

            mContent.setText(Html.fromHtml(content, new AsynImageGetter(mContent, content), null));
            // Example: position 0 of a five-question list shows "第1/5题".
            page_text.setText("第" + (position + 1) + "/" + mList.size() + "题");
            ((ViewPager) container).addView(layout, 0);
            return layout;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state across recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

}
