/*
 * Turns a tool type code into a Drawing. The pen copies the shared Brush's current color and width
 * into each new Track, so a replayed stroke keeps the look it was drawn with, while the eraser
 * clears pixels with a fixed width. Both reuse one round-capped stroke Paint per instance,
 * reconfigured from the track on every draw.
 */
package com.pribelio.ebag.parents.draw;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.pribelio.ebag.parents.draw.tools.Brush;

/**
 * 按类型创建画图工具：0 画笔，6 橡皮，其他返回 null
 */
public class DrawingFactory {

	public static final int TYPE_PEN = 0;
	public static final int TYPE_ERASER = 6;

	/**
	 * Unknown types give null; PaintPad skips those tracks and keeps its current tool.
	 */
	public Drawing createDrawing(int type) {
		switch (type) {
			case TYPE_PEN:
				return new Pen();
			case TYPE_ERASER:
				return new Eraser();
			default:
				return null;
		}
	}

	/** 画笔：颜色、线宽取自 Brush.getPen() */
	private static class Pen extends Drawing {
		private final Paint paint = newStrokePaint();

		@Override
		public Track newTrack() {
			Brush pen = Brush.getPen();
			Track track = new Track();
			track.type = TYPE_PEN;
			// Drops alpha and writes six lowercase hex digits: 0xFF3366CC becomes "#3366cc".
			track.color = String.format("#%06x", pen.getColor() & 0xFFFFFF);
			track.width = pen.getStrokeWidth();
			return track;
		}

		@Override
		protected Paint getPaint(Track track) {
			// A "#rrggbb" string parses to an opaque color, so any alpha the Brush had is not
			// kept.
			paint.setColor(Color.parseColor(track.color));
			paint.setStrokeWidth(track.width);
			return paint;
		}
	}

	/** 橡皮：擦成透明 */
	private static class Eraser extends Drawing {
		private static final float WIDTH = 30;
		private final Paint paint = newStrokePaint();

		Eraser() {
			// CLEAR makes every covered pixel of the bitmap transparent instead of painting a
			// color.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		@Override
		public Track newTrack() {
			Track track = new Track();
			track.type = TYPE_ERASER;
			// getPaint never reads the eraser's color; only its width matters.
			track.color = "#000000";
			track.width = WIDTH;
			return track;
		}

		@Override
		protected Paint getPaint(Track track) {
			paint.setStrokeWidth(track.width);
			return paint;
		}
	}

	/**
	 * Round joins and caps give smooth corners and rounded ends to the short segments drawn during
	 * a move.
	 */
	private static Paint newStrokePaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		return paint;
	}
}
