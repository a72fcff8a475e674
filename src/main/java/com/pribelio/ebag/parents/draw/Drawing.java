/*
 * Base for drawing tools: subclasses set up each new Track and supply the Paint for it, while
 * drawLine paints one live segment during a touch and drawTrack replays a stored track point by
 * point.
 */
package com.pribelio.ebag.parents.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 画图工具（画笔、橡皮等）：在画布上画一条笔迹
 */
public abstract class Drawing {

	/** 新起一笔，带上本工具的类型、颜色和线宽 */
	public abstract Track newTrack();

	/** 画这条笔迹所用的画笔 */
	protected abstract Paint getPaint(Track track);

	/** 画一段：从 (x0,y0) 到 (x1,y1) */
	public void drawLine(Canvas canvas, Track track, float x0, float y0, float x1, float y1) {
		canvas.drawLine(x0, y0, x1, y1, getPaint(track));
	}

	/** 画整条笔迹 */
	public void drawTrack(Canvas canvas, Track track) {
		Paint paint = getPaint(track);
		for (int i = 0; i < track.points.size(); i++) {
			Track.Point p = track.points.get(i);
			// The first point joins itself, a zero-length line that the round-capped paint from
			// DrawingFactory shows as a dot, so a single tap still appears.
			Track.Point prev = i == 0 ? p : track.points.get(i - 1);
			canvas.drawLine(prev.x, prev.y, p.x, p.y, paint);
		}
	}
}
