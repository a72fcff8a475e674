/*
 * Sorts a question list from the launching intent into seven groups by type code and shows only
 * the sections that received at least one question. Tapping a section starts the matching exercise
 * screen with that group as the "list" extra. Fill-in and composition share one screen and differ
 * only by an integer "type" extra of 2 or 1; the application section also sends type 3. The title
 * depends on whether a "mark" extra is non-empty. A static answer map is replaced on each onCreate
 * and read or written through getPaperMap and setPaperMap.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseDXSActivity;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseDxActivity;
import com.pribelio.ebag.parents.activity.WorkpaperExercisePdActivity;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseTkActivity;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseYdljActivity;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseYyActivity;
import com.pribelio.ebag.parents.bean.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学习界面 - 练习作业
 */
public class ExerciseActivity extends Activity implements View.OnClickListener {
    // 试卷答案Map
    public static HashMap<Integer, String> mPaperMap;

    private TextView mTitleText;
    private LinearLayout mLl_dx;
    private LinearLayout mLl_dxs;
    private LinearLayout mLl_pd;
    private LinearLayout mLl_tk;
    private LinearLayout mLl_yy;
    private LinearLayout mLl_ydlj;
    private LinearLayout mLl_zw;
    /**
     * Each group list is filled once in onCreate and then sent whole when its section is tapped.
     * Tapping it again sends the same contents.
     */
    private List<Question> mDxQuestionList = new ArrayList<Question>();
    private List<Question> mDxsQuestionList = new ArrayList<Question>();
    private List<Question> mPdQuestionList = new ArrayList<Question>();
    private List<Question> mTkQuestionList = new ArrayList<Question>();
    private List<Question> mYyQuestionList = new ArrayList<Question>();
    private List<Question> mYdljQuestionList = new ArrayList<Question>();
    private List<Question> mZwQuestionList = new ArrayList<Question>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        // A non-empty mark switches the title to paper details; a null or empty mark keeps the
        // practice title.
        String mark = this.getIntent().getStringExtra("mark");

        mTitleText = (TextView) findViewById(R.id.title_text);
        if (!TextUtils.isEmpty(mark)) {
            mTitleText.setText("试卷详情");
        } else {
            mTitleText.setText("练习作业");
        }


        findViewById(R.id.tv_dx).setOnClickListener(this);
        findViewById(R.id.tv_dxs).setOnClickListener(this);
        findViewById(R.id.tv_tk).setOnClickListener(this);
        findViewById(R.id.tv_pd).setOnClickListener(this);
        findViewById(R.id.tv_yy).setOnClickListener(this);
        findViewById(R.id.tv_ydlj).setOnClickListener(this);
        findViewById(R.id.tv_zw).setOnClickListener(this);
        findViewById(R.id.back_text).setOnClickListener(this);

        mLl_dx = (LinearLayout) findViewById(R.id.ll_exercise_dx);
        mLl_dxs = (LinearLayout) findViewById(R.id.ll_exercise_dxs);
        mLl_tk = (LinearLayout) findViewById(R.id.ll_exercise_tk);
        mLl_pd = (LinearLayout) findViewById(R.id.ll_exercise_pd);
        mLl_yy = (LinearLayout) findViewById(R.id.ll_exercise_yy);
        mLl_ydlj = (LinearLayout) findViewById(R.id.ll_exercise_ydlj);
        mLl_zw = (LinearLayout) findViewById(R.id.ll_exercise_zw);

        // Unchecked cast: the "list" extra must be a List of Question. A missing extras bundle or
        // a missing list throws before any section is shown.
        List<Question> questionList = (List<Question>) this.getIntent().getExtras()
                .get("list");


        // Each question lands in at most one group, chosen by its type string. Unknown codes are
        // dropped, and a null type throws on equals. A section is made visible only here, so a
        // section with no match keeps the visibility its layout gives it.
        for (int i = 0; i < questionList.size(); i++) {
            Question question = questionList.get(i);
            String type = question.getQuestionType();
            if (type.equals("dx")) {
                mLl_dx.setVisibility(View.VISIBLE);
                mDxQuestionList.add(question);
            } else if (type.equals("dxs")) {
                mLl_dxs.setVisibility(View.VISIBLE);
                mDxsQuestionList.add(question);
            } else if (type.equals("pd")) {
                mLl_pd.setVisibility(View.VISIBLE);
                mPdQuestionList.add(question);
            } else if (type.equals("tk")) {
                mLl_tk.setVisibility(View.VISIBLE);
                mTkQuestionList.add(question);
            } else if (type.equals("yy")) {
                mLl_yy.setVisibility(View.VISIBLE);
                mYyQuestionList.add(question);
            } else if (type.equals("yd")) {
                mLl_ydlj.setVisibility(View.VISIBLE);
                mYdljQuestionList.add(question);
            } else if (type.equals("zw")) {
                mLl_zw.setVisibility(View.VISIBLE);
                mZwQuestionList.add(question);
            }
        }

        // 初始化试卷 答案Map
        mPaperMap = new HashMap<Integer, String>();
    }

    @Override
    public void onClick(View v) {
        // A single intent is built for every tap; for the back button it is never started.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_text:
                finish();
                break;
            // 单项
            case R.id.tv_dx:
                intent.setClass(this, WorkpaperExerciseDxActivity.class);
                // The cast works because the list was created as an ArrayList, which is
                // Serializable.
                intent.putExtra("list", (Serializable) mDxQuestionList);
                startActivity(intent);
                break;
            // 多项
            case R.id.tv_dxs:
                intent.setClass(this, WorkpaperExerciseDXSActivity.class);
                intent.putExtra("list", (Serializable) mDxsQuestionList);
                startActivity(intent);
                break;
            // 填空
            case R.id.tv_tk:
                intent.setClass(this, WorkpaperExerciseTkActivity.class);
                // Fill-in and composition both open WorkpaperExerciseTkActivity; this type extra,
                // 2 here and 1 for composition, is the only difference between them.
                intent.putExtra("type", 2);
                intent.putExtra("list", (Serializable) mTkQuestionList);
                startActivity(intent);
                break;
            // 判断
            case R.id.tv_pd:
                intent.setClass(this, WorkpaperExercisePdActivity.class);
                intent.putExtra("list", (Serializable) mPdQuestionList);
                startActivity(intent);
                break;
            // 应用
            case R.id.tv_yy:
                intent.setClass(this, WorkpaperExerciseYyActivity.class);
                intent.putExtra("list", (Serializable) mYyQuestionList);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            // 阅读理解
            case R.id.tv_ydlj:
                intent.setClass(this, WorkpaperExerciseYdljActivity.class);
                intent.putExtra("list", (Serializable) mYdljQuestionList);
                startActivity(intent);
                break;
            // Composition section.
            case R.id.tv_zw:
                intent.setClass(this, WorkpaperExerciseTkActivity.class);
                intent.putExtra("list", (Serializable) mZwQuestionList);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns the static map, which is the one built by the latest onCreate, or null if no
     * instance has been created yet.
     */
    public HashMap<Integer, String> getPaperMap() {
        return mPaperMap;
    }

    /**
     * Writes into the static map. This throws if called before any onCreate has built the map, and
     * a repeated key overwrites the earlier answer.
     */
    public void setPaperMap(int key, String mapValue) {
        mPaperMap.put(key, mapValue);
    }
}
