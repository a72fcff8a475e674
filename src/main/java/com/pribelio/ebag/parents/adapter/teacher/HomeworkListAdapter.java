/*
 * Shows homework grouped by the day it was set: each outer row is one distinct date and holds a
 * nested expandable list of that date's exams, grouped by class with their students. The
 * constructor collects the dates and sorts the exam list. getView filters the sorted list by the
 * row's date, builds Class and Student objects and gives them to a new ClassStudentAdapter. It
 * then stretches the nested list to full height so every entry shows inside the outer row.
 */
package com.pribelio.ebag.parents.adapter.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.ClassStudentAdapter;
import com.pribelio.ebag.parents.bean.Class;
import com.pribelio.ebag.parents.bean.Student;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.custom.MyExpandedListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 作业列表适配器
 */
public class HomeworkListAdapter extends BaseAdapter {

    /**
     * Exams given by the caller. The constructor sorts this list in place, so the caller's list is
     * reordered too.
     */
    private List<StudentExam> mList;
    private ArrayList<String> mDates = new ArrayList<String>();//每行一个布置日期，按接口返回的顺序
    private Context mContext;

    /**
     * Replaced on every getView call, so it refers to the adapter of the row bound last.
     */
    private ClassStudentAdapter classStudentAdapter;

    public HomeworkListAdapter(Context context, List<StudentExam> list) {
        this.mContext = context;
        this.mList = list;
        // A date is the first ten characters of createDate, kept in the order it first appears
        // before sorting. A createDate shorter than ten characters throws here.
        for (StudentExam studentExam : mList) {
            String date = studentExam.getCreateDate().substring(0, 10);
            if (!mDates.contains(date)) {
                mDates.add(date);
            }
        }

        // Sorting comes after the date scan, so row order follows the unsorted list while getView
        // relies on the sorted one.
        Collections.sort(mList);
    }

    @Override
    public int getCount() {
        // One row per distinct date, not per exam.
        return mDates.size();
    }

    @Override
    public Object getItem(int position) {
        return mDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeworkListAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new HomeworkListAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homework_list, null);
            holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mExpandedListView = (MyExpandedListView) convertView.findViewById(R.id.expandableListView);
            convertView.setTag(holder);
        } else {
            holder = (HomeworkListAdapter.ViewHolder) convertView.getTag();
        }

        holder.mTvDate.setText(mDates.get(position));

        ArrayList<Class> classList = new ArrayList<Class>();
        Class cls = null;
        // The list is sorted by class, so the items of one class are neighbours: a new class
        // starts where the class id changes.
        for(int i =0;i<mList.size();i++) {
            StudentExam studentExam = mList.get(i);
            // Keeps only exams whose createDate begins with this row's ten-character date.
            if (!studentExam.getCreateDate().startsWith(mDates.get(position))) {
                continue;
            }
            // Example: exams of this date with class ids 3, 3, 5 give two Class entries, holding
            // two students and one student. Ids 3, 5, 3 would give three entries.
            if (cls == null || cls.getId() != studentExam.getClassId()) {
                cls = new Class();
                cls.setId(studentExam.getClassId());
                cls.setName(studentExam.getClassName());
                cls.setStuList(new ArrayList<Student>());
                classList.add(cls);
            }
            Student student = new Student();
            student.setClassId(studentExam.getClassId()+"");
            student.setClassName(studentExam.getClassName());
            student.setId(studentExam.getId()+"");
            student.setName(studentExam.getStudentName());
            cls.getStuList().add(student);
        }

        // A fresh adapter is built on each bind, so a recycled row never shows a previous date's
        // classes.
        classStudentAdapter = new ClassStudentAdapter(mContext, classList, new mOnClickListener());
        holder.mExpandedListView.setAdapter(classStudentAdapter);
        setListViewHeightBasedOnChildren(holder.mExpandedListView);

        return convertView;
    }

    /**
     * 根据ListView的所有子项的高度设置其高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Measures each child unconstrained (measure(0, 0) passes UNSPECIFIED specs) and fixes the
        // list height to the sum plus dividers, so a list nested in another list's row shows every
        // item. Example: three children of 40 px and a 2 px divider give 120 + 2 × 2 = 124 px.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        final int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);// listView.getDividerHeight()获取子项间分隔符的高度
        listView.setLayoutParams(params);
    }

    /**
     * Click handler passed to each ClassStudentAdapter built in getView.
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }

    class ViewHolder {
        TextView mTvDate;
        MyExpandedListView mExpandedListView;
    }
}
