/*
 * Shows one class's topic posts as a paged list fetched with Volley, each row holding the author,
 * text, up to four images, a like count and a nested list of comments with their replies. A bottom
 * popup with a text field and an emoji pager collects new comments and replies; the row tap
 * handlers first set the shared fields state, subjectId, userId and disId, and the send button
 * reads them to pick the request. A successful comment, a successful reply, or result code 260
 * from the publish screen reloads page 1, while likes and deletes edit mDatas in place. All
 * requests share one lazily created queue, which onDestroy stops.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.pribelio.ebag.parents.adapter.myclass.EmojiVpAdapter;
import com.pribelio.ebag.parents.bean.ClassTalk;
import com.pribelio.ebag.parents.bean.Comment;
import com.pribelio.ebag.parents.bean.MessageList;
import com.pribelio.ebag.parents.custom.CircleImageView;
import com.pribelio.ebag.parents.custom.NoScrollExpandableListView;
import com.pribelio.ebag.parents.db.EmotionKeyboardSwitchHelper;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.DisplayUtil;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;
import com.pribelio.ebag.parents.widget.MaterialDialog;
import com.pribelio.ebag.parents.widget.XListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures call onRefresh and
 * onLoadMore.
 */
public class ClassTalkActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Backing list for ClassTalkAdapter: a page-1 response replaces its contents, later pages
     * append, and like and delete modify entries in place.
     */
    private List<ClassTalk> mDatas = new ArrayList<ClassTalk>();
    private XListView mListView;
    private ClassTalkAdapter mClassTalkAdapter;
    MyOnclickListener mOnclickListener = new MyOnclickListener();
    /**
     * Passed to startActivityForResult for the publish screen and checked again in
     * onActivityResult.
     */
    private int REQUEST_CODE = 0X01;
    private int mClassId;
    /**
     * Set by parse to true only when the last page returned at least 10 items, the page size
     * requested; it decides whether pull-up loading is enabled.
     */
    private boolean mHasMore;
    /**
     * Last page number handed to parse with a "200" code; onLoadMore requests the page after it.
     */
    private int currentPage;
    private LinearLayout talk_layout;
    /**
     * Read by the send button: 1 sends a comment, 2 sends a reply, and any other value, including
     * the initial 0, makes send do nothing.
     */
    private int state;    //状态 1.评论 2.回复
    /**
     * Set by the like, comment and reply tap handlers just before they act, so it always refers to
     * the most recently tapped topic.
     */
    private int subjectId; //班级话题ID
    /**
     * For a comment this is the topic author's id; for a reply it is the replyBy id of the tapped
     * comment.
     */
    private int userId;
    /**
     * Id of the comment being replied to; only huiFuList sends it.
     */
    private int disId;
    private TextView mEmpty_view;


    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_class_talk;
    }

    /**
     * initPopWindow creates replyEdit and mSendBtn, which bindEvents dereferences, so it has to
     * run before bindEvents.
     */
    @Override
    protected void initViews() {
        //设置标题栏背景和标题
        RelativeLayout titleBarView = (RelativeLayout) findViewById(R.id.titleBarView);
        titleBarView.setBackgroundColor(Color.parseColor("#2fbac4"));
        setTitle("话题");
        // The publish button shares mOnclickListener, which dispatches on the clicked view's id.
        final TextView tv_add = (TextView) findViewById(R.id.tv_release);
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setText("发表话题");
        tv_add.setOnClickListener(mOnclickListener);

        mListView = (XListView) findViewById(R.id.lv_topic_list);
        talk_layout = (LinearLayout) findViewById(R.id.ll_talk_layout);
        // The adapter reads mDatas directly, so later changes show up after notifyDataSetChanged
        // without handing it a new list.
        mClassTalkAdapter = new ClassTalkAdapter();
        mListView.setAdapter(mClassTalkAdapter);
        mEmpty_view = (TextView) findViewById(R.id.tv_empty);
        initPopWindow();

    }

    @Override
    protected void bindEvents() {
        mListView.setXListViewListener(this);

        // Returning false leaves every key event to the EditText's normal handling.
        replyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });

        // The send button is handled by the send_msg case of MyOnclickListener.
        mSendBtn.setOnClickListener(mOnclickListener);
    }


    @Override
    protected void initDatas() {
        // The class id comes from the "id" extra and defaults to 0 when absent; it is used for
        // every list request and passed on to the publish screen.
        mClassId = getIntent().getIntExtra("id", 0);
        // The first load goes through getTalk, which adds the blocking wait dialog; the pull
        // gestures below call getTalkNoWaitting directly.
        getTalk(mClassId, 1);
    }

    @Override
    public void onRefresh() {
        getTalkNoWaitting(mClassId, 1);
    }

    @Override
    public void onLoadMore() {
        // For example, after page 2 has been parsed, currentPage is 2 and this requests page 3.
        getTalkNoWaitting(mClassId, currentPage + 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Page 1 is reloaded only when the publish screen returns result code 260; any other
            // result leaves the list unchanged.
            if (resultCode == 260) {
                getTalk(mClassId, 1);
            }

        }
    }

    /**
     * Posts a top-level comment on topic subjectId. On code "200" it closes the popup, clears the
     * text and reloads page 1, so the new comment appears from server data. Any other code leaves
     * the popup open with its text.
     */
    private void pingLunList(String replyContent) {
        try {
            RequestQueue requestQueue = getRequestQueue();//创建请求队列
            JSONObject jsonObject = new JSONObject();
            // Every request here uses the same envelope: a millis timestamp, the stored token, and
            // body as a serialized JSON string rather than a nested object.
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("subjectId", subjectId);
            json.put("userId", userId);
            json.put("replyContent", replyContent);
            jsonObject.put("body", json.toString());
            LogApi.d(TAG, "TalkFragment request->" + json.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.school-service.example/ebag-portal/services/clazz/subMessage", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    LogApi.d(TAG, "TalkFragment response->" + jsonObject.toString());
                    if ("200".equals(jsonObject.optString("code"))) {
                        editWindow.dismiss();
                        replyEdit.setText("");
                        getTalk(mClassId, 1);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogApi.d(TAG, "error->" + volleyError.toString());
                    ToastUtils.showShort(mContext, "网络异常，请稍后重试");
                }
            });
            requestQueue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as pingLunList, but it also sends disId, the comment being answered, and posts to
     * the reply endpoint.
     */
    private void huiFuList(String replyContent) {
        try {
            RequestQueue requestQueue = getRequestQueue();//创建请求队列
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("subjectId", subjectId);
            json.put("userId", userId);
            json.put("disId", disId);
            json.put("replyContent", replyContent);
            jsonObject.put("body", json.toString());
            LogApi.d(TAG, "TalkFragment request->" + json.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.school-service.example/ebag-portal/services/clazz/replySubmessage", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    LogApi.d(TAG, "TalkFragment response->" + jsonObject.toString());
                    if ("200".equals(jsonObject.optString("code"))) {
                        editWindow.dismiss();
                        replyEdit.setText("");
                        getTalk(mClassId, 1);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogApi.d(TAG, "error->" + volleyError.toString());
                    ToastUtils.showShort(mContext, "网络异常，请稍后重试");
                }
            });
            requestQueue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PopupWindow editWindow;
    private EditText replyEdit;
    private InputMethodManager manager;
    private Button mSendBtn, mEmojiBtn;
    private ViewPager mEmojiVp;
    private FrameLayout mEmojiFl;
    private LinearLayout mVpPointLl;
    private EmotionKeyboardSwitchHelper mEmotionKeyboardSwitchHelper;

    /**
     * Builds the input popup once: it fills the width, wraps its height, and is created focusable
     * so the EditText can receive keyboard input.
     */
    private void initPopWindow() {
        View editView = mContext.getLayoutInflater().inflate(R.layout.replay_input_layout, null);
        editWindow = new PopupWindow(editView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mEmotionKeyboardSwitchHelper = EmotionKeyboardSwitchHelper.with(mContext);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        editWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        editWindow.setOutsideTouchable(true);
        replyEdit = (EditText) editView.findViewById(R.id.reply_edit);
        mSendBtn = (Button) editView.findViewById(R.id.send_msg);
        mEmojiBtn = (Button) editView.findViewById(R.id.btn_emoji);

        mEmojiVp = (ViewPager) editView.findViewById(R.id.vp_emoji);
        mEmojiFl = (FrameLayout) editView.findViewById(R.id.fl_emoji);
        mVpPointLl = (LinearLayout) editView.findViewById(R.id.ll_point);
        initViewPager();

        // Gives the emoji helper the edit field, the emoji button and the emoji panel.
        mEmotionKeyboardSwitchHelper.bind(replyEdit, mEmojiBtn, mEmojiFl);

        // On dismiss, hides the keyboard and the emoji panel so the next opening starts in text
        // mode; showDiscuss later installs an equivalent listener.
        editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DisplayUtil.closeKeyboard(mContext);
                if (mEmojiFl.isShown()) {
                    Log.e("dbg", "11111111111");
                    mEmojiFl.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the emoji pager. The "del" token simulates a backspace key press on the field, so it
     * deletes like the keyboard key does; any other emoji string is appended to the end of the
     * text, not inserted at the cursor.
     */
    private void initViewPager() {
        final EmojiVpAdapter adapter = new EmojiVpAdapter(mContext);
        mEmojiVp.setAdapter(adapter);
        adapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                if ("del".equals(emoji)) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    replyEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    replyEdit.append(emoji);
                }
            }

        });
        mEmojiVp.setCurrentItem(0);
        // Links the pager to the dot indicator row in mVpPointLl.
        adapter.setupWithPagerPoint(mEmojiVp, mVpPointLl);
    }

    /**
     * Same as getTalkNoWaitting, but shows the wait dialog first; both response paths close it
     * again.
     */
    private void getTalk(int classId, final int page) {
        DialogTools.showWaittingDialog(mContext);
        getTalkNoWaitting(classId, page);
    }

    /**
     * Requests one page of topics with pageSize 10. On success it closes the dialog and hands the
     * response and requested page to parse. On a network error it closes the dialog and stops both
     * list indicators, so the list does not stay in its loading state.
     */
    private void getTalkNoWaitting(int classId, final int page) {
        try {
            RequestQueue requestQueue = getRequestQueue();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            json.put("classId", classId);
            json.put("page", page);
            // This size has to match the 10-item threshold in parse, which decides whether another
            // page may exist.
            json.put("pageSize", 10);
            jsonObject.put("body", json.toString());
            Log.d(TAG, "TalkFragment request: " + json.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.school-service.example/ebag-portal/services/clazz/message", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    LogApi.d(TAG, "request urlhttps://api.school-service.example/ebag-portal/services/clazz/message");
                    LogApi.d(TAG, "TalkFragment response->" + jsonObject.toString());
                    DialogTools.closeWaittingDialog();
                    // page is captured as final so parse can tell a refresh (page 1) from an
                    // append.
                    parse(jsonObject, page);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogApi.e("TAG", volleyError.getMessage(), volleyError);
                    DialogTools.closeWaittingDialog();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
            }) {
                // Overrides the headers so the server receives and returns JSON in UTF-8.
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
            DialogTools.closeWaittingDialog();
            e.printStackTrace();
        }
    }

    /**
     * The "body" field holds a JSON string, which Gson decodes into MessageList; the topics come
     * from its message list.
     */
    private void parse(JSONObject jsonObject, int page) {
        String code = jsonObject.optString("code");
        if ("200".equals(code)) {
            String body = jsonObject.optString("body");
            Gson gson = new Gson();
            Type type = new TypeToken<MessageList>() {
            }.getType();
            MessageList messageList = gson.fromJson(body, type);
            List<ClassTalk> list = messageList.getMessageList();
            // currentPage advances even when the page is empty. For example, a load-more for page
            // 3 that returns nothing sets currentPage to 3 and mHasMore to false.
            currentPage = page;
            // Page 1 clears old rows so a refresh replaces the list instead of duplicating it.
            if (page == 1) {
                mDatas.clear();
            }
            if (list != null && list.size() > 0) {
                mEmpty_view.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mDatas.addAll(list);
                // A full page means more may exist: 10 items sets mHasMore true, 7 sets it false.
                // If exactly 10 topics exist in total, the next pull-up returns an empty page and
                // turns loading off.
                if (list.size() >= 10) {
                    mHasMore = true;
                } else {
                    mHasMore = false;
                }
            } else {
                mHasMore = false;
                // The empty view appears only when nothing at all is loaded; an empty later page
                // keeps the existing rows.
                if (mDatas.isEmpty()) {
                    mEmpty_view.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
            setupListView();
        } else {
            // For a non-"200" code, the server's message is shown as a toast, the indicators stop
            // and mDatas is left as it was.
            String message = jsonObject.optString("message");
            ToastUtils.showShort(mContext, message);
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }


    /**
     * Redraws the rows, enables pull-up loading only when mHasMore is true, stamps the refresh
     * time and ends both list indicators.
     */
    protected void setupListView() {
        mClassTalkAdapter.notifyDataSetChanged();

        if (mHasMore) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }

        mListView.setVisibility(View.VISIBLE);
        // The time stamp uses the device's default locale and time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        mListView.setRefreshTime(date);
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }


    /**
     * Builds one row per entry in mDatas, reusing recycled views through ViewHolder.
     */
    private class ClassTalkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position) == null ? null : mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView keeps the previous row's visibility settings, so the image area,
         * the image slots and the reply area are reset to GONE before the new row is bound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_class_topic, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.name_text);
                holder.tv_content = (TextView) convertView.findViewById(R.id.content_text);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_topic_time);
                holder.like_count = (TextView) convertView.findViewById(R.id.like_count);
                holder.like_img = (ImageView) convertView.findViewById(R.id.like_img);
                holder.reply_content = (LinearLayout) convertView.findViewById(R.id.reply_content);
                holder.img_layout = (LinearLayout) convertView.findViewById(R.id.img_layout);
                holder.head_img = (CircleImageView) convertView.findViewById(R.id.head_img);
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
            holder.img_layout.setVisibility(View.GONE);
            for (ImageView postImg : holder.posts_img) {
                postImg.setVisibility(View.GONE);
            }
            holder.reply_content.setVisibility(View.GONE);
            final ClassTalk classTalk = mDatas.get(position);
            List<Comment> disList = classTalk.getDisList();
            // The reply area is shown only when the topic has comments; 0X20000000 is black at
            // alpha 0x20, a light translucent shade.
            if (classTalk.getDisList().size() > 0) {
                holder.reply_content.setVisibility(View.VISIBLE);
                holder.reply_content.setBackgroundColor(0X20000000);
            }
            holder.expandableListView.setGroupIndicator(null);
            // A new ReplyAdapter is built over this topic's own comment list each time the row is
            // bound, and every group is expanded so all replies show at once.
            ReplyAdapter replyAdapter = new ReplyAdapter(disList);
            holder.expandableListView.setAdapter(replyAdapter);
            for (int i = 0; i < replyAdapter.getGroupCount(); i++) {
                holder.expandableListView.expandGroup(i);//设置一级栏目默认展开
            }
            // Tapping a comment prepares a reply (state 2) to that comment and opens the popup;
            // returning true consumes the click, so the group does not collapse.
            holder.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                    state = 2;
                    subjectId = classTalk.getId();
                    userId = classTalk.getDisList().get(groupPosition).getReplyBy();
                    disId = classTalk.getDisList().get(groupPosition).getId();
                    showDiscuss();
                    return true;
                }
            });
            // Reads the tags set by ReplyAdapter: sender name, group index, and child index (-1
            // for a top-level comment). The delete dialog appears only when the sender name equals
            // the current user's nickname. The button labelled "确定" is the one that calls delete.
            holder.expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
                    String sendName = (String) view.getTag(R.id.send_name);
                    final int groupPosition = (Integer) view.getTag(R.id.reply_name);
                    final int childPosition = (Integer) view.getTag(R.id.content);
                    if (sendName.equals(StorageUtil.getInstance().getUserEntity(mContext).getNickName())) {
                        LogApi.d(TAG, "删除");
                        final MaterialDialog alert = new MaterialDialog(mContext)
                                .setTitle("提示")
                                .setMessage("是否删除");

                        alert.setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });
                        alert.setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                                delete(groupPosition, childPosition, position);
                            }
                        });
                        alert.show();
                    }

                    return false;
                }
            });

            // urlList is parsed as JSON-array text. Stripping the first two and last two
            // characters removes [" and "], and splitting on "," gives the URLs; for example
            // ["a","b"] becomes a","b and then [a, b]. A length of 2 or less, such as "[]", shows
            // no images.
            String urlList = classTalk.getUrlList();

            if (urlList != null && urlList.length() > 2) {
                holder.img_layout.setVisibility(View.VISIBLE);
                String substring = urlList.substring(2, urlList.length() - 2);
                String[] split = substring.split("\",\"");
                int count = 0;
                for (int j = 0; j < split.length; j++) {
                    // count stops the loop at the four available image slots; six URLs show only
                    // the first four.
                    if (count == 4) {
                        break;
                    }
                    holder.posts_img[j].setVisibility(View.VISIBLE);
                    // Each image opens ScanImgActivity with its own URL.
                    holder.posts_img[j].setOnClickListener(new ScanimgListener(split[j]));
                    ImageLoadingUtil.loadingImg(holder.posts_img[j], split[j]);
                    count++;
                }
            }
            ImageLoadingUtil.loadingImg(holder.head_img, classTalk.getHeadUrl());
            holder.tv_name.setText(classTalk.getNickName());
            holder.tv_content.setText(classTalk.getContent());
            holder.tv_time.setText(classTalk.getCreateDate());

            // Prefixing "" turns the int into text; setText(int) would treat the number as a
            // resource id.
            holder.like_count.setText("" + classTalk.getLikeCount());
            final ViewHolder finalHolder = holder;
            // Sets subjectId to this topic before liking, and passes the count view captured at
            // bind time so the response can update it.
            holder.like_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subjectId = classTalk.getId();
                    like(finalHolder.like_count, position);
                }
            });
            // Opens the popup to comment (state 1) on this topic, addressed to the topic's author.
            holder.reply_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    state = 1;
                    subjectId = classTalk.getId();
                    userId = classTalk.getUserId();
                    showDiscuss();
                }
            });


            return convertView;
        }

        /**
         * Focuses the edit field, shows the popup at the bottom of talk_layout, toggles the soft
         * keyboard and hides the emoji panel so input starts in text mode.
         */
        private void showDiscuss() {
            replyEdit.setFocusable(true);
            replyEdit.requestFocus();
            editWindow.setFocusable(true);
            // Of these two calls, the second, SOFT_INPUT_ADJUST_RESIZE, is the mode that stays in
            // effect.
            editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            editWindow.showAtLocation(talk_layout, Gravity.BOTTOM, 0, 0);
            manager = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's state; with the keyboard hidden, it shows it.
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            if (mEmojiFl.isShown()) {
                Log.e("dbg", "isShown=========33333333333333333333");
                mEmojiFl.setVisibility(View.GONE);
            }
            editWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    DisplayUtil.closeKeyboard(ClassTalkActivity.this);
                    if (mEmojiFl.isShown()) {
                        mEmojiFl.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * Caches the child views of one inflated row; posts_img has exactly four slots, which is why
     * the image loop stops at four.
     */
    class ViewHolder {
        CircleImageView head_img;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView like_count;
        ImageView like_img;
        LinearLayout reply_content;
        LinearLayout img_layout;
        ImageView[] posts_img;
        ImageView reply_img;
        NoScrollExpandableListView expandableListView;
    }

    /**
     * Sends a like for subjectId. On code "200" it reads the displayed count, adds one and writes
     * the result both to the view and to mDatas at position, so a later redraw keeps it; for
     * example, "5" becomes 6. Removing and re-adding at the same index keeps the list order.
     */
    private void like(TextView like_count, final int position) {
        try {
            RequestQueue requestQueue = getRequestQueue();//创建请求队列
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("subjectId", subjectId);
            jsonObject.put("body", json.toString());
            LogApi.d(TAG, "like request->" + json.toString());
            final TextView finalLike_count = like_count;
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.school-service.example/ebag-portal/services/clazz/addClassSubjectLike", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    LogApi.d(TAG, "like response->" + jsonObject.toString());
                    if ("200".equals(jsonObject.optString("code"))) {
                        String s = finalLike_count.getText().toString();
                        // Integer.valueOf relies on the view still showing a plain number, which
                        // the adapter sets from getLikeCount.
                        int i = Integer.valueOf(s) + 1;
                        finalLike_count.setText("" + i);
                        ClassTalk classTalk = mDatas.get(position);
                        classTalk.setLikeCount(i);
                        mDatas.remove(position);
                        mDatas.add(position, classTalk);
                    } else {
                        ToastUtils.showShort(mContext, jsonObject.optString("message"));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogApi.d(TAG, "error->" + volleyError.toString());
                    ToastUtils.showShort(mContext, "网络异常，请稍后重试");
                }
            });
            requestQueue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler bound to one image URL; it opens the full-screen viewer with that path.
     */
    class ScanimgListener implements View.OnClickListener {

        private String path;

        public ScanimgListener(String s) {
            path = s;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ScanImgActivity.class);
            intent.putExtra("img_path", path);
            startActivity(intent);
        }
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    private RequestQueue mRequestQueue;

    /**
     * Creates the Volley queue on first use with the application context, so it is not tied to
     * this activity's context; every request in this screen shares it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // stop halts the queue's dispatchers; clearing the field means any later call creates a
        // fresh queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }


    /**
     * Two-level adapter over one topic's comments: groups are top-level comments and children are
     * the replies in each comment's items.
     */
    class ReplyAdapter extends BaseExpandableListAdapter {
        private List<Comment> disList;

        public ReplyAdapter(List<Comment> disList) {
            this.disList = disList;
        }

        @Override
        public int getGroupCount() {
            return disList.size() > 0 ? disList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPos) {
            return disList.get(groupPos).getItems().size() > 0 ? disList.get(groupPos).getItems().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {

            return disList.get(groupPosition) == null ? null : disList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return disList.get(groupPosition).getItems().get(childPosition) == null ? null : disList.get(groupPosition).getItems().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids equal positions, so they stay stable only while the list is not changed; delete
            // changes it and then redraws the whole topic list.
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            // Inflates a new view on every call instead of reusing the recycled one. A group row
            // hides the reply target and reply_temp, and shows "name:" followed by the content.
            view = View.inflate(mContext, R.layout.reply_item, null);
            TextView send_name = (TextView) view.findViewById(R.id.send_name);
            TextView reply_name = (TextView) view.findViewById(R.id.reply_name);
            TextView reply_content = (TextView) view.findViewById(R.id.content);
            TextView reply_temp = (TextView) view.findViewById(R.id.reply_temp);
            reply_temp.setVisibility(View.GONE);
            reply_name.setVisibility(View.GONE);
            Comment comment = disList.get(groupPosition);
            final String userName = comment.getReplyName();
            // 0x70ffffff is white at alpha 0x70, a semi-transparent text colour.
            send_name.setTextColor(0x70ffffff);
            send_name.setText(userName + ":");
            reply_content.setText(comment.getReplyContent());
            // These tags feed the long-press handler; the child tag -1 marks a top-level comment,
            // which delete uses to choose which list to edit.
            view.setTag(R.id.send_name, comment.getReplyName());
            view.setTag(R.id.reply_name, groupPosition);
            view.setTag(R.id.content, -1);
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            // A child row shows the sender, the person replied to, and the content.
            view = View.inflate(mContext, R.layout.reply_item, null);
            TextView send_name = (TextView) view.findViewById(R.id.send_name);
            TextView reply_name = (TextView) view.findViewById(R.id.reply_name);
            TextView reply_content = (TextView) view.findViewById(R.id.content);
            send_name.setTextColor(0x70ffffff);
            reply_name.setTextColor(0x70ffffff);
            Comment comment = disList.get(groupPosition).getItems().get(childPosition);
            final String userName = comment.getUserName();
            send_name.setText(userName);
            reply_name.setText(comment.getReplyName());
            reply_content.setText(comment.getReplyContent());
            // Here the sender name tag is the reply's userName, whereas group rows tag replyName;
            // this is the name compared with the current user's nickname.
            view.setTag(R.id.send_name, comment.getUserName());
            view.setTag(R.id.reply_name, groupPosition);
            view.setTag(R.id.content, childPosition);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;

        }
    }

    /**
     * Dispatches on view id: the publish button opens the publish screen, and the send button
     * submits the popup's text according to state.
     */
    private class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_release:
                    Intent intent = new Intent(mContext, PublishAboutActivity.class);
                    intent.putExtra("id", mClassId);
                    // The publish screen receives the class id; its result is handled in
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.send_msg:
                    // The text is trimmed, so input that is only whitespace counts as empty and is
                    // rejected with a message that matches state.
                    String reply = replyEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(reply)) {
                        if (state == 1) {
                            ToastUtils.showShort(mContext, "评论不能为空！");
                        } else if (state == 2) {
                            ToastUtils.showShort(mContext, "回复不能为空！");
                        }
                    } else {
                        if (state == 1) {
                            pingLunList(reply);
                        } else if (state == 2) {
                            huiFuList(reply);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up the comment through the topic, group and child indices before sending. On success
     * it removes the same entry from mDatas and redraws without a reload; childPosition -1 removes
     * the whole top-level comment together with its nested replies.
     */
    private void delete(final int groupPosition, final int childPosition, final int position) {
        Comment comment;
        if (childPosition == -1) {
            comment = mDatas.get(position).getDisList().get(groupPosition);
        } else {
            comment = mDatas.get(position).getDisList().get(groupPosition).getItems().get(childPosition);
        }

        try {
            RequestQueue requestQueue = getRequestQueue();//创建请求队列
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            // The id is sent as a string rather than a number.
            json.put("id", comment.getId() + "");

            jsonObject.put("body", json.toString());
            LogApi.d(TAG, "delete request->" + json.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.school-service.example/ebag-portal/services/clazz/deleteReply", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    LogApi.d(TAG, "delete response->" + jsonObject.toString());
                    if ("200".equals(jsonObject.optString("code"))) {
                        if (childPosition == -1) {
                            mDatas.get(position).getDisList().remove(groupPosition);
                        } else {
                            mDatas.get(position).getDisList().get(groupPosition).getItems().remove(childPosition);
                        }
                        // The full topic list is redrawn, so getView rebuilds this topic's
                        // ReplyAdapter from the shortened list.
                        mClassTalkAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(mContext, jsonObject.optString("message"));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogApi.d(TAG, "error->" + volleyError.toString());
                    ToastUtils.showShort(mContext, "网络异常，请稍后重试");
                }
            });
            requestQueue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
