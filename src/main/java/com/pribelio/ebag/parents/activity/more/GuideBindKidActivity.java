/*
 * Shows a five-step guide, each step a text view with a picture drawn beneath it, and opens a
 * step's picture in ScanImgActivity when it is tapped. initViews fills the view fields, bindEvents
 * attaches listeners to them and initDatas attaches the images, so initViews has to run before the
 * other two hooks or they dereference null fields.
 */
package com.pribelio.ebag.parents.activity.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.myclass.ScanImgActivity;

/**
 * The activity itself is the listener for all five steps and routes each click by view id in
 * onClick.
 */
public class GuideBindKidActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private TextView mTv5;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_guide_bind_kid;
    }

    @Override
    protected void initViews() {
        // The title is set here, while the data hook only attaches images.
        setTitle("如何绑定小孩");
        mTv1 = (TextView) findViewById(R.id.guide_bind_kid1);
        mTv2 = (TextView) findViewById(R.id.guide_bind_kid2);
        mTv3 = (TextView) findViewById(R.id.guide_bind_kid3);
        mTv4 = (TextView) findViewById(R.id.guide_bind_kid4);
        mTv5 = (TextView) findViewById(R.id.guide_bind_kid5);
    }

    @Override
    protected void bindEvents() {
        mTv1.setOnClickListener(this);
        mTv2.setOnClickListener(this);
        mTv3.setOnClickListener(this);
        mTv4.setOnClickListener(this);
        mTv5.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // setCompoundDrawables draws nothing for a drawable whose bounds are empty, so each image
        // gets explicit bounds of 320 by 500 pixels before it is attached. The fourth argument
        // places it below the text.
        Drawable drawable1= getResources().getDrawable(R.drawable.guide_bind_kid1);
        drawable1.setBounds(0, 0, 320, 500);
        mTv1.setCompoundDrawables(null, null, null, drawable1);

        Drawable drawable2= getResources().getDrawable(R.drawable.guide_bind_kid2);
        drawable2.setBounds(0, 0, 320, 500);
        mTv2.setCompoundDrawables(null, null, null, drawable2);

        Drawable drawable3= getResources().getDrawable(R.drawable.guide_bind_kid3);
        drawable3.setBounds(0, 0, 320, 500);
        mTv3.setCompoundDrawables(null, null, null, drawable3);

        Drawable drawable4= getResources().getDrawable(R.drawable.guide_bind_kid4);
        drawable4.setBounds(0, 0, 320, 500);
        mTv4.setCompoundDrawables(null, null, null, drawable4);

        Drawable drawable5= getResources().getDrawable(R.drawable.guide_bind_kid5);
        drawable5.setBounds(0, 0, 320, 500);
        mTv5.setCompoundDrawables(null, null, null, drawable5);
    }


    @Override
    protected boolean setImmersionType() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The cases differ only in the drawable id sent under the "bitmap" extra, which is an int
        // resource id rather than a Bitmap. Adding a step needs a new case here plus matching
        // lines in initViews, bindEvents and initDatas.
        switch (v.getId()) {
            case R.id.guide_bind_kid1: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_bind_kid1);
                // Launching from the activity itself leaves this guide on the back stack, so
                // closing the picture returns to the same step list.
                startActivity(intent);
            }
            break;
            case R.id.guide_bind_kid2: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_bind_kid2);
                startActivity(intent);
            }
            break;
            case R.id.guide_bind_kid3: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_bind_kid3);
                startActivity(intent);
            }
            break;
            case R.id.guide_bind_kid4: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_bind_kid4);
                startActivity(intent);
            }
            break;
            case R.id.guide_bind_kid5: {
                Intent intent = new Intent(mContext, ScanImgActivity.class);
                intent.putExtra("bitmap", R.drawable.guide_bind_kid5);
                startActivity(intent);
            }
            break;
        }
    }
}
