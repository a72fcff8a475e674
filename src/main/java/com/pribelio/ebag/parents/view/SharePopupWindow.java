/*
 * Full-screen popup with four share targets. All their clicks go to the caller's listener, which
 * tells them apart by view id. The cancel button and the dimmed surrounding area only dismiss the
 * popup.
 */
package com.pribelio.ebag.parents.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.pribelio.ebag.parents.R;

/**
 * 分享弹框：微信好友、朋友圈、QQ、新浪微博，点击交给调用者
 */
public class SharePopupWindow extends PopupWindow {

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
		mMenuView.findViewById(R.id.wechat_text).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.wechat_fri_text).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.qq_text).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.sina_text).setOnClickListener(itemsOnClick);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		// 取消或点击空白处关闭
		mMenuView.findViewById(R.id.share_cancel_text).setOnClickListener(close);
		// Child views with their own listeners consume their clicks, so only taps on uncovered
		// parts of the root reach this listener.
		mMenuView.setOnClickListener(close);

		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		// Black at alpha 0xb0 dims the screen behind the full-screen popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
