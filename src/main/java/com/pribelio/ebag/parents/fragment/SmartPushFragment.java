/*
 * Lets the user pick a textbook version and a chapter, enter a question count, fetch a generated
 * question set from a server, preview it, and then publish it to a class. Saved choices are
 * restored in initViews, using the "type" argument as the preference-key suffix. The version comes
 * back from SelectCourseActivity under REQUEST_CODE_2, and the chapter comes from
 * ChooseChaptersDialog. The create button's label decides the flow: generate posts the count and
 * chapter id, stores the returned questions in mList and opens SmartPreviewActivity under
 * REQUEST_CODE_1. An OK preview result replaces mList, shows per-type counts and switches the
 * button so the next click calls publishHomework.
 */
package com.pribelio.ebag.parents.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.SelectCourseActivity;
import com.pribelio.ebag.parents.activity.learn.SmartPreviewActivity;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.DisplayUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ToolSharedUtil;
import com.pribelio.ebag.parents.view.ChooseChaptersDialog;
import com.pribelio.ebag.parents.view.ChooseClassDialog;
import com.pribelio.ebag.parents.view.DialogTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartPushFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag used by the LogApi and Log.d calls in this fragment.
     */
    private static final String TAG = SmartPushFragment.class.getSimpleName();
    /**
     * Request code for SmartPreviewActivity; its OK result carries the possibly edited question
     * list back to onActivityResult.
     */
    protected static final int REQUEST_CODE_1 = 16;
    /**
     * Request code for SelectCourseActivity; its result carries the version name and the version
     * id.
     */
    protected static final int REQUEST_CODE_2 = 32;

    private Button mBtn_create;
    private TextView mTv_version, mTv_chapters;
    private EditText mEt_count;
    private TextView mTv_empty;
    private RelativeLayout mLayout_dx, mLayout_dxs, mLayout_tk, mLayout_pd, mLayout_yy;
    private TextView mTv_dx_count, mTv_dxs_count, mTv_tk_count, mTv_pd_count, mTv_yy_count;
    private Button mBtn_count_1, mBtn_count_2, mBtn_count_3;

    /**
     * Trimmed text of the count field, captured by generate; the type rows in onClick parse it
     * again with Integer.valueOf, so they rely on a generate call having set it.
     */
    private String mCount;
    /**
     * Id of the chosen book version, passed to the chapter dialog as its book id; it is set from
     * preferences or from the version result, which gives -1 if the extra is absent.
     */
    private int mVolumeId;
    /**
     * Chosen chapter id, sent as catalogId; 0 means no chapter is chosen and makes generate stop
     * with a toast.
     */
    private int chapterId;
    /**
     * Subject type from the fragment arguments; it suffixes the preference keys and is passed to
     * both dialogs.
     */
    private String mType;
    /**
     * Current question set: replaced by a server response or by a preview result, and read by the
     * preview and publish paths.
     */
    private ArrayList<Question> mList = new ArrayList<>();

    /**
     * Question type code mapped to how many questions of that type are in mList; rebuilt each time
     * the preview returns OK.
     */
    private Map<String, Integer> question_map = new HashMap<>();

    /**
     * Volley queue, created lazily by generate.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps pending requests from being dispatched after the fragment is
        // destroyed; nulling it lets a later generate build a fresh queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_push;
    }

    /**
     * Looks up the views, then restores the last saved version and chapter for this subject type.
     */
    @Override
    protected void initViews(View view) {
        mBtn_create = (Button) view.findViewById(R.id.btn_create);
        mEt_count = (EditText) view.findViewById(R.id.et_count);
        mTv_version = (TextView) view.findViewById(R.id.tv_select_version);
        mTv_chapters = (TextView) view.findViewById(R.id.tv_select_chapters);
        mTv_empty = (TextView) view.findViewById(R.id.tv_empty);

        mLayout_dx = (RelativeLayout) view.findViewById(R.id.layout_dx);
        mTv_dx_count = (TextView) view.findViewById(R.id.tv_dx_count);
        mLayout_dxs = (RelativeLayout) view.findViewById(R.id.layout_dxs);
        mTv_dxs_count = (TextView) view.findViewById(R.id.tv_dxs_count);
        mLayout_tk = (RelativeLayout) view.findViewById(R.id.layout_tk);
        mTv_tk_count = (TextView) view.findViewById(R.id.tv_tk_count);
        mLayout_pd = (RelativeLayout) view.findViewById(R.id.layout_pd);
        mTv_pd_count = (TextView) view.findViewById(R.id.tv_pd_count);
        mLayout_yy = (RelativeLayout) view.findViewById(R.id.layout_yy);
        mTv_yy_count = (TextView) view.findViewById(R.id.tv_yy_count);

        mBtn_count_1 = (Button) view.findViewById(R.id.btn_count_1);
        mBtn_count_2 = (Button) view.findViewById(R.id.btn_count_2);
        mBtn_count_3 = (Button) view.findViewById(R.id.btn_count_3);

        // The arguments must carry "type"; for example, type "2" reads the keys "version2",
        // "version_id2", "chapter2" and "chapter_id2".
        mType = getArguments().getString("type");
        String versionName = ToolSharedUtil.getString(mContext, "version" + mType);
        int versionId = ToolSharedUtil.getInt(mContext, "version_id" + mType);
        // The saved id is applied only when the saved name is non-empty, so otherwise mVolumeId
        // and chapterId keep their default of 0.
        if (!TextUtils.isEmpty(versionName)) {
            mTv_version.setText(versionName);
            mVolumeId = versionId;
        }
        String chapterName = ToolSharedUtil.getString(mContext, "chapter" + mType);
        int chapter_id = ToolSharedUtil.getInt(mContext, "chapter_id"+mType);
        if (!TextUtils.isEmpty(chapterName)) {
            mTv_chapters.setText(chapterName);
            chapterId = chapter_id;
        }

    }

    @Override
    protected void bindEvents() {
        // Every clickable view routes to onClick, which dispatches on the view id.
        mBtn_create.setOnClickListener(this);
        mBtn_count_1.setOnClickListener(this);
        mBtn_count_2.setOnClickListener(this);
        mBtn_count_3.setOnClickListener(this);

        // All five type rows share one case in onClick and open the same preview.
        mLayout_dx.setOnClickListener(this);
        mLayout_dxs.setOnClickListener(this);
        mLayout_tk.setOnClickListener(this);
        mLayout_yy.setOnClickListener(this);
        mLayout_pd.setOnClickListener(this);

        mTv_version.setOnClickListener(this);
        mTv_chapters.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                // The button label serves as the state: while it reads "快速生成" a click generates;
                // once a preview returns OK, onActivityResult relabels it and clicks publish
                // instead.
                String text = mBtn_create.getText().toString();
                // Hides the keyboard from the count field before a dialog or request starts.
                DisplayUtil.closeKeyboard(mContext);
                if ("快速生成".equals(text)) {
                    generate();

                } else {
                    publishHomework();
                }
                break;
            case R.id.tv_select_version:
                Intent intent1 = new Intent(mContext, SelectCourseActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_2);
                break;
            case R.id.tv_select_chapters:
                final String s = mTv_version.getText().toString();
                // The version view still showing its placeholder text means no version has been
                // chosen, so the chapter dialog is not opened.
                if ("请选择版本".equals(s)) {
                    ToastUtils.showShort(mContext, "请选择版本");
                } else {
                    final ChooseChaptersDialog chaptersDialog = new ChooseChaptersDialog(mContext);
                    chaptersDialog.setBookId(mVolumeId);
                    chaptersDialog.setTitle(s);
                    chaptersDialog.setSubjectType(mType);
                    chaptersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            String chaptersName = chaptersDialog.getChaptersName();
                            // A null name means the dialog closed without a choice, and the
                            // previous chapter stays in effect.
                            if (chaptersName != null) {
                                mTv_chapters.setText("当前选择:" + chaptersDialog.getChaptersName());
                                chapterId = chaptersDialog.getBookTocId();
                            }
                        }
                    });
                    chaptersDialog.show();
                }
                break;
            case R.id.btn_count_1:
                // The quick-count buttons copy their own label into the count field, which
                // generate parses later.
                mEt_count.setText(mBtn_count_1.getText());
                break;
            case R.id.btn_count_2:
                mEt_count.setText(mBtn_count_2.getText());
                break;
            case R.id.btn_count_3:
                mEt_count.setText(mBtn_count_3.getText());
                break;
            case R.id.layout_dx:
            case R.id.layout_dxs:
            case R.id.layout_tk:
            case R.id.layout_yy:
            case R.id.layout_pd:
                // Reopens the preview with the current list under the same request code, so any
                // edits come back through onActivityResult.
                Intent intent = new Intent(mContext, SmartPreviewActivity.class);
                intent.putExtra("list", mList);
                // Parses the mCount saved by the last generate call.
                intent.putExtra("question_count", Integer.valueOf(mCount));
                intent.putExtra("booktoid", chapterId);
                startActivityForResult(intent, REQUEST_CODE_1);
                break;
        }
    }

    /**
     * Hands the current question list and subject type to ChooseClassDialog, which takes over the
     * publishing.
     */
    private void publishHomework() {
        ChooseClassDialog chooseClassDialog = new ChooseClassDialog(mContext);
        chooseClassDialog.setQuestionList(mList);
        chooseClassDialog.setType(mType);
        chooseClassDialog.show();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Preview result: on OK the screen switches to publish mode and shows the returned list
        // grouped by question type.
        if (requestCode == REQUEST_CODE_1) {
            if (resultCode == Activity.RESULT_OK) {
                mTv_empty.setVisibility(View.GONE);
                mBtn_create.setText("发布作业");
                mBtn_create.setBackgroundResource(R.drawable.icon_publish);
                // Reads the list back from the result extras, which may differ from what was sent;
                // this relies on data carrying "list".
                mList = (ArrayList<Question>) data.getExtras().get("list");
                // Cleared before counting so that counts from an earlier preview result do not add
                // up.
                if (question_map.size() > 0) {
                    question_map.clear();
                }
                // All rows are hidden first, so only types present in the new list become visible.
                mLayout_dx.setVisibility(View.GONE);
                mLayout_dxs.setVisibility(View.GONE);
                mLayout_tk.setVisibility(View.GONE);
                mLayout_pd.setVisibility(View.GONE);
                mLayout_yy.setVisibility(View.GONE);
                // Counts per type; for example, types dx, dx, tk give {dx=2, tk=1}, so the dx row
                // shows "单选题*2", the tk row shows "填空题*1", and the other rows stay hidden.
                for (Question question : mList) {
                    String type = question.getQuestionType();
                    LogApi.d(TAG, "type" + type);
                    if (question_map.containsKey(type)) {
                        Integer integer = question_map.get(type);
                        integer = integer + 1;
                        question_map.put(type, integer);
                    } else {
                        question_map.put(type, 1);
                    }
                }
                Iterator iterator = question_map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // Type codes other than these five are counted but get no row.
                    if (entry.getKey().equals("dx")) {
                        mLayout_dx.setVisibility(View.VISIBLE);
                        mTv_dx_count.setText("单选题*" + String.valueOf(entry.getValue()));
                    } else if (entry.getKey().equals("dxs")) {
                        mLayout_dxs.setVisibility(View.VISIBLE);
                        mTv_dxs_count.setText("多选题*" + String.valueOf(entry.getValue()));
                    } else if (entry.getKey().equals("yy")) {
                        mLayout_yy.setVisibility(View.VISIBLE);
                        mTv_yy_count.setText("应用题*" + String.valueOf(entry.getValue()));
                    } else if (entry.getKey().equals("pd")) {
                        mLayout_pd.setVisibility(View.VISIBLE);
                        mTv_pd_count.setText("判断题*" + String.valueOf(entry.getValue()));
                    } else if (entry.getKey().equals("tk")) {
                        mLayout_tk.setVisibility(View.VISIBLE);
                        mTv_tk_count.setText("填空题*" + String.valueOf(entry.getValue()));
                    }
                }

            }
        } else if (requestCode == REQUEST_CODE_2) {
            // Version result: sets the version name and id; chapterId is left as it was.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String version = data.getStringExtra("version");
                    mVolumeId = data.getIntExtra("booktoid", -1);
                    mTv_version.setText(version);
                }
            }
        }
    }

    /**
     * Validates the count and chapter, then posts a question request; the reply is handled
     * asynchronously in the listeners.
     */
    private void generate() {
        mCount = mEt_count.getText().toString().trim();
        // An empty count or chapterId 0 only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(mCount)) {
            ToastUtils.showShort(mContext, "请输入数量");
        } else if (chapterId == 0) {
            ToastUtils.showShort(mContext, "请选择章节");
        } else {
            // The waiting dialog opened here is closed on each of the three exits: response, error
            // and the catch block.
            DialogTools.showWaittingDialog(mContext);
            try {
                // One request queue is built on the first generate call and reused.
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(mContext);
                }
                RequestQueue requestQueue = mRequestQueue;
                // Envelope holds a timestamp, the stored token, and the body as a JSON string
                // rather than a nested object, e.g. "{\"count\":10,\"catalogId\":5}".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("millis", System.currentTimeMillis());
                jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

                JSONObject json = new JSONObject();
                // Integer.valueOf throws NumberFormatException for text such as "1a" or for values
                // beyond the int range, and the catch below handles it.
                json.put("count", Integer.valueOf(mCount));
                json.put("catalogId", chapterId);
                jsonObject.put("body", json.toString());
                // only the body is logged so the token stays out of the log
                Log.d(TAG, " request -> " + json.toString());
                final String path = "https://api.example/ebag-portal/services/question/smartChoiceQuestion";
                // Volley posts jsonObject as the request body and delivers both callbacks on the
                // main thread, so they can update the UI directly.
                JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, path, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                LogApi.d(TAG, "response -> " + response.toString());
                                DialogTools.closeWaittingDialog();
                                // optString turns a numeric code into text as well, so both 200
                                // and "200" match.
                                String code = response.optString("code");
                                if ("200".equals(code)) {
                                    String body = response.optString("body");
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass captures the generic type,
                                    // so Gson builds an ArrayList of Question rather than raw
                                    // maps.
                                    Type type = new TypeToken<ArrayList<Question>>() {
                                    }.getType();
                                    ArrayList<Question> list = gson.fromJson(body, type);
                                    // Gson returns null for an empty body; a null or empty list
                                    // leaves mList unchanged and shows the no-questions toast.
                                    if (list != null && list.size() > 0) {
                                        // New questions replace whatever mList already
                                        // holds before it is passed to the preview.
                                        mList = list;
                                        Intent intent = new Intent(mContext, SmartPreviewActivity.class);
                                        intent.putExtra("list", mList);
                                        intent.putExtra("question_count", Integer.valueOf(mCount));
                                        // The preview also gets the chapter id, for 换一批.
                                        intent.putExtra("booktoid", chapterId);
                                        startActivityForResult(intent, REQUEST_CODE_1);
                                    } else {
                                        ToastUtils.showShort(mContext, "该章节下没有题目");
                                    }
                                } else {
                                    ToastUtils.show(mContext, "生成失败,请稍后重试", Toast.LENGTH_SHORT);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure: the dialog is closed and a connection-error
                        // toast is shown.
                        Log.e("TAG", error.getMessage(), error);
                        DialogTools.closeWaittingDialog();
                        ToastUtils.show(mContext,"连接异常,请稍后重试!", Toast.LENGTH_SHORT);
                    }
                }) {
                    // Sends JSON Accept and Content-Type headers with the request.
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Accept", "application/json");
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        return headers;
                    }
                };
                // Enqueues the request and returns at once; the result arrives through the
                // listeners above.
                requestQueue.add(jsonRequest);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                DialogTools.closeWaittingDialog();
                ToastUtils.showShort(mContext, "加载失败");
            }
        }
    }
}
