/*
 * Class space screen: given a class id in the intent's "id" extra, it sends three POST requests
 * through a shared Volley queue, for the latest class dynamics, the latest talk messages and the
 * class info, and each response fills its own part of the screen. Each request wraps its own JSON
 * body, as a string under "body", alongside a millis timestamp and the stored token. The responses
 * are handled independently, in an order this code does not fix. parseDynamic, parseTalk and
 * parseClassInfo store their results in fields that onClick later passes on to NoticeActivity and
 * ClassInfoActivity. With an id of 0 no request is sent, and each tile shows a toast instead of
 * opening a screen.
 */
package com.pribelio.ebag.parents.activity.myclass;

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
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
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
 * 班级空间
 */

public class ClassSpaceActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTv_more,mTv_name,mTv_content,mTv_new_topic,mTv_new_event,mTv_class_name,mTv_empty,mTv_time;
    private RelativeLayout mLayout_topic,mLayout_event,mLayout_schedule,mLayout_class,mLayout_content;
    private CircleImageView mIv_icon;

    /**
     * These stay null until their response has been parsed; onClick passes them on as they are at
     * the time of the click.
     */
    private List<ClassTalk> mTalkList ;
    private ArrayList<Dynamic> mDynamicList ;
    private ClazzList mClazz;
    private ArrayList<CtList> mTeacherList,mUserList;
    /**
     * True only when a non-zero class id was received; it gates every navigation in onClick.
     */
    private boolean mHasClass;
    private int mClassId;
    private String mClassName;
    /**
     * Static and created lazily with the application context, so one queue is shared by every
     * instance of this screen rather than built per activity.
     */
    private static RequestQueue sRequestQueue;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.fragment_class_space;
    }

    @Override
    protected void initViews() {
        TextView title= (TextView) findViewById(R.id.title_text);
        title.setText("班级空间");
        mTv_time= (TextView) findViewById(R.id.tv_time);
        // Starts out showing the current time; parseDynamic replaces it with the newest dynamic's
        // create date when there is one.
        mTv_time.setText(DateUtil.getCurrentTime());
        // ARGB colour: alpha 0x70 is 112 of 255, about 44% opaque white.
        mTv_time.setTextColor(0x70ffffff);
        mTv_more= (TextView) findViewById(R.id.tv_more_notice);
        mIv_icon= (CircleImageView) findViewById(R.id.iv_img);
        mTv_name= (TextView) findViewById(R.id.tv_name);
        mTv_content= (TextView) findViewById(R.id.tv_content);
        mTv_new_topic= (TextView) findViewById(R.id.tv_new_topic);
        mTv_new_event= (TextView) findViewById(R.id.tv_new_event);
        mLayout_topic= (RelativeLayout) findViewById(R.id.layout_topic);
        mLayout_event= (RelativeLayout) findViewById(R.id.layout_event);
        mLayout_schedule= (RelativeLayout) findViewById(R.id.layout_schedule);
        mLayout_class= (RelativeLayout) findViewById(R.id.layout_class);
        mTv_class_name= (TextView) findViewById(R.id.tv_class_name);
        mLayout_content= (RelativeLayout) findViewById(R.id.layout_content);
        mTv_empty= (TextView) findViewById(R.id.tv_null);
    }

    @Override
    protected void bindEvents() {
        mTv_more.setOnClickListener(this);
        mLayout_topic.setOnClickListener(this);
        mLayout_event.setOnClickListener(this);
        mLayout_schedule.setOnClickListener(this);
        mLayout_class.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // A missing extra yields 0, which is treated as "no class".
        mClassId=getIntent().getIntExtra("id",0);
        if (mClassId!=0){
            mHasClass=true;
            if (sRequestQueue==null){
                sRequestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            RequestQueue requestQueue = sRequestQueue;
            try {
                JSONObject dynamicJsonObj = new JSONObject();
                // Envelope shared by all three requests: a timestamp, the stored token, and the
                // request-specific body.
                dynamicJsonObj.put("millis",System.currentTimeMillis());
                dynamicJsonObj.put("token",StorageUtil.getInstance().getJsonToken(this));
                JSONObject dynamicJsonBody = new JSONObject();
                dynamicJsonBody.put("classId",mClassId);
                dynamicJsonBody.put("type",1);
                // Asks for the first page of at most 10 items.
                dynamicJsonBody.put("page",1);
                dynamicJsonBody.put("pageSize",10);
                // The body is stored as a JSON string, not a nested object, so the server receives
                // JSON text inside a string field.
                dynamicJsonObj.put("body", dynamicJsonBody.toString());
                Log.d(TAG,"ClassDynamic request: "+dynamicJsonBody.toString());

                // On success the response goes to parseDynamic; on error it is only logged and the
                // screen keeps its initial state.
                JsonRequest<JSONObject> dynamicRequest = new JsonObjectRequest(Request.Method.POST, "https://portal.example/ebag-portal/services/clazz/dynamic", dynamicJsonObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogApi.d(TAG,"ClassDynamic response->"+response.toString());
                        parseDynamic(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogApi.e("TAG",error.getMessage(),error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders(){
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Accept", "application/json");
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        return headers;
                    }
                };

                JSONObject topicJsonObj = new JSONObject();
                topicJsonObj.put("millis",System.currentTimeMillis());
                topicJsonObj.put("token",StorageUtil.getInstance().getJsonToken(this));
                JSONObject topicJsonBody = new JSONObject();
                // Here classId is sent as a string, e.g. "7", while the dynamic request above
                // sends it as the number 7.
                topicJsonBody.put("classId",""+mClassId);
                topicJsonBody.put("page",1);
                topicJsonBody.put("pageSize",10);
                topicJsonObj.put("body", topicJsonBody.toString());
                Log.d(TAG,"Talk request: "+topicJsonBody.toString());

                // Response is handled by parseTalk, which updates the new-topic label.
                JsonRequest<JSONObject> TopicRequest = new JsonObjectRequest(Request.Method.POST, "https://portal.example/ebag-portal/services/clazz/message", topicJsonObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogApi.d(TAG,"Talk response->"+response.toString());
                        parseTalk(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogApi.e("TAG",error.getMessage(),error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders(){
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Accept", "application/json");
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        return headers;
                    }
                };

                JSONObject classinfoJsonObj = new JSONObject();
                classinfoJsonObj.put("millis",System.currentTimeMillis());
                classinfoJsonObj.put("token",StorageUtil.getInstance().getJsonToken(this));
                JSONObject classinfoJsonBody = new JSONObject();
                classinfoJsonBody.put("classId",""+mClassId);
                classinfoJsonObj.put("body", classinfoJsonBody.toString());
                Log.d(TAG,"classinfo request: "+classinfoJsonBody.toString());

                // Response is handled by parseClassInfo, which fills mClazz, mTeacherList and
                // mUserList.
                JsonRequest<JSONObject> classinfoRequest = new JsonObjectRequest(Request.Method.POST, "https://portal.example/ebag-portal/services/clazz/getClassInfoById", classinfoJsonObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogApi.d(TAG,"classinfo response->"+response.toString());
                        parseClassInfo(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogApi.e("TAG",error.getMessage(),error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders(){
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Accept", "application/json");
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        return headers;
                    }
                };

                // All three are queued only after every body has been built, so a JSONException
                // while building any one of them means none is sent.
                requestQueue.add(dynamicRequest);
                requestQueue.add(TopicRequest);
                requestQueue.add(classinfoRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    /**
     * Unlike the other two parsers it does not check "code"; it parses "body" directly. A missing
     * body gives an empty string, whose parsing throws JSONException, which is caught and leaves
     * the fields unchanged.
     */
    private void parseClassInfo(JSONObject jsonObject) {
        String body= (String) jsonObject.optString("body");
        JSONObject json=null;
        try {
            json=new JSONObject(body);
            // The three parts are read as raw JSON strings and then deserialised separately by
            // Gson.
            String classinfo=json.optString("clazzVo");
            String teacher=json.optString("teacherList");
            String user=json.optString("userList");
            Gson gson=new Gson();
            Type clazzListType=new TypeToken<ClazzList>(){}.getType();
            Type teacherListType=new TypeToken<ArrayList<CtList>>(){}.getType();
            Type userListType=new TypeToken<ArrayList<CtList>>(){}.getType();
            mClazz=gson.fromJson(classinfo,clazzListType);
            mTeacherList=gson.fromJson(teacher,teacherListType);
            mUserList=gson.fromJson(user,userListType);
            // Only the class name is shown here; the two member lists are kept for the class tile
            // in onClick.
            if (mClazz!=null){
                mTv_class_name.setText(mClazz.getClassName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseTalk(JSONObject response) {
        // optString turns a numeric code such as 200 into "200", so both a number and a string
        // match the comparison below.
        String code = response.optString("code");
        if ("200".equals(code)) {
            String body = response.optString("body");
            Gson gson = new Gson();
            Type MessageListType = new TypeToken<MessageList>() {}.getType();
            MessageList messageList = gson.fromJson(body, MessageListType);
            // Only the first message is used, to show its author's nickname in the new-topic
            // label.
            mTalkList = messageList.getMessageList();
            if (mTalkList!=null&&mTalkList.size()>0){
                ClassTalk classTalk=mTalkList.get(0);
                mTv_new_topic.setText(classTalk.getNickName()+"发表了新话题");
            }
        } else {
            // Any non-200 code shows the server's "message" text as a toast.
            String message = response.optString("message");
            ToastUtils.showShort(mContext,message);
        }
    }

    /**
     * Same code check as parseTalk. A non-empty list shows the first dynamic's avatar, name, date
     * and content and hides the empty label; an empty or null list does the reverse.
     */
    private void parseDynamic(JSONObject jsonObject) {
        String code = jsonObject.optString("code");
        if (code.equals("200")) {
            String body = jsonObject.optString("body");
            Gson gson = new Gson();
            Type ClassDynamicType = new TypeToken<ClassDynamic>() {}.getType();
            ClassDynamic classDynamic = gson.fromJson(body, ClassDynamicType);
            mDynamicList = classDynamic.getDynamicList();
            if (mDynamicList!=null&&mDynamicList.size()>0){
                Dynamic dynamic=mDynamicList.get(0);
                mLayout_content.setVisibility(View.VISIBLE);
                mTv_empty.setVisibility(View.GONE);
                ImageLoadingUtil.loadingImg(mIv_icon, dynamic.getHeadUrl());
                mTv_name.setText(dynamic.getNickName());
                // Overwrites the current time set in initViews with the dynamic's own creation
                // date.
                mTv_time.setText(dynamic.getCreateDate());
                mTv_content.setText(dynamic.getContent());
            }else {
                mLayout_content.setVisibility(View.GONE);
                mTv_empty.setVisibility(View.VISIBLE);
            }
        } else {
            String message = jsonObject.optString("message");
            ToastUtils.showShort(mContext,message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_more_notice:
                if (mHasClass){
                    Intent intent=new Intent(mContext,NoticeActivity.class);
                    intent.putExtra("id", mClassId);
                    // Passes the dynamics list from parseDynamic, which is still null if that
                    // response has not been handled yet.
                    intent.putExtra("list", mDynamicList);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(mContext,"小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;

            case R.id.layout_topic:
                if (mHasClass){
                    Intent intent=new Intent(mContext,ClassTalkActivity.class);
                    intent.putExtra("id",mClassId);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(mContext,"小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;

            case R.id.layout_event:
                if (mHasClass){
                    Intent intent=new Intent(mContext,ClassEventActivity.class);
                    intent.putExtra("id",mClassId);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(mContext,"小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;

            case R.id.layout_schedule:
                if (mHasClass){
                    Intent intent=new Intent(mContext,ScheduleActivity.class);
                    intent.putExtra("id",mClassId);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(mContext,"小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;

            case R.id.layout_class:
                if (mHasClass){
                    // Hands over the class entity and the two member lists filled by
                    // parseClassInfo.
                    Intent intent=new Intent(this,ClassInfoActivity.class);
                    intent.putExtra("class_entity",mClazz);
                    intent.putExtra("teacher_list",mTeacherList);
                    intent.putExtra("user_list",mUserList);
                    startActivity(intent);
                }else {
                    ToastUtils.showShort(mContext,"小孩还没有加入班级，赶快加入班级吧~~");
                }
                break;
        }
    }
}
