/*
 * Shows a class-space screen for the bound child's class. Each time the fragment resumes, it reads
 * the stored child and decides whether a class is joined. If one is, it posts three JSON requests
 * on a shared Volley queue: the latest announcements, the latest discussion messages and the class
 * details. Each response is parsed on its own with Gson into fields and fills its part of the top
 * card. The click handlers then pass the class id and those cached fields to detail activities,
 * and only when mHasClass is set. onDestroy stops the queue and drops it.
 */
package com.pribelio.ebag.parents.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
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
import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.myclass.ClassEventActivity;
import com.pribelio.ebag.parents.activity.myclass.ClassInfoActivity;
import com.pribelio.ebag.parents.activity.myclass.ClassTalkActivity;
import com.pribelio.ebag.parents.activity.myclass.NoticeActivity;
import com.pribelio.ebag.parents.activity.myclass.ScheduleActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ClassDynamic;
import com.pribelio.ebag.parents.bean.ClassTalk;
import com.pribelio.ebag.parents.bean.ClazzList;
import com.pribelio.ebag.parents.bean.CtList;
import com.pribelio.ebag.parents.bean.Dynamic;
import com.pribelio.ebag.parents.bean.MessageList;
import com.pribelio.ebag.parents.custom.CircleImageView;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.DateUtil;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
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
 * Description: 班级空间
 */
public class ClassSpaceFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView mIv_icon;
    private RelativeLayout mLayout_topic;
    private RelativeLayout mLayout_event;
    private RelativeLayout mLayout_schedule;
    private RelativeLayout mLayout_class;
    private TextView mTv_new_topic;
    private TextView mTv_new_event;
    private TextView mTv_more;
    private TextView mTv_name;
    private TextView mTv_time;
    private TextView mTv_class_name;
    private TextView mTv_content;
    private RelativeLayout mLayout_content;
    private TextView mTv_empty;
    /**
     * Set only by parseDynamic and sent whole to NoticeActivity, so it stays null until the
     * announcement response arrives.
     */
    private ArrayList<Dynamic> mDynamicList;
    private List<ClassTalk> mTalkList;
    /**
     * mClazz, mTeacherList and mUserList are filled only by parseClassInfo and are used only by
     * the class-info click; they are null before that response.
     */
    private ClazzList mClazz;
    private ArrayList<CtList> mTeacherList;
    private ArrayList<CtList> mUserList;
    /**
     * A value of 0 means no class: loadData returns at once and no request is sent.
     */
    private int mClassId;
    /**
     * Set in onResume and checked by every branch of onClick before any activity is started.
     */
    private boolean mHasClass;
    private String mClassName;
    /**
     * Created lazily by loadData and nulled in onDestroy, so a later loadData would build a fresh
     * queue.
     */
    private RequestQueue mQueue;
    private final String TAG = ClassSpaceFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_space;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.title_text)).setText("班级空间");
        view.findViewById(R.id.back_text).setVisibility(View.GONE);

        mTv_time = (TextView) view.findViewById(R.id.tv_time);
        // Placeholder time that parseDynamic overwrites with the newest announcement's creation
        // date.
        mTv_time.setText(DateUtil.getCurrentTime());
        mTv_time.setTextColor(0x70FFFFFF);
        mTv_more = (TextView) view.findViewById(R.id.tv_more_notice);
        mIv_icon = (CircleImageView) view.findViewById(R.id.iv_img);
        mTv_name = (TextView) view.findViewById(R.id.tv_name);
        mTv_content = (TextView) view.findViewById(R.id.tv_content);
        mTv_new_topic = (TextView) view.findViewById(R.id.tv_new_topic);
        mTv_new_event = (TextView) view.findViewById(R.id.tv_new_event);
        mLayout_topic = (RelativeLayout) view.findViewById(R.id.layout_topic);
        mLayout_event = (RelativeLayout) view.findViewById(R.id.layout_event);
        mLayout_schedule = (RelativeLayout) view.findViewById(R.id.layout_schedule);
        mLayout_class = (RelativeLayout) view.findViewById(R.id.layout_class);
        mTv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        mLayout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
        mTv_empty = (TextView) view.findViewById(R.id.tv_null);
    }

    @Override
    protected void bindEvents() {
        // All five clickable views share this fragment as listener, and onClick tells them apart
        // by view id.
        mTv_more.setOnClickListener(this);
        mLayout_topic.setOnClickListener(this);
        mLayout_event.setOnClickListener(this);
        mLayout_schedule.setOnClickListener(this);
        mLayout_class.setOnClickListener(this);
    }

    /**
     * Left empty because loading happens in onResume, which reruns it each time the fragment
     * becomes visible.
     */
    @Override
    protected void initDatas() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The child is read again on every resume, so a newly bound child or joined class is
        // picked up when the user comes back.
        Child entity = StorageUtil.getInstance().getChildEntity(mContext);
        if (entity != null) {
            mClassId = entity.getClassId();
            // A classId of 0 counts as no class. The announcement card is hidden and the empty
            // text is shown. Only a non-empty parseDynamic result makes the card visible again.
            if (mClassId != 0){
                mHasClass = true;
            } else {
                mHasClass = false;
                mLayout_content.setVisibility(View.GONE);
                mTv_empty.setVisibility(View.VISIBLE);
                mTv_new_topic.setText("");
                mTv_class_name.setText("没有加入班级~赶快加入吧");
                ToastUtils.showShort(mContext, "小孩还没有加入班级，赶快加入班级吧~~");
            }
        } else {
            mClassId = 0;
            mHasClass = false;
            ToastUtils.showShort(mContext, "你还没有绑定小孩~");
        }
        // Called in every branch; the check inside loadData turns it into a no-op when mClassId is
        // 0.
        loadData();
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers and clears the field, so nothing else reuses a stopped
        // queue.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (mClassId == 0) { //没有加入班级
            return;
        }
        // The request queue is built once per fragment. The three requests below share it.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        RequestQueue queue = mQueue;
        try {
            // Every request uses the same envelope: a millis timestamp, the stored token and
            // "body" as a JSON string rather than a nested object. For example,
            // {"classId":5,"type":1,"page":1,"pageSize":10} is sent as one string value.
            JSONObject parentObject = new JSONObject();
            parentObject.put("millis", System.currentTimeMillis());
            parentObject.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject bodyObject = new JSONObject();
            // classId is put as a number here, but as a string in the other two bodies.
            bodyObject.put("classId", mClassId);
            bodyObject.put("type", 1);
            // Only the first page of 10 announcements is fetched; that same list is what
            // NoticeActivity receives.
            bodyObject.put("page", 1);
            bodyObject.put("pageSize", 10);
            parentObject.put("body", bodyObject.toString());
            Log.d(TAG, "ClassDynamic request: " + bodyObject.toString());
            //班级公告
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/ebag-portal/services/clazz/dynamic",
                    parentObject, new Response.Listener<JSONObject>() {

                // Volley delivers responses on the main thread, which lets parseDynamic update
                // views directly.
                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "ClassDynamic response->" + response.toString());
                    parseDynamic(response);
                }
            }, new Response.ErrorListener() {
                // Failures are only logged. Views keep whatever they showed before and no toast is
                // shown.
                public void onErrorResponse(VolleyError error) {
                    LogApi.e("TAG", error.getMessage(), error);
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            JSONObject parentObject2 = new JSONObject();
            parentObject2.put("millis", System.currentTimeMillis());
            parentObject2.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject bodyObject2 = new JSONObject();
            // Same envelope as the first request, but without the type field and with classId as a
            // string.
            bodyObject2.put("classId", mClassId + "");
            bodyObject2.put("page", 1);
            bodyObject2.put("pageSize", 10);
            parentObject2.put("body", bodyObject2.toString());
            Log.d(TAG, "Talk request: " + bodyObject2.toString());
            //问题讨论
            JsonRequest<JSONObject> jsonRequest2 = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/ebag-portal/services/clazz/message",
                    parentObject2, new Response.Listener<JSONObject>() {

                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "Talk response->" + response.toString());
                    parseTalk(response);
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    LogApi.e("TAG", error.getMessage(), error);
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };

            JSONObject parentObject3 = new JSONObject();
            parentObject3.put("millis", System.currentTimeMillis());
            parentObject3.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject bodyObject3 = new JSONObject();
            // The class-info body carries only the class id.
            bodyObject3.put("classId", mClassId + "");
            parentObject3.put("body", bodyObject3.toString());
            Log.d(TAG, "classinfo request: " + bodyObject3.toString());
            //班级详情
            JsonRequest<JSONObject> jsonRequest3 = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/ebag-portal/services/clazz/getClassInfoById",
                    parentObject3, new Response.Listener<JSONObject>() {

                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "classinfo response->" + response.toString());
                    parseClassInfo(response);
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    LogApi.e("TAG", error.getMessage(), error);
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            // The three requests are queued together with no order between them. Each parser
            // writes to different views, so any completion order gives the same final screen.
            queue.add(jsonRequest);
            queue.add(jsonRequest2);
            queue.add(jsonRequest3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析班级信息
     *
     * @param response
     */
    private void parseClassInfo(JSONObject response) {
        // Unlike the other two parsers, this one does not check "code". Any body that is not a
        // JSON object ends in the JSONException catch below.
        String body = response.optString("body");
        try {
            JSONObject jsonObject = new JSONObject(body);
            // The three parts are taken out as raw JSON strings and each is handed to Gson with
            // its own TypeToken. The teacher and user lists share the CtList element type.
            String clazzVo = jsonObject.optString("clazzVo");
            String teacherList = jsonObject.optString("teacherList");
            String userList = jsonObject.optString("userList");
            Gson gson = new Gson();
            Type type = new TypeToken<ClazzList>() {
            }.getType();

            Type teacherType = new TypeToken<ArrayList<CtList>>() {
            }.getType();

            Type userType = new TypeToken<ArrayList<CtList>>() {
            }.getType();

            mClazz = gson.fromJson(clazzVo, type);
            mTeacherList = gson.fromJson(teacherList, teacherType);
            mUserList = gson.fromJson(userList, userType);
            // Only the class name is shown here; the parsed lists are kept for the class-info
            // click.
            if (mClazz != null) {
                mTv_class_name.setText(mClazz.getClassName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析问题讨论
     *
     * @param response
     */
    private void parseTalk(JSONObject response) {
        String code = response.optString("code");
        // The code is compared as a string. "200" leads to the newest topic line; any other code
        // shows the server's message as a toast.
        if ("200".equals(code)) {
            String body = response.optString("body");
            Gson gson = new Gson();
            Type type = new TypeToken<MessageList>() {
            }.getType();
            MessageList messageList = gson.fromJson(body, type);
            mTalkList = messageList.getMessageList();
            if (mTalkList!=null&&mTalkList.size()>0){
                // Only the first message is used, and its author's nickname forms the new-topic
                // line.
                ClassTalk classTalk = mTalkList.get(0);
                mTv_new_topic.setText(classTalk.getNickName()+"发表了新话题");
            }
        } else {
            String message = response.optString("message");
            ToastUtils.showShort(mContext, message);
        }
    }

    /**
     * 解析班级公告
     *
     * @param response
     */
    private void parseDynamic(JSONObject response) {
        String code = response.optString("code");
        // Same success check as parseTalk: only the string "200" parses the body, and other codes
        // toast the server message.
        if (code.equals("200")) {
            String body = response.optString("body");
            Gson gson = new Gson();
            Type type = new TypeToken<ClassDynamic>() {
            }.getType();
            ClassDynamic classDynamic = gson.fromJson(body, type);
            mDynamicList = classDynamic.getDynamicList();
            // At least one announcement renders the first one into the card and hides the empty
            // text. An empty or absent list hides the card again.
            if (mDynamicList != null && mDynamicList.size() > 0) {
                Dynamic dynamic = mDynamicList.get(0);
                mLayout_content.setVisibility(View.VISIBLE);
                mTv_empty.setVisibility(View.GONE);
                ImageLoadingUtil.loadingImg(mIv_icon, dynamic.getHeadUrl());
                mTv_name.setText(dynamic.getNickName());
                // Replaces the current time shown since initViews.
                mTv_time.setText(dynamic.getCreateDate());
                mTv_content.setText(dynamic.getContent());
            } else {
                mLayout_content.setVisibility(View.GONE);
                mTv_empty.setVisibility(View.VISIBLE);
            }
        } else {
            String message = response.optString("message");
            ToastUtils.showShort(mContext, message);
        }
    }

    @Override
    public void onClick(View view) {
        // Every case checks mHasClass first, so without a class each click only shows a toast.
        switch (view.getId()) {
            case R.id.tv_more_notice://更多公告
                if (mHasClass) {
                    Intent intent = new Intent(mContext, NoticeActivity.class);
                    intent.putExtra("id", mClassId);
                    // Passes the list cached by parseDynamic; it is null if that response has not
                    // come back yet.
                    intent.putExtra("list", mDynamicList);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(mContext, "小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;
            case R.id.layout_topic://问题讨论
                if (mHasClass) {
                    Intent topicIntent = new Intent(mContext, ClassTalkActivity.class);
                    topicIntent.putExtra("id", mClassId);
                    startActivity(topicIntent);
                } else {
                    ToastUtils.showShort(mContext, "小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;
            case R.id.layout_event://空间事件
                if (mHasClass) {
                    Intent eventIntent = new Intent(mContext, ClassEventActivity.class);
                    eventIntent.putExtra("id", mClassId);
                    startActivity(eventIntent);
                } else {
                    ToastUtils.showShort(mContext, "小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;
            case R.id.layout_schedule://班级日程
                if (mHasClass) {
                    Intent scheduleIntent = new Intent(mContext, ScheduleActivity.class);
                    scheduleIntent.putExtra("id", mClassId);
                    startActivity(scheduleIntent);
                } else {
                    ToastUtils.showShort(mContext, "小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;
            case R.id.layout_class://班级简介
                if (mHasClass) {
                    // Sends the class and both member lists from parseClassInfo; they are still
                    // null if that request has not finished.
                    Intent intent = new Intent(getActivity(), ClassInfoActivity.class);
                    intent.putExtra("class_entity", mClazz);
                    intent.putExtra("teacher_list", mTeacherList);
                    intent.putExtra("user_list", mUserList);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(mContext, "小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;
        }
    }
}
