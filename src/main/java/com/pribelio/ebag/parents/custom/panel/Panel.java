/*
 * Slides a content view in and out horizontally behind a handle view. onFinishInflate takes the
 * first two inflated children, hides the content and makes a click on the handle call toggle,
 * which picks the direction from the content's current visibility and runs a 500 ms
 * TranslateAnimation, with any interpolator set through setInterpolator, such as ExpoInterpolator.
 */
package com.pribelio.ebag.parents.custom.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 右侧抽屉：第一个子 View 是把手，第二个是内容（初始收起）。点把手滑出/收回内容。
 */
public class Panel extends LinearLayout {

	private View handle;
	private View content;
	private Interpolator interpolator;

	public Panel(Context context) {
		super(context);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Needs at least two children from the layout; getChildAt returns null for an index that
		// is out of range.
		handle = getChildAt(0);
		content = getChildAt(1);
		content.setVisibility(GONE);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	private void toggle() {
		// Any visibility other than VISIBLE, GONE or INVISIBLE, counts as closed.
		final boolean open = content.getVisibility() != VISIBLE;
		// Made visible even when closing so the slide-out can be drawn; the listener hides it
		// again when the animation ends.
		content.setVisibility(VISIBLE);
		// A view that has stayed GONE has not been laid out and reports width 0, so the screen
		// width is used to keep it starting fully off-screen.
		int width = content.getWidth() > 0 ? content.getWidth() : getResources().getDisplayMetrics().widthPixels;
		// Opening moves from width to 0, so the content slides in from the right; closing does the
		// reverse.
		TranslateAnimation anim = open ? new TranslateAnimation(width, 0, 0, 0) : new TranslateAnimation(0, width, 0, 0);
		anim.setDuration(500);
		if (interpolator != null) {
			anim.setInterpolator(interpolator);
		}
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!open) {
					content.setVisibility(GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		content.startAnimation(anim);
	}
}
