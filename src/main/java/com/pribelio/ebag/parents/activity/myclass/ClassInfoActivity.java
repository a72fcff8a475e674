/*
 * Shows one class's details, passed in through intent extras: the "class_entity" ClazzList plus
 * "teacher_list" and "user_list" CtList lists. initDatas fills the labels, up to three teacher
 * slots, the member count and a horizontal strip of member avatars. Tapping the strip or the
 * member row opens ClassMenberActivity with the full member list, and the photo row opens
 * PhotoAlbumActivity with the class id. bindEvents attaches these listeners only when a class
 * entity is present. It also adds long-press handlers that copy the teacher or student invite code
 * to the clipboard through mClipboardManager, which initViews sets.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ClazzList;
import com.pribelio.ebag.parents.bean.CtList;
import com.pribelio.ebag.parents.custom.CircleImageView;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.widget.HorizontalListView;

import java.util.ArrayList;

/**
 * 班级信息界面
 *
 */
public class ClassInfoActivity extends BaseActivity implements View.OnClickListener {

    // 班级实体
    private ClazzList mClazz;
    private TextView mTv_title;
    private TextView mTv_school_name;
    private TextView mTv_teacher_name;
    private TextView mTv_about;
    private TextView mTv_tea_code;
    private TextView mTv_stu_code;
    // 任课老师
    private TextView mTv_yuwen;
    private TextView mTv_shuxue;
    private TextView mTv_yinyu;
    private RelativeLayout mLayout_menber;
    private RelativeLayout mLayout_photo;
    private LinearLayout mLayout;
    private HorizontalListView mListView;
    private TextView mTv_count;
    /**
     * Teachers from the "teacher_list" extra. Only the first three fill slots, in list order.
     */
    private ArrayList<CtList> mTeacherList;
    /**
     * All members from the "user_list" extra. The strip shows at most four, but the member screen
     * gets the whole list.
     */
    private ArrayList<CtList> mUserList;


    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_class_info;
    }

    @Override
    protected void initViews() {
        mTv_title = (TextView) findViewById(R.id.title_text);
        mTv_school_name = (TextView) findViewById(R.id.tv_school_name);
        mTv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        mTv_about = (TextView) findViewById(R.id.tv_about);
        mTv_tea_code = (TextView) findViewById(R.id.tv_tea_code);
        mTv_stu_code = (TextView) findViewById(R.id.tv_stu_code);
        mTv_yuwen = (TextView) findViewById(R.id.tv_yunwen_teacher);
        mTv_shuxue = (TextView) findViewById(R.id.tv_shuxue_teacher);
        mTv_yinyu = (TextView) findViewById(R.id.tv_yinyu_teacher);
        mLayout_menber = (RelativeLayout) findViewById(R.id.layout_menber);
        mLayout_photo = (RelativeLayout) findViewById(R.id.layout_photo);
        mLayout = (LinearLayout) findViewById(R.id.layout_menber_list);
        mListView = (HorizontalListView) findViewById(R.id.listview);
        // Tapping any avatar opens the full member list rather than that member's page, so
        // position is ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ClassMenberActivity.class);
                    intent.putExtra("list", mUserList);
                    startActivity(intent);
            }
        });
        mTv_count = (TextView) findViewById(R.id.tv_count);
        Activity mContext = this.mContext;
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Reading the extra here lets bindEvents check mClazz without depending on initDatas.
        mClazz = (ClazzList) getIntent().getExtras().get("class_entity");
    }

    @Override
    protected void bindEvents() {
        // Without a class entity no listeners are attached, so the rows and invite codes do
        // nothing.
        if (mClazz == null) {
            Toast.makeText(this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            mLayout_menber.setOnClickListener(this);
            mLayout_photo.setOnClickListener(this);
            mLayout.setOnClickListener(this);
            mTv_tea_code.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    TextView mTextView = (TextView) v;
                    String content = mTextView.getText().toString();
                    // The first six characters are the label written in initDatas ("老师邀请码:" is six
                    // characters), so only the code is copied. For example, "老师邀请码:AB12" copies
                    // "AB12". The same text also serves as the clip label.
                    ClipData mClipData = ClipData.newPlainText(content.substring(6,content.length()), content.substring(6,content.length()));
                    mClipboardManager.setPrimaryClip(mClipData);
                    ToastUtils.showShort(mContext,"老师邀请码已复制");
                    return false;
                }

            });
            mTv_stu_code.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    TextView mTextView = (TextView) v;
                    String content = mTextView.getText().toString();
                    // Drops the six-character "学生邀请码:" label in the same way as the teacher code.
                    ClipData mClipData = ClipData.newPlainText(content.substring(6,content.length()), content.substring(6,content.length()));
                    mClipboardManager.setPrimaryClip(mClipData);
                    ToastUtils.showShort(mContext,"学生邀请码已复制");
                    return false;
                }

            });
        }
    }

    /**
     * Set in initViews and used by both long-click copy handlers.
     */
    private ClipboardManager mClipboardManager;
    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        mClazz = (ClazzList) intent.getExtras().get("class_entity");
        if (mClazz == null) {
            Toast.makeText(this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            mTeacherList = (ArrayList<CtList>) (intent.getExtras().get("teacher_list"));
            mUserList = (ArrayList<CtList>) intent.getExtras().get("user_list");
            mTv_title.setText(mClazz.getClassName());
            mTv_school_name.setText("学校:" + mClazz.getSchoolName());
            mTv_about.setText("简介:" + mClazz.getRemark());
            mTv_tea_code.setText("老师邀请码:" + mClazz.getTeacherCode());
            mTv_stu_code.setText("学生邀请码:" + mClazz.getStudentCode());
            if (mUserList != null) {
                // The count covers all members, for example "25人" for 25, even though the strip
                // shows at most four.
                mTv_count.setText(mUserList.size() + "人");
            }
            Drawable icon_yuwen = getResources().getDrawable(R.drawable.icon_class_flock_yuwen);
            Drawable icon_shuxue = getResources().getDrawable(R.drawable.icon_class_flock_shuxue);
            Drawable icon_yinyu = getResources().getDrawable(R.drawable.icon_class_flock_yinyu);
            // setCompoundDrawables draws each drawable at its own bounds, so every icon is first
            // sized to its minimum width and height. Icons with empty bounds would not show.
            icon_yuwen.setBounds(0, 0, icon_yuwen.getMinimumWidth(), icon_yuwen.getMinimumHeight());
            icon_shuxue.setBounds(0, 0, icon_shuxue.getMinimumWidth(), icon_shuxue.getMinimumHeight());
            icon_yinyu.setBounds(0, 0, icon_yinyu.getMinimumWidth(), icon_yinyu.getMinimumHeight());

            // Slots are filled by list position, three, two or one. A slot beyond the list size is
            // not made visible here, and a null or empty list fills none.
            if (mTeacherList != null && mTeacherList.size() >= 3) {
                CtList yw_teacher = mTeacherList.get(0);
                CtList sx_teacher = mTeacherList.get(1);
                CtList yy_teacher = mTeacherList.get(2);
                mTv_yuwen.setVisibility(View.VISIBLE);
                mTv_shuxue.setVisibility(View.VISIBLE);
                mTv_yinyu.setVisibility(View.VISIBLE);
                mTv_yuwen.setText(yw_teacher.getNickname());
                mTv_shuxue.setText(sx_teacher.getNickname());
                mTv_yinyu.setText(yy_teacher.getNickname());
                // The icon follows the teacher's role name, not the slot. If the first teacher's
                // role is "sx", the mTv_yuwen slot shows the shuxue icon. Any role other than
                // "yw", "sx" or "yy" leaves the slot without an icon.
                if (yw_teacher.getRoleName().equals("yw")) {
                    mTv_yuwen.setCompoundDrawables(null, icon_yuwen, null, null);
                } else if (yw_teacher.getRoleName().equals("sx")) {
                    mTv_yuwen.setCompoundDrawables(null, icon_shuxue, null, null);
                } else if (yw_teacher.getRoleName().equals("yy")) {
                    mTv_yuwen.setCompoundDrawables(null, icon_yinyu, null, null);
                }
                if (sx_teacher.getRoleName().equals("yw")) {
                    mTv_shuxue.setCompoundDrawables(null, icon_yuwen, null, null);
                } else if (sx_teacher.getRoleName().equals("sx")) {
                    mTv_shuxue.setCompoundDrawables(null, icon_shuxue, null, null);
                } else if (sx_teacher.getRoleName().equals("yy")) {
                    mTv_shuxue.setCompoundDrawables(null, icon_yinyu, null, null);
                }
                if (yy_teacher.getRoleName().equals("yw")) {
                    mTv_yinyu.setCompoundDrawables(null, icon_yuwen, null, null);
                } else if (yy_teacher.getRoleName().equals("sx")) {
                    mTv_yinyu.setCompoundDrawables(null, icon_shuxue, null, null);
                } else if (yy_teacher.getRoleName().equals("yy")) {
                    mTv_yinyu.setCompoundDrawables(null, icon_yinyu, null, null);
                }
            } else if (mTeacherList != null && mTeacherList.size() >= 2) {
                CtList yw_teacher = mTeacherList.get(0);
                CtList sx_teacher = mTeacherList.get(1);
                mTv_yuwen.setVisibility(View.VISIBLE);
                mTv_shuxue.setVisibility(View.VISIBLE);
                mTv_yuwen.setText(yw_teacher.getNickname());
                mTv_shuxue.setText(sx_teacher.getNickname());
                if (yw_teacher.getRoleName().equals("yw")) {
                    mTv_yuwen.setCompoundDrawables(null, icon_yuwen, null, null);
                } else if (yw_teacher.getRoleName().equals("sx")) {
                    mTv_yuwen.setCompoundDrawables(null, icon_shuxue, null, null);
                } else if (yw_teacher.getRoleName().equals("yy")) {
                    mTv_yuwen.setCompoundDrawables(null, icon_yinyu, null, null);
                }
                if (sx_teacher.getRoleName().equals("yw")) {
                    mTv_shuxue.setCompoundDrawables(null, icon_yuwen, null, null);
                } else if (sx_teacher.getRoleName().equals("sx")) {
                    mTv_shuxue.setCompoundDrawables(null, icon_shuxue, null, null);
                } else if (sx_teacher.getRoleName().equals("yy")) {
                    mTv_shuxue.setCompoundDrawables(null, icon_yinyu, null, null);
                }
            } else if (mTeacherList != null && mTeacherList.size() == 1) {
                CtList yw_teacher = mTeacherList.get(0);
                mTv_yuwen.setVisibility(View.VISIBLE);
                mTv_yuwen.setText(yw_teacher.getNickname());
                if (yw_teacher.getRoleName().equals("yw")) {
                    mTv_yuwen.setCompoundDrawables(null, icon_yuwen, null, null);
                } else if (yw_teacher.getRoleName().equals("sx")) {
                    mTv_yuwen.setCompoundDrawables(null, icon_shuxue, null, null);
                } else if (yw_teacher.getRoleName().equals("yy")) {
                    mTv_yuwen.setCompoundDrawables(null, icon_yinyu, null, null);
                }
            }
            // Also set when mUserList is null, in which case getCount gives 0 and the strip stays
            // empty.
            mListView.setAdapter(new Adapter(mUserList));
        }
    }

    private class Adapter extends BaseAdapter {
        private ArrayList<CtList> list;

        public Adapter(ArrayList<CtList> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            // Caps the strip at four: 10 members give 4 avatars, 2 give 2, and null gives 0.
            if (list != null && list.size() >= 4) {
                return 4;
            } else
                return (list != null) ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (list != null && list.size() > 0) ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View v = View.inflate(mContext, R.layout.item_class_menber, null);
            CircleImageView iv_icon = (CircleImageView) v.findViewById(R.id.iv_usericon_item_class_member);
            TextView tv = (TextView) v.findViewById(R.id.tv_username_item_class_menber);
            CtList userBean = list.get(position);
            // The avatar is loaded from the member's head URL, with the nickname shown beneath it.
            ImageLoadingUtil.loadingImg(iv_icon, userBean.getHeadUrl());
            tv.setText(userBean.getNickname());
            return v;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 成员列表
            case R.id.layout_menber:
                Intent intent = new Intent(this, ClassMenberActivity.class);
                // Passes the same full list as the avatar strip does.
                intent.putExtra("list", mUserList);
                startActivity(intent);
                break;
            // 班级相册
            case R.id.layout_photo:
                Intent photo = new Intent(this, PhotoAlbumActivity.class);
                // mClazz is non-null here, because this listener is attached only when it is. The
                // album screen receives only the class id.
                photo.putExtra("id", mClazz.getId());
                startActivity(photo);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

}
