/*
 * Makes a text button count down 60 seconds while disabled, showing the seconds left, then restore
 * its original text and become clickable again. startTimer and resetTimer share the running timer
 * and the saved text, and detaching from the window stops the countdown.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码按钮：倒计时 60 秒，期间不可点
 */
public class TimerView extends TextView {

	private CharSequence normalText;
	private CountDownTimer timer;

	public TimerView(Context context) {
		super(context);
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startTimer() {
		// Only the first start saves the text; a restart mid-countdown would otherwise save
		// something like "42s" as the normal text.
		if (timer != null) {
			timer.cancel();
		} else {
			normalText = getText();
		}
		setEnabled(false);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 59400 ms left shows (59400 + 999) / 1000 = 60, i.e. "60s".
				setText((millisUntilFinished + 999) / 1000 + "s");
			}

			@Override
			public void onFinish() {
				resetTimer();
			}
		};
		timer.start();
	}

	public void resetTimer() {
		// The text is restored only when a countdown was running; enabling happens either way.
		if (timer != null) {
			timer.cancel();
			timer = null;
			setText(normalText);
		}
		setEnabled(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops the timer from calling setText on a view that has left the window.
		resetTimer();
		super.onDetachedFromWindow();
	}
}
