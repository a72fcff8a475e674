/*
 * Shows the message board of the stored child's class and lets the user comment on it. The code
 * loads the first page of messages and lists each one with up to four images and a fully expanded
 * list of its comments and their replies. A bottom popup input is used to comment on a message or
 * reply to a comment. Every request goes through one shared Volley queue and sends the real
 * parameters as a JSON string under "body", alongside a timestamp and the stored token. Tapping a
 * row writes state, subjectId, userId and disId, and the send button reads these to choose the
 * endpoint. A successful post, or a matching result from the publish screen, reloads the list with
 * the same class id.
 */
package com.pribelio.ebag.parents.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.pribelio.ebag.parents.activity.myclass.PublishAboutActivity;
import com.pribelio.ebag.parents.activity.myclass.ScanImgActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ClassTalk;
import com.pribelio.ebag.parents.bean.ClazzListList;
import com.pribelio.ebag.parents.bean.Comment;
import com.pribelio.ebag.parents.bean.MessageList;
import com.pribelio.ebag.parents.custom.NoScrollExpandableListView;
import com.pribelio.ebag.parents.log.LogApi;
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

public class TalkFragment extends BaseFragment {

    private static final String TAG = TalkFragment.class.getSimpleName();
    private ListView mListView;
    private List<ClassTalk> mDatas;
    /**
     * One listener serves both the add-topic image and the popup's send button, and it tells them
     * apart by view id.
     */
    MyOnclickListener mOnclickListener = new MyOnclickListener();
    private ImageView iv_public_topic;
    /**
     * subjectId, userId and disId are written by the row tap handlers in ClassTalkAdapter and read
     * by pingLunList and huiFuList when the send button is pressed, so they always describe the
     * last row tapped.
     */
    private int subjectId;
    private int userId;
    private int disId;
    private EditText replyEdit;
    private Button sendBtn;
    private PopupWindow editWindow;
    private InputMethodManager manager;
    private FrameLayout talk_layout;
    /**
     * Holds 1 after the reply icon of a message is tapped (comment on the message) and 2 after a
     * comment line is tapped (reply to that comment); it starts at 0, where the send button
     * neither posts nor shows a toast.
     */
    private int state;
    private int mClassId;
    /**
     * Must stay equal to the 0x0001 case in onActivityResult, or a topic published from
     * PublishAboutActivity will not trigger a reload.
     */
    private int REQUEST_CODE = 0x0001;

    @Override
    protected int getLayoutId() {
        return R.layout.talk_fragment;
    }

    @Override
    protected void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_topic_list);
        iv_public_topic = (ImageView) view.findViewById(R.id.iv_add_topic);
        talk_layout = (FrameLayout) view.findViewById(R.id.talk_layout);
        // bindEvents attaches listeners to replyEdit and sendBtn, which exist only after the popup
        // layout is inflated here.
        initPopWindow();
    }

    @Override
    protected void bindEvents() {
        iv_public_topic.setOnClickListener(mOnclickListener);


        // Returning false consumes no key event, so the EditText keeps its normal key handling.
        replyEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        sendBtn.setOnClickListener(mOnclickListener);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the publish request is handled, and the list reloads only when that screen returns
        // result code 0x0104; any other result code leaves the current list unchanged.
        switch (requestCode) {
            case 0x0001:
                if (resultCode == 0x0104) {
                    getTalk(mClassId);
                }
                break;
        }

    }

    /**
     * Static, so every instance of this fragment shares one queue; it is created lazily from the
     * application context rather than from the activity.
     */
    private static RequestQueue sRequestQueue;

    private RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * Posts a top-level comment on message subjectId, with userId taken from the tapped message.
     * The parameters are serialized to a string and nested under "body" next to "millis" and
     * "token". When the response code is "200", the popup closes, the input is cleared and the
     * list reloads. Any other code, or a network error, is only logged, and the popup stays open
     * with the text still in it.
     */
    private void pingLunList(String replyContent) {
        try {
            // 创建请求队列
            RequestQueue requestQueue =
                    getRequestQueue();
            JSONObject jr = new JSONObject();
            jr.put("millis", System.currentTimeMillis());
            jr.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject j = new JSONObject();
            j.put("subjectId", subjectId);
            j.put("userId", userId);
            j.put("replyContent", replyContent);
            jr.put("body", j.toString());
            LogApi.d(TAG, "TalkFragment request->" + j.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://portal.example/services/clazz/subMessage", jr, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "TalkFragment response->" + response.toString());
                    String code = response.optString("code");
                    if ("200".equals(code)) {
                        editWindow.dismiss();
                        replyEdit.setText("");
                        getTalk(mClassId);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogApi.d(TAG, "error->" + error.toString());
                }
            });
            requestQueue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as pingLunList, with disId added to identify the comment being replied to. userId
     * here is the author of that comment, as set by the group click handler.
     */
    private void huiFuList(String replyContent) {
        try {
            // 创建请求队列
            RequestQueue requestQueue =
                    getRequestQueue();
            JSONObject jr = new JSONObject();
            jr.put("millis", System.currentTimeMillis());
            jr.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject j = new JSONObject();
            j.put("subjectId", subjectId);
            j.put("userId", userId);
            j.put("disId", disId);
            j.put("replyContent", replyContent);
            jr.put("body", j.toString());
            LogApi.d(TAG, "TalkFragment request->" + j.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://portal.example/services/clazz/replySubmessage", jr, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "TalkFragment response->" + response.toString());
                    String code = response.optString("code");
                    if ("200".equals(code)) {
                        editWindow.dismiss();
                        replyEdit.setText("");
                        getTalk(mClassId);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogApi.d(TAG, "error->" + error.toString());
                }
            });
            requestQueue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true to the constructor makes the popup focusable so it can take keyboard input. The
     * transparent background together with setOutsideTouchable lets a tap outside the popup
     * dismiss it.
     */
    private void initPopWindow() {
        View view = mContext.getLayoutInflater().inflate(R.layout.replay_input_layout, null);
        editWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        editWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        editWindow.setOutsideTouchable(true);
        replyEdit = (EditText) view.findViewById(R.id.reply_edit);
        sendBtn = (Button) view.findViewById(R.id.send_msg);

    }

    @Override
    protected void initDatas() {
        // The class id comes from the stored child entity and is kept in mClassId so that every
        // later reload queries the same class.
        mClassId = StorageUtil.getInstance().getChildEntity(mContext).getClassId();
        getTalk(mClassId);
    }

    /**
     * Requests only page 1 with a page size of 10; nothing in this class asks for further pages.
     * The response is passed to parse, and errors are only logged. The anonymous subclass adds
     * JSON Accept and Content-Type headers to the request.
     */
    private void getTalk(int classId) {
        try {
            // 创建请求队列
            RequestQueue requestQueue =
                    getRequestQueue();
            JSONObject jr = new JSONObject();
            jr.put("millis", System.currentTimeMillis());
            jr.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject j = new JSONObject();
            j.put("classId", classId);
            j.put("page", 1);
            j.put("pageSize", 10);
            jr.put("body", j.toString());
            Log.d(TAG, "TalkFragment request: " + j.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://portal.example/services/clazz/message", jr, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "TalkFragment response->" + response.toString());
                    parse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogApi.e("TAG", error.getMessage(), error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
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
     * Acts only on code "200". It decodes the "body" string with Gson into a MessageList, replaces
     * mDatas with a fresh list and sets a new adapter, so the list redraws from the top. Any other
     * code leaves the previous list on screen.
     */
    private void parse(JSONObject response) {
        String code = response.optString("code");
        if ("200".equals(code)) {
            String body = response.optString("body");
            Gson gson = new Gson();
            Type type = new TypeToken<MessageList>() {
            }.getType();
            MessageList messageList = gson.fromJson(body, type);
            mDatas = new ArrayList<>();
            mDatas.addAll(messageList.getMessageList());
            mListView.setAdapter(new ClassTalkAdapter());
        }
    }

    /**
     * Asks the server for the classes of the stored child's user id and hands the response to
     * parseClassId. The id falls back to -1 when no child is stored, and it is sent as a string.
     */
    private void getClassId() {
        Child child = StorageUtil.getInstance().getChildEntity(mContext);
        int id = -1;
        if (child != null) {
            id = child.getUserId();
        }
        try {
            // 创建请求队列
            RequestQueue requestQueue =
                    getRequestQueue();
            JSONObject jr = new JSONObject();
            jr.put("millis", System.currentTimeMillis());
            jr.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject j = new JSONObject();
            j.put("uid", "" + id);
            jr.put("body", j.toString());
            Log.d(TAG, "ClassMemberFragment request: " + j.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://portal.example/services/clazz/getClazzByUserId", jr, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "ClassMemberFragment response->" + response.toString());
                    parseClassId(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogApi.e("TAG", error.getMessage(), error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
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
     * On code "200", takes the id of the first class in the list, saves it as the stored class
     * entity and loads that class's messages. An empty or missing class list shows a long toast
     * asking the user to join a class. A non-200 code shows the server's message as a short toast.
     */
    private void parseClassId(JSONObject classlist) {
        try {
            JSONObject jsonObject = new JSONObject(classlist.toString());
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            if (code.equals("200")) {
                String body = jsonObject.optString("body");
                Gson gson = new Gson();
                Type type = new TypeToken<ClazzListList>() {
                }.getType();
                ClazzListList cList = gson.fromJson(body, type);
                if (cList.getClazzList() != null && cList.getClazzList().size() > 0) {
                    int classId = cList.getClazzList().get(0).getId();
                    //保存classid
                    com.pribelio.ebag.parents.bean.Class cls = new com.pribelio.ebag.parents.bean.Class();
                    cls.setId(classId);
                    StorageUtil.getInstance().saveClassEntity(mContext, cls);
                    getTalk(classId);
                } else {
                    ToastUtils.show(getActivity(), "你还没有加入班级,请前往我的班级中加入班级吧", Toast.LENGTH_LONG);
                }
            } else {
                ToastUtils.showShort(getActivity(), message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the views of one message row so a recycled row skips its findViewById calls;
     * posts_img holds the four image slots in display order.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        ImageView head_img;
        ImageView[] posts_img;
        LinearLayout reply_content;
        LinearLayout img_layout;
        NoScrollExpandableListView expandableListView;
        ImageView reply_img;
    }

    private class ClassTalkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Yields mDatas.size() for any list, so an empty list gives 0 rows.
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position) == null ? null :
                    mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds the holder only for a new row; recycled rows get it back from the view tag
            // set below.
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_class_topic, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.name_text);
                holder.tv_content = (TextView) convertView.findViewById(R.id.content_text);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_topic_time);
                holder.reply_content = (LinearLayout) convertView.findViewById(R.id.reply_content);
                holder.img_layout = (LinearLayout) convertView.findViewById(R.id.img_layout);
                holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
                holder.reply_img = (ImageView) convertView.findViewById(R.id.reply_img);
                holder.posts_img = new ImageView[4];
                holder.posts_img[0] = (ImageView) convertView.findViewById(R.id.posts_img1);
                holder.posts_img[1] = (ImageView) convertView.findViewById(R.id.posts_img2);
                holder.posts_img[2] = (ImageView) convertView.findViewById(R.id.posts_img3);
                holder.posts_img[3] = (ImageView) convertView.findViewById(R.id.posts_img4);
                holder.expandableListView = (NoScrollExpandableListView) convertView.findViewById(R.id.reply_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows keep the visibility of their previous message, so the reply area and
            // all four image slots are hidden first and then shown again only as this message
            // needs them.
            holder.reply_content.setVisibility(View.GONE);
            holder.posts_img[0].setVisibility(View.GONE);
            holder.posts_img[1].setVisibility(View.GONE);
            holder.posts_img[2].setVisibility(View.GONE);
            holder.posts_img[3].setVisibility(View.GONE);
            final ClassTalk classTalk = mDatas.get(position);
            List<Comment> disList = classTalk.getDisList();
            // The reply area is shown only when the message has at least one comment.
            if (classTalk.getDisList().size() > 0) {
                holder.reply_content.setVisibility(View.VISIBLE);
            }
            // The group indicator is removed and every group is expanded, so each comment shows
            // its replies directly beneath it.
            holder.expandableListView.setGroupIndicator(null);
            ReplyAdapter replyAdapter = new ReplyAdapter(disList);
            holder.expandableListView.setAdapter(replyAdapter);
            for (int i = 0; i < replyAdapter.getGroupCount(); i++) {
                holder.expandableListView.expandGroup(i);
            }
            // Tapping a comment prepares a reply to it: state 2, the message id as subjectId, the
            // comment's replier as userId, and the comment's own id as disId. Returning true
            // consumes the click, so the group does not collapse.
            holder.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    state = 2;
                    subjectId = classTalk.getId();
                    userId = classTalk.getDisList().get(groupPosition).getReplyBy();
                    disId = classTalk.getDisList().get(groupPosition).getId();
                    showDiscuss();
                    return true;
                }
            });
            // urlList arrives as a bracketed, quoted list string. For example, ["a.jpg","b.jpg"]
            // becomes a.jpg","b.jpg after substring(2, length - 2), and the split on "," between
            // quotes then gives a.jpg and b.jpg. The length check of at least 4 keeps these
            // substring bounds valid.
            String urlList = classTalk.getUrlList();
            if (null != urlList && urlList.length() >= 4) {
                holder.img_layout.setVisibility(View.VISIBLE);
                String str = urlList.substring(2, urlList.length() - 2);
                String[] paths = str.split("\",\"");
                // index advances together with i, so the loop stops after four paths because only
                // four image slots exist; any extra paths are ignored.
                for (int i = 0, index = 0; i < paths.length && index != 4; i++, index++) {
                    holder.posts_img[i].setVisibility(View.VISIBLE);
                    holder.posts_img[i].setOnClickListener(new ScanimgListener(paths[i]));
                    ImageLoadingUtil.loadingImg(holder.posts_img[i], paths[i]);
                }
            }
            // The avatar URL is built from the message author's user id, and the default drawable
            // is passed to the loader for this image.
            String head_img_url = "http://resources.example/usericon/" + classTalk.getUserId();
            ImageLoadingUtil.loadingImg(holder.head_img, head_img_url, R.drawable.default_image);
            holder.tv_name.setText(classTalk.getNickName());
            holder.tv_content.setText(classTalk.getContent());
            holder.tv_time.setText(classTalk.getCreateDate());
            // Tapping the reply icon prepares a comment on the message itself: state 1, the
            // message id as subjectId, and the message author as userId.
            holder.reply_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state = 1;
                    subjectId = classTalk.getId();
                    userId = classTalk.getUserId();
                    showDiscuss();
                }
            });
            return convertView;
        }

        /**
         * Focuses the input, shows the popup at the bottom of talk_layout and toggles the soft
         * keyboard. The dismiss listener hides the keyboard again by using talk_layout's window
         * token.
         */
        private void showDiscuss() {
            //让输入框获取焦点
            replyEdit.setFocusable(true);
            replyEdit.requestFocus();
            //显示popupwindow
            editWindow.setFocusable(true);
            editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            editWindow.showAtLocation(talk_layout, Gravity.BOTTOM, 0, 0);
            //弹出软件盘
            manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    manager.hideSoftInputFromWindow(talk_layout.getWindowToken(), 0);
                }
            });
        }

    }

    /**
     * Two-level adapter for one message: each group is a comment from disList, and its children
     * are that comment's getItems() replies.
     */
    class ReplyAdapter extends BaseExpandableListAdapter {
        private List<Comment> disList;

        public ReplyAdapter(List<Comment> disList) {
            this.disList = disList;
        }

        @Override
        public int getGroupCount() {
            // Like getCount, this yields the list size for any list, so an empty disList gives 0
            // groups.
            return disList.size() > 0 ? disList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return disList.get(groupPosition).getItems().size() > 0 ? disList.get(groupPosition).getItems().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return disList.get(groupPosition) == null ? null :
                    disList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return disList.get(groupPosition).getItems().get(childPosition) == null ? null :
                    disList.get(groupPosition).getItems().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are plain positions; each message row gets a new ReplyAdapter on every bind, so the
         * positions match the current disList.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Inflates a new view on every call instead of reusing convertView. It hides the
         * reply-target name and its separator view, so a comment line reads as "sender: content".
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View group_view = View.inflate(getActivity(), R.layout.reply_item, null);
            TextView send_name = (TextView) group_view.findViewById(R.id.send_name);
            TextView reply_name = (TextView) group_view.findViewById(R.id.reply_name);
            TextView reply_content = (TextView) group_view.findViewById(R.id.content);
            View reply_temp = group_view.findViewById(R.id.reply_temp);
            reply_temp.setVisibility(View.GONE);
            reply_name.setVisibility(View.GONE);
            Comment group = disList.get(groupPosition);
            send_name.setText(group.getReplyName() + ":");
            reply_content.setText(group.getReplyContent());
            return group_view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A reply line shows the sender, the name being replied to and the content, using the
            // same layout as a comment line but with all parts visible.
            View child_view = View.inflate(getActivity(), R.layout.reply_item, null);
            TextView send_name = (TextView) child_view.findViewById(R.id.send_name);
            TextView reply_name = (TextView) child_view.findViewById(R.id.reply_name);
            TextView reply_content = (TextView) child_view.findViewById(R.id.content);
            // The element of getItems() is cast to Comment, so each reply item must be a Comment
            // or this line throws ClassCastException.
            Comment group = (Comment) disList.get(groupPosition).getItems().get(childPosition);
            send_name.setText(group.getUserName());
            reply_name.setText(group.getReplyName());
            reply_content.setText(group.getReplyContent());
            return child_view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Opens ScanImgActivity for one image, passing its path under the "img_path" extra; one
     * listener is created per image slot on each bind.
     */
    class ScanimgListener implements View.OnClickListener {
        private String path;

        public ScanimgListener(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ScanImgActivity.class);
            intent.putExtra("img_path", path);
            startActivity(intent);
        }
    }

    private class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_add_topic:
                    Intent intent = new Intent(mContext, PublishAboutActivity.class);
                    // Started for a result with REQUEST_CODE so that onActivityResult can reload
                    // the list after a topic is published.
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.send_msg:
                    // The text is trimmed first, so input that is only whitespace counts as empty
                    // and is not sent.
                    String reply = replyEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(reply)) {
                        // The empty-input toast wording depends on whether the popup was opened
                        // for a comment (state 1) or a reply (state 2).
                        if (state == 1) {
                            ToastUtils.showShort(mContext, "评论不能为空！");
                        } else if (state == 2) {
                            ToastUtils.showShort(mContext, "回复不能为空！");
                        }
                    } else {
                        // The endpoint follows state: 1 posts a comment on the message, and 2
                        // posts a reply to the comment that was tapped.
                        if (state == 1) {
                            pingLunList(reply);
                        } else if (state == 2) {
                            huiFuList(reply);
                        }
                    }
                    break;
            }
        }
    }
}
