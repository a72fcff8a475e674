/*
 * Runs the homework-assignment screen titled "布置作业": it inflates release_task_layout, finds a
 * caption text, a class list and confirm and cancel buttons, and attaches a ClassAdater over
 * classList to the list. Both buttons share one listener class that branches on the clicked view's
 * id.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.ClassAdater;
import com.pribelio.ebag.parents.bean.Class;

import java.util.ArrayList;

/**
 * 描述 : 发布作业框
 */

public class ReleaseTaskActivity extends BaseActivity {

    @Override
    protected int getInflateLayoutId() {
        return R.layout.release_task_layout;
    }

    private String flag;

    private Button confirm_btn,cancel_btn;
    private TextView release_text;

    private ListView class_list;
    private ClassAdater classAdater;
    private ArrayList<Class> classList;
    /**
     * Only looks up views; initDatas relies on class_list being assigned here before it sets the
     * adapter.
     */
    @Override
    protected void initViews() {
        release_text = (TextView) findViewById(R.id.release_text);
        class_list = (ListView) findViewById(R.id.class_list);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    @Override
    protected void bindEvents() {
        // Each button gets its own listener instance, and onClick tells them apart by view id
        // rather than by instance.
        confirm_btn.setOnClickListener(new mOnClickListener());
        cancel_btn.setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
        setTitle("布置作业");
        // The adapter is handed the classList field itself, so rows shown come from whatever that
        // field holds at this moment.
        classAdater = new ClassAdater(mContext,classList);
        class_list.setAdapter(classAdater);
    }

    private class mOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.confirm_btn:
                    break;
                case R.id.cancel_btn:
                    break;
            }
        }
    }
}
