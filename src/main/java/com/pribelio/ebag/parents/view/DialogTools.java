/*
 * Keeps one app-wide waiting dialog in a static field. Showing a new one first dismisses any
 * existing one. Each dialog starts non-cancellable, and a background timer makes whatever dialog
 * is current cancellable after 3 seconds. Closing dismisses the current dialog and clears the
 * field.
 */
package com.pribelio.ebag.parents.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.ebag.parents.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待对话框工具类
 */

public class DialogTools {

    /**
     * Holds the single current dialog, or null. Both methods and the timer task read and replace
     * it.
     */
    public static ProgressDialog mWaittingDialog = null;

    public static void showWaittingDialog(Context context) {

        try {

            // Dismisses the earlier dialog first, so repeated calls replace it instead of stacking
            // dialogs.
            if (mWaittingDialog != null) {
                mWaittingDialog.dismiss();
                mWaittingDialog = null;
            }

            mWaittingDialog = new ProgressDialog(context, R.style.waitting_dialog);
            // Starts non-cancellable, so the back key and outside taps are ignored until the timer
            // fires.
            mWaittingDialog.setCancelable(false);
            //得到加载view
            View mView = mWaittingDialog.getLayoutInflater().inflate(R.layout.layout_waitting_dialog, null);
            ImageView imageView = (ImageView) mView.findViewById(R.id.loadingImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();

            mWaittingDialog.show();
            // The content view is set after show(). A ProgressDialog installs its own layout
            // during creation, and that would replace a view set earlier.
            mWaittingDialog.setContentView(mView);

            // 3秒后允许取消
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (mWaittingDialog != null) {
                        mWaittingDialog.setCancelable(true);
                    }
                }
            };
            // A daemon timer, so it does not keep the process alive. The task reads the static
            // field when it fires, not the dialog it was made for. If dialog A is shown at 0 s and
            // replaced by B at 2 s, A's task makes B cancellable at 3 s.
            Timer timer = new Timer(true);
            timer.schedule(task, 3000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeWaittingDialog() {
        try {

            if (mWaittingDialog != null) {
                mWaittingDialog.dismiss();
            }
            // Cleared even when no dialog was showing, so a later close call is a no-op.
            mWaittingDialog = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
