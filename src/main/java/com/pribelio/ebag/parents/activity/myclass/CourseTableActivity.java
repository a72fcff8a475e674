/*
 * Shows the child's weekly course table: initDatas sends a request for the course list of the
 * stored child's class through the inherited exchangeBase. onAfterUIRun receives the reply, turns
 * each course into a TimeTableModel, and hands the collected list to the TimeTableView. mList has
 * to be created before the reply arrives, which initDatas does before sending.
 */
package com.pribelio.ebag.parents.activity.myclass;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.TimeTableModel;
import com.pribelio.ebag.parents.custom.TimeTableView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表
 */
public class CourseTableActivity extends BaseActivity {

    private TimeTableView mTimeTableView;
    /**
     * Created in initDatas and appended to in onAfterUIRun; it is never cleared, so a second reply
     * would add to the first.
     */
    private List<TimeTableModel> mList;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.course_table_layout;
    }

    @Override
    protected void initViews() {
        mTimeTableView = (TimeTableView) findViewById(R.id.course_table_view);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        setTitle("课程表");
        mList = new ArrayList<>();
        initData();

    }

    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            // Same envelope as other requests: timestamp, stored token, and the body below as a
            // JSON string.
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

            JSONObject jsonObject2 = new JSONObject();
            // The class comes from the stored child entity, not from an intent extra.
            jsonObject2.put("classId", StorageUtil.getInstance().getChildEntity(mContext).getClassId());
            jsonObject.put("body", jsonObject2.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://portal.example/ebag-portal/services/clazz/getCourseList");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setContext(mContext);
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getStatusBarTintColor() {
        return R.color.title_bg;
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        // A null bean or empty reply content is ignored, and the table is left untouched.
        if (exchangebean != null && exchangebean.callBackContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {
                    String result = jsonObject.optString("body");
                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.optJSONArray("courseList");
                    // A null or empty courseList adds nothing, and the table is then set with
                    // whatever mList already holds.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.optJSONObject(i);
                            // optInt yields 0 for a missing field, so a course without weekNo gets
                            // week 0.
                            int id = object1.optInt("id");
                            int weekId = object1.optInt("weekNo");
                            // count is used as both the start and end period, so each entry fills
                            // one slot, e.g. count 3 covers period 3 to 3.
                            int count = object1.optInt("count");
                            String courseName = object1.optString("courseName");
                            TimeTableModel m = new TimeTableModel();
                            m.setId(id);
                            m.setName(courseName);
                            m.setWeek(weekId);
                            m.setStartnum(count);
                            m.setEndnum(count);
                            mList.add(m);
                        }
                    }
                } else {
                    // A non-200 code shows the server message but still falls through to set the
                    // current list on the view.
                    ToastUtils.showShort(mContext, message);
                }
                System.out.println("=============>" + mList.size());
                mTimeTableView.setTimeTable(mList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
