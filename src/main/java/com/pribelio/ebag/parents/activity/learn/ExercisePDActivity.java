/*
 * Shows a swipeable pager of yes/no questions, one page per Homework item, in two modes chosen by
 * whether the "error" intent extra is non-empty. In review mode the questions come from the
 * intent's "questions" extra. Every page shows the same right answer, analysis and redo answer
 * from the intent, and the radio buttons cannot be clicked. Otherwise initData posts paperId and
 * questionType to the server, and parse turns the "body" of a code-"200" reply into questions and
 * attaches the adapter. In practice mode each selection is written to ExerciseActivity.mPaperMap
 * keyed by question id, and pages read that map back to restore the checked button.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Homework;
import com.pribelio.ebag.parents.bean.HomeworkList;
import com.pribelio.ebag.parents.bean.QuestionItem;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExercisePDActivity extends Activity implements View.OnClickListener{
    private ViewPager mPager;
    private String paperId;
    /**
     * Set only in practice mode, from the "questionType" extra; sent to the server and turned into
     * the title by getType.
     */
    private String questionType;
    /**
     * A non-empty value switches the activity into review mode; the adapter reads it too, to
     * decide whether to record answers and whether to show the review widgets.
     */
    private String mError;
    private TextView tv_confirm;
    /**
     * The adapter is given this same list, so its pages and count come from whatever initView or
     * parse has put here.
     */
    private ArrayList<Homework> mList;

    /**
     * These three review-mode strings come from the intent and are the same for every page, not
     * per question.
     */
    private String mError_right_answer;
    private String mError_analytical;
    private String mError_redoAnswer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_dx);
        initView();
    }

    private void initView() {
        paperId = getIntent().getStringExtra("paperId");
        mError = getIntent().getStringExtra("error");
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setText("完成");
        tv_confirm.setVisibility(View.VISIBLE);
        tv_confirm.setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.contentPager);
        TextView title = (TextView) findViewById(R.id.title_text);
        mList = new ArrayList<Homework>();

        // Review mode takes its questions straight from the intent and sends no request; practice
        // mode builds the pager only once the server replies.
        if (!TextUtils.isEmpty(mError)) {
            mError_right_answer = getIntent().getStringExtra("rightAnswer");
            mError_analytical = getIntent().getStringExtra("analytical");
            mError_redoAnswer = getIntent().getStringExtra("redoAnswer");
            title.setText("错题解析");
            tv_confirm.setVisibility(View.GONE);
            // The "questions" extra is cast to a list of Homework and copied into mList before the
            // adapter is built.
            List<Homework> questionList = (List<Homework>) getIntent().getExtras().get("questions");
            mList.addAll(questionList);
            ExerciseDxAdapter adapter = new ExerciseDxAdapter(ExercisePDActivity.this, mList);
            mPager.setAdapter(adapter);
        } else {
            questionType = getIntent().getStringExtra("questionType");
            title.setText(getType(questionType));
            initData();
        }

        findViewById(R.id.back_text).setOnClickListener(this);
    }


    /**
     * Builds the envelope {millis, token, body}, where body is the JSON text of {paperId,
     * questionType}, nested as a string rather than an object. A new RequestQueue is made for this
     * single request.
     */
    private void initData() {
        try {
            final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(ExercisePDActivity.this));
            JSONObject body = new JSONObject();
            body.put("paperId", paperId);
            body.put("questionType", questionType);
            jsonObject.put("body", body.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                    Request.Method.POST, "https://api.example/ebag-portal/services/exam/getStudentExamPaperDetail", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // The queue was created only for this one request, so both the success
                            // and the error callbacks stop it once it finishes.
                            requestQueue.stop();
                            parse(jsonObject);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            requestQueue.stop();
                            Log.e("TAG", volleyError.getMessage(), volleyError);
                            ToastUtils.showShort(ExercisePDActivity.this, "加载失败");
                        }
                    }
            ) {
                // Sends JSON Accept and Content-Type headers alongside the JSON body.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            requestQueue.add(jsonRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is attached whether or not the code is "200"; on any other code mList stays
     * empty and the pager shows zero pages.
     */
    private void parse(JSONObject jsonObject) {
        Log.d("TAG", "response -> " + jsonObject.toString());
        JSONObject json = null;
        try {
            json = new JSONObject(jsonObject.toString());
            // optString yields an empty string when "code" is missing, so a missing code is
            // treated like a failure, not an exception.
            if (json.optString("code").equals("200")) {
                String body = json.optString("body");
                Gson gson= new Gson();
                Type type = new TypeToken<HomeworkList>() {
                }.getType();
                HomeworkList homeworkList = gson.fromJson(body, type);
                // Appends to the shared mList; the adapter created just below reads this same
                // list.
                mList.addAll(homeworkList.getQuestionList());
            }
            ExerciseDxAdapter adapter = new ExerciseDxAdapter(ExercisePDActivity.this, mList);
            mPager.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a short type code to a Chinese title: for example, "pd" gives "判断题". Any unknown code,
     * such as "ld", is returned unchanged as the title.
     */
    private String getType(String mType) {
        String type = "";
        if (mType.equals("dx")) {
            type = "单选题";
        } else if (mType.equals("dxs")) {
            type = "多选题";
        } else if (mType.equals("tk")) {
            type = "填空题";
        } else if (mType.equals("pd")) {
            type = "判断题";
        } else if (mType.equals("yy")) {
            type = "应用题";
        } else if (mType.equals("zw")) {
            type = "作文题";
        } else {
            type = mType;
        }
        return type;
    }

    /**
     * Both the back and confirm buttons just close the screen. Nothing needs saving here, because
     * every selection was already written to mPaperMap when it was made.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                finish();
                break;
            case R.id.tv_confirm:
                finish();
                break;
        }
    }

    /**
     * Builds a new page view on every instantiateItem. The view fields below are overwritten on
     * each call, so they only refer to the most recently built page; the change listener works
     * from its captured position instead.
     */
    class ExerciseDxAdapter extends PagerAdapter {
        private ArrayList<Homework> mList;
        private Context mContext;

        private TextView mContent;
        private RadioGroup mRadioOption;
        private RadioButton mRadioY;
        private RadioButton mRadioN;

        private RelativeLayout mRl;
        private TextView mRight_answer;
        private TextView mAnalytical;
        private TextView page_text;


        public ExerciseDxAdapter(Context context, ArrayList<Homework> list) {
            mContext = context;
            mList = list;
        }

        /**
         * Removes the page view that instantiateItem returned; this pairs with isViewFromObject,
         * which treats that view as the page's key.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            // Inflated without a parent; the view is attached to the pager further down with
            // addView.
            View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_exercise_pd, null);
            page_text= (TextView) view.findViewById(R.id.page_text);
            mContent = (TextView) view.findViewById(R.id.content);
            mRight_answer = (TextView) view.findViewById(R.id.tv_right_answer);
            mAnalytical = (TextView) view.findViewById(R.id.tv_answer_analytical);
            mRl = (RelativeLayout) view.findViewById(R.id.item_exercise_pd_rl);
            mRadioOption = (RadioGroup) view.findViewById(R.id.radio_option);
            mRadioY = (RadioButton) view.findViewById(R.id.radio_y);
            mRadioN = (RadioButton) view.findViewById(R.id.radio_n);

            final Homework homework = mList.get(position);
            mRadioOption.setTag(homework);
            // The listener is registered before the checked state is restored below, so that
            // setChecked call also fires it. In practice mode this rewrites the same value; in
            // review mode the null check on mError skips it.
            mRadioOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(mError==null){
                        Homework h = mList.get(position);
                        int questionId = h.getId();
                        switch (checkedId) {
                            case R.id.radio_y:
                                // "是" and "否" are the exact strings compared when a page restores
                                // its checked button.
                                ExerciseActivity.mPaperMap.put(questionId, "是");
                                break;
                            case R.id.radio_n:
                                ExerciseActivity.mPaperMap.put(questionId, "否");
                                break;
                        }
                    }
                }
            });
            mContent.setText(Html.fromHtml(homework.getContent()));
            List<QuestionItem> optionItems = homework.getQuestionItemList();
            // The two buttons take their labels from the first two options; with no options, the
            // layout's own labels stay.
            if (optionItems != null && optionItems.size() > 0) {
                mRadioY.setText(optionItems.get(0).getContent());
                mRadioN.setText(optionItems.get(1).getContent());
            }
            String checked = null;
            // Review mode pre-checks the right answer, hides mRl, locks both buttons and shows the
            // redo answer or "还未重做" when there is none.
            if(!TextUtils.isEmpty(mError)){
                checked=mError_right_answer;
                mRight_answer.setText(mError_right_answer);
                mAnalytical.setText(mError_analytical);
                mRl.setVisibility(View.GONE);
                mRadioY.setClickable(false);
                mRadioN.setClickable(false);
                view.findViewById(R.id.item_exercise_pd_checked_title).setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_exercise_pd_checked_line).setVisibility(View.VISIBLE);
                TextView tv_answer = (TextView) view.findViewById(R.id.item_exercise_pd_checked_answer);
                tv_answer.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(mError_redoAnswer)){
                    tv_answer.setText(mError_redoAnswer);
                }else {
                    tv_answer.setText("还未重做");
                }

            }else {
                // Practice mode restores whatever this question's id maps to in mPaperMap; an
                // unanswered question maps to null and leaves both buttons unchecked.
                checked = ExerciseActivity.mPaperMap.get(homework.getId());
            }
            if (checked != null) {
                // Trimmed before comparing, so a stored " 是" still checks the yes button. A value
                // that is neither string checks neither button.
                checked = checked.trim();
                if (checked.equals("是")) {
                    mRadioY.setChecked(true);
                } else if (checked.equals("否")) {
                    mRadioN.setChecked(true);
                }
            }
            // Page counter is one-based: position 0 of 5 questions shows "1/5".
            page_text.setText((position+1)+"/"+mList.size());
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader c) {
        }

        /**
         * The adapter keeps no state across restarts, and restoreState ignores what it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
