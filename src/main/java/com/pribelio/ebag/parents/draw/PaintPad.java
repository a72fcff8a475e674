/*
 * Draws handwriting onto an offscreen bitmap sized in onSizeChanged and copies that bitmap to the
 * screen in onDraw. With setDraw(true), a touch starts a Track through the current Drawing, adds
 * segments as the finger moves and appends the finished Track to the track list when it lifts.
 * drawTrack replays stored tracks with the tool named by each track's type, queuing them until the
 * view has a size and therefore a canvas.
 */
package com.pribelio.ebag.parents.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pribelio.ebag.parents.draw.tools.Brush;

import java.util.ArrayList;

/**
 * 书页上的透明画板：setDraw(true) 后可手写，每一笔记成一个 Track
 */
public class PaintPad extends View {

	private Bitmap mBitmap;	// 笔迹层
	private Canvas mCanvas;
	private boolean mDraw;
	private final DrawingFactory mFactory = new DrawingFactory();
	/**
	 * Touch drawing uses the pen until another tool is set.
	 */
	private Drawing mDrawing = mFactory.createDrawing(DrawingFactory.TYPE_PEN);
	/**
	 * Stays null until setTrackList or the first finished stroke.
	 */
	private ArrayList<Track> mTrackList;
	// 还没有尺寸时要画的笔迹，等 onSizeChanged 再画
	private final ArrayList<Track> mPending = new ArrayList<Track>();
	private Track mTrack;
	private float mLastX, mLastY;

	public PaintPad(Context context) {
		super(context);
	}

	public PaintPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDraw(boolean draw) {
		mDraw = draw;
	}

	public void setDrawing(Drawing drawing) {
		mDrawing = drawing;
	}

	/**
	 * An unknown type leaves the current tool in place.
	 */
	public void setDefaultDrawing(int type) {
		Drawing drawing = mFactory.createDrawing(type);
		if (drawing != null) {
			mDrawing = drawing;
		}
	}

	public void setPenColor(String color) {
		// Changes the shared Brush, so it affects the next stroke any pen starts, not strokes
		// already drawn.
		Brush.getPen().setColor(Color.parseColor(color));
	}

	/** 擦掉画板上的全部笔迹（不动 trackList） */
	public void clear() {
		// Queued tracks are dropped too, so they are not drawn once the size arrives.
		mPending.clear();
		if (mBitmap != null) {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
	}

	/** 把笔迹画到画板上 */
	public void drawTrack(ArrayList<Track> trackList) {
		if (trackList == null) {
			return;
		}
		for (Track track : trackList) {
			// With no canvas yet, tracks are queued and replayed by onSizeChanged.
			if (mCanvas == null) {
				mPending.add(track);
				continue;
			}
			// The tool comes from each track's type, not from mDrawing, so replayed eraser strokes
			// erase; tracks with other types are skipped.
			Drawing drawing = mFactory.createDrawing(track.type);
			if (drawing != null && track.points != null) {
				drawing.drawTrack(mCanvas, track);
			}
		}
		invalidate();
	}

	public ArrayList<Track> getTrackList() {
		return mTrackList;
	}

	public void setTrackList(ArrayList<Track> trackList) {
		mTrackList = trackList;
	}

	/** 笔迹层 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/** 视图的绘图缓存，没开缓存时为 null */
	public Bitmap getCacheBitmap() {
		return getDrawingCache();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// createBitmap throws for a zero width or height, so no bitmap is made until the size is
		// real.
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap old = mBitmap;
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		// Old strokes are copied to the top-left of the new bitmap: a larger size keeps all of
		// them and a smaller one crops them.
		if (old != null) {
			mCanvas.drawBitmap(old, 0, 0, null);
			old.recycle();
		}
		// Copying lets the queue be emptied first; mCanvas now exists, so drawTrack draws each
		// queued track instead of queuing it again.
		ArrayList<Track> pending = new ArrayList<Track>(mPending);
		mPending.clear();
		drawTrack(pending);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches reach the views underneath while drawing is off or no
		// canvas exists yet.
		if (!mDraw || mDrawing == null || mCanvas == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops parent views from taking over the gesture, for example to scroll, while a
				// stroke is drawn.
				getParent().requestDisallowInterceptTouchEvent(true);
				mTrack = mDrawing.newTrack();
				mTrack.points.add(new Track.Point(x, y));
				// A zero-length line marks the touch point as a dot.
				mDrawing.drawLine(mCanvas, mTrack, x, y, x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				mTrack.points.add(new Track.Point(x, y));
				// mLastX and mLastY hold the previous event's position, so this joins the last
				// point to the new one.
				mDrawing.drawLine(mCanvas, mTrack, mLastX, mLastY, x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTrackList == null) {
					mTrackList = new ArrayList<Track>();
				}
				// The stroke is added only when the finger lifts or the gesture is cancelled, so
				// getTrackList never holds one still in progress.
				mTrackList.add(mTrack);
				break;
		}
		mLastX = x;
		mLastY = y;
		invalidate();
		return true;
	}
}
