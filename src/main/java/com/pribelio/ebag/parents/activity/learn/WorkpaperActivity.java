/*
 * Shows a student's report for one exam paper and lets a parent comment on it, sign it or send the
 * teacher a flower. onCreate binds the views, reads the ids from the StudentExam extra, opens a
 * waiting dialog and calls initData, which posts those ids to the server. The reply goes to parse,
 * which fills the shared fields (teacher id, full question list, one question per section type),
 * shows only the sections the paper has, draws the scores and unlocks the parent controls. onClick
 * then routes taps to detail screens using those fields, or to sendFlower and updateRemark. All
 * three requests use the same token/millis/body envelope and the one RequestQueue that onDestroy
 * stops.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.WorkpaperDetailActivity;
import com.pribelio.ebag.parents.activity.WorkpaperDictationActivity;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseActivity;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.bean.Workpaper;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;
import com.pribelio.ebag.parents.widget.RoundProgressBar;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for every clickable view and dispatches on view id in onClick,
 * so a new button needs both a setOnClickListener(this) call and a case there.
 */
public class WorkpaperActivity extends Activity implements View.OnClickListener {

    /**
     * Id of the exam paper itself, taken from the StudentExam's paper object; only the report
     * request sends it.
     */
    private int mPaperId;
    /**
     * Id of this student's copy of the paper; the report, flower and remark requests all send it,
     * under the key "studentExamPaperId" in the flower request.
     */
    private int mStudentPaperId;
    private TextView mTitleText;
    private TextView mTv_flower;
    private TextView mTvSave;
    private Button mBtnSignature;

    private RoundProgressBar mProgressScore;
    private RoundProgressBar mProgressWrite;
    private RoundProgressBar mProgressExercise;
    private RoundProgressBar mProgressSpoken;
    private RoundProgressBar mProgressRecite;
    private RoundProgressBar mProgressDictation;

    private LinearLayout mLayoutProgressWrite;
    private LinearLayout mLayoutProgressExercise;
    private LinearLayout mLayoutProgressSpoken;
    private LinearLayout mLayoutProgressRecite;
    private LinearLayout mLayoutProgressDictation;

    private TextView mTvTeacherComment;

    private View mLineWrite;
    private View mLineSpoken;
    private View mLineExercise;
    private View mLineRecite;
    private View mLineDictation;

    private RelativeLayout mLayoutWrite;
    private RelativeLayout mLayoutSpoken;
    private RelativeLayout mLayoutExercise;
    private RelativeLayout mLayoutRecite;
    private RelativeLayout mLayoutDictation;
    private RelativeLayout mLayoutFlower;

    private EditText mEditParentsComment;
    /**
     * Holds the paper's createBy value as text; it stays null until parse succeeds.
     */
    private String mTeacherId;
    /**
     * Created once in onCreate and shared by all three requests; onDestroy stops it.
     */
    private RequestQueue mRequestQueue;
    private String TAG = WorkpaperActivity.class.getSimpleName();
    /**
     * Starts empty, so if no user entity is stored the signature label becomes empty, which the
     * save check treats the same as unsigned.
     */
    private String mNickName = "";

    private TextView mTv_comment_1;
    private TextView mTv_comment_2;
    private TextView mTv_comment_3;
    private TextView mTv_comment_4;
    private TextView mTv_comment_5;
    private TextView mTv_comment_6;

    /**
     * Every question in the report, of every type. It stays null until parse succeeds and is
     * passed whole to the exercise screen.
     */
    private List<Question> mQuestionList;
    /**
     * Read from the "key_role" extra; only the value "parent" unlocks the signature button and the
     * comment box in parse.
     */
    private String mRoleCode;
    /**
     * One question per section type, chosen in parse; if two questions share a type, the later one
     * in the list wins.
     */
    private Question mWriteQuestion;
    private Question mSpokenQuestion;
    private Question mDictationQuestion;
    private Question mReciteQuestion;
    /**
     * Set by parse when any question has an exercise-type code. It is never cleared, so it only
     * drives the one visibility decision after the loop.
     */
    private boolean isExistExercise = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workpaper);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText("作业报告");
        mTvSave = (TextView) findViewById(R.id.tv_confirm);
        mTvSave.setVisibility(View.VISIBLE);
        mTvSave.setText("保存");
        mTvSave.setOnClickListener(this);

        mTv_flower = (TextView) findViewById(R.id.tv_flower);
        mProgressScore = (RoundProgressBar) findViewById(R.id.progress_score);
        mProgressWrite = (RoundProgressBar) findViewById(R.id.progress_write);
        mProgressExercise = (RoundProgressBar) findViewById(R.id.progress_exercise);
        mProgressSpoken = (RoundProgressBar) findViewById(R.id.progress_spoken);
        mProgressRecite = (RoundProgressBar) findViewById(R.id.progress_recite);
        mProgressDictation = (RoundProgressBar) findViewById(R.id.progress_dictation);
        mLayoutProgressWrite = (LinearLayout) findViewById(R.id.layout_progress_write);
        mLayoutProgressExercise = (LinearLayout) findViewById(R.id.layout_progress_exercise);
        mLayoutProgressSpoken = (LinearLayout) findViewById(R.id.layout_progress_spoken);
        mLayoutProgressRecite = (LinearLayout) findViewById(R.id.layout_progress_recite);
        mLayoutProgressDictation = (LinearLayout) findViewById(R.id.layout_progress_dictation);
        mTvTeacherComment = (TextView) findViewById(R.id.tv_teacher_comment);
        mEditParentsComment = (EditText) findViewById(R.id.edit_parents_comment);
        mLayoutWrite = (RelativeLayout) findViewById(R.id.layout_write);
        mLayoutSpoken = (RelativeLayout) findViewById(R.id.layout_spoken);
        mLayoutExercise = (RelativeLayout) findViewById(R.id.layout_exercise);
        mLayoutRecite = (RelativeLayout) findViewById(R.id.layout_recite);
        mLayoutDictation = (RelativeLayout) findViewById(R.id.layout_dictation);
        mLayoutFlower = (RelativeLayout) findViewById(R.id.layout_flower);
        View flowerLine = findViewById(R.id.line_flower);
        TextView teaCommentTip = (TextView) findViewById(R.id.tv_tea_comment);
        View teaCommentLine = findViewById(R.id.line_tea_comment);
        TextView teaComment = (TextView) findViewById(R.id.tv_teacher_comment);

        mLineWrite = findViewById(R.id.line_write);
        mLineSpoken = findViewById(R.id.line_spoken);
        mLineExercise = findViewById(R.id.line_exercise);
        mLineRecite = findViewById(R.id.line_recite);
        mLineDictation = findViewById(R.id.line_dictation);
        mTv_comment_1 = (TextView) findViewById(R.id.tv_comment_1);
        mTv_comment_2 = (TextView) findViewById(R.id.tv_comment_2);
        mTv_comment_3 = (TextView) findViewById(R.id.tv_comment_3);
        mTv_comment_4 = (TextView) findViewById(R.id.tv_comment_4);
        mTv_comment_5 = (TextView) findViewById(R.id.tv_comment_5);
        mTv_comment_6 = (TextView) findViewById(R.id.tv_comment_6);

        mTv_comment_1.setOnClickListener(this);
        mTv_comment_2.setOnClickListener(this);
        mTv_comment_3.setOnClickListener(this);
        mTv_comment_4.setOnClickListener(this);
        mTv_comment_5.setOnClickListener(this);
        mTv_comment_6.setOnClickListener(this);
        findViewById(R.id.btn_exercise).setOnClickListener(this);
        // The comment box and signature button start disabled; parse enables them only for the
        // parent role once the report has loaded.
        mEditParentsComment.setEnabled(false);
        mBtnSignature = (Button) findViewById(R.id.btn_signature);
        mBtnSignature.setEnabled(false);
        Intent intent = getIntent();
        // The caller must put a StudentExam under "list"; onCreate later reads both request ids
        // from it.
        StudentExam studentExam = (StudentExam) intent.getExtras().get("list");
        mRoleCode = intent.getStringExtra("key_role");
        // Any non-empty "task" extra hides the flower row and the teacher comment block with its
        // label and divider; the extra's content is not checked further.
        String isTask = intent.getStringExtra("task");
        if(!TextUtils.isEmpty(isTask)){
            mLayoutFlower.setVisibility(View.GONE);
            flowerLine.setVisibility(View.GONE);
            teaCommentTip.setVisibility(View.GONE);
            teaCommentLine.setVisibility(View.GONE);
            teaComment.setVisibility(View.GONE);
        }
        findViewById(R.id.back_text).setOnClickListener(this);
        findViewById(R.id.layout_exercise).setOnClickListener(this);
        findViewById(R.id.layout_write).setOnClickListener(this);
        findViewById(R.id.layout_spoken).setOnClickListener(this);
        findViewById(R.id.layout_recite).setOnClickListener(this);
        findViewById(R.id.layout_dictation).setOnClickListener(this);
        mLayoutFlower.setOnClickListener(this);
        mBtnSignature.setOnClickListener(this);
        mPaperId = studentExam.getExamPaperVo().getId();
        mStudentPaperId = studentExam.getId();
        // This dialog is closed by whichever path initData ends on: the success callback, the
        // error callback or its JSONException branch.
        DialogTools.showWaittingDialog(this);
        mRequestQueue = Volley.newRequestQueue(this);
        initData();
    }

    /**
     * Posts the two paper ids and hands a reply to parse. On a network error it only closes the
     * dialog, so every optional section keeps its layout visibility and the parent controls stay
     * disabled.
     */
    private void initData() {
        try {
            RequestQueue requestQueue = mRequestQueue;
            JSONObject jsonObject = new JSONObject();
            // Every request here uses the same envelope: a timestamp, the stored token and a
            // "body" field.
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            json.put("studentPaperId", mStudentPaperId);
            json.put("paperId", mPaperId);
            // The inner object is stored as its toString text, so "body" is a JSON string rather
            // than a nested object. sendFlower and updateRemark build it the same way.
            jsonObject.put("body", json.toString());
            System.out.println("WorkpaperActivity body: " + json.toString());
            Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/portal/services/exam/getExamPaperReport",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is a static field on DialogTools, so each path checks that it
                    // exists and is showing before closing it.
                    if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                        DialogTools.closeWaittingDialog();
                    }
                    parse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                        DialogTools.closeWaittingDialog();
                    }
                }
            }) {
                // Each request overrides getHeaders to declare JSON in both directions with UTF-8
                // request bodies; the same override is repeated in sendFlower and updateRemark.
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
            if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                DialogTools.closeWaittingDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Most cases open a detail screen using the fields parse filled, so
        // before the report loads they either do nothing or pass empty extras.
        switch (v.getId()) {
            case R.id.back_text:
                finish();
                break;
            // Signing is local only: the button label becomes the stored user's nickname and turns
            // grey. updateRemark later sends that label as the signature.
            case R.id.btn_signature:
                UserEntity userEntity = StorageUtil.getInstance().getUserEntity(this);
                if (userEntity != null) {
                    mNickName = userEntity.getNickName();
                }
                mBtnSignature.setText(mNickName);
                mBtnSignature.setBackgroundColor(0xffbdbcbc);
                break;
            case R.id.layout_write:
                // Opens the detail screen only when parse found an "sx" question, passing type 0
                // with it.
                if (mWriteQuestion != null) {
                    Intent write = new Intent(this, WorkpaperDetailActivity.class);
                    write.putExtra("question", mWriteQuestion);
                    write.putExtra("type", 0);
                    startActivity(write);
                }
                break;
            // The button and the row share one case. Both need a loaded, non-empty list and pass
            // all questions, including the sx/ld/tx/mx ones, not just exercise types.
            case R.id.btn_exercise:
            case R.id.layout_exercise:
                if (mQuestionList != null) {
                    if (mQuestionList.size() > 0) {
                        Intent exercise = new Intent(this, WorkpaperExerciseActivity.class);
                        exercise.putExtra("list", (Serializable) mQuestionList);
                        startActivity(exercise);
                    }
                }
                break;
            case R.id.layout_spoken:
                // Opens the oral screen with whatever parse stored for the "ld" type.
                Intent spken = new Intent(this, OralActivity.class);
                spken.putExtra("question", mSpokenQuestion);
                startActivity(spken);
                break;
            case R.id.layout_recite:
                // Recite and dictation share one screen and are told apart by the "type" extra,
                // which reuses the question codes "mx" and "tx".
                Intent recite = new Intent(this, WorkpaperDictationActivity.class);
                recite.putExtra("question", mReciteQuestion);
                recite.putExtra("type", "mx");
                startActivity(recite);
                break;
            case R.id.layout_dictation:
                Intent dictation = new Intent(this, WorkpaperDictationActivity.class);
                dictation.putExtra("question", mDictationQuestion);
                dictation.putExtra("type", "tx");
                startActivity(dictation);
                break;
            case R.id.layout_flower:
                // The flower label itself holds the state. The same text is set after a 200 reply
                // and when the server reports isSend "Y", so once it shows, a tap only shows a
                // toast and sends nothing.
                String text = mTv_flower.getText().toString();
                if ("已赠送一朵鲜花".equals(text)) {
                    ToastUtils.showShort(this, "您已经赠送鲜花给该老师");
                } else {
                    sendFlower();
                }
                break;
            case R.id.tv_comment_1:
                // Each preset comment replaces the whole box text rather than appending to it.
                mEditParentsComment.setText(mTv_comment_1.getText());
                break;
            case R.id.tv_comment_2:
                mEditParentsComment.setText(mTv_comment_2.getText());
                break;
            case R.id.tv_comment_3:
                mEditParentsComment.setText(mTv_comment_3.getText());
                break;
            case R.id.tv_comment_4:
                mEditParentsComment.setText(mTv_comment_4.getText());
                break;
            case R.id.tv_comment_5:
                mEditParentsComment.setText(mTv_comment_5.getText());
                break;
            case R.id.tv_comment_6:
                mEditParentsComment.setText(mTv_comment_6.getText());
                break;
            case R.id.tv_confirm:
                // Saving needs a comment that is not blank after trimming and a signature label
                // that is neither empty nor the placeholder parse sets. For example, a parent who
                // typed a comment but never tapped the signature button gets the signature toast.
                String parentComment = mEditParentsComment.getText().toString().trim();
                if (parentComment.isEmpty()) {
                    ToastUtils.show(this, "请先填写评语", Toast.LENGTH_SHORT);
                } else if (mBtnSignature.getText().toString().isEmpty() || "签名".equals(mBtnSignature.getText().toString())) {
                    ToastUtils.show(this, "请先签名", Toast.LENGTH_SHORT);
                } else {
                    updateRemark();
                }
                break;
        }
    }

    /**
     * Opens a waiting dialog and posts the teacher id and student paper id. On code "200" it
     * switches the flower label to the sent text; otherwise it shows the server's message. Every
     * path closes the dialog.
     */
    private void sendFlower() {
        DialogTools.showWaittingDialog(this);
        try {
            RequestQueue requestQueue = mRequestQueue;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            // This needs the report to have loaded, because mTeacherId is set only in parse and
            // must be numeric. Integer.valueOf throws NumberFormatException otherwise, and then the
            // waiting dialog opened above is closed and nothing is sent.
            try {
                json.put("teacherId", Integer.valueOf(mTeacherId));
            } catch (NumberFormatException e) {
                if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                    DialogTools.closeWaittingDialog();
                }
                return;
            }
            json.put("studentExamPaperId", mStudentPaperId);
            jsonObject.put("body", json.toString());
            System.out.println("request: " + json.toString());
            Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/portal/services/currency/sendFlowerToTeacher",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                        DialogTools.closeWaittingDialog();
                    }
                    Log.d(TAG, "response -> " + response.toString());
                    try {
                        // optString returns the code as text whether the server sends it as a
                        // number or a string, so 200 and "200" both match.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        if ("200".equals(code)) {
                            mTv_flower.setText("已赠送一朵鲜花");
                        } else {
                            ToastUtils.showShort(WorkpaperActivity.this, message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                        DialogTools.closeWaittingDialog();
                    }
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
            requestQueue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                DialogTools.closeWaittingDialog();
            }
        }
    }

    /**
     * Opens a waiting dialog and posts the comment and signature label for this student paper. On
     * code "200" it confirms, disables the signature button and closes the screen; on any other
     * code it shows the server message and stays open for another try.
     */
    private void updateRemark() {
        DialogTools.showWaittingDialog(this);
        try {
            RequestQueue requestQueue = mRequestQueue;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            json.put("studentPaperId", mStudentPaperId);
            // The text is sent untrimmed, although the check in onClick looked at the trimmed
            // text.
            json.put("parentRemark", mEditParentsComment.getText().toString());
            json.put("signature", mBtnSignature.getText().toString());
            jsonObject.put("body", json.toString());
            System.out.println("body: " + json.toString());
            Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/portal//services/exam/updateParentRemark",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                        DialogTools.closeWaittingDialog();
                    }
                    Log.d(TAG, "response -> " + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        if ("200".equals(code)) {
                            ToastUtils.showShort(WorkpaperActivity.this, "保存成功");
                            mBtnSignature.setEnabled(false);
                            finish();
                        } else {
                            ToastUtils.showShort(WorkpaperActivity.this, message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                        DialogTools.closeWaittingDialog();
                    }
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
            requestQueue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing()) {
                DialogTools.closeWaittingDialog();
            }
        }
    }

    /**
     * Re-reads the reply and, on code "200", uses Gson to turn the "body" string into a Workpaper.
     * From it parse fills the shared fields and views. Any other code shows the server message and
     * closes the screen; a JSONException is only printed.
     */
    private void parse(JSONObject response) {
        Log.d(TAG, "WorkpaperActivity response -> " + response.toString());
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            if (code.equals("200")) {
                // optString hands Gson the body as raw JSON text, matching the string form used in
                // requests.
                String body = jsonObject.optString("body");
                Gson gson = new Gson();
                Type type = new TypeToken<Workpaper>() {
                }.getType();
                Workpaper workpaper = gson.fromJson(body, type);
                mTeacherId = workpaper.getStudentExamPaper().getCreateBy();
                mQuestionList = workpaper.getQuestionList();
                // Each question with a known type code either reveals its own section (row,
                // divider, progress block) and is kept for onClick, or marks the shared exercise
                // section. Questions with a null or unknown type are skipped.
                for (int i = 0; i < mQuestionList.size(); i++) {
                    Question question = mQuestionList.get(i);
                    if (question.getQuestionType() != null) {
                        String questionType = question.getQuestionType();
                        if (questionType.equals("sx")) {
                            mLayoutWrite.setVisibility(View.VISIBLE);
                            mLineWrite.setVisibility(View.VISIBLE);
                            mLayoutProgressWrite.setVisibility(View.VISIBLE);
                            mWriteQuestion = question;
                        } else if (questionType.equals("ld")) {
                            mLayoutSpoken.setVisibility(View.VISIBLE);
                            mLineSpoken.setVisibility(View.VISIBLE);
                            mLayoutProgressSpoken.setVisibility(View.VISIBLE);
                            mSpokenQuestion = question;
                        } else if (questionType.equals("tx")) {
                            mLayoutDictation.setVisibility(View.VISIBLE);
                            mLineDictation.setVisibility(View.VISIBLE);
                            mLayoutProgressDictation.setVisibility(View.VISIBLE);
                            mDictationQuestion = question;
                        } else if (questionType.equals("mx")) {
                            mLayoutRecite.setVisibility(View.VISIBLE);
                            mLineRecite.setVisibility(View.VISIBLE);
                            mLayoutProgressRecite.setVisibility(View.VISIBLE);
                            mReciteQuestion = question;
                        } else if (questionType.equals("dx")) {
                            // All the remaining codes fold into the single exercise flag, because
                            // they share one exercise row.
                            isExistExercise = true;
                        } else if (questionType.equals("dxs")) {
                            isExistExercise = true;
                        } else if (questionType.equals("pd")) {
                            isExistExercise = true;
                        } else if (questionType.equals("tk")) {
                            isExistExercise = true;

                        } else if (questionType.equals("yy")) {
                            isExistExercise = true;

                        } else if (questionType.equals("zw")) {
                            isExistExercise = true;

                        } else if (questionType.equals("zm")) {
                            isExistExercise = true;

                        } else if (questionType.equals("jd")) {
                            isExistExercise = true;

                        } else if (questionType.equals("yd")) {
                            isExistExercise = true;

                        }
                    }
                }
                // The exercise row is revealed once after the loop, however many exercise-type
                // questions there were.
                if (isExistExercise) {
                    mLayoutExercise.setVisibility(View.VISIBLE);
                    mLineExercise.setVisibility(View.VISIBLE);
                    mLayoutProgressExercise.setVisibility(View.VISIBLE);
                }
                // A negative score is drawn as 0 for write, exercise and spoken; for example, an
                // sx score of -1 leaves that bar at 0.
                int write = workpaper.getStudentExamPaper().getSxScore();
                if (write >= 0) {
                    mProgressWrite.setProgress(write);
                } else {
                    mProgressWrite.setProgress(0);
                }
                int exercise = workpaper.getStudentExamPaper().getLxScore();
                if (exercise >= 0) {
                    mProgressExercise.setProgress(exercise);
                } else {
                    mProgressExercise.setProgress(0);
                }
                int spoken = workpaper.getStudentExamPaper().getLdScore();
                if (spoken >= 0) {
                    mProgressSpoken.setProgress(spoken);
                } else {
                    mProgressSpoken.setProgress(0);
                }

                // Recite and dictation have no else branch, so a negative score leaves the bar at
                // whatever progress it started with.
                int recite = workpaper.getStudentExamPaper().getMxScore();
                if (recite >= 0) {
                    mProgressRecite.setProgress(recite);
                }
                int dictation = workpaper.getStudentExamPaper().getTxScore();
                if (dictation >= 0) {
                    mProgressDictation.setProgress(dictation);
                }
                // The overall score adds the write, exercise and spoken scores, leaving out the
                // parts the paper lacks (-1), and leaves recite and dictation out.
                int allScore = Math.max(write, 0) + Math.max(exercise, 0) + Math.max(spoken, 0);
                // Example: write 30, exercise -1 and spoken 40 give 30 + 0 + 40 = 70.
                if (allScore >= 0) {
                    mProgressScore.setProgress(allScore);
                } else {
                    mProgressScore.setProgress(0);
                }
                // A signature already on the server is shown in grey, and the button stays
                // disabled for every role. Only an unsigned paper viewed as parent gets the green
                // placeholder, which the save check rejects until the parent taps it.
                String signature = workpaper.getStudentExamPaper().getSignature();
                if (!TextUtils.isEmpty(signature)) {
                    mBtnSignature.setText(signature);
                    mBtnSignature.setBackgroundColor(0xffbdbcbc);
                } else {
                    if (mRoleCode.equals("parent")) {
                        mBtnSignature.setText("签名");
                        mBtnSignature.setEnabled(true);
                        mBtnSignature.setBackgroundColor(0xff18b167);
                    }
                }
                String isSend = workpaper.getStudentExamPaper().getIsSend();
                // A "Y" here means the flower was already sent in an earlier session; the label
                // then blocks another send.
                if ("Y".equals(isSend)) {
                    mTv_flower.setText("已赠送一朵鲜花");
                }
                mTvTeacherComment.setText(workpaper.getStudentExamPaper().getRemark());
                // The comment box is filled with the server's parent remark for every role, but
                // only the parent role can edit it.
                if (mRoleCode.equals("parent")) {
                    mEditParentsComment.setEnabled(true);
                }
                mEditParentsComment.setText(workpaper.getStudentExamPaper().getParentRemark());
            } else {
                ToastUtils.showShort(this, message);
                finish();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }


}
