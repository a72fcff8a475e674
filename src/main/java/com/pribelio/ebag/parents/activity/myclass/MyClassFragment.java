/*
 * Builds the "my class" screen for a parent. It inflates a layout, looks up the class header views
 * and three entry rows, and sets the title. Tapping the course table row or the address book row
 * opens that screen. The row listeners use the views found in initViews, so the views must be
 * looked up before events are bound.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.util.IntentUtils;

/**
 * @Description: 我的班级
 */

public class MyClassFragment extends BaseFragment {

    private ImageView img_class;
    private TextView tv_class_name, tv_class_mark, tv_number;
    /**
     * 班级空间、课程表、通讯录
     */
    private LinearLayout class_space_ll, course_table_ll, address_book_ll;

    /**
     * The layout returned here must contain every id looked up in initViews; otherwise
     * findViewById returns null and the later setOnClickListener calls fail.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.myclass_fragment_layout;
    }

    @Override
    protected void initViews(View contentView) {
        img_class = (ImageView) contentView.findViewById(R.id.img_class);
        tv_class_name = (TextView) contentView.findViewById(R.id.tv_class_name);
        tv_class_mark = (TextView) contentView.findViewById(R.id.tv_class_mark);
        tv_number = (TextView) contentView.findViewById(R.id.tv_number);

        class_space_ll = (LinearLayout) contentView.findViewById(R.id.class_space_ll);
        course_table_ll = (LinearLayout) contentView.findViewById(R.id.course_table_ll);
        address_book_ll = (LinearLayout) contentView.findViewById(R.id.address_book_ll);
    }

    @Override
    protected void bindEvents() {
        // Each row gets its own listener instance, but every instance dispatches on the tapped
        // view's id, so one shared instance would behave the same.
        class_space_ll.setOnClickListener(new mOnClickListener());
        course_table_ll.setOnClickListener(new mOnClickListener());
        address_book_ll.setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
        setTitle("我的班级");
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    /**
     * An inner class, so it can start activities with the fragment's mContext.
     */
    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only two row ids have a target activity; any other id reaches the default branch and
            // nothing is opened.
            switch (v.getId()) {
                case R.id.course_table_ll:
                    IntentUtils.start_activity(mContext, CourseTableActivity.class);
                    break;

                case R.id.address_book_ll:
                    IntentUtils.start_activity(mContext, AddressBookRoleActivity.class);
                    break;

                default:
                    break;
            }
        }
    }
}
