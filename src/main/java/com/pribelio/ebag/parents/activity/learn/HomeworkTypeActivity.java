/*
 * Acts as the hub for one student exam paper, showing up to three sections (practice, writing and
 * oral) with a completion label each, and opening the matching activity on tap. onCreate reads the
 * role, student id, the StudentExam "list" extra and the subject "type" from the intent, then
 * calls initData to fetch the paper's questions into mQuestionList. Practice receives that list
 * and fills ExerciseActivity.mPaperMap with answers. submitHomework serializes the map, and for
 * "yw"/"yy" papers also an mp3 recording, and posts it. A single RequestQueue, created in
 * onCreate, carries both requests and is stopped in onDestroy.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.pribelio.ebag.parents.BaseApi;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.QuestionList;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.UploadUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkTypeActivity extends Activity implements View.OnClickListener {

    private String TAG = HomeworkTypeActivity.class.getSimpleName();
    /**
     * "parent" shows the close button and "student" shows the submit button; any other value
     * leaves both at their layout defaults.
     */
    private String mRoleCode;
    private String mStudentId;

    private TextView mTitleText;
    private TextView mTvPractice, mTvWritingPractice, mTvOralPractice;
    private LinearLayout mLayoutPractice, mLayoutWritingPractice, mLayoutOralPractice;
    private TextView back_text;
    private Button mBtnSubmit, mBtnClose;
    /**
     * The exam paper id from StudentExam: sent as paperId when fetching, as studentExamPaperId
     * when submitting, and used to name the mp3 file.
     */
    private int mId;
    /**
     * "yw" and "yy" enable the writing and oral sections and the audio attachment on submit; every
     * other type shows the practice section only.
     */
    private String mType;
    // The paper's questions, fetched in initData; the ld question is the oral one
    private ArrayList<Question> mQuestionList = new ArrayList<Question>();
    private Question mOralQuestion;
    private RequestQueue mRequestQueue;

    // Receives the upload result: 1 = success, 2 = failure
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The result is only logged; submitHomework does not wait for it before posting the
            // paper.
            switch (msg.what) {
                case 1:
                    Log.e(TAG, "load success");
                    break;
                case 2:
                    Log.e(TAG, "load fail");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_type);
        mRequestQueue = Volley.newRequestQueue(this);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTvPractice = (TextView) findViewById(R.id.tv_practice);
        mTvWritingPractice = (TextView) findViewById(R.id.tv_writing_practice);
        mTvOralPractice = (TextView) findViewById(R.id.tv_oral_practice);

        mLayoutPractice = (LinearLayout) findViewById(R.id.layout_practice);
        mLayoutWritingPractice = (LinearLayout) findViewById(R.id.layout_writing_practice);
        mLayoutOralPractice = (LinearLayout) findViewById(R.id.layout_oral_practice);
        back_text = (TextView) findViewById(R.id.back_text);

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnClose = (Button) findViewById(R.id.btn_close);
        mBtnSubmit.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);

        Intent intent = getIntent();
        mRoleCode = intent.getStringExtra("key_role");
        mStudentId = intent.getStringExtra("student_id");
        if (mRoleCode.equals("parent")) {
            mTitleText.setText("小孩作业");
            mBtnClose.setVisibility(View.VISIBLE);
            mBtnSubmit.setVisibility(View.GONE);
        } else if (mRoleCode.equals("student")) {
            mTitleText.setText("做作业");
            mBtnClose.setVisibility(View.GONE);
            mBtnSubmit.setVisibility(View.VISIBLE);
        }
        // The exam comes from the intent's "list" extra and supplies the paper id and end time.
        StudentExam studentExam = (StudentExam) intent.getExtras().get("list");
        mId = studentExam.getExamPaperId();
        mType = intent.getStringExtra("type");
        if (mType.equals("yw") || mType.equals("yy")) {
            mLayoutPractice.setVisibility(View.VISIBLE);
            mLayoutWritingPractice.setVisibility(View.VISIBLE);
            mLayoutOralPractice.setVisibility(View.VISIBLE);
        } else {
            mLayoutPractice.setVisibility(View.VISIBLE);
            mLayoutWritingPractice.setVisibility(View.GONE);
            mLayoutOralPractice.setVisibility(View.GONE);
        }

        // One status drives all three labels: any non-empty end time marks every section "已完成".
        String endTime = studentExam.getEndTime();
        if (!TextUtils.isEmpty(endTime)) {
            mTvPractice.setText("已完成");
            mTvWritingPractice.setText("已完成");
            mTvOralPractice.setText("已完成");
        } else {
            mTvPractice.setText("未完成");
            mTvWritingPractice.setText("未完成");
            mTvOralPractice.setText("未完成");
        }

        mLayoutPractice.setOnClickListener(this);
        mLayoutWritingPractice.setOnClickListener(this);
        mLayoutOralPractice.setOnClickListener(this);
        back_text.setOnClickListener(this);
        initData();
    }

    /**
     * Posts {token, millis, body} with body holding the JSON text of {paperId}. The error listener
     * is null, so a failed request leaves mQuestionList empty without any message.
     */
    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", StorageUtil.getInstance().getToken(HomeworkTypeActivity.this));
            jsonObject.put("millis", System.currentTimeMillis());
            JSONObject body = new JSONObject();
            body.put("paperId", mId);
            jsonObject.put("body", body.toString());
            mRequestQueue.add(new JsonObjectRequest(Request.Method.POST, BaseApi.STUDENT_EXAMPAPE_DETAIL, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if ("200".equals(response.optString("code"))) {
                                // Only a "200" reply is read; its "body" string is parsed by Gson
                                // into a QuestionList and its questions are appended.
                                QuestionList info = new Gson().fromJson(response.optString("body"), QuestionList.class);
                                mQuestionList.addAll(info.getQuestionList());
                                for (Question question : mQuestionList) {
                                    if ("ld".equals(question.getQuestionType())) {
                                        // The loop does not stop at the first match, so with
                                        // several "ld" questions the last one becomes
                                        // mOralQuestion.
                                        mOralQuestion = question;
                                    }
                                }
                            }
                        }
                    }, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitHomework();
                break;
            case R.id.back_text:
                finish();
                break;
            // mQuestionList is filled asynchronously; a tap before the reply arrives passes an
            // empty list to ExerciseActivity.
            case R.id.layout_practice:
                Intent intent1 = new Intent(HomeworkTypeActivity.this, ExerciseActivity.class);
                intent1.putExtra("key_role", mRoleCode);
                intent1.putExtra("student_id", mStudentId);
                // The ArrayList is passed as a Serializable extra, so ExerciseActivity receives a
                // serialized copy of the questions.
                intent1.putExtra("list", (Serializable) mQuestionList);
                startActivity(intent1);
                break;
            case R.id.layout_writing_practice:
                Intent intent2 = new Intent(HomeworkTypeActivity.this, WriteActivity.class);
                intent2.putExtra("key_role", mRoleCode);
                intent2.putExtra("id", mId);
                startActivity(intent2);
                break;
            case R.id.layout_oral_practice:
                Intent intent3 = new Intent(HomeworkTypeActivity.this, OralActivity.class);
                intent3.putExtra("key_role", mRoleCode);
                intent3.putExtra("question", mOralQuestion);
                startActivity(intent3);
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    /**
     * Builds body {studentExamPaperId, aliyunList}, where aliyunList is the JSON text of an array
     * that always holds exactly one object. That object carries the answers and, for "yw"/"yy"
     * papers, the storage fields for the recording.
     */
    private void submitHomework() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", StorageUtil.getInstance().getToken(HomeworkTypeActivity.this));
            jsonObject.put("millis", System.currentTimeMillis());

            JSONObject body = new JSONObject();
            body.put("studentExamPaperId", mId);

            JSONArray jsonArray = new JSONArray();
            JSONObject paramObject = new JSONObject();
            // With no map, the "answer" key is left out and the rest of the request is still sent.
            if (ExerciseActivity.mPaperMap != null) {
                paramObject.put("answer", mapToJson(ExerciseActivity.mPaperMap));
            }
            if (mType.equals("yw") || mType.equals("yy")) {
                paramObject.put("bucket", "ebag-public-resource");
                paramObject.put("extraDomain", "oss-cn-shenzhen.aliyuncs.com");
                // For example, paper id 57 gives the voice directory plus "57.mp3"; the storage
                // key is "class/discuss/" followed by the user id.
                String path = CloudBagApplication.getVoicePath() + mId + ".mp3";
                paramObject.put("intraDomain", "http://oss-cn-shenzhen-internal.aliyuncs.com");
                paramObject.put("key", "class/discuss/" + StorageUtil.getInstance().getUserEntity(HomeworkTypeActivity.this).getUserId());
                File file = new File(path);
                // File name, type and length are added only when the recording exists; bucket,
                // domains and key are sent either way.
                if (file.exists()) {
                    paramObject.put("fileName", path);
                    paramObject.put("fileType", "mp3");
                    paramObject.put("length", file.length());
                    // The upload reports through mHandler, while the submit request below is
                    // queued right away, without waiting for the upload.
                    UploadUtils.getInstance().uploadFileToOss(file, "class/discuss/" + StorageUtil.getInstance().getUserEntity(HomeworkTypeActivity.this).getUserId(), path, mHandler);
                }
            }
            jsonArray.put(paramObject);
            body.put("aliyunList", jsonArray.toString());
            jsonObject.put("body", body.toString());
            mRequestQueue.add(new JsonObjectRequest(Request.Method.POST, BaseApi.SUBMIT_PAPER, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Shows the server's "message" whatever the reply code; a failed
                            // request has no listener and shows nothing.
                            ToastUtils.showShort(HomeworkTypeActivity.this, response.optString("message"));
                        }
                    }, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue so neither request can call back into a destroyed activity.
        mRequestQueue.stop();
    }

    /**
     * Gson writes the raw map as a JSON object with its keys turned into strings, so a map holding
     * 12 → "是" becomes {"12":"是"}.
     */
    private <T> String mapToJson(HashMap map) {
        Gson gson = new Gson();
        String anwser = gson.toJson(map);
        return anwser;
    }
}
