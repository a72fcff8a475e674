/*
 * Lets the user drill down through a four-level curriculum tree (textbook version, grade, subject,
 * volume) shown as four grids, and returns the chosen volume's book id and a display label to the
 * calling activity. The tree comes from an encrypted cache in shared preferences, or from a POST
 * request when the cache is empty; a successful download is encrypted and saved. Each grid's click
 * handler reads its items through the positions chosen in the grids above it, resets every level
 * below it, and fills the next grid. The four adapters highlight the item whose index equals the
 * matching position field.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.CurriculumVoList;
import com.pribelio.ebag.parents.custom.MyGridView;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.AESCrypt;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本章节选择
 */
public class SelectCourseActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTv_title;
    private ImageView mIv_select;
    private MyGridView mGv_version;
    private MyGridView mGv_grade;
    private MyGridView mGv_subject;
    private MyGridView mGv_volume;
    private VersionAdapter mVersionAdapter;
    private GradeAdapter mGradeAdapter;
    private SubjectAdapter mSubjectAdapter;
    private VolumeAdapter mVolumeAdapter;
    /**
     * Root of the curriculum tree: each version entry nests grades, which nest subjects, which
     * nest volumes, all reached through getCurriculumVoList(). Replaced wholesale when the cache
     * or the network answer is parsed.
     */
    private List<CurriculumVoList> mList = new ArrayList<>();
    /**
     * Names of the current choice at each level; onClick treats a null or empty name as "not yet
     * chosen".
     */
    private String versionName;
    private String gradeName;
    private String mSubjectType;
    private String volumeName;
    /**
     * Book id of the chosen volume; reset to 0 whenever any level above the volume changes, so it
     * only holds a value after a volume click.
     */
    private int mBookTocId;
    /**
     * Index of the selected item in each grid, -1 meaning nothing selected; the grade, subject and
     * volume handlers use the upper indexes to walk back down mList, and the adapters compare
     * against them to paint the highlight.
     */
    private int versionPosition = -1;
    private int gradePosition = -1;
    private int subjectPosition = -1;
    private int volumePosition = -1;
    private String mGrade_code;
    private String mSubject_code;
    private LinearLayout mLogindView;
    private String mLogin;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_add_course;
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    @Override
    protected void initViews() {
        // The header's image button is reused as the confirm button and routed to onClick.
        mIv_select = (ImageView) findViewById(R.id.iv_add);
        mIv_select.setVisibility(View.VISIBLE);
        mIv_select.setImageResource(R.drawable.select_reveal);
        mIv_select.setOnClickListener(this);
        mTv_title = (TextView) findViewById(R.id.title_text);
        mTv_title.setText("选择版本章节");
        mLogin = getIntent().getStringExtra("login");
        mLogindView = (LinearLayout) findViewById(R.id.layout_loading);
        // The loading view stays visible until the course list is bound by the handler or the
        // network request answers.
        mLogindView.setVisibility(View.VISIBLE);
        mGv_version = (MyGridView) findViewById(R.id.gv_version);
        mGv_grade = (MyGridView) findViewById(R.id.gv_grade);
        mGv_subject = (MyGridView) findViewById(R.id.gv_subject);
        mGv_volume = (MyGridView) findViewById(R.id.gv_volume);
        // Version chosen: records it, then clears grade, subject and volume choices so no stale
        // lower selection can survive under a different version.
        mGv_version.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<CurriculumVoList> curriculumVoList = mList.get(position).getCurriculumVoList();
                versionName = mList.get(position).getName().trim();
                versionPosition = position;
                // Redraws the version grid so getView moves the highlight to the new
                // versionPosition.
                mVersionAdapter.notifyDataSetChanged();
                gradePosition = -1;
                subjectPosition = -1;
                volumePosition = -1;
                gradeName = null;
                mSubjectType = null;
                volumeName = null;
                mBookTocId = 0;
                // The subject and volume grids are emptied rather than left showing children of
                // the previous version; their adapters may not exist yet if those levels were
                // never opened.
                if (mSubjectAdapter != null) {
                    mSubjectAdapter.setList(new ArrayList<CurriculumVoList>());
                    mSubjectAdapter.notifyDataSetChanged();
                }
                if (mVolumeAdapter != null) {
                    mVolumeAdapter.setList(new ArrayList<CurriculumVoList>());
                    mVolumeAdapter.notifyDataSetChanged();
                }
                for (CurriculumVoList c : curriculumVoList) {
                    LogApi.d(TAG, c.getName() + "----" + c.getBookTocId());
                }
                // The grade adapter is created on the first version click and afterwards only gets
                // a new list, so the grid keeps a single adapter instance.
                if (mGradeAdapter == null) {
                    LogApi.d(TAG, "年级适配器为空");
                    mGradeAdapter = new GradeAdapter(curriculumVoList);
                    mGv_grade.setAdapter(mGradeAdapter);
                } else {
                    LogApi.d(TAG, "年级适配器不为空");
                    mGradeAdapter.setList(curriculumVoList);
                    mGradeAdapter.notifyDataSetChanged();
                }
            }
        });

        // Grade chosen: reads the grade through versionPosition, resets subject and volume,
        // empties the volume grid and fills the subject grid with this grade's children.
        mGv_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index path into the tree is mList[versionPosition][position]; its child list
                // becomes the subject items.
                List<CurriculumVoList> curriculumVoList = mList.get(versionPosition).getCurriculumVoList().get(position)
                        .getCurriculumVoList();
                gradeName = mList.get(versionPosition).getCurriculumVoList().get(position).getName();
                mGrade_code = mList.get(versionPosition).getCurriculumVoList().get(position).getCode();
                gradePosition = position;
                mGradeAdapter.notifyDataSetChanged();
                subjectPosition = -1;
                volumePosition = -1;
                mSubjectType = null;
                volumeName = null;
                mBookTocId = 0;
                if (mVolumeAdapter != null) {
                    mVolumeAdapter.setList(new ArrayList<CurriculumVoList>());
                    mVolumeAdapter.notifyDataSetChanged();
                }
                for (CurriculumVoList c : curriculumVoList) {
                    LogApi.d(TAG, c.getName() + "----" + c.getBookTocId());
                }
                if (mSubjectAdapter == null) {
                    LogApi.d(TAG, "科目适配器为空");
                    mSubjectAdapter = new SubjectAdapter(curriculumVoList);
                    mGv_subject.setAdapter(mSubjectAdapter);
                } else {
                    LogApi.d(TAG, "科目适配器不为空");
                    mSubjectAdapter.setList(curriculumVoList);
                    mSubjectAdapter.notifyDataSetChanged();
                }
            }
        });
        // Subject chosen: resolves the subject via
        // mList[versionPosition][gradePosition][position], resets only the volume choice, and
        // shows the subject's child list as volumes.
        mGv_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<CurriculumVoList> curriculumVoList = mList.get(versionPosition).getCurriculumVoList().get
                        (gradePosition).getCurriculumVoList();
                mSubjectType = curriculumVoList.get(position).getName();
                mSubject_code = curriculumVoList.get(position).getCode();
                List<CurriculumVoList> list = curriculumVoList.get(position).getCurriculumVoList();
                subjectPosition = position;
                mSubjectAdapter.notifyDataSetChanged();
                volumePosition = -1;
                volumeName = null;
                mBookTocId = 0;
                for (CurriculumVoList c : list) {
                    LogApi.d(TAG, c.getName() + "----" + c.getBookTocId());
                }
                if (mVolumeAdapter == null) {
                    LogApi.d(TAG, "上下册适配器为空");
                    mVolumeAdapter = new VolumeAdapter(list);
                    mGv_volume.setAdapter(mVolumeAdapter);
                } else {
                    LogApi.d(TAG, "上下册适配器不为空");
                    mVolumeAdapter.setList(list);
                    mVolumeAdapter.notifyDataSetChanged();
                }
            }
        });
        // Volume chosen: the leaf level, so it only records the book id and name; nothing below
        // needs resetting.
        mGv_volume.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Path mList[versionPosition][gradePosition][subjectPosition] gives the volume
                // list the tapped index belongs to.
                List<CurriculumVoList> curriculumVoList = mList.get(versionPosition).getCurriculumVoList().get
                        (gradePosition).getCurriculumVoList().get(subjectPosition).getCurriculumVoList();
                mBookTocId = curriculumVoList.get(position).getBookTocId();
                volumeName = curriculumVoList.get(position).getName();
                volumePosition = position;
                mVolumeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initDatas() {
        initCourseData();
    }

    /**
     * Reads the cache off the main thread; either parses it and posts message 1 to mHandler, or
     * falls back to the network request when no cached string is stored.
     */
    private void initCourseData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences preferences = ToolSharedUtil.getDefaultSharedPreferences(mContext, "key_course_list");
                String ncourse = preferences.getString("course", "");
                // An empty string is both the default for a missing key and the "no cache" signal,
                // so a first launch always goes to loadDatas.
                if (TextUtils.isEmpty(ncourse)) {
                    loadDatas();
                } else {
                    try {
                        // The cache holds the response body encrypted by saveData with the same
                        // key; if decryption throws, the error is only printed, no message is
                        // sent, and the loading view stays visible.
                        ncourse = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", ncourse);
                        Gson gson = new Gson();
                        // A TypeToken is needed so Gson builds a List of CurriculumVoList rather
                        // than a list of generic maps.
                        Type type = new TypeToken<List<CurriculumVoList>>() {
                        }.getType();
                        mList = gson.fromJson(ncourse, type);
                        // Views may only be touched on the main thread, so binding is handed to
                        // mHandler instead of being done here.
                        mHandler.sendEmptyMessage(1);
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Created on the thread that constructs the activity, so handleMessage runs on the main
     * thread; message 1 means mList is ready to display.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mLogindView.setVisibility(View.GONE);
                    mVersionAdapter = new VersionAdapter(mList);
                    mGv_version.setAdapter(mVersionAdapter);
                    LogApi.d(TAG, "list size" + mList.size());
                    break;
            }
        }
    };

    /**
     * Sends one POST for the whole curriculum tree; called from the background thread in
     * initCourseData, while Volley delivers both listeners on the main thread.
     */
    private void loadDatas() {
        try {
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            JSONObject jsonObject = new JSONObject();
            // Request envelope: a timestamp, the stored token, and a body field holding the string
            // form of an empty JSON object, i.e. "{}".
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject jsonObject1 = new JSONObject();
            jsonObject.put("body", jsonObject1.toString());
            Log.d(TAG, " request -> " + jsonObject1.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/ebag-portal/services/basedata/getCurriculumList", jsonObject, new
                    Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogApi.d(TAG, "response -> " + response.toString());
                            mLogindView.setVisibility(View.GONE);
                            // The queue is created for this single request, so it is stopped once
                            // an answer arrives on either path.
                            requestQueue.stop();
                            parse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only a toast is shown and nothing is cached, so the next opening
                    // of this screen tries the network again.
                    Log.e("TAG", error.getMessage(), error);
                    mLogindView.setVisibility(View.GONE);
                    requestQueue.stop();
                    ToastUtils.show(mContext, "连接异常,请稍后重试!", Toast.LENGTH_SHORT);
                }
            }) {

                // Declares JSON for both the request and the expected response.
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
            ToastUtils.showShort(this, "加载失败");
        }
    }

    /**
     * Only a response whose code field is the string "200" replaces mList and rebinds the version
     * grid; any other code leaves the grid as it was. The body field is itself a JSON array text,
     * parsed a second time with Gson.
     */
    private void parse(JSONObject response) {
        String code = response.optString("code");
        String body = response.optString("body");
        if ("200".equals(code)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<CurriculumVoList>>() {
            }.getType();
            mList = gson.fromJson(body, type);
            mVersionAdapter = new VersionAdapter(mList);
            mGv_version.setAdapter(mVersionAdapter);
            // 获取课本成功,保存数据
            saveData(body);
        }
    }

    /**
     * Encrypts the raw body text and commits it synchronously under "course", the key
     * initCourseData reads; once stored, later openings skip the network. Encryption failures are
     * only printed, leaving the cache empty.
     */
    private void saveData(String response) {
        try {
            String ncourse = AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", response);
            android.content.SharedPreferences pref = ToolSharedUtil.getDefaultSharedPreferences(this, "key_course_list");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("course", ncourse).commit();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm: the four checks run top-down so the toast names the highest level still missing,
     * e.g. with a version chosen but no grade, only the grade prompt shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                if (TextUtils.isEmpty(versionName)) {
                    ToastUtils.showShort(mContext, "请选择教材版本");
                    return;
                } else if (TextUtils.isEmpty(gradeName)) {
                    ToastUtils.showShort(mContext, "请选择学习阶段");
                    return;
                } else if (TextUtils.isEmpty(mSubjectType)) {
                    ToastUtils.showShort(mContext, "请选择科目类型");
                    return;
                } else if (TextUtils.isEmpty(volumeName)) {
                    ToastUtils.showShort(mContext, "请选择学期");
                    return;
                } else {
                    // For the three subjects 语文, 数学 and 英语 the label and book id are also stored
                    // under subject-specific keys; any other subject name skips storage but still
                    // returns a result.
                    if ("语文".equals(mSubjectType)) {
                        // With version "A", grade "B", subject 数学 and volume "C" the stored label
                        // is "A—B—数学—C" under versionsx and the id under version_idsx.
                        ToolSharedUtil.putString(mContext, "versionyw", versionName + "—" + gradeName + "—" + mSubjectType + "—" +
                                volumeName);
                        ToolSharedUtil.putInt(mContext, "version_idyw", mBookTocId);
                    } else if ("数学".equals(mSubjectType)) {
                        ToolSharedUtil.putString(mContext, "versionsx", versionName + "—" + gradeName + "—" + mSubjectType + "—" +
                                volumeName);
                        ToolSharedUtil.putInt(mContext, "version_idsx", mBookTocId);
                    } else if ("英语".equals(mSubjectType)) {
                        ToolSharedUtil.putString(mContext, "versionyy", versionName + "—" + gradeName + "—" + mSubjectType + "—" +
                                volumeName);
                        ToolSharedUtil.putInt(mContext, "version_idyy", mBookTocId);
                    }
                    // The caller receives the book id under "booktoid" and a label joined by a
                    // doubled dash, e.g. "A——B——数学——C", then this screen closes with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("booktoid", mBookTocId);
                    intent.putExtra("version", versionName + "——" + gradeName + "——" + mSubjectType + "——" + volumeName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Version grid items; the same pattern is repeated by the three adapters below, each keyed to
     * its own position field.
     */
    private class VersionAdapter extends BaseAdapter {

        List<CurriculumVoList> list;

        public void setList(List<CurriculumVoList> list) {
            this.list = list;
        }

        public VersionAdapter(List<CurriculumVoList> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Yields the list size, or 0 for an empty list; a null list is not handled.
            return list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list instead of indexing into it.
            return list.size() > 0 ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, ignoring convertView, so a recycled row can
            // never keep a previous highlight; only the selected index gets the title background
            // colour.
            View view = View.inflate(mContext, R.layout.item_add_course, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_select);
            CurriculumVoList curriculumVoList = list.get(position);
            tv_name.setText(curriculumVoList.getName());
            // versionPosition is read from the enclosing activity, so the adapter needs
            // notifyDataSetChanged after each selection change to repaint.
            if (versionPosition == position) {
                tv_name.setBackgroundColor(getResources().getColor(R.color.title_bg));
            }
            return view;
        }
    }

    /**
     * Grade grid items; highlights the row whose index equals gradePosition. Its list is swapped
     * by the version click handler.
     */
    private class GradeAdapter extends BaseAdapter {

        List<CurriculumVoList> list;

        public void setList(List<CurriculumVoList> list) {
            this.list = list;
        }

        public GradeAdapter(List<CurriculumVoList> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.size() > 0 ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_add_course, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_select);
            CurriculumVoList curriculumVoList = list.get(position);
            tv_name.setText(curriculumVoList.getName());
            // After a version change gradePosition is -1, so no grade row is highlighted until the
            // user taps one.
            if (gradePosition == position) {
                tv_name.setBackgroundColor(getResources().getColor(R.color.title_bg));
            }
            return view;
        }
    }

    /**
     * Subject grid items; highlights subjectPosition and is swapped or emptied by the version and
     * grade handlers.
     */
    private class SubjectAdapter extends BaseAdapter {

        List<CurriculumVoList> list;

        public void setList(List<CurriculumVoList> list) {
            this.list = list;
        }

        public SubjectAdapter(List<CurriculumVoList> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.size() > 0 ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_add_course, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_select);
            // Each row shows only the subject name; mSubjectType in the activity is compared to
            // these same names in onClick.
            CurriculumVoList curriculumVoList = list.get(position);
            tv_name.setText(curriculumVoList.getName());
            if (subjectPosition == position) {
                tv_name.setBackgroundColor(getResources().getColor(R.color.title_bg));
            }
            return view;
        }
    }

    /**
     * Volume grid items; highlights volumePosition and is emptied whenever version or grade
     * changes, refilled when a subject is tapped.
     */
    private class VolumeAdapter extends BaseAdapter {

        List<CurriculumVoList> list;

        public void setList(List<CurriculumVoList> list) {
            this.list = list;
        }

        public VolumeAdapter(List<CurriculumVoList> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.size() > 0 ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_add_course, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_select);
            CurriculumVoList curriculumVoList = list.get(position);
            tv_name.setText(curriculumVoList.getName());
            // volumePosition is set only by the volume click handler, so the highlight marks
            // exactly the volume whose book id is held in mBookTocId.
            if (volumePosition == position) {
                tv_name.setBackgroundColor(getResources().getColor(R.color.title_bg));
            }
            return view;
        }
    }

}
