/*
 * Shows a parent's learning-center screen: a banner slideshow, a pager of shortcut buttons that
 * open child-related screens, a horizontal list of the selected child's current homework, and a
 * share action. One lazily created Volley queue carries three POST requests: base data (course
 * types and published entries), current homework (which also shows or hides the check-in button),
 * and a share-reward call. onResume and pull-to-refresh both start loading, and base-data loading
 * repeats until it has succeeded once. A single click-listener class dispatches the header, pager
 * and share-popup buttons by view id. Share results pass through a Handler, which then requests
 * the reward or shows a failure toast.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.pribelio.ebag.parents.activity.CheckInActivity;
import com.pribelio.ebag.parents.activity.ChildLocationActivity;
import com.pribelio.ebag.parents.activity.ChildTaskActivity;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.activity.SelectChildActivity;
import com.pribelio.ebag.parents.activity.fund.FundActivity;
import com.pribelio.ebag.parents.bean.BaseTypeList;
import com.pribelio.ebag.parents.bean.CourseType;
import com.pribelio.ebag.parents.bean.CurrentHomework;
import com.pribelio.ebag.parents.bean.ExamPaperVo;
import com.pribelio.ebag.parents.bean.Published;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.custom.SlideShowView;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.CorrectRewardDialog;
import com.pribelio.ebag.parents.view.SharePopupWindow;
import com.pribelio.ebag.parents.widget.HorizontalListView;
import com.pribelio.ebag.parents.widget.PullToRefresh.MaterialHeader;
import com.pribelio.ebag.parents.widget.PullToRefresh.PtrDefaultHandler;
import com.pribelio.ebag.parents.widget.PullToRefresh.PtrFrameLayout;
import com.pribelio.ebag.parents.widget.PullToRefresh.PtrHandler;
import com.pribelio.ebag.parents.widget.PullToRefresh.PtrLocalDisplay;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentsLearningCenterFragment extends BaseFragment {

    /**
     * Initialized while the fragment object is constructed, before it is attached; nothing else in
     * this class reads this field.
     */
    MainActivity activity = (MainActivity) getActivity();
    private SlideShowView slideShowView;
    private ImageButton mBtn_check;
    private HorizontalListView mHListView;
    private LinearLayout ll_whitepoints;
    private View v_greenpoint;
    private TextView mTvTitle;
    private TextView mTv_share;
    private TextView mTv_location;
    private SharePopupWindow sharePopupWindow;
    /**
     * Course types from the base-data response. It starts as an empty list, so screens opened
     * before parse succeeds receive an empty list, and parse replaces it wholesale rather than
     * filling it.
     */
    private ArrayList<CourseType> mList = new ArrayList<>();
    /**
     * Pages for the shortcut ViewPager. The adapter's count is this list's size, and only one page
     * is added in initViews.
     */
    private ArrayList<View> mViewList;
    private ImageView mIv_white_line;
    /**
     * Becomes true only after parse sees code "200". It then gates the homework, papers and
     * expression shortcuts and stops onResume from refetching base data. Nothing shown resets it.
     */
    private boolean isInitSuccess;
    private String TAG = ParentsLearningCenterFragment.class.getSimpleName();
    private ArrayList<String> imageUrlList;
    /**
     * Replaced with a fresh list on each successful homework response. The list item-click
     * listener reads this field at click time, so positions always match the adapter built from
     * the same list.
     */
    private List<CurrentHomework> mCurrentHomeworkDatas = new ArrayList<>();
    private ImageView iv_current_null;
    /**
     * Pixel distance between the left edges of the first two guide dots. It is measured once after
     * layout and stays 0 until then, so early scroll callbacks leave the indicator at margin 0.
     */
    private int whitePoints_dis = 0;
    private ScrollView mScrollView;
    protected PtrFrameLayout mPtrFrameLayout;
    /**
     * Created on first use by getRequestQueue and stopped and cleared in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected int getLayoutId() {
        return R.layout.parents_learn_fragment;
    }

    /**
     * Finds and wires every view, builds the single-page shortcut pager, the dot indicator
     * tracking and the pull-to-refresh header, and creates the share popup with the shared click
     * listener.
     */
    @Override
    protected void initViews(View view) {
        slideShowView = (SlideShowView) view.findViewById(R.id.slideview);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
        mTvTitle = (TextView) view.findViewById(R.id.common_title_text);
        mTvTitle.setText("学习中心");
        mTv_share = (TextView) view.findViewById(R.id.tv_release);
        mTv_share.setVisibility(View.VISIBLE);
        mTv_share.setText("分享");
        mTv_share.setOnClickListener(new mOnClickListener());
        mTv_location = (TextView) view.findViewById(R.id.tv_location);
        mTv_location.setVisibility(View.VISIBLE);
        mTv_location.setText("孩子位置");
        mTv_location.setOnClickListener(new mOnClickListener());
        mIv_white_line = (ImageView) view.findViewById(R.id.white_line);
        mBtn_check = (ImageButton) view.findViewById(R.id.btn_check_in);
        mBtn_check.setOnClickListener(new mOnClickListener());
        mHListView = (HorizontalListView) view.findViewById(R.id.hListView);
        iv_current_null = (ImageView) view.findViewById(R.id.iv_current_null);
        ll_whitepoints = (LinearLayout) view.findViewById(R.id.ll_guid_graypoints);
        ll_whitepoints.setVisibility(View.GONE);
        v_greenpoint = view.findViewById(R.id.v_guid_redpoint);
        v_greenpoint.setVisibility(View.GONE);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Inflated without a parent, so the PagerAdapter can add it to the ViewPager container
        // itself in instantiateItem.
        View firstPageView = getActivity().getLayoutInflater().inflate(R.layout.index_item_layout_1, null);
        mViewList = new ArrayList<>();
        mViewList.add(firstPageView);
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view is added on every instantiation and its click targets are re-bound
                // each time. Position 0 binds the seven shortcut views of the first page; any
                // other position binds the task and fund views of the page stored at index 1.
                container.addView(mViewList.get(position));
                if (position == 0) {
                    mViewList.get(0).findViewById(R.id.tv_child_homework).setOnClickListener(new mOnClickListener());
                    mViewList.get(0).findViewById(R.id.tv_child_papers).setOnClickListener(new mOnClickListener());
                    mViewList.get(0).findViewById(R.id.tv_my_child).setOnClickListener(new mOnClickListener());
                    mViewList.get(0).findViewById(R.id.tv_child_class).setOnClickListener(new mOnClickListener());
                    mViewList.get(0).findViewById(R.id.tv_assign).setOnClickListener(new mOnClickListener());
                    mViewList.get(0).findViewById(R.id.tv_expression).setOnClickListener(new mOnClickListener());
                    mViewList.get(0).findViewById(R.id.tv_child_error).setOnClickListener(new mOnClickListener());
                } else {
                    mViewList.get(1).findViewById(R.id.tv_child_task).setOnClickListener(new mOnClickListener());
                    mViewList.get(1).findViewById(R.id.tv_education_fund).setOnClickListener(new mOnClickListener());
                }
                return mViewList.get(position);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        //获得相邻灰色小圆点之间的间距
        v_greenpoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Requires at least two child dots in the container. For example, dots at left 0
                // and 30 give a distance of 30 px.
                whitePoints_dis = ll_whitepoints.getChildAt(1).getLeft() - ll_whitepoints.getChildAt(0).getLeft();
                v_greenpoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float v, int i1) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_greenpoint.getLayoutParams();
                // Moves the green indicator in proportion to the scroll. Position 0 with offset
                // 0.5 and a distance of 30 gives round(30 × 0.5) = 15 px; resting on page 1 gives
                // 30 px.
                params.leftMargin = Math.round(whitePoints_dis * (arg0 + v));
                v_greenpoint.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //下拉刷新
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.material_style_ptr_frame);
        // Builds a material-style refresh header that fills the width (-1) and wraps its height
        // (-2), with 15 dp top and 10 dp bottom padding.
        final MaterialHeader header = new MaterialHeader(mContext);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrameLayout);
        // The spinner shows for at least 1000 ms even if loading is faster, and the header takes
        // 1500 ms to close.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setDurationToCloseHeader(1500);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // With pinned content, the scroll view stays in place while the header is pulled over it.
        mPtrFrameLayout.setPinContent(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can start only when the scroll view is at its top, so pulling down
                // mid-scroll scrolls the content instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both requests start, but only initData's success, error and build-failure paths
                // call refreshComplete; the homework request never ends the refresh animation.
                initData();
                initCurrentHomeWork();
            }
        });

        // The share popup's platform buttons report to a new instance of the same dispatcher,
        // which is why the wechat, moments, qq and sina ids appear in mOnClickListener.
        sharePopupWindow = new SharePopupWindow(getActivity(), new mOnClickListener());
    }

    @Override
    protected void bindEvents() {
        //点击横向listview监听
        mHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the homework detail only when endTime is non-empty; otherwise a short "not
                // finished" toast appears. The StudentExam carries the record id plus an
                // ExamPaperVo holding only the paper id. The adapter's button repeats the same
                // logic.
                CurrentHomework currentHomework = mCurrentHomeworkDatas.get(position);
                StudentExam se = new StudentExam();
                ExamPaperVo ep = new ExamPaperVo();

                ep.setId(currentHomework.getExamPaperId());
                se.setExamPaperVo(ep);
                se.setId(currentHomework.getId());
                String endTime = currentHomework.getEndTime();
                currentHomework.getId();
                currentHomework.getExamPaperId();
                currentHomework.getSubjectType();
                currentHomework.getStudentId();

                if (TextUtils.isEmpty(endTime)) {
                    ToastUtils.show(mContext, "作业未完成", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(mContext, WorkpaperActivity.class);
                    intent.putExtra("list", se);
                    intent.putExtra("key_role", "parent");
                    intent.putExtra("student_id", StorageUtil.getInstance().getChildEntity(mContext).getUserId());
                    intent.putExtra("type", currentHomework.getSubjectType());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sets the title and starts the banner slideshow with two image addresses; banner clicks do
     * nothing.
     */
    @Override
    protected void initDatas() {
        setTitle("学习中心");

        imageUrlList = new ArrayList<>();
        imageUrlList.add("http://resources.example/images/APP%E9%A6%96%E9%A1%B5_02.png");
        imageUrlList.add("http://resources.example/images/App%E9%A6%96%E9%A1%B5-_02.png");

        slideShowView.setImageUris(imageUrlList, null, new SlideShowView.ImageCycleViewListener() {

            @Override
            public void onImageClick(int arg0, View arg1) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Current homework is fetched on every resume so completion state stays fresh, while base
        // data is fetched only until it has loaded successfully once.
        initCurrentHomeWork();
        if (!isInitSuccess) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending requests and drops the queue; a later getRequestQueue call would create a
        // new one.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Lazily creates the queue from the application context so that it does not hold a reference
     * to the activity.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Posts the current-homework request for the child stored in StorageUtil and hands a
     * successful response to parseHomework. Errors are only logged.
     */
    private void initCurrentHomeWork() {
        try {
            RequestQueue requestQueue = getRequestQueue();
            JSONObject homeworkJsonObj = new JSONObject();
            // Every request uses the same envelope: the current time in millis, the stored token,
            // and a "body" field holding the inner JSON serialized as a string rather than as a
            // nested object.
            homeworkJsonObj.put("millis", System.currentTimeMillis());
            homeworkJsonObj.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject json = new JSONObject();
            // Concatenating with the empty string sends the user id as a JSON string instead of a
            // number.
            json.put("studentId", "" + StorageUtil.getInstance().getChildEntity(mContext).getUserId());
            homeworkJsonObj.put("body", json.toString());
            LogApi.d(TAG, "initCurrentHomeWork request--->" + json.toString());
            JsonRequest<JSONObject> homeworkRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.school-portal.example/portal/services/exam/getStudentCurrentHomework",
                    homeworkJsonObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "initCurrentHomeWork response-> " + response.toString());
                    parseHomework(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.getMessage(), error);
                }
            }) {
                // Overrides the request headers so that the server receives and returns JSON
                // encoded in UTF-8.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            requestQueue.add(homeworkRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when "code" is the string "200". Any other code, including a missing one
     * (optString gives ""), leaves the list, adapter and check-in button unchanged.
     */
    private void parseHomework(JSONObject response) {
        String code = response.optString("code");
        if ("200".equals(code)) {
            String body = response.optString("body");
            try {
                JSONObject json = new JSONObject(body);
                String isCheckIn = json.optString("isCheckIn");
                // Only the exact value "N" shows the check-in button and its divider line; any
                // other value, or a missing field, hides them.
                if ("N".equals(isCheckIn)) {
                    mIv_white_line.setVisibility(View.VISIBLE);
                    mBtn_check.setVisibility(View.VISIBLE);
                } else {
                    mIv_white_line.setVisibility(View.GONE);
                    mBtn_check.setVisibility(View.GONE);
                }
                mCurrentHomeworkDatas = new ArrayList<>();
                String homeworkList = json.optString("homeworkList");
                Gson gson = new Gson();
                Type type = new TypeToken<List<CurrentHomework>>() {
                }.getType();
                // "homeworkList" is read as a string and deserialized by Gson. A null result is
                // skipped, so the list stays empty and the placeholder image is shown.
                List<CurrentHomework> list = gson.fromJson(homeworkList, type);
                if (list != null) {
                    mCurrentHomeworkDatas.addAll(list);
                }
                //判断孩子当前作业是否为空
                if (mCurrentHomeworkDatas.size() > 0) {
                    mHListView.setVisibility(View.VISIBLE);
                    iv_current_null.setVisibility(View.GONE);
                } else {
                    mHListView.setVisibility(View.GONE);
                    iv_current_null.setVisibility(View.VISIBLE);
                }
                // A new adapter is set on every response instead of notifying the old one. This
                // replaces all rows with the current list.
                mHListView.setAdapter(new HomeworkAdapter(mCurrentHomeworkDatas));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the "course_type" and "published" base-data groups for the parent role and routes
     * the response to parse. Every outcome ends the pull-to-refresh animation, including a failure
     * while building the JSON.
     */
    private void initData() {
        try {
            RequestQueue requestQueue = getRequestQueue();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject json = new JSONObject();
            json.put("role", "parent");
            json.put("groups", "course_type,published");
            jsonObject.put("body", json.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.school-portal.example/portal/services/basedata/getBaseDataOfGorups",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "response -> " + response.toString());
                    parse(response);
                    mPtrFrameLayout.refreshComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.getMessage(), error);
                    mPtrFrameLayout.refreshComplete();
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
            mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * Re-reads the response and, for code "200", deserializes the body string into BaseTypeList.
     * It stores the course types in mList and the published entries in StorageUtil, then marks
     * initialization successful.
     */
    private void parse(JSONObject response) {
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            if (jsonObject.optString("code").equals("200")) {
                String body = jsonObject.optString("body");
                Gson gson = new Gson();
                Type type = new TypeToken<BaseTypeList>() {
                }.getType();
                BaseTypeList list = gson.fromJson(body, type);
                // The cast succeeds only if getCourse_type returns an actual ArrayList instance;
                // the list is later put in intents as a Serializable extra under "list".
                mList = (ArrayList<CourseType>) list.getCourse_type();
                ArrayList<Published> published = list.getPublished();
                StorageUtil.getInstance().savePublishedEntity(mContext, published);//存储已发布
                isInitSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes clicks for the header buttons, the pager shortcuts, the check-in button and the share
     * popup items by view id; unrecognized ids do nothing.
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_location:
                    IntentUtils.start_activity(getActivity(), ChildLocationActivity.class);
                    break;
                //导航条分享
                case R.id.tv_release:
                    // Shows the share popup anchored to the bottom of the window with no offset.
                    sharePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.tv_child_homework:
                    // The flag values 1, 2 and 3 tell the shared homework/paper screen which of
                    // the three entries opened it. All three wait for isInitSuccess so that mList
                    // holds course types.
                    if (isInitSuccess) {
                        Intent intent = new Intent(mContext, ChildHomeworkAndPaperActivity.class);
                        intent.putExtra("list", mList);
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(mContext, "正在初始化数据");
                    }
                    break;
                case R.id.tv_child_papers:
                    if (isInitSuccess) {
                        Intent intent = new Intent(mContext, ChildHomeworkAndPaperActivity.class);
                        intent.putExtra("list", mList);
                        intent.putExtra("flag", 2);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(mContext, "正在初始化数据");
                    }
                    break;
                case R.id.tv_expression:
                    if (isInitSuccess) {
                        Intent intent = new Intent(mContext, ChildHomeworkAndPaperActivity.class);
                        intent.putExtra("list", mList);
                        intent.putExtra("flag", 3);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(mContext, "正在初始化数据");
                    }
                    break;
                case R.id.tv_child_class:
                    BasicNameValuePair param = new BasicNameValuePair("flag", "parent");
                    // Passes the role "parent" under the key "flag" to the class screen.
                    IntentUtils.start_activity(mContext, MyClassActivity.class, param);
                    break;
                case R.id.tv_my_child:
                    IntentUtils.start_activity(mContext, SelectChildActivity.class);
                    break;
                case R.id.tv_child_error:
                    // Not gated by isInitSuccess, so before base data loads the error-topic screen
                    // receives the initial empty list.
                    Intent error_intent = new Intent(mContext, ErrorTopicActivity.class);
                    error_intent.putExtra("list", mList);
                    startActivity(error_intent);
                    break;
                case R.id.tv_assign:
                    IntentUtils.start_activity(getActivity(), AssignHomeworkActivity.class);
                    break;
                case R.id.tv_child_task:
                    IntentUtils.start_activity(mContext, ChildTaskActivity.class);
                    break;
                case R.id.tv_education_fund:
                    IntentUtils.start_activity(mContext, FundActivity.class);
                    break;
                case R.id.btn_check_in:
                    IntentUtils.start_activity(getActivity(), CheckInActivity.class);
                    break;
                case R.id.wechat_text:
                    // Each platform item dismisses the popup first, then shares directly and
                    // silently to that one platform with no local picture.
                    sharePopupWindow.dismiss();
                    showShare(true, Wechat.NAME, null);
                    break;
                case R.id.wechat_fri_text:
                    sharePopupWindow.dismiss();
                    showShare(true, WechatMoments.NAME, null);
                    break;
                case R.id.qq_text:
                    sharePopupWindow.dismiss();
                    showShare(true, QQ.NAME, null);
                    break;
                case R.id.sina_text:
                    sharePopupWindow.dismiss();
                    showShare(true, SinaWeibo.NAME, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a one-key share with a fixed title, the share_content text, a download address and a
     * logo image, in dialog mode with SSO disabled. The result is reported to OneKeyShareCallback.
     * picPath is not read.
     */
    private void showShare(boolean silent, String platform, String picPath) {
        OnekeyShare oks = new OnekeyShare();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        oks.setTitle("云书包教育云平台");
        String text = getResources().getString(R.string.share_content);
        // text是分享文本，所有平台都需要这个字段
        if (platform.equals(cn.sharesdk.sina.weibo.SinaWeibo.NAME)) {
            oks.setText(text + "http://www.school-portal.example/portal/download.dhtml");
        } else {
            oks.setText(text);
        }
        oks.setTitleUrl("http://www.school-portal.example/portal/download.dhtml");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://www.school-portal.example/portal/download.dhtml");
        oks.setImageUrl("http://resources.example/logo_parents.png");
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 编辑页面显示为Dialog模式，授权时禁用SSO方式
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();

        // 分享结果通过OneKeyShareCallback回调
        oks.setCallback(new OneKeyShareCallback());

        oks.show(mContext);
    }

    /**
     * Reports a completed share and shows the returned reward. This request has only token and
     * millis, with no "body" field.
     */
    private void shareSuccess() {
        try {
            RequestQueue requestQueue = getRequestQueue();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            jsonObject.put("millis", System.currentTimeMillis());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.school-portal.example/portal/services/user/shareAppLink",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "response -> " + response.toString());
                    try {
                        // Reads "count" and "remark" from the body string. count must be a decimal
                        // integer: an empty or non-numeric value makes Integer.valueOf throw
                        // NumberFormatException, which this catch for JSONException does not
                        // handle.
                        JSONObject body = new JSONObject(response.optString("body"));
                        String count = body.optString("count");
                        String remark = body.optString("remark");
                        CorrectRewardDialog dialog = new CorrectRewardDialog(mContext);
                        dialog.setTitle(remark);
                        dialog.setYun_coin_count(Integer.valueOf(count));
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.getMessage(), error);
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
        }
    }

    /**
     * Turns share outcomes into Handler messages: 1 for success and 2 for error, so that the
     * reward request and the toast run on the thread that created shareHander. A cancel is only
     * logged.
     */
    public class OneKeyShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.e("", "--------------------分享成功---------------" + platform.getName());
            shareHander.sendEmptyMessage(1);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            shareHander.sendEmptyMessage(2);
            Log.e("", "--------------分享失败--------------" + platform.getName());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            //执行分享取消时的操作
            Log.e("", "-----------取消分享--------------" + platform.getName());
        }
    }

    /**
     * Message 1 starts the reward request and message 2 shows a "share failed" toast; other values
     * are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler shareHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    shareSuccess();
                    break;
                case 2:
                    ToastUtils.showShort(mContext, "分享失败！");
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);

        }

    };

    /**
     * Binds each homework to a subject icon and a status button and wires the button to open the
     * detail screen. The list it holds is the same instance parseHomework stored in
     * mCurrentHomeworkDatas.
     */
    class HomeworkAdapter extends BaseAdapter {

        private List<CurrentHomework> mDatas;

        public HomeworkAdapter(List<CurrentHomework> mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        public int getCount() {
            // Equals mDatas.size(); an empty list yields 0 rows.
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list; otherwise the item at the position, with the normal
            // list bounds check.
            return mDatas.size() > 0 ? mDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views through a Holder stored as the view tag, so findViewById
            // runs only when a row is first inflated.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_homework_layout, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.homework_text);
                holder.btn = (Button) convertView.findViewById(R.id.btn);
                // Captures the layout's original padding at inflation. A recycled view that was
                // position 0 had its padding cleared, and these saved values restore it when it is
                // reused at another position.
                holder.padding = new int[]{convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom()};
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            CurrentHomework currentHomework = mDatas.get(position);
            String subjectType = currentHomework.getSubjectType();
            String endTime = currentHomework.getEndTime();
            // The homework is stored as the button's tag so the click listener reads the item
            // bound at click time, not one captured from an earlier binding of a recycled view.
            holder.btn.setTag(currentHomework);
            holder.iv_icon.setTag(currentHomework);
            // A non-empty endTime means finished: blue "view details" button and the finish icon.
            // Otherwise the button is green with "unfinished" text and the unfinish icon.
            if (!TextUtils.isEmpty(endTime)) {
                holder.btn.setBackgroundResource(R.drawable.btn_bg_bule);
                holder.btn.setText("查看详情");
                // Only the codes "yw", "sx" and "yy" set an icon. Any other code leaves the image
                // unchanged, so a recycled row keeps the icon of the homework it showed before.
                if (subjectType.equals("yw")) {
                    holder.iv_icon.setImageResource(R.drawable.icon_chinese_finish);
                } else if (subjectType.equals("sx")) {
                    holder.iv_icon.setImageResource(R.drawable.icon_math_finish);
                } else if (subjectType.equals("yy")) {
                    holder.iv_icon.setImageResource(R.drawable.icon_english_finish);
                }
            } else {
                holder.btn.setBackgroundResource(R.drawable.btn_bg_green);
                holder.btn.setText("未完成");
                if (subjectType.equals("yw")) {
                    holder.iv_icon.setImageResource(R.drawable.icon_chinese_unfinish);
                } else if (subjectType.equals("sx")) {
                    holder.iv_icon.setImageResource(R.drawable.icon_math_unfinish);
                } else if (subjectType.equals("yy")) {
                    holder.iv_icon.setImageResource(R.drawable.icon_english_unfinish);
                }
            }
            //点击事件
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CurrentHomework currentHomework = (CurrentHomework) view.getTag();
                    StudentExam se = new StudentExam();
                    ExamPaperVo ep = new ExamPaperVo();

                    ep.setId(currentHomework.getExamPaperId());
                    se.setExamPaperVo(ep);
                    se.setId(currentHomework.getId());
                    String endTime = currentHomework.getEndTime();
                    currentHomework.getId();
                    currentHomework.getExamPaperId();
                    currentHomework.getSubjectType();
                    currentHomework.getStudentId();

                    if (TextUtils.isEmpty(endTime)) {
                        ToastUtils.show(mContext, "作业未完成", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(mContext, WorkpaperActivity.class);
                        intent.putExtra("list", se);
                        intent.putExtra("key_role", "parent");
                        intent.putExtra("student_id", StorageUtil.getInstance().getChildEntity(mContext).getUserId());
                        intent.putExtra("type", currentHomework.getSubjectType());
                        startActivity(intent);
                    }
                }
            });
            //第一个item取消内边距
            if (position == 0) {
                convertView.setPadding(0, 0, 0, 0);
            } else {
                convertView.setPadding(holder.padding[0], holder.padding[1], holder.padding[2], holder.padding[3]);
            }
            return convertView;
        }

    }

    /**
     * Per-row view cache: the subject icon, the status button and the row's padding as captured at
     * inflation (left, top, right, bottom).
     */
    class Holder {
        ImageView iv_icon;
        Button btn;
        int[] padding;
    }
}
