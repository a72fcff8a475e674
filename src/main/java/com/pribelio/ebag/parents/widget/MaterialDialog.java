/*
 * Wraps a title-less Dialog whose content is built in code: a white vertical column holding a bold
 * title, a message and a right-aligned row of two buttons. The setters change those views and
 * return this, so calls can be chained before show. Each button stays hidden until its setter
 * gives it text and a click listener.
 */
package com.pribelio.ebag.parents.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 简单的提示对话框：标题、内容、两个按钮（链式设置）
 */
public class MaterialDialog {

	private final Dialog mDialog;
	private final TextView mTitleView, mMessageView;
	private final Button mPositiveButton, mNegativeButton;

	public MaterialDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 20 dp in pixels, used for the outer padding and halved for the bottom edge and around
		// the message.
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad / 2);
		mTitleView = new TextView(context);
		mTitleView.setTextSize(18);
		mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
		mTitleView.setTextColor(Color.parseColor("#333333"));
		root.addView(mTitleView);
		mMessageView = new TextView(context);
		mMessageView.setTextSize(15);
		mMessageView.setTextColor(Color.parseColor("#666666"));
		mMessageView.setPadding(0, pad / 2, 0, pad / 2);
		root.addView(mMessageView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		// Added before the positive button, so the positive button ends up rightmost.
		mNegativeButton = newButton(context, buttons);
		mPositiveButton = newButton(context, buttons);
		root.addView(buttons);
		mDialog.setContentView(root);
	}

	private Button newButton(Context context, LinearLayout parent) {
		Button button = new Button(context);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextColor(Color.parseColor("#0BA213"));
		// Hidden until setPositiveButton or setNegativeButton makes it visible.
		button.setVisibility(View.GONE);
		parent.addView(button);
		return button;
	}

	public MaterialDialog setTitle(String title) {
		mTitleView.setText(title);
		return this;
	}

	public MaterialDialog setMessage(String message) {
		mMessageView.setText(message);
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveButton.setText(text);
		// The click only runs this listener; nothing here dismisses the dialog, so the listener
		// calls dismiss when it should close.
		mPositiveButton.setOnClickListener(listener);
		mPositiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeButton.setText(text);
		mNegativeButton.setOnClickListener(listener);
		mNegativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
