/*
 * Shows a read-only review of application problems in a ViewPager, one question per page. In
 * wrong-question mode, chosen by a non-empty "error" extra, initView builds a single Question from
 * the content, analysis, right answer and student answer extras; otherwise it uses the question
 * list passed as the "list" extra. The adapter inflates each page with its score, the right
 * answer, analysis and content rendered from HTML, a disabled field holding the student's answer,
 * and previous/next buttons, where "next" on the last page finishes the activity.
 */
package com.pribelio.ebag.parents.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.util.AsynImageGetter;

import java.util.ArrayList;

public class WorkpaperExerciseYyActivity extends Activity implements View.OnClickListener {
    private ViewPager mPager;
    private ArrayList<Question> mList;
    /**
     * A non-empty value switches initView to wrong-question analysis mode.
     */
    private String mError;
    private String mError_redoAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_dx);
        initView();
    }

    private void initView() {

        findViewById(R.id.back_text).setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.contentPager);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("应用题");
        mError= getIntent().getStringExtra("error");
        // In wrong-question mode the one question is built entirely from extras, so any "list"
        // extra is not read.
        if (!TextUtils.isEmpty(mError)) {
            mError_redoAnswer= getIntent().getStringExtra("redoAnswer");
            title.setText("错题解析");
            mList = new ArrayList<Question>();
            Question question = new Question();
            question.setContent(getIntent().getStringExtra("content"));
            question.setAnalytical(getIntent().getStringExtra("analytical"));
            question.setRightAnswer(getIntent().getStringExtra("rightAnswer"));
            question.setStudentAnswer(getIntent().getStringExtra("answer"));
            mList.add(question);
        }else
            mList =(ArrayList<Question>) getIntent().getExtras().get("list");

        // The adapter holds the same list instance; it is built once here and never changed
        // afterwards.
        WorkpaperExerciseYyAdapter mAdapter = new WorkpaperExerciseYyAdapter(this, mList);
        mPager.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_text:
                finish();
                break;
        }
    }
    /**
     * Builds each page from scratch in instantiateItem; the view fields refer to the views of the
     * page built most recently.
     */
    class WorkpaperExerciseYyAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<Question> mList;
        private TextView mContent;
        private Button bt_yy_next,bt_yy_pre;
        private TextView page_text,score_text;
        private EditText mEditAnswer;
        private LinearLayout mLayout_answer;
        private TextView mRight_answer,mAnswer_analytical;


        public WorkpaperExerciseYyAdapter(Context context, ArrayList<Question> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_exercise_yy, null);
            page_text = (TextView) layout.findViewById(R.id.page_text);
            bt_yy_next = (Button)layout.findViewById(R.id.bt_yy_next);
            bt_yy_pre = (Button)layout.findViewById(R.id.bt_yy_pre);
            mContent = (TextView) layout.findViewById(R.id.yy_content);
            mEditAnswer = (EditText) layout.findViewById(R.id.yy_answer);
            score_text = (TextView) layout.findViewById(R.id.score_text);

            mRight_answer = (TextView)layout.findViewById(R.id.tv_right_answer);
            mAnswer_analytical = (TextView) layout.findViewById(R.id.tv_answer_analytical);
            mLayout_answer = (LinearLayout) layout.findViewById(R.id.layout_answer);
            mLayout_answer.setVisibility(View.VISIBLE);
            final Question homework = mList.get(position);
            // Tags the answer field with its question so the page's question can be read back from
            // the view.
            mEditAnswer.setTag(homework);

            //设置“得分xx”,“正确答案”，“答案解析”
            score_text.setText("得分" + homework.getStudentScore());
            String rightAnswer = homework.getRightAnswer();
            if (!TextUtils.isEmpty(rightAnswer)) {
                // Right answer, analysis and content are HTML, with images loaded by
                // AsynImageGetter into the given view.
                mRight_answer.setText(Html.fromHtml(rightAnswer, new AsynImageGetter(mRight_answer, rightAnswer), null));
            } else
                mRight_answer.setText("暂无");

            String analytical = homework.getAnalytical();
            if (!TextUtils.isEmpty(analytical)) {
                mAnswer_analytical.setText(Html.fromHtml(analytical, new AsynImageGetter(mAnswer_analytical, analytical), null));
            } else
                mAnswer_analytical.setText("暂无");

            mContent.setText(Html.fromHtml(homework.getContent(), new AsynImageGetter(mContent, homework.getContent()),null));

            // The first page hides "previous", so position - 1 is never below 0.
            if (position == 0) {
                bt_yy_pre.setVisibility(View.GONE);
            }
            else {
                bt_yy_pre.setVisibility(View.VISIBLE);
            }
            // On the last page "next" reads "返回" and its click finishes the activity.
            if (position == mList.size() -1){
                bt_yy_next.setText("返回");
            }

            bt_yy_pre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position - 1);
                }
            });
            bt_yy_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(position == mList.size() -1)
                        finish();
                    else
                        mPager.setCurrentItem(position + 1);
                }
            });
            //解析，自己的答案，输入框禁用
            String answer = homework.getStudentAnswer();
            // A null answer leaves the field empty; the field is disabled either way because this
            // is a review.
            if(answer != null )
                mEditAnswer.setText(answer);
            mEditAnswer.setEnabled(false);
            // Example: position 2 of a four-question list shows "第3/4题".
            page_text.setText("第" + (position + 1) + "/" + mList.size() + "题");
            ((ViewPager) container).addView(layout, 0);
            return layout;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is kept when the pager is recreated.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

}
