/*
 * Switches the input area under an EditText between the soft keyboard and an emoji panel. with
 * creates a helper for an activity and bind wires the emoji button and the edit text, which both
 * decide what to do from whether the panel is currently shown. bind must run before either
 * listener fires, since it stores the views they use.
 */
package com.pribelio.ebag.parents.db;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 输入框的软键盘与表情面板切换
 */
public class EmotionKeyboardSwitchHelper {

	private final InputMethodManager mInputManager;
	private EditText mEditText;
	private FrameLayout mEmotionLayout;

	private EmotionKeyboardSwitchHelper(Activity activity) {
		mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static EmotionKeyboardSwitchHelper with(Activity activity) {
		return new EmotionKeyboardSwitchHelper(activity);
	}

	public EmotionKeyboardSwitchHelper bind(EditText editText, Button emotionButton, FrameLayout emotionLayout) {
		mEditText = editText;
		mEmotionLayout = emotionLayout;
		// 点表情按钮：面板开着就换回键盘，否则收起键盘显示面板
		emotionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is true only when the panel and all of its ancestors are visible.
				if (mEmotionLayout.isShown()) {
					mEmotionLayout.setVisibility(View.GONE);
					showSoftInput();
				} else {
					// The keyboard is hidden before the panel is shown, so the two do not appear
					// at once.
					mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					mEmotionLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// 点输入框时收起表情面板
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacts only when the finger lifts, and returns false so the EditText still
				// handles the touch itself, such as moving the cursor.
				if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
					mEmotionLayout.setVisibility(View.GONE);
					showSoftInput();
				}
				return false;
			}
		});
		return this;
	}

	private void showSoftInput() {
		// Focus is requested first because the keyboard opens for the view that has focus.
		mEditText.requestFocus();
		mInputManager.showSoftInput(mEditText, 0);
	}
}
