/*
 * Shows a fixed set of sample classes, each with its students, in an expandable list. initViews
 * finds the list view and sets its flag, then initDatas builds the sample data and hands it to a
 * ClassStudentAdapter. initViews has to run first, because otherwise the adapter has no view to
 * attach to.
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

public class AlreadyCheckFragment extends BaseFragment {

    private MyExpandedListView myExpandedListView;
    private ClassStudentAdapter classStudentAdapter;
    private ArrayList<Class> classList;

    @Override
    protected int getLayoutId() {
        return R.layout.already_check_fragment;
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
        // This call must come before the adapter is built, since classList stays null until
        // initData assigns it.
        initData();
        classStudentAdapter = new ClassStudentAdapter(mContext, classList, new mOnClickListener());
        myExpandedListView.setAdapter(classStudentAdapter);
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    /**
     * 临时数据
     */
    private void initData() {
        classList = new ArrayList<Class>();
        Class mClass = null;
        Student student = null;
        ArrayList<Student> stuList = null;
        // Builds three classes named with the index 0 to 2 (for example "三年级0班"). Each class gets
        // its own new list of ten students named "学生0" to "学生9", giving thirty students in total.
        for (int i = 0; i < 3; i++) {
            mClass = new Class();
            mClass.setName("三年级" + i + "班");
            stuList = new ArrayList<Student>();
            for (int j = 0; j < 10; j++) {
                student = new Student();
                student.setName("学生" + j);
                stuList.add(student);
            }
            mClass.setStuList(stuList);
            classList.add(mClass);
        }
    }

    /**
     * This listener is handed to the adapter, and its onClick body is empty, so any click routed
     * through it has no effect.
     */
    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
}
