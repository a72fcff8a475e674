/*
 * Shows a paged, searchable list of questions for the parents' app, narrowed by a subject tab, by
 * filters returned from ScreeningActivity and by a typed keyword, and lets each row toggle its
 * analysis, open a correction screen or flip its favourite state. The lifecycle hooks find the
 * views, wire the listeners and select the first tab; every change of tab, filter or keyword
 * resets the paging and calls loadData. Requests go out through exchangeBase with an action name,
 * and onAfterUIRun routes each reply by that name. The fields page, refreshState, the filter
 * strings, collectBtn and btn_position are shared between the request side and the reply side.
 */
package com.pribelio.ebag.parents.activity.tihai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.tihai.ConditionGridViewAdapter;
import com.pribelio.ebag.parents.adapter.tihai.TiHaiAdapter;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.custom.MyGridView;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class TihaiFragment extends BaseFragment {
    private EditText search_edit;
    private ImageView screening_img;
    private RadioGroup mRadioGroup;
    /**
     * The nine subject tabs, indexed in the same order as btn1..btn9 and the offsets rdo1..rdo9
     * that getCurrentCheckedRadioLeft maps them to.
     */
    private RadioButton[] mRadioButton;
    private ImageView mImageView;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * X offset of the previously checked tab, in pixels; each indicator animation starts here, and
     * animationTo replaces it with the new tab's offset once the animation has started.
     */
    private float mCurrentCheckedRadioLeft;
    private TranslateAnimation _TranslateAnimation;
    private AnimationSet _AnimationSet;

    private MyGridView condition_gridview;
    private ConditionGridViewAdapter conditionGridViewAdapter;
    private RelativeLayout no_data_rl;
    private ListView list;
    private TiHaiAdapter adapter;
    private PullToRefreshView pullRefresh;

    /**
     * Labels of the active filters, shown as chips in condition_gridview; the onAttach listener
     * refills it on each filter result.
     */
    private ArrayList<String> cList;

    /**
     * One-based page number sent with the next search; set back to 1 for each new query, and
     * onAfterUIRun advances it after a reply.
     */
    private int page = 1;
    private int refreshState = 1;//1:下拉刷新 2:上拉加载更多,默认1
    private String subjectType;//科目类型：yw-语文
    private String studyStage;//学习阶段
    private String questionType;//题目类型
    private String questionLevel;//题目难度
    private String grade;//年级
    private String content;//搜索关键字
    private int btn_position; //点击的收藏按钮所在位置
    /**
     * The favourite button that was clicked last. Its text, "收藏" or another value, decides whether
     * cancelFavorite adds or deletes a favourite, and onAfterUIRun reads it again to know which of
     * the two the reply belongs to.
     */
    private Button collectBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.tihai_fragment_layout;
    }

    @Override
    protected void initViews(View view) {
        search_edit = (EditText) view.findViewById(R.id.search_edit);
        screening_img = (ImageView) view.findViewById(R.id.screening_img);

        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // The array size of nine matches the nine tab ids that are looked up below.
        mRadioButton = new RadioButton[9];
        mRadioButton[0] = (RadioButton) view.findViewById(R.id.btn1);
        mRadioButton[1] = (RadioButton) view.findViewById(R.id.btn2);
        mRadioButton[2] = (RadioButton) view.findViewById(R.id.btn3);
        mRadioButton[3] = (RadioButton) view.findViewById(R.id.btn4);
        mRadioButton[4] = (RadioButton) view.findViewById(R.id.btn5);
        mRadioButton[5] = (RadioButton) view.findViewById(R.id.btn6);
        mRadioButton[6] = (RadioButton) view.findViewById(R.id.btn7);
        mRadioButton[7] = (RadioButton) view.findViewById(R.id.btn8);
        mRadioButton[8] = (RadioButton) view.findViewById(R.id.btn9);
        mImageView = (ImageView) view.findViewById(R.id.mark_img);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);

        condition_gridview = (MyGridView) view.findViewById(R.id.condition_gridview);
        cList = new ArrayList<>();
        // The adapter gets the same list instance that the filter listener later clears and
        // refills.
        conditionGridViewAdapter = new ConditionGridViewAdapter(mContext, cList);
        condition_gridview.setAdapter(conditionGridViewAdapter);

        no_data_rl = (RelativeLayout) view.findViewById(R.id.no_data_rl);
        list = (ListView) view.findViewById(R.id.list);
        pullRefresh = (PullToRefreshView) view.findViewById(R.id.pullRefresh);
        // The load-more footer starts hidden, and onAfterUIRun hides it again after each load-more
        // finishes.
        pullRefresh.mFooterView.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvents() {
        mRadioGroup.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
                // Only the keyboard's search action starts a query; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) search_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The keyword is trimmed and kept in content so that later page loads and
                    // pull-to-refresh reuse it; resetting page to 1 makes the reply replace the
                    // list rather than append to it.
                    content = search_edit.getText().toString().trim();
                    page = 1;
                    loadData();
                    return true;
                }
                return false;
            }
        });
        screening_img.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // The current selections go to the filter screen as a JSON string under "filter",
                // and empty ones are left out. The screen is started with request code 100.
                Intent intent = new Intent(mContext, ScreeningActivity.class);
                JSONObject json;
                try {
                    json = new JSONObject();
                    if (!TextUtils.isEmpty(studyStage)) {
                        json.put("school_type", studyStage);
                    }
                    if (!TextUtils.isEmpty(questionType)) {
                        json.put("question_type", questionType);
                    }
                    if (!TextUtils.isEmpty(questionLevel)) {
                        json.put("question_level", questionLevel);
                    }
                    if (!TextUtils.isEmpty(grade)) {
                        json.put("grade", grade);
                    }
                    intent.putExtra("filter", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 100);
            }
        });
        // Pull-down resets both the page and refreshState, so the reply clears the adapter and
        // then closes the header.
        pullRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                //刷新该页面的数据
                page = 1;
                refreshState = 1;
                loadData();
            }
        });
        // Load-more keeps the current page, which the previous reply already advanced, so the next
        // page is fetched and its rows are appended.
        pullRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                //加载更多，请求获取更多的数据
                refreshState = 2;
                loadData();
            }
        });
    }

    @Override
    protected void initDatas() {
        // Checking the first tab and reading its offset sets the starting point for the next
        // indicator animation. The subject starts as "yw".
        mRadioButton[0].setChecked(true);
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        subjectType = "yw";
        loadData();
        // The adapter is created after the first loadData call. The reply handler in onAfterUIRun
        // works on this adapter.
        adapter = new TiHaiAdapter(mContext, new mOnClickListener());
        list.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Expects the third argument to be an Intent whose "data" extra is a JSON string holding
        // the filter result.
        setFragmentListener(new BaseFragment.OnfragmentListener() {
            @Override
            public void mListener(Object... object) {
                Intent intent = (Intent) object[2];
                String result = intent.getStringExtra("data");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each value is expected in the form "label,code". The label goes into cList
                    // for display and the code goes into the matching filter field. optString
                    // returns an empty string for a missing key, so that filter is skipped.
                    String school_type = jsonObject.optString("school_type");
                    String question_type = jsonObject.optString("question_type");
                    String grade_ = jsonObject.optString("grade");
                    String question_level = jsonObject.optString("question_level");
                    cList.clear();
                    // All four filters are cleared first, so any key missing from the new result
                    // drops out of the query.
                    studyStage = questionType = grade = questionLevel = null;
                    if (!TextUtils.isEmpty(school_type)) {
                        String[] param = school_type.split(",");
                        cList.add(param[0]);
                        studyStage = String.valueOf(param[1]);
                    }
                    if (!TextUtils.isEmpty(question_type)) {
                        String[] param = question_type.split(",");
                        cList.add(param[0]);
                        questionType = String.valueOf(param[1]);
                    }

                    if (!TextUtils.isEmpty(grade_)) {
                        String[] param = grade_.split(",");
                        cList.add(param[0]);
                        grade = String.valueOf(param[1]);
                    }
                    if (!TextUtils.isEmpty(question_level)) {
                        String[] param = question_level.split(",");
                        cList.add(param[0]);
                        questionLevel = String.valueOf(param[1]);
                    }
                    conditionGridViewAdapter.setClist(cList);
                    conditionGridViewAdapter.notifyDataSetChanged();
                    System.out.println("================>" + cList.size());
                    // The chip grid is made visible only here, when at least one label was added.
                    if (cList != null && cList.size() > 0) {
                        condition_gridview.setVisibility(View.VISIBLE);
                    }
                    // A new filter set starts again at page 1, so the reply replaces the list.
                    page = 1;
                    loadData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 根据当前选中的科目更新动画并刷新数据
        animationTo(mRadioGroup.getCheckedRadioButtonId());
    }

    /**
     * Builds an envelope of millis, token and body, where body is a JSON string (not a nested
     * object) with the page and only the non-empty filters. The request is sent under the action
     * "SEARCH_QUESTION", and onAfterUIRun handles the reply. A pageSize of "10" matches the page *
     * 10 check in the reply handler.
     */
    private void loadData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));


            JSONObject json = new JSONObject();
            json.put("pageSize", "10");
            json.put("page", page);
            if (!TextUtils.isEmpty(questionType)) {//题目类型
                json.put("questionType", questionType);
            }
            if (!TextUtils.isEmpty(subjectType)) {//语文、数学等
                json.put("subjectType", subjectType);
            }
            if (!TextUtils.isEmpty(grade)) {//年级
                json.put("grade", grade);
            }
            if (!TextUtils.isEmpty(studyStage)) {//学习阶段
                json.put("studyStage", studyStage);
            }
            if (!TextUtils.isEmpty(questionLevel)) {//题目难度
                json.put("questionLevel", questionLevel);
            }
            if (!TextUtils.isEmpty(content)) {
                json.put("content", content);
            }
            // The body is stored as a serialized string, and onAfterUIRun likewise parses the
            // reply body from a string.
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/question/searchQuestion");
            exchangeBean.setAction("SEARCH_QUESTION");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or removes a favourite depending on collectBtn's text: "收藏" calls addFavorit, and any
     * other text calls deleteFavoritByUserAndRef. collectBtn must therefore be set before this is
     * called, as mOnClickListener does. The question id is sent as "value" with the type
     * "question".
     */
    private void cancelFavorite(int id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

            JSONObject json = new JSONObject();
            json.put("value", id);
            json.put("type", "question");
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            if ("收藏".equals(collectBtn.getText())) {
                exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/favorit/addFavorit");
            } else {
                exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/favorit/deleteFavoritByUserAndRef");
            }
            exchangeBean.setAction("FAVORIT");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every change of tab goes through animationTo, which also switches subjectType and refreshes
     * the list.
     */
    private class mOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            animationTo(checkedId);
        }
    }

    /**
     * One click handler, passed to TiHaiAdapter, serves all row buttons. It relies on the tags the
     * adapter sets: the analysis panel on check_parsing_btn, the question id (an int) on
     * correct_btn and the row position on collect_btn.
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_parsing_btn:
                    RelativeLayout view = (RelativeLayout) v.getTag();
                    Button btn = (Button) v;
                    // The button's text is the only record of whether the analysis is open, so the
                    // label and the panel's visibility are switched together.
                    if (btn.getText().toString().equals("查看解析")) {
                        btn.setText("隐藏解析");
                        view.setVisibility(View.VISIBLE);
                    } else {
                        btn.setText("查看解析");
                        view.setVisibility(View.GONE);
                    }
                    break;
                case R.id.correct_btn:
                    Intent intent = new Intent(getActivity(), CorrectActivity.class);
                    intent.putExtra("id", (int) v.getTag());
                    startActivity(intent);
                    break;
                case R.id.collect_btn:
                    // The position and the button are kept in fields for the FAVORIT reply. They
                    // are set before cancelFavorite runs because that method reads the button's
                    // text. A second click before the reply arrives replaces both.
                    btn_position = (int) v.getTag();
                    int id = adapter.getList().get(btn_position).getId();
                    collectBtn = (Button) v;
                    cancelFavorite(id);
                    break;
            }
        }
    }

    /**
     * Plays a 100 ms translation of the indicator image from the previous tab's offset to the
     * checked tab's offset; setFillAfter(true) keeps the image at the end position. Each branch
     * also sets the subject code and calls pullRefresh.refresh(). An unknown id matches no branch,
     * so subjectType stays unchanged, but the offset and the scroll are still updated below.
     */
    private void animationTo(int checkedId) {
        _AnimationSet = new AnimationSet(true);
        _AnimationSet.setFillBefore(false);
        _AnimationSet.setFillAfter(true);
        _AnimationSet.setDuration(100);

        // 平移动画从上一次选中的位置移动到当前选中的位置
        Log.i("zj", "checkedid=" + checkedId);
        if (checkedId == R.id.btn1) {
            subjectType = "yw";
            _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo1), 0f,
                    0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            mImageView.startAnimation(_AnimationSet);
            pullRefresh.refresh();
        } else if (checkedId == R.id.btn2) {
            subjectType = "sx";
            _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo2), 0f,
                    0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            mImageView.startAnimation(_AnimationSet);
            pullRefresh.refresh();
        } else if (checkedId == R.id.btn3) {
            subjectType = "yy";
            _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo3), 0f,
                    0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            mImageView.startAnimation(_AnimationSet);
            pullRefresh.refresh();
        } else if (checkedId == R.id.btn4) {
            subjectType = "wl";
            _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo4), 0f,
                    0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            mImageView.startAnimation(_AnimationSet);
            pullRefresh.refresh();
        } else if (checkedId == R.id.btn5) {
            subjectType = "hx";
            _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo5), 0f,
                    0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            mImageView.startAnimation(_AnimationSet);
            pullRefresh.refresh();
        } else if (checkedId == R.id.btn6) {
            subjectType = "sw";
            _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo6), 0f,
                    0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            mImageView.startAnimation(_AnimationSet);
            pullRefresh.refresh();
        } else if (checkedId == R.id.btn7) {
            subjectType = "zz";
            _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo7), 0f,
                    0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            mImageView.startAnimation(_AnimationSet);
            pullRefresh.refresh();
        } else if (checkedId == R.id.btn8) {
            subjectType = "ls";
            _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo8), 0f,
                    0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            mImageView.startAnimation(_AnimationSet);
            pullRefresh.refresh();
        } else if (checkedId == R.id.btn9) {
            subjectType = "dl";
            _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo9), 0f,
                    0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            mImageView.startAnimation(_AnimationSet);
            pullRefresh.refresh();
        }
        // By this point the RadioGroup has already checked the new button, so this reads the new
        // tab's offset and stores it as the start of the next animation.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

        Log.i("zj", "getCurrentCheckedRadioLeft=" + getCurrentCheckedRadioLeft());
        Log.i("zj", "getDimension=" + getResources().getDimension(R.dimen.rdo2));
        // Scrolls the tab strip so the checked tab sits one rdo2 offset from the left edge. For
        // example, a tab at 300px with rdo2 at 100px scrolls the strip to x = 200. The first tab
        // can give a negative target.
        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
    }

    /**
     * Returns the rdo offset of the first checked button in array order, or 0 when none is
     * checked.
     */
    private float getCurrentCheckedRadioLeft() {
        if (mRadioButton[0].isChecked()) {
            return getResources().getDimension(R.dimen.rdo1);
        } else if (mRadioButton[1].isChecked()) {
            return getResources().getDimension(R.dimen.rdo2);
        } else if (mRadioButton[2].isChecked()) {
            return getResources().getDimension(R.dimen.rdo3);
        } else if (mRadioButton[3].isChecked()) {
            return getResources().getDimension(R.dimen.rdo4);
        } else if (mRadioButton[4].isChecked()) {
            return getResources().getDimension(R.dimen.rdo5);
        } else if (mRadioButton[5].isChecked()) {
            return getResources().getDimension(R.dimen.rdo6);
        } else if (mRadioButton[6].isChecked()) {
            return getResources().getDimension(R.dimen.rdo7);
        } else if (mRadioButton[7].isChecked()) {
            return getResources().getDimension(R.dimen.rdo8);
        } else if (mRadioButton[8].isChecked()) {
            return getResources().getDimension(R.dimen.rdo9);
        } else {
            return 0;
        }
    }

    /**
     * The header or footer is closed according to refreshState before the action is checked, so
     * FAVORIT replies close it too.
     */
    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        if (refreshState == 1) {
            pullRefresh.onHeaderRefreshComplete();
        } else if (refreshState == 2) {
            pullRefresh.onFooterRefreshComplete();
            pullRefresh.mFooterView.setVisibility(View.GONE);
        }

        if (exchangebean != null && exchangebean.callBackContent != null) {
            if (exchangebean.getAction().equals("SEARCH_QUESTION")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // Only code "200" counts as success; any other code shows the server's message
                    // and leaves the list and the page unchanged.
                    if (code.equals("200")) {
                        // Page 1 marks a new query, so old rows are cleared before the new ones
                        // are added.
                        if (page == 1) {
                            adapter.clearAll();
                        }
                        String body = jsonObject.optString("body");
                        JSONObject object = new JSONObject(body);
                        JSONArray questionList = object.optJSONArray("questionList");
                        if (questionList != null && questionList.length() > 0) {
                            for (int i = 0; i < questionList.length(); i++) {
                                JSONObject object2 = questionList.getJSONObject(i);
                                int id = object2.optInt("id");
                                // This local content hides the keyword field of the same name, so
                                // the stored keyword is not changed here.
                                String content = object2.optString("content");
                                String analytical = object2.optString("analytical");
                                String isFavorite = object2.optString("isFavorite");
                                Question st = new Question();
                                st.setId(id);
                                st.setContent(content);
                                st.setAnalytical(analytical);
                                st.setIsFavorite(isFavorite);

                                adapter.addItem(st);
                            }
                        }
                        // The empty-state layout and the list swap visibility according to the
                        // total number of rows in the adapter, not only the rows from this reply.
                        if (adapter.getCount() <= 0) {
                            no_data_rl.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        } else {
                            no_data_rl.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        // 已加载的数据达到 page*10 条（或为空）时翻页，否则提示加载完毕，本页返回了数据时仍翻页
                        if (adapter.getCount() >= page * 10 || adapter.getCount() == 0) {
                            page++;
                        } else {
                            if (questionList != null && questionList.length() > 0) page++;
                            ToastUtils.showShort(mContext, "数据加载完毕");
                        }
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (exchangebean.getAction().equals("FAVORIT")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // The button's text at reply time decides which outcome to apply. Success
                    // updates the item at btn_position to "Y" or "N" and flips the label, so the
                    // next click sends the opposite request.
                    if (code.equals("200")) {
                        if ("收藏".equals(collectBtn.getText())) {
                            adapter.getList().get(btn_position).setIsFavorite("Y");
                            collectBtn.setText("取消收藏");
                            ToastUtils.showShort(mContext, "收藏成功");
                        } else {
                            adapter.getList().get(btn_position).setIsFavorite("N");
                            collectBtn.setText("收藏");
                            ToastUtils.showShort(mContext, "取消收藏成功");
                        }
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
