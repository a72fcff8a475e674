/*
 * Shows a paged set of multiple-choice questions, each with four option checkboxes, in one of two
 * modes chosen by the "error" intent extra. When that extra is non-empty, the questions come from
 * the intent, the options are locked, and each page marks the correct, student and redo answers
 * that were passed in. Otherwise initData posts paperId and questionType to the exam service,
 * parse turns the reply into Homework items, and the pager shows them for answering. In that mode,
 * checkbox changes write the page's answer into ExerciseActivity.mPaperMap, keyed by question id,
 * and pages read their starting selection back from it. Both modes share mList and the mError
 * strings, which initView must fill before any adapter is built.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Homework;
import com.pribelio.ebag.parents.bean.HomeworkList;
import com.pribelio.ebag.parents.bean.QuestionItem;
import com.pribelio.ebag.parents.util.AsynImageGetter;
import com.pribelio.ebag.parents.util.StorageUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseDXSActivity extends Activity implements View.OnClickListener {
    /**
     * Questions shown by the pager, filled either from the intent or from the server reply; the
     * adapter receives this same list object rather than a copy.
     */
    private ArrayList<Homework> mList;
    private int userId;
    /**
     * All of these are raw intent extras. A non-empty mError switches the activity and every page
     * into review mode, and the exact value "error" also turns on the per-option answer markers.
     */
    private String paperId, questionType, mError_right_answer, mError_student_answer, mError_analytical, mError, mError_redoAnswer;
    private TextView tv_confirm;
    private ViewPager mPager;
    /**
     * Used only for App Indexing: it is built in onCreate, connected in onStart and disconnected
     * in onStop.
     */
    private GoogleApiClient client;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_dx);
        
        // Must run after setContentView, because initView looks up views in the inflated layout.
        initView();
        
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }
    
    @Override
    public void onClick(View v) {
        // Only the confirm text is registered with this listener, so tapping "完成" just closes the
        // screen; answers were already written to ExerciseActivity.mPaperMap as boxes changed.
        finish();
    }
    
    protected boolean setImmersionType() {
        return true;
    }
    
    protected void initView() {
        userId = StorageUtil.getInstance().getUserId(this);
        paperId = getIntent().getStringExtra("paperId");
        questionType = getIntent().getStringExtra("questionType");
        mList = new ArrayList<>();
        
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setText("完成");
        tv_confirm.setVisibility(View.VISIBLE);
        tv_confirm.setOnClickListener(this);
        
        mError = getIntent().getStringExtra("error");
        mError_student_answer = getIntent().getStringExtra("answer");
        mError_right_answer = getIntent().getStringExtra("rightAnswer");
        mError_analytical = getIntent().getStringExtra("analytical");
        mError_redoAnswer = getIntent().getStringExtra("redoAnswer");
        
        TextView title = (TextView) findViewById(R.id.title_text);
        mPager = (ViewPager) findViewById(R.id.contentPager);
        mList = new ArrayList<>();
        // Review mode takes its question list from the "questions" extra and makes no request. The
        // confirm button is hidden, leaving only the back text to close the screen.
        if (!TextUtils.isEmpty(mError)) {
            title.setText("错题解析");
            tv_confirm.setVisibility(View.GONE);
            // The caller must put a List of Homework under "questions"; if the extra is absent,
            // homeworks is null and addAll fails.
            List<Homework> homeworks = (List<Homework>) getIntent().getExtras().get("questions");
            mList.addAll(homeworks);
            ExerciseDxsAdapter adapter = new ExerciseDxsAdapter(this, mList);
            mPager.setAdapter(adapter);
        } else {
            // Answering mode: the pager has no adapter until the asynchronous request reaches
            // parse, so it stays empty while loading or after a failure.
            title.setText(getType(questionType));
            initData();
        }
        findViewById(R.id.back_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void initData() {
        try {
            // A new queue is made for each call, and both callbacks stop it once the single
            // request has finished, so its threads do not linger.
            final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            JSONObject params = new JSONObject();
            // The envelope carries a timestamp and the stored token next to "body", which is put
            // in as a JSON string, not as a nested object.
            params.put("millis", System.currentTimeMillis());
            params.put("token", StorageUtil.getInstance().getJsonToken(this));
            
            JSONObject body = new JSONObject();
            body.put("paperId", paperId);
            body.put("questionType", questionType);
            params.put("body", body.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                                                              "https://school.example/ebag-portal/services/exam/getStudentExamPaperDetail",
                                                              params,
                                                              new Response.Listener<JSONObject>() {
                                                                  @Override
                                                                  public void onResponse(JSONObject response) {
                                                                      requestQueue.stop();
                                                                      parse(response);
                                                                  }
                                                              },
                                                              new Response.ErrorListener() {
                                                                  @Override
                                                                  public void onErrorResponse(VolleyError error) {
                                                                      requestQueue.stop();
                                                                      Log.e("TAG", error.getMessage(), error);
                                                                      Toast.makeText(ExerciseDXSActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                                                                  }
                                                              }) {
                // Overrides Volley's default headers so the server receives the body as UTF-8 JSON
                // and replies with JSON.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Expects a reply shaped like {"code":"200","body":"..."}, where body is a JSON string holding
     * a HomeworkList. For any other code the adapter is still set, over an empty list, so the
     * pager shows no pages instead of staying blank.
     */
    private void parse(JSONObject response) {
        Log.d("TAG", "response -> " + response.toString());
        try {
            JSONObject json = new JSONObject(response.toString());
            // optString returns "" for a missing code, so this comparison does not throw; it just
            // fails.
            if (json.optString("code").equals("200")) {
                String body = json.optString("body");
                Gson g = new Gson();
                Type type = new TypeToken<HomeworkList>() {}.getType();
                HomeworkList questionList = g.fromJson(body, type);
                // Appends rather than replaces; initData is only called once from initView, so the
                // list starts empty here.
                mList.addAll(questionList.getQuestionList());
            }
            ExerciseDxsAdapter adapter = new ExerciseDxsAdapter(this, mList);
            mPager.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds each page from a fresh inflation of item_exercise_dxs. The view fields below are
     * overwritten on every instantiateItem, so after a call they point only at the most recently
     * built page; per-page behaviour lives in the listeners.
     */
    class ExerciseDxsAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<Homework> mList;
        private CheckBox[] checkBox;
        private int mPosition;
        private TextView mAnswer_analytical;
        private LinearLayout ll;
        private TextView mContent, page_text, mRight_answer;
        private RelativeLayout mRl;
        
        public ExerciseDxsAdapter(Context context, ArrayList<Homework> list) {
            this.mContext = context;
            mList = list;
        }
        
        /**
         * The object returned by instantiateItem is the page view itself, which is why it can be
         * removed directly and why isViewFromObject compares by identity.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        
        @Override
        public void finishUpdate(View container) {}
        
        @Override
        public int getCount() {
            return mList.size();
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
            View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_exercise_dxs, null);
            LinearLayout ll_check = (LinearLayout) view.findViewById(R.id.layout_check);
            page_text = (TextView) view.findViewById(R.id.page_text);
            mContent = (TextView) view.findViewById(R.id.content);
            mRl = (RelativeLayout) view.findViewById(R.id.item_exercise_dxs_rl);
            
            //已批改试卷答案解析
            mAnswer_analytical = (TextView) view.findViewById(R.id.tv_answer_analytical);
            
            // Review mode hides the answering row and shows the checked title, line and answer
            // container, which the redo markers below fill in.
            if (!TextUtils.isEmpty(mError)) {
                mRl.setVisibility(View.GONE);
                view.findViewById(R.id.item_exercise_dxs_checked_title).setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_exercise_dxs_checked_line).setVisibility(View.VISIBLE);
                ll = (LinearLayout) view.findViewById(R.id.item_exercise_dxs_checked_answer);
                ll.setVisibility(View.VISIBLE);
            }
            
            // The same activity-level analysis text goes on every page, with images loaded by
            // AsynImageGetter. Without review mode or analysis the text is "暂无".
            if (!TextUtils.isEmpty(mError) &&
                    !TextUtils.isEmpty(mError_analytical)) {
                mAnswer_analytical.setText(Html.fromHtml(mError_analytical,
                                                         new AsynImageGetter(mAnswer_analytical,
                                                                             mError_analytical),
                                                         null));
            } else {
                mAnswer_analytical.setText("暂无");
            }
            // A new array is made for each page, and the listeners capture this array, so a later
            // page replacing the field does not redirect an earlier page's listeners.
            checkBox = new CheckBox[4];
            
            checkBox[0] = (CheckBox) view.findViewById(R.id.a_cb);
            checkBox[1] = (CheckBox) view.findViewById(R.id.b_cb);
            checkBox[2] = (CheckBox) view.findViewById(R.id.c_cb);
            checkBox[3] = (CheckBox) view.findViewById(R.id.d_cb);
            
            final Homework bean = mList.get(position);
            ll_check.setTag(bean);
            mPosition = position;
            // Listeners are attached before the stored answer is restored below, so restoring
            // fires setAnswer. For a stored "A,C", checking A writes "A", then checking C writes
            // "A,C", which ends at the same value.
            for (int i = 0; i < checkBox.length; i++) {
                if (!TextUtils.isEmpty(mError)) {
                    // Locking only blocks taps; the setChecked calls further down still check
                    // boxes and still fire the listener.
                    checkBox[i].setClickable(false);
                }
                checkBox[i].setOnCheckedChangeListener(new mOnCheckedChangeListener(checkBox, position));
            }
            mContent.setText(Html.fromHtml(bean.getContent(), new AsynImageGetter(mContent, bean.getContent()), null));
            List<QuestionItem> questionItemList = bean.getQuestionItemList();
            if (questionItemList != null) {
                for (int i = 0; i < questionItemList.size(); i++) {
                    // Only four checkboxes exist, so a fifth or later option is dropped. With
                    // fewer than four options, the remaining boxes keep whatever text the layout
                    // gives them.
                    if (i == 4) {
                        break;
                    }
                    checkBox[i].setText(Html.fromHtml(questionItemList.get(i).getContent(),
                                                      new AsynImageGetter(checkBox[i],
                                                                          questionItemList.get(i).getContent()),
                                                      null));
                }
            } else {
                checkBox[0].setText("");
                checkBox[1].setText("");
                checkBox[2].setText("");
                checkBox[3].setText("");
            }
            
            // Review mode reads the saved map stored under "key_dxs_" + userId + paperId, while
            // answering mode reads the in-memory ExerciseActivity.mPaperMap; both are keyed by
            // question id.
            String answer = null;
            if (!TextUtils.isEmpty(mError)) {
                HashMap<Integer, String> map = StorageUtil.getInstance()
                                                          .getHomework(mContext,
                                                                       "key_dxs_" + userId + paperId);
                if (map != null) {
                    answer = map.get(bean.getId());
                }
            } else {
                answer = ExerciseActivity.mPaperMap.get(bean.getId());
            }
            if (!TextUtils.isEmpty(answer)) {
                // The stored form is comma-separated letters, and tokens other than A–D are
                // ignored. For example, "B,D" checks boxes 1 and 3.
                String[] split = answer.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (split[i].equals("A")) {
                        checkBox[0].setChecked(true);
                    } else if (split[i].equals("B")) {
                        checkBox[1].setChecked(true);
                    } else if (split[i].equals("C")) {
                        checkBox[2].setChecked(true);
                    } else if (split[i].equals("D")) {
                        checkBox[3].setChecked(true);
                    }
                }
            }
            
            if (!TextUtils.isEmpty(mError)) {
                // Review pages are labelled as multiple-choice, e.g. the first of five reads
                // "多选题----第1/5题".
                page_text.setText("多选题----第" + (position + 1) + "/" + mList.size() + "题");
                if (mError.equals("error")) {
                    // Both "rightAnswer" and "answer" extras must be present when mError is
                    // "error". They apply to the whole activity, so every page gets the same
                    // marks.
                    String[] split_right = mError_right_answer.split(",");
                    String[] split_student = mError_student_answer.split(",");
                    for (int i = 0; i < split_right.length; i++) {
                        // Each correct option is force-checked and gets its right-answer marker.
                        // Student options below only get a marker and leave the checkboxes as they
                        // are.
                        switch (split_right[i]) {
                            case "A":
                                checkBox[0].setChecked(true);
                                view.findViewById(R.id.item_exercise_dxs_right_answer_a).setVisibility(View.VISIBLE);
                                break;
                            case "B":
                                checkBox[1].setChecked(true);
                                view.findViewById(R.id.item_exercise_dxs_right_answer_b).setVisibility(View.VISIBLE);
                                break;
                            case "C":
                                checkBox[2].setChecked(true);
                                view.findViewById(R.id.item_exercise_dxs_right_answer_c).setVisibility(View.VISIBLE);
                                break;
                            case "D":
                                checkBox[3].setChecked(true);
                                view.findViewById(R.id.item_exercise_dxs_right_answer_d).setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    for (int i = 0; i < split_student.length; i++) {
                        switch (split_student[i]) {
                            case "A":
                                view.findViewById(R.id.item_exercise_dxs_student_answer_a).setVisibility(View.VISIBLE);
                                break;
                            case "B":
                                view.findViewById(R.id.item_exercise_dxs_student_answer_b).setVisibility(View.VISIBLE);
                                break;
                            case "C":
                                view.findViewById(R.id.item_exercise_dxs_student_answer_c).setVisibility(View.VISIBLE);
                                break;
                            case "D":
                                view.findViewById(R.id.item_exercise_dxs_student_answer_d).setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    // Redo letters only show markers. When there is no redo answer, a red "还未重做"
                    // line is appended to the checked-answer container instead.
                    if (!TextUtils.isEmpty(mError_redoAnswer)) {
                        String[] split_redo = mError_redoAnswer.split(",");
                        for (int i = 0; i < split_redo.length; i++) {
                            switch (split_redo[i]) {
                                case "A":
                                    view.findViewById(R.id.item_exercise_dxs_checked_answer_a)
                                        .setVisibility(View.VISIBLE);
                                    break;
                                case "B":
                                    view.findViewById(R.id.item_exercise_dxs_checked_answer_b)
                                        .setVisibility(View.VISIBLE);
                                    break;
                                case "C":
                                    view.findViewById(R.id.item_exercise_dxs_checked_answer_c)
                                        .setVisibility(View.VISIBLE);
                                    break;
                                case "D":
                                    view.findViewById(R.id.item_exercise_dxs_checked_answer_d)
                                        .setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } else {
                        TextView textView = new TextView(mContext);
                        textView.setTextColor(Color.RED);
                        textView.setText("还未重做");
                        LinearLayout ll = (LinearLayout) view.findViewById(R.id.item_exercise_dxs_checked_answer);
                        ll.addView(textView);
                    }
                }
            } else {
                // Answering pages show only the position, e.g. "第2/5题" for index 1 of five
                // questions.
                page_text.setText("第" + (position + 1) + "/" + mList.size() + "题");
            }
            ((ViewPager) container).addView(view, 0);
            // The returned view is the key that destroyItem and isViewFromObject later receive.
            return view;
        }
        
        // Stores the checked options of one page as "A,B,..." for the question at that page
        private void setAnswer(CheckBox[] boxes, int position) {
            // Each checked box adds its letter plus a comma, and the trailing comma is cut
            // afterwards. Boxes 0 and 2 give "A,C," and then "A,C"; no checked boxes give "".
            String answer = "";
            for (int i = 0; i < boxes.length; i++) {
                if (boxes[i].isChecked()) {
                    if (i == 0) {
                        answer += "A,";
                    } else if (i == 1) {
                        answer += "B,";
                    } else if (i == 2) {
                        answer += "C,";
                    } else if (i == 3) {
                        answer += "D,";
                    }
                }
            }
            if (answer.length() > 0) {
                answer = answer.substring(0, answer.length() - 1);
            }
            final Homework bean = mList.get(position);
            // Only answering mode with no "error" extra writes back. Unchecking everything stores
            // "" rather than removing the key, so a later page build restores no selection.
            if (mError == null){
                ExerciseActivity.mPaperMap.put(bean.getId(), answer);
            }
        }
        
        /**
         * Carries the page's own checkbox array and position, so setAnswer records the page that
         * changed, not the page built last.
         */
        private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
            private final CheckBox[] boxes;
            private final int position;
            
            mOnCheckedChangeListener(CheckBox[] boxes, int position) {
                this.boxes = boxes;
                this.position = position;
            }
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAnswer(boxes, position);
            }
            
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}
        
        /**
         * No adapter state is saved; pages are rebuilt from mList and the stored answers.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
        
        @Override
        public void startUpdate(View container) {}
        
        /**
         * Opens the source URL on the calling thread, decodes it into a Drawable and sizes it to
         * its intrinsic width and height. Any exception or a failed decode yields null.
         */
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                URL url;
                Log.i("RG", "source---?>>>" + source);
                try {
                    url = new URL(source);
                    Log.i("RG", "url---?>>>" + url);
                    InputStream is = url.openStream();
                    try {
                        drawable = Drawable.createFromStream(is, ""); // 获取网路图片
                    } finally {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                if (drawable == null) {
                    return null;
                }
                // A Drawable starts with empty bounds and draws nothing until they are set, so
                // this gives it its natural size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                Log.i("RG", "url---?>>>" + url);
                return drawable;
            }
        };

    }
    
    /**
     * Maps a short type code to its Chinese label and returns any other code unchanged;
     * questionType must not be null.
     */
    private String getType(String questionType) {
        String typeStr = null;
        
        if (questionType.equals("dx")) {
            typeStr = "单选题";
        } else if (questionType.equals("dxs")) {
            typeStr = "多选题";
        } else if (questionType.equals("tk")) {
            typeStr = "填空题";
        } else if (questionType.equals("pd")) {
            typeStr = "判断题";
        } else if (questionType.equals("yy")) {
            typeStr = "应用题";
        } else if (questionType.equals("zw")) {
            typeStr = "作文题";
        } else {
            typeStr = questionType;
        }
        return typeStr;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // The client is connected before the view action starts, as AppIndexApi.start requires.
        client.connect();
        Action viewAction = Action.newAction(Action.TYPE_VIEW,
                                             "ExerciseDXS Page",
                                             Uri.parse("http://host/path"),
                                             Uri.parse("android-app://com.pribelio.ebag.parents/http/host/path"));
        AppIndex.AppIndexApi.start(client, viewAction);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        
        // Builds the same Action as onStart so that end closes the view that start opened, and
        // only then disconnects the client.
        Action viewAction = Action.newAction(Action.TYPE_VIEW,
                                             "ExerciseDXS Page",
                                             Uri.parse("http://host/path"),
                                             Uri.parse("android-app://com.pribelio.ebag.parents/http/host/path"));
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
