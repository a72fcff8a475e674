/*
 * Shows a static about screen with a phone row; tapping the row asks for confirmation in an alert
 * dialog and then opens the dialer with a fixed number. The base class drives setup through the
 * layout id and the initViews, bindEvents and initDatas hooks, so only the click listener and
 * dialog() carry logic here.
 */
package com.pribelio.ebag.parents.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private LinearLayout phone_ll, notice_ll;
    @Override
    protected int getInflateLayoutId() {
        return R.layout.about_us_layout;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindEvents() {
        // Only the phone row gets a listener, so this is the single way into dialog().
        findViewById(R.id.phone_ll).setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
        setTitle("关于我们");
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }


    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; any other id falls through the switch with no
            // effect.
            switch (v.getId()) {
                case R.id.phone_ll: {
                    dialog();
                }
                break;
            }
        }
    }


    /**
     * Builds and shows a new dialog on each call, so every tap gets its own prompt. The positive
     * button only dismisses it, and the neutral button builds the dial intent.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage("确定拨打此号码吗？");

        builder.setTitle("提示");

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tel = "10086";
                // ACTION_DIAL opens the dialer with the number filled in, so the app does not need
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                mContext.startActivity(intent);
            }
        });

        builder.create().show();
    }
}
