/*
 * Draws the pull-to-refresh indicator as a PtrUIHandler. The frame reports the pull ratio through
 * onUIPositionChange, which sets the arc length, and refresh begin and complete start and stop a
 * spin. Nothing is drawn until there is a pull or a load. While loading, each onDraw advances the
 * angle and requests the next frame, so the spin continues only as long as mLoading is true.
 */
package com.pribelio.ebag.parents.widget.PullToRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 下拉头部：白色圆片上的彩色进度弧，下拉时随距离变长，刷新时旋转
 */
public class MaterialHeader extends View implements PtrUIHandler {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int mRadius;
	private int[] mColors = {Color.parseColor("#0BA213")};
	private float mPercent;
	private boolean mLoading;
	private int mAngle;

	public MaterialHeader(Context context) {
		super(context);
		mRadius = PtrLocalDisplay.dp2px(20);
	}

	public void setColorSchemeColors(int[] colors) {
		mColors = colors;
		invalidate();
	}

	public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full given width; the height is the circle's diameter plus vertical padding.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + mRadius * 2 + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPercent <= 0 && !mLoading) {
			return;
		}
		float cx = getWidth() / 2f, cy = getPaddingTop() + mRadius;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, mRadius, mPaint);
		// The arc sits at 55% of the disc radius, with a stroke one sixth of the radius.
		float r = mRadius * 0.55f;
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRadius / 6f);
		// The color steps once per full turn: at mAngle 730 the index is 2 modulo the number of
		// colors; an empty array falls back to gray.
		mPaint.setColor(mColors.length == 0 ? Color.GRAY : mColors[(mAngle / 360) % mColors.length]);
		// Pulling grows the arc with the ratio, 0.5 giving 135 degrees, up to 270 at a full header
		// height; loading always shows 270.
		float sweep = mLoading ? 270 : 270 * Math.min(mPercent, 1f);
		// Subtracting 90 puts the start of the arc at the top of the circle.
		canvas.drawArc(mOval, mAngle % 360 - 90, sweep, false, mPaint);
		if (mLoading) {
			mAngle += 8;
			postInvalidateOnAnimation();
		}
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mLoading = false;
		// Clearing the angle also restarts the color cycle at the first color.
		mPercent = 0;
		mAngle = 0;
		invalidate();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mLoading = true;
		invalidate();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mLoading = false;
		invalidate();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		mPercent = ptrIndicator.getCurrentPercent();
		invalidate();
	}
}
