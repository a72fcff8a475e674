/*
 * Shows the members of a class in three grids (teachers, parents, students) built from a list of
 * CtList passed in the launching intent's "list" extra. initDatas splits that list by role code
 * into three lists, and for each non-empty list it makes the header, divider and grid visible and
 * sets an Adapter over that same list. Clicking a cell looks up the member by position in the
 * matching list and opens MyInfoActivity with the member's id as a string plus a "class" extra.
 * Groups with no members keep whatever visibility the layout gives them.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.more.MyInfoActivity;
import com.pribelio.ebag.parents.bean.CtList;
import com.pribelio.ebag.parents.custom.CircleImageView;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.view.DialogTools;

import java.util.ArrayList;

/**
 * 班级成员信息
 */

public class ClassMenberActivity extends BaseActivity {

    /**
     * Header, divider and grid views for each role group; they are shown together only when that
     * group has members.
     */
    private TextView mTv_student,mTv_parents,mTv_teacher;
    private GridView mGv_teacher,mGv_parents,mGv_student;
    private View mLine_student,mLine_parents,mLine_teacher;

    /**
     * Filled once by initDatas; each grid's adapter wraps the same list instance, so a grid
     * position is also an index into its list.
     */
    private ArrayList<CtList> mTeacherList=new ArrayList<>(),mParentsList=new ArrayList<>(),
            mStudentList=new ArrayList<>();

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_class_menber;
    }

    @Override
    protected void initViews() {
        TextView title= (TextView) findViewById(R.id.title_text);
        title.setText("班级成员");
        mTv_teacher= (TextView) findViewById(R.id.tv_teacher);
        mLine_teacher=findViewById(R.id.teacher_line);
        mGv_teacher= (GridView) findViewById(R.id.gv_teacher);
        mTv_parents= (TextView) findViewById(R.id.tv_parents);
        mLine_parents=findViewById(R.id.parents_line);
        mGv_parents= (GridView) findViewById(R.id.gv_parents);
        mTv_student= (TextView) findViewById(R.id.tv_student);
        mLine_student=findViewById(R.id.student_line);
        mGv_student= (GridView) findViewById(R.id.gv_student);
    }

    @Override
    protected void bindEvents() {
        // Indexes mTeacherList directly by the clicked position, which matches because the teacher
        // grid's adapter was built over this list.
        mGv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext, MyInfoActivity.class);
                // The id is turned into a string by concatenation, e.g. id 42 becomes "42".
                intent.putExtra("id",""+mTeacherList.get(position).getId());
                intent.putExtra("class","class");
                startActivity(intent);
            }
        });

        mGv_parents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext, MyInfoActivity.class);
                intent.putExtra("id",""+mParentsList.get(position).getId());
                intent.putExtra("class","class");
                startActivity(intent);
            }
        });

        mGv_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext, MyInfoActivity.class);
                intent.putExtra("id",""+mStudentList.get(position).getId());
                intent.putExtra("class","class");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDatas() {
        DialogTools.showWaittingDialog(mContext);
        // The "list" extra must be present: getExtras() returning null, or a missing "list" entry
        // (which makes the for-each loop iterate over null), throws a NullPointerException.
        ArrayList<CtList> list= (ArrayList<CtList>) getIntent().getExtras().get("list");
        for (CtList l:list){
            // Only the exact codes "teacher" and "parent" are matched; every other value,
            // including null or "Teacher", falls through to the student group.
            String roleCode=l.getRoleCode();
            if ("teacher".equals(roleCode)){
                mTeacherList.add(l);
            }else if ("parent".equals(roleCode)){
                mParentsList.add(l);
            }else {
                mStudentList.add(l);
            }
        }
        DialogTools.closeWaittingDialog();
        // A group's views are made visible and given an adapter only when its list has at least
        // one member.
        if (mTeacherList.size()>0){
            mTv_teacher.setVisibility(View.VISIBLE);
            mLine_teacher.setVisibility(View.VISIBLE);
            mGv_teacher.setVisibility(View.VISIBLE);
            mGv_teacher.setAdapter(new Adapter(mTeacherList));
        }
        if (mParentsList.size()>0){
            mTv_parents.setVisibility(View.VISIBLE);
            mLine_parents.setVisibility(View.VISIBLE);
            mGv_parents.setVisibility(View.VISIBLE);
            mGv_parents.setAdapter(new Adapter(mParentsList));
        }
        if (mStudentList.size()>0){
            mTv_student.setVisibility(View.VISIBLE);
            mLine_student.setVisibility(View.VISIBLE);
            mGv_student.setVisibility(View.VISIBLE);
            mGv_student.setAdapter(new Adapter(mStudentList));
        }
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    /**
     * Grid adapter over one role's list; it keeps the list reference it is given rather than
     * copying it.
     */
    private class Adapter extends BaseAdapter{
        private ArrayList<CtList> list;

        public Adapter(ArrayList<CtList> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Yields the list size, which is 0 for an empty list.
            return list.size()>0?list.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list; otherwise returns the element at position.
            return list.size()>0?list.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and tags a new row only when there is no recycled view; a recycled view
            // brings its ViewHolder back through getTag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_class_menber, null);
                holder.iv = (CircleImageView) convertView.findViewById(R.id.iv_usericon_item_class_member);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_username_item_class_menber);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();

            // Each row shows the member's avatar, loaded from headUrl, and nickname.
            CtList info=list.get(position);
            ImageLoadingUtil.loadingImg(holder.iv,info.getHeadUrl());
            holder.tv.setText(info.getNickname());
            return convertView;
        }
    }
    /**
     * Caches the avatar and name views of one grid cell so recycled cells skip findViewById.
     */
    class ViewHolder {
        CircleImageView iv;
        TextView tv;
    }
}
