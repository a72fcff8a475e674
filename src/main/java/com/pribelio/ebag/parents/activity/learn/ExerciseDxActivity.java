/*
 * Shows a paged, swipeable set of single-choice questions, one page per question, in one of two
 * modes chosen by the "error" intent extra. In review mode the questions come from the intent, the
 * options are locked, and each page marks the correct letter, the student's wrong letter and the
 * analysis text. Otherwise initData posts a request, and parse decodes the reply into mList and
 * then attaches the pager adapter. In normal mode, selections are written into
 * ExerciseActivity.mPaperMap keyed by question id and read back whenever a page is rebuilt. The
 * inner adapter reads the activity's fields directly, so initView must fill them before any page
 * is created.
 */
package com.pribelio.ebag.parents.activity.learn;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.pribelio.ebag.parents.util.AsynImageGetter;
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
 * 单选题列表
 */
public class ExerciseDxActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag used for the request and response logs below.
     */
    private String TAG = ExerciseDxAdapter.class.getSimpleName();

    private ViewPager mPager;

    /**
     * One list instance is shared with the adapter, which keeps the same reference. It is filled
     * either from the intent (review mode) or from the parsed response.
     */
    private ArrayList<Homework> mList;

    /**
     * Held as a string because it goes into the request body and the storage key. A missing int
     * extra becomes "0".
     */
    private String paperId;
    private String questionType;

    private TextView tv_confirm;

    /**
     * Combined with paperId to build the storage key that review mode reads saved answers from.
     */
    private int userId;

    /**
     * A non-empty value switches both the activity and the adapter into review mode.
     */
    private String mError;

    /**
     * These hold option letters "A" to "D" taken from the intent. The adapter switches on them to
     * pick the letter images.
     */
    private String mError_student_answer;
    private String mError_right_answer;
    private String mError_analytical;
    private String mError_redoAnswer;

    //学生ID
    private String mStudentId;
    //错题ID
    private int mErrorId;
    //家长登录，学生试卷ID
    private int mStudentPaperId;
    //登录角色类型
    private String mRoleCode;

    /**
     * Static so every instance of this screen shares one Volley queue. It is created lazily from
     * the application context, not the activity.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Role, student id and student paper id are read before initView, because initData (reached
     * from initView) uses mRoleCode and mStudentPaperId. The student paper id defaults to -1 when
     * absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_dx);

        Intent intent = getIntent();
        mRoleCode = intent.getStringExtra("key_role");
        mStudentId = intent.getStringExtra("student_id");
        mStudentPaperId = intent.getIntExtra("student_paper_id", -1);

        initView();
    }

    private void initView() {
        // userId must be set before any page is built, since the adapter uses it in the
        // saved-answer key.
        userId = StorageUtil.getInstance().getUserId(this);

        //父界面传过来的试卷类型、试卷id
        paperId = getIntent().getIntExtra("paperId", 0) + "";
        questionType = getIntent().getStringExtra("questionType");

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // The "完成" (done) button only closes the screen (see onClick). Answers already live in
        // ExerciseActivity.mPaperMap.
        tv_confirm.setText("完成");
        tv_confirm.setVisibility(View.VISIBLE);
        tv_confirm.setOnClickListener(this);

        //error是错题解析过来的
        mError = getIntent().getStringExtra("error");//为了判断是否是错题解析进入
        //student_answer是学生错误解析中选中的错误答案
        mError_student_answer = getIntent().getStringExtra("answer");
        mError_right_answer = getIntent().getStringExtra("rightAnswer");
        mError_analytical = getIntent().getStringExtra("analytical");
        mError_redoAnswer = getIntent().getStringExtra("redoAnswer");

        TextView title = (TextView) findViewById(R.id.title_text);

        mPager = (ViewPager) findViewById(R.id.contentPager);
        mList = new ArrayList<>();

        // Review mode makes no network call and hides the done button. The "questions" extra must
        // hold a List<Homework> object, because it is cast directly and added into mList.
        if (!TextUtils.isEmpty(mError)) {

            title.setText("错题解析");
            tv_confirm.setVisibility(View.GONE);
            List<Homework> questionList = (List<Homework>) getIntent().getExtras().get("questions");
            mList.addAll(questionList);
            ExerciseDxAdapter adapter = new ExerciseDxAdapter(this, mList);
            mPager.setAdapter(adapter);
        } else {
            // The title maps the type code through getType. initData then loads the questions
            // asynchronously, so the pager stays empty until parse runs.
            title.setText(getType(questionType));
            initData();
        }

        findViewById(R.id.back_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取接口信息
     */
    private void initData() {
        // Builds an envelope of millis, token and body, where body is itself a JSON object
        // serialized to a string. studentPaperId is added only for the "parent" role. Volley
        // delivers the reply or the error on the main thread, so parse can touch views. On failure
        // a toast "加载失败" (load failed) is shown and no adapter is set.
        try {
            if (sRequestQueue == null) {
                sRequestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            RequestQueue requestQueue = sRequestQueue;
            JSONObject param = new JSONObject();
            param.put("millis", System.currentTimeMillis());
            param.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject body = new JSONObject();
            body.put("paperId", paperId);
            body.put("questionType", questionType);
            if (!TextUtils.isEmpty(mRoleCode) && mRoleCode.equals("parent")) {
                body.put("studentPaperId", mStudentPaperId);
            }
            // body is stored as a string field, not a nested object. Example:
            // {"millis":…,"token":…,"body":"{\"paperId\":\"12\",\"questionType\":\"dx\"}"}.
            param.put("body", body.toString());
            Log.d(TAG, "ExerciseDxActivity request: " + body.toString());
            JsonObjectRequest jsonRequest = new JsonObjectRequest(JsonRequest.Method.POST,
                    "https://www.portal.example/ebag-portal/services/exam/getStudentExamPaperDetail",
                    param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    parse(response);//数据解析
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e(TAG, volleyError.getMessage(), volleyError);
                    ToastUtils.showShort(ExerciseDxActivity.this, "加载失败");
                }
            }) {
                // Overrides the headers so the POST asks for and sends JSON in UTF-8.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            // Queued asynchronously; initData returns before any response arrives.
            requestQueue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取接口信息之数据解析
     */
    private void parse(JSONObject response) {
        Log.d(TAG, "ExerciseDxActivity response -> " + response.toString());
        try {
            // The reply is re-parsed from its string form into a fresh object before its fields
            // are read.
            JSONObject obj = new JSONObject(response.toString());
            // The code is compared as a string. optString yields "" when the field is missing, so
            // any other result skips adding questions, but an adapter is still attached, giving an
            // empty pager.
            if (obj.optString("code").equals("200")) {
                // The body is itself a JSON string, which Gson decodes into a HomeworkList holding
                // the question list.
                String json = obj.optString("body");
                Log.e("zdw", json.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<HomeworkList>() {
                }.getType();
                HomeworkList homeworkList = gson.fromJson(json, type);
                mList.addAll(homeworkList.getQuestionList());
            }
            Log.e("zdw", mList.toString());
            // The adapter is created after mList is filled, so getCount sees the final size.
            ExerciseDxAdapter adapter = new ExerciseDxAdapter(this, mList);
            mPager.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 顶部标题处题型的获取
     */
    private String getType(String str) {
        String type;
        // Expects a non-null code. Example: "dxs" gives the multiple-choice label "多选题", and an
        // unrecognised code such as "xx" is returned unchanged as the title.
        if (str.equals("dx")) {
            type = "单选题";
        } else if (str.equals("dxs")) {
            type = "多选题";
        } else if (str.equals("tk")) {
            type = "填空题";
        } else if (str.equals("pd")) {
            type = "判断题";
        } else if (str.equals("yy")) {
            type = "应用题";
        } else if (str.equals("zw")) {
            type = "作文题";
        } else {
            type = str;
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        // Only the done button is handled here; the back text has its own listener.
        switch (v.getId()) {
            case R.id.tv_confirm:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A non-static inner class, so it reads the activity's mode and answer fields as they are at
     * the moment each page is built. The view fields are reassigned on every instantiateItem call,
     * so they refer only to the most recently built page. The check listener captures position and
     * looks up the question by position, not through these fields.
     */
    class ExerciseDxAdapter extends PagerAdapter {

        private Context mContext;
        private ArrayList<Homework> mList;

        private TextView page_text;

        private TextView mContent;
        private RadioGroup mRadioOption;
        private RadioButton mRadioA;
        private RadioButton mRadioB;
        private RadioButton mRadioC;
        private RadioButton mRadioD;
        private ImageView mIv_studentAnswer;   //选择框左上角错误答案提示
        private ImageView mIv_rightAnswer;    //选择框左上角正确答案提示
        private RelativeLayout mRl;
        private TextView mAnswer_analytical; //答案解析
        private LinearLayout mLayout_answer;

        /**
         * Keeps the caller's list reference, so the list must not change without notifying the
         * pager.
         */
        public ExerciseDxAdapter(Context mContext, ArrayList<Homework> list) {
            this.mContext = mContext;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * The object passed in is the page view that instantiateItem returned as its key, so it
         * can be removed directly.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Each page inflates a fresh view. Pages are rebuilt as the pager scrolls, which is
            // why selections are restored from a map below.
            View view = ((Activity) mContext).getLayoutInflater()
                    .inflate(R.layout.item_exercise_dx, null);

            page_text = (TextView) view.findViewById(R.id.page_text);
            mContent = (TextView) view.findViewById(R.id.content);
            mRadioOption = (RadioGroup) view.findViewById(R.id.radio_option);
            mRadioA = (RadioButton) view.findViewById(R.id.radio_a);
            mRadioB = (RadioButton) view.findViewById(R.id.radio_b);
            mRadioC = (RadioButton) view.findViewById(R.id.radio_c);
            mRadioD = (RadioButton) view.findViewById(R.id.radio_d);
            mIv_studentAnswer = (ImageView) view.findViewById(R.id.item_exercise_dx_student_answer);
            mIv_rightAnswer = (ImageView) view.findViewById(R.id.item_exercise_dx_right_answer);
            mRl = (RelativeLayout) view.findViewById(R.id.item_exercise_dx_rl);
            mAnswer_analytical = (TextView) view.findViewById(R.id.tv_answer_analytical);
            mLayout_answer = (LinearLayout) view.findViewById(R.id.layout_answer);

            // Review mode shows the answer area, hides mRl and disables the radio buttons.
            if (!TextUtils.isEmpty(mError)) {
                mLayout_answer.setVisibility(View.VISIBLE);
                mRl.setVisibility(View.GONE);
                // When a redone answer exists, its heading, divider and letter image are shown. A
                // value other than A to D leaves the image visible without a picture.
                if (!TextUtils.isEmpty(mError_redoAnswer)) {
                    view.findViewById(R.id.item_exercise_dx_checked_title).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.item_exercise_dx_checked_line).setVisibility(View.VISIBLE);
                    ImageView iv = (ImageView) view.findViewById(R.id.item_exercise_dx_checked_answer);
                    iv.setVisibility(View.VISIBLE);
                    switch (mError_redoAnswer) {
                        case "A":
                            iv.setImageResource(R.drawable.a_unselected);
                            break;
                        case "B":
                            iv.setImageResource(R.drawable.b_unselected);
                            break;
                        case "C":
                            iv.setImageResource(R.drawable.c_unselected);
                            break;
                        case "D":
                            iv.setImageResource(R.drawable.d_unselected);
                            break;
                    }
                }
                // Makes the buttons unclickable so the user cannot change them; the code below
                // still checks them programmatically.
                mRadioA.setClickable(false);
                mRadioB.setClickable(false);
                mRadioC.setClickable(false);
                mRadioD.setClickable(false);
            }

            //答案解析有的话就显示  没有的话显示暂无
            if (!TextUtils.isEmpty(mError) && !TextUtils.isEmpty(mError_analytical)) {
                mAnswer_analytical.setText(Html.fromHtml(mError_analytical,
                        new AsynImageGetter(mAnswer_analytical, mError_analytical), null));
            } else {
                mAnswer_analytical.setText("暂无");
            }

            final Homework homework = mList.get(position);
            mRadioOption.setTag(homework);
            // The listener is attached before the checks below, so restoring a saved choice
            // re-fires it and stores the same letter again. Example: checking radio_b on question
            // id 57 in normal mode stores 57 → "B"; in review mode (mError non-null) nothing is
            // stored.
            mRadioOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if(mError==null){
                        Homework mHw = mList.get(position);
                        int id = mHw.getId();
                        switch (i) {
                            case R.id.radio_a:
                                ExerciseActivity.mPaperMap.put(id, "A");
                                break;
                            case R.id.radio_b:
                                ExerciseActivity.mPaperMap.put(id, "B");
                                break;
                            case R.id.radio_c:
                                ExerciseActivity.mPaperMap.put(id, "C");
                                break;
                            case R.id.radio_d:
                                ExerciseActivity.mPaperMap.put(id, "D");
                                break;
                        }
                    }

                }
            });
            mContent.setText(Html.fromHtml(homework.getContent()));
            List<QuestionItem> list = homework.getQuestionItemList();
            if (list != null) {
                // Hides the buttons that have no option. Example: 3 items fill A, B and C and hide
                // D. Sizes of 0 or above 4 match no case, so the buttons keep their layout
                // defaults.
                switch (list.size()) {
                    case 1:
                        mRadioA.setText(list.get(0).getContent());
                        mRadioB.setVisibility(View.GONE);
                        mRadioC.setVisibility(View.GONE);
                        mRadioD.setVisibility(View.GONE);
                        break;
                    case 2:
                        mRadioA.setText(list.get(0).getContent());
                        mRadioB.setText(list.get(1).getContent());
                        mRadioC.setVisibility(View.GONE);
                        mRadioD.setVisibility(View.GONE);
                        break;
                    case 3:
                        mRadioA.setText(list.get(0).getContent());
                        mRadioB.setText(list.get(1).getContent());
                        mRadioC.setText(list.get(2).getContent());
                        mRadioD.setVisibility(View.GONE);
                        break;
                    case 4:
                        mRadioA.setText(list.get(0).getContent());
                        mRadioB.setText(list.get(1).getContent());
                        mRadioC.setText(list.get(2).getContent());
                        mRadioD.setText(list.get(3).getContent());
                        break;
                }
            } else {
                // With no option list, all four buttons show bare letter placeholders.
                mRadioA.setText("A.");
                mRadioB.setText("B.");
                mRadioC.setText("C.");
                mRadioD.setText("D.");
            }

            //读取已选答案
            String option = null;
            // Review mode reads answers saved under "key_dx_" + userId + paperId; for example,
            // userId 5 and paperId "12" give "key_dx_512". Normal mode reads the in-memory
            // ExerciseActivity.mPaperMap.
            if (!TextUtils.isEmpty(mError)) {
                HashMap<Integer, String> map = StorageUtil.getInstance().
                        getHomework(mContext, "key_dx_" + userId + paperId);
                if (map != null) {
                    option = map.get(homework.getId());
                }
            } else {
                option = ExerciseActivity.mPaperMap.get(homework.getId());
            }

            // Letters outside A to D leave every button unchecked.
            if (option != null) {
                if (option.equals("A")) {
                    mRadioA.setChecked(true);
                } else if (option.equals("B")) {
                    mRadioB.setChecked(true);
                } else if (option.equals("C")) {
                    mRadioC.setChecked(true);
                } else if (option.equals("D")) {
                    mRadioD.setChecked(true);
                }
            }

            if (!TextUtils.isEmpty(mError)) {
                // Example: the first of 5 questions shows "单选题----第1/5题" (single choice, question
                // 1 of 5).
                page_text.setText("单选题" + "----" + "第" + (position + 1) + "/" + mList.size() + "题");
                //选中正确答案
                switch (mError_right_answer) {
                    case "A":
                        mRadioA.setChecked(true);
                        mIv_rightAnswer.setImageResource(R.drawable.a_selected);
                        break;
                    case "B":
                        mRadioB.setChecked(true);
                        mIv_rightAnswer.setImageResource(R.drawable.b_selected);
                        break;
                    case "C":
                        mRadioC.setChecked(true);
                        mIv_rightAnswer.setImageResource(R.drawable.c_selected);
                        break;
                    case"D":
                        mRadioD.setChecked(true);
                        mIv_rightAnswer.setImageResource(R.drawable.d_selected);
                        break;
                }
                //标出学生错误的答案
                switch (mError_student_answer) {
                    case "A":
                        mIv_studentAnswer.setImageResource(R.drawable.a_unselected);
                        break;
                    case "B":
                        mIv_studentAnswer.setImageResource(R.drawable.b_unselected);
                        break;
                    case "C":
                        mIv_studentAnswer.setImageResource(R.drawable.c_unselected);
                        break;
                    case"D":
                        mIv_studentAnswer.setImageResource(R.drawable.d_unselected);
                        break;
                }
            } else {
                page_text.setText("第" + (position + 1) + "/" + mList.size() + "题");
            }
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        /**
         * Identity comparison works because instantiateItem returns the page view itself as the
         * key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * No adapter state is kept across saves: restoreState ignores its input and saveState
         * returns null.
         */
        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Intentionally empty: no batching work is needed around page updates.
         */
        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }
}
