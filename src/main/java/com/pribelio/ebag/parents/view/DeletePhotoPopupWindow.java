/*
 * Full-screen, semi-transparent popup that offers deleting or changing a photo. Clicks on those
 * two buttons go to the caller's listener, which must tell them apart by view id. Cancel, or any
 * touch outside the buttons, dismisses the popup.
 */
package com.pribelio.ebag.parents.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pribelio.ebag.parents.R;

/**
 * 删除或更换照片的弹框
 *
 */
public class DeletePhotoPopupWindow extends PopupWindow {

	private Button delete_img_btn, cancel_btn, change_photo_btns;
	private View mMenuView;

	/**
	 * itemsOnClick gets clicks from both delete_img_btn and change_photo_btns. The popup does not
	 * dismiss itself for those, so the caller must call dismiss if it wants the popup closed.
	 */
	public DeletePhotoPopupWindow(Activity context,
                                  View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.delete_pop_photo, null);
		delete_img_btn = (Button) mMenuView.findViewById(R.id.delete_img_btn);
		change_photo_btns = (Button) mMenuView.findViewById(R.id.change_photo_btns);
		// In this layout the cancel button's id is cancel_btns, not cancel_btn.
		cancel_btn = (Button) mMenuView.findViewById(R.id.cancel_btns);
		// 设置按钮监听
		delete_img_btn.setOnClickListener(itemsOnClick);
		change_photo_btns.setOnClickListener(itemsOnClick);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 触摸任意位置关闭弹框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// The listener sits on the root view, so it only gets touches that no child button
			// handled. The popup dismisses on the first such event, usually ACTION_DOWN, and
			// returning true consumes it.
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}

	public void setViewGone(int position) {
		switch (position) {
		}

	}
}
