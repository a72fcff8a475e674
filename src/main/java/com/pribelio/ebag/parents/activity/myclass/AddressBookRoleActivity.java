/*
 * Shows three role pictures for the address book, and tapping one opens TeacherActivity,
 * StudentActivity or ParentsActivity through IntentUtils. initViews finds the three ImageViews and
 * bindEvents gives each one a click listener. initDatas sets the title, and setImmersionType turns
 * on the immersive style.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.util.IntentUtils;

/**
 * description: 通讯录角色
 */

public class AddressBookRoleActivity extends BaseActivity {

    //老师，学生，家长
    private ImageView teacher_image, student_image, parents_image;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.addressbook_role_layout;
    }

    @Override
    protected void initViews() {
        teacher_image = (ImageView) findViewById(R.id.teacher2_image);
        student_image = (ImageView) findViewById(R.id.student2_image);
        parents_image = (ImageView) findViewById(R.id.parents2_image);
    }

    @Override
    protected void bindEvents() {
        // Each image gets its own listener instance. All three behave the same, because onClick
        // chooses its target from the clicked view's id rather than from which instance fired.
        teacher_image.setOnClickListener(new MyOnClickListener());
        student_image.setOnClickListener(new MyOnClickListener());
        parents_image.setOnClickListener(new MyOnClickListener());
    }

    @Override
    protected void initDatas() {
        setTitle("通讯录");
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    /**
     * The ids tested here must match the ids looked up in initViews. A view with any other id
     * falls to default and opens nothing.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.teacher2_image:
                    IntentUtils.start_activity(AddressBookRoleActivity.this.mContext, TeacherActivity.class);
                    break;
                case R.id.student2_image:
                    IntentUtils.start_activity(AddressBookRoleActivity.this.mContext, StudentActivity.class);
                    break;
                case R.id.parents2_image:
                    IntentUtils.start_activity(AddressBookRoleActivity.this.mContext, ParentsActivity.class);
                    break;
                default:
                    break;
            }
        }
    }
}
