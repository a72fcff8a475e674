/*
 * Shows one student's exam report to a parent. On create it posts the student paper id and paper
 * id with the stored token, and parse fills the score ring, the error-question ring and count, the
 * teacher's remark, any saved signature and any saved parent remark from the reply. The parsed
 * question list is kept so the paper-details link can pass it to ExerciseActivity. Tapping the
 * signature button copies the stored user's nick name onto it, and saving sends the remark and
 * that button text only when both are filled in. Both requests share one Volley queue, which is
 * stopped when the activity is destroyed.
 */
package com.pribelio.ebag.parents.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pribelio.ebag.parents.activity.learn.ExerciseActivity;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.bean.Workpaper;
import com.pribelio.ebag.parents.log.LogApi;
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

public class PaperReportActivity extends Activity implements View.OnClickListener {
    private RoundProgressBar mProgressScore, mProgressTopic;
    /**
     * Read from the launching intent and defaulting to 0 when the extra is absent; both go into
     * the report request, and mStudentPaperId is sent again when saving.
     */
    private int mStudentPaperId;
    /**
     * Nick name copied onto the signature button; it stays empty when no stored user exists, which
     * leaves the button text empty and makes the save check refuse.
     */
    private String mNickName = "";
    private Button mBtnSignature, mBtn_error;
    private EditText mEditParentsComment;
    private TextView mTvTeacherComment;
    private String TAG = PaperReportActivity.class.getSimpleName();
    private TextView mTitleText,mTvSave;
    private int mPaperId;
    /**
     * Null until a successful report reply is parsed; the paper-details link passes it as it is at
     * the time of the tap.
     */
    private List<Question> mQuestionList;
    /**
     * Created once in onCreate and reused by both requests, so onDestroy can stop whatever is
     * still pending.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_report);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText("考试报告");
        mTvSave = (TextView) findViewById(R.id.tv_confirm);
        mTvSave.setVisibility(View.VISIBLE);
        mTvSave.setText("保存");
        mTvSave.setOnClickListener(this);
        mProgressScore = (RoundProgressBar) findViewById(R.id.progress_score);
        mProgressTopic = (RoundProgressBar) findViewById(R.id.progress_error_topic);
        mTvTeacherComment = (TextView) findViewById(R.id.tv_teacher_comment);
        mEditParentsComment = (EditText) findViewById(R.id.edit_parents_comment);
        mBtnSignature = (Button) findViewById(R.id.btn_signature);
        mBtn_error = (Button) findViewById(R.id.btn_error_details);
        mBtn_error.setOnClickListener(this);
        findViewById(R.id.tv_paper_details).setOnClickListener(this);
        // The extras must be read before initData, which builds the request body from them.
        Intent intent = getIntent();
        mStudentPaperId = intent.getIntExtra("student_paper_id", 0);
        mPaperId = intent.getIntExtra("paperId",0);
        findViewById(R.id.back_text).setOnClickListener(this);
        mBtnSignature.setOnClickListener(this);
        // The queue has to exist before initData adds the first request to it.
        mRequestQueue = Volley.newRequestQueue(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no queued request is sent and no callback
        // touches views after the activity is gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Posts the report request. The outer object carries the current time, the stored token and a
     * body field that holds the inner object serialized as a string rather than nested. The inner
     * object asks for type 1 of the given student paper and paper. A reply goes to parse; a
     * network error only logs and shows a load-failure toast, leaving the layout defaults on
     * screen.
     */
    private void initData() {
        try {
            RequestQueue requestQueue = mRequestQueue;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            json.put("studentPaperId", mStudentPaperId);
            json.put("paperId", mPaperId);
            json.put("type",1);
            jsonObject.put("body", json.toString());
            LogApi.d(TAG,"PaperReportActivity body: " + json.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.school-portal.example/ebag-portal/services/exam/getExamPaperReport", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogApi.d(TAG,"PaperReportActivity response -> " + response.toString());
                            parse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    ToastUtils.showShort(PaperReportActivity.this, "加载失败，请检查网络");
                }
            }) {
                // Both headers declare JSON; JsonObjectRequest itself turns jsonObject into the
                // request body.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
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

    @Override
    public void onClick(View v) {
        // Every clickable view on the screen shares this handler and is told apart by its view id.
        switch (v.getId()) {
            case R.id.back_text:
                this.finish();
                break;
            case R.id.tv_paper_details://查看试卷详情
                Intent pIntent = new Intent(this, ExerciseActivity.class);
                // The cast relies on the list being a Serializable implementation, which holds for
                // the ArrayList Gson builds by default.
                pIntent.putExtra("list", (Serializable) mQuestionList);
                pIntent.putExtra("mark","mark");
                startActivity(pIntent);
                break;
            case R.id.btn_signature:
                // Signing only copies the stored user's nick name onto the button; nothing is sent
                // until the save action.
                UserEntity userEntity = StorageUtil.getInstance().getUserEntity(this);
                if (userEntity != null) {
                    mNickName = userEntity.getNickName();
                }
                mBtnSignature.setText(mNickName);
                break;
            // Saving needs a non-blank parent remark and a signature, meaning button text that is
            // neither empty nor the default label parse sets when no signature exists. For
            // example, a blank remark always gets the fill-in-remark toast first, whatever the
            // button shows; a remark plus a nick name on the button calls updateRemark.
            case R.id.tv_confirm:
                String parentRemark = mEditParentsComment.getText().toString().trim();
                if (!parentRemark.isEmpty()) {
                    if (!mBtnSignature.getText().toString().isEmpty()&&!"签名".equals(mBtnSignature.getText().toString())) {
                        updateRemark();
                    } else {
                        ToastUtils.show(this, "请先签名", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(this, "请先填写评语", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Handles the report reply. Only code "200" counts as success; any other code shows the server
     * message and closes the screen. On success the body string is decoded by Gson into a
     * Workpaper, whose student exam paper supplies the score, error count, signature and both
     * remarks.
     */
    private void parse(JSONObject response) {
        try {
            // Re-parses the response text into a new object; optString gives an empty string for
            // absent keys, so a reply with no code goes to the failure branch.
            JSONObject jsonObject = new JSONObject(response.toString());
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            if (code.equals("200")) {
                String body = jsonObject.optString("body");
                Type type = new TypeToken<Workpaper>() {
                }.getType();
                Gson gson = new Gson();
                Workpaper reportDetails = gson.fromJson(body, type);
                mQuestionList = reportDetails.getQuestionList();
                String score_str = reportDetails.getStudentExamPaper().getScore();
                // A missing score shows as 0; a present one is read as an integer string, so "85"
                // sets the ring to 85.
                int score = 0;
                if(score_str != null){
                    score = Integer.valueOf(score_str);
                }
                mProgressScore.setProgress(score);
                // A positive count such as 3 sets the ring to 3 and the button label to "3"; zero
                // or less resets both to 0 and makes the button unclickable.
                int error_count = Integer.valueOf(reportDetails.getStudentExamPaper().getErrorQuestionCount());
                if(error_count > 0){
                    mProgressTopic.setProgress(error_count);
                    mBtn_error.setText(error_count+"");
                }else{
                    mProgressTopic.setProgress(0);
                    mBtn_error.setText("0");
                    mBtn_error.setClickable(false);
                }
                String signature = reportDetails.getStudentExamPaper().getSignature();
                LogApi.d(TAG,"家长签名"+signature);
                // A saved signature is shown as it is; otherwise the default label is set, and the
                // save check in onClick treats that label as unsigned.
                if(!TextUtils.isEmpty(signature)){
                    mBtnSignature.setText(signature);
                }else{
                    mBtnSignature.setText("签名");
                    mBtnSignature.setEnabled(true);
                }
                String remark = reportDetails.getStudentExamPaper().getRemark();
                LogApi.d(TAG,"老师评语"+remark);
                if(!TextUtils.isEmpty(remark)){
                    mTvTeacherComment.setText(remark);
                }
                String parentRemark = reportDetails.getStudentExamPaper().getParentRemark();
                LogApi.d(TAG,"家长评语"+parentRemark);
                // A saved parent remark is shown and the field is disabled so it cannot be edited;
                // an empty one leaves the field editable.
                if(!TextUtils.isEmpty(parentRemark)){
                    mEditParentsComment.setText(parentRemark);
                    mEditParentsComment.setEnabled(false);
                }
            } else {
                ToastUtils.showShort(this, message);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 家长签名评语
     * */
    private void updateRemark() {
        // Sends the parent remark and signature for the student paper, using the same envelope of
        // time, token and string body as the report request. The waiting dialog shown here is
        // closed on a reply, on a network error and when building the body fails.
        DialogTools.showWaittingDialog(this);
        try {
            RequestQueue requestQueue = mRequestQueue;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            json.put("studentPaperId", mStudentPaperId);
            // The remark is sent untrimmed, although onClick checked the trimmed text; the
            // signature is whatever the button shows at this moment.
            json.put("parentRemark", mEditParentsComment.getText().toString());
            json.put("signature", mBtnSignature.getText().toString());
            jsonObject.put("body", json.toString());
            System.out.println("body: " + json.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.school-portal.example/ebag-portal//services/exam/updateParentRemark", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing())
                                DialogTools.closeWaittingDialog();
                            Log.d(TAG, "response -> " + response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                String code = jsonObject.optString("code");
                                String message = jsonObject.optString("message");
                                // After a successful save the signature button is disabled so the
                                // name cannot be applied again. The remark field stays editable,
                                // unlike when parse finds a saved remark.
                                if (code.equals("200")) {
                                    ToastUtils.showShort(PaperReportActivity.this, "保存成功");
                                    mBtnSignature.setEnabled(false);
                                } else {
                                    ToastUtils.showShort(PaperReportActivity.this, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only logs and closes the dialog; no toast tells the user the
                    // save did not go through.
                    Log.e("TAG", error.getMessage(), error);
                    //取消弹框
                    if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing())
                        DialogTools.closeWaittingDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            requestQueue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            //取消弹框
            if (DialogTools.mWaittingDialog != null && DialogTools.mWaittingDialog.isShowing())
                DialogTools.closeWaittingDialog();
        }
    }
}
