/*
 * Shows a six-step guide to joining a class, each step a text view with an image under its text,
 * and opens the tapped step's image in ScanImgActivity. The hooks share the six view fields:
 * initViews looks them up, bindEvents registers this activity as their click listener and
 * initDatas attaches their images, so initViews must run first.
 */
package com.pribelio.ebag.parents.activity.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.myclass.ScanImgActivity;

public class GuideJoinClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The six fields pair one-to-one with the guide_join_class1 to guide_join_class6 view ids and
     * drawables; mTv1 goes with guide_join_class1, and so on.
     */
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private TextView mTv5;
    private TextView mTv6;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_guide_join_class;
    }

    @Override
    protected void initViews() {
        // The title is set during view setup rather than in initDatas.
        setTitle("如何加入班级");
        mTv1 = (TextView) findViewById(R.id.guide_join_class1);
        mTv2 = (TextView) findViewById(R.id.guide_join_class2);
        mTv3 = (TextView) findViewById(R.id.guide_join_class3);
        mTv4 = (TextView) findViewById(R.id.guide_join_class4);
        mTv5 = (TextView) findViewById(R.id.guide_join_class5);
        mTv6 = (TextView) findViewById(R.id.guide_join_class6);
    }

    @Override
    protected void bindEvents() {
        mTv1.setOnClickListener(this);
        mTv2.setOnClickListener(this);
        mTv3.setOnClickListener(this);
        mTv4.setOnClickListener(this);
        mTv5.setOnClickListener(this);
        mTv6.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // Bounds are given in pixels and are the same for every image, so all six appear at 320 by
        // 500 whatever the drawable's own size. Without setBounds, setCompoundDrawables would show
        // nothing.
        Drawable drawable1= getResources().getDrawable(R.drawable.guide_join_class1);
        drawable1.setBounds(0, 0, 320, 500);
        mTv1.setCompoundDrawables(null, null, null, drawable1);

        Drawable drawable2= getResources().getDrawable(R.drawable.guide_join_class2);
        drawable2.setBounds(0, 0, 320, 500);
        mTv2.setCompoundDrawables(null, null, null, drawable2);

        Drawable drawable3= getResources().getDrawable(R.drawable.guide_join_class3);
        drawable3.setBounds(0, 0, 320, 500);
        mTv3.setCompoundDrawables(null, null, null, drawable3);

        Drawable drawable4= getResources().getDrawable(R.drawable.guide_join_class4);
        drawable4.setBounds(0, 0, 320, 500);
        mTv4.setCompoundDrawables(null, null, null, drawable4);

        Drawable drawable5= getResources().getDrawable(R.drawable.guide_join_class5);
        drawable5.setBounds(0, 0, 320, 500);
        mTv5.setCompoundDrawables(null, null, null, drawable5);

        Drawable drawable6= getResources().getDrawable(R.drawable.guide_join_class6);
        drawable6.setBounds(0, 0, 320, 500);
        // The last step follows the same pattern; a seventh step would need its own field, lookup,
        // listener, image block and click case.
        mTv6.setCompoundDrawables(null, null, null, drawable6);
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // An id that matches no case is ignored, so a view wired to this listener without a case
        // does nothing when tapped.
        switch (v.getId()) {
            case R.id.guide_join_class1: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                // The extra carries the drawable resource id as an int; ScanImgActivity gets the
                // same image that is shown under the step.
                intent.putExtra("bitmap", R.drawable.guide_join_class1);
                startActivity(intent);
            }
            break;
            case R.id.guide_join_class2: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_join_class2);
                startActivity(intent);
            }
            break;
            case R.id.guide_join_class3: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_join_class3);
                startActivity(intent);
            }
            break;
            case R.id.guide_join_class4: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_join_class4);
                startActivity(intent);
            }
            break;
            case R.id.guide_join_class5: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_join_class5);
                startActivity(intent);
            }
            break;
            case R.id.guide_join_class6: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_join_class6);
                startActivity(intent);
            }
            break;
        }
    }
}
