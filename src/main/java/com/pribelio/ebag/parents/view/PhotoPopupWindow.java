/*
 * Full-screen, semi-transparent popup that offers taking a photo or choosing one from the album.
 * Clicks on those two buttons go to the caller's listener, which must tell them apart by view id.
 * Cancel, or any touch outside the buttons, dismisses the popup.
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
 * 选择拍照或相册的弹框
 * 
 */
public class PhotoPopupWindow extends PopupWindow {

	private Button camera_btn, cancel_btn, photo_btn;
	private View mMenuView;

	/**
	 * itemsOnClick handles both camera_btn and photo_btn. The popup stays open after those clicks
	 * unless the caller calls dismiss.
	 */
	public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_photo, null);
		camera_btn = (Button) mMenuView.findViewById(R.id.camera_btn);
		photo_btn = (Button) mMenuView.findViewById(R.id.photo_btn);
		cancel_btn = (Button) mMenuView.findViewById(R.id.cancel_btn);
		// 设置按钮监听
		camera_btn.setOnClickListener(itemsOnClick);
		photo_btn.setOnClickListener(itemsOnClick);
		// Cancel is handled here rather than by the caller and only closes the popup.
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

			// Attached to the root view, so it only sees touches that no child button consumed. It
			// dismisses on the first one and returns true to consume it.
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}
}
