/*
 * Shows a not-checked-in list as an expandable list of classes with their students. initDatas
 * fills classList with generated sample data, then binds it through ClassStudentAdapter to the
 * expandable list. The click listener it passes has no handled ids.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.ClassStudentAdapter;
import com.pribelio.ebag.parents.bean.Class;
import com.pribelio.ebag.parents.bean.Student;
import com.pribelio.ebag.parents.custom.MyExpandedListView;

import java.util.ArrayList;

/**
 * 未签到
 *
 */
public class NoCheckFragment extends BaseFragment {

    private ClassStudentAdapter classStudentAdapter;
    private ArrayList<Class> classList;
    private MyExpandedListView myExpandedListView;

    @Override
    protected int getLayoutId() {
        return R.layout.no_check_fragment;
    }

    @Override
    protected void initViews(View view) {
        myExpandedListView = (MyExpandedListView) view.findViewById(R.id.expandableListView);
        myExpandedListView.setFlag(0);

    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        // Must run before the adapter is built, because the adapter receives classList and would
        // otherwise get null.
        initData();
        classStudentAdapter = new ClassStudentAdapter(mContext, classList, new mOnClickListener());
        myExpandedListView.setAdapter(classStudentAdapter);
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    private void initData() {
        // Each call replaces classList with a new list.
        classList = new ArrayList<Class>();
        // Builds 3 classes named "三年级0班" to "三年级2班" with 10 students each. Student j of each
        // class is named "学生" + j.
        for (int i = 0; i < 3; i++) {
            Class cls = new Class();
            cls.setName("三年级" + i + "班");
            ArrayList<Student> stuList = new ArrayList<Student>();
            for (int j = 0; j < 10; j++) {
                Student stu = new Student();
                stu.setName("学生" + j);
                stuList.add(stu);
            }
            cls.setStuList(stuList);
            classList.add(cls);
        }
    }

    /**
     * Has only a default case, so every click passed to it is ignored.
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

    }
}
