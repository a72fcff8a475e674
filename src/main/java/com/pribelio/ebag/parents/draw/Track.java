/*
 * One handwritten stroke: the tool type, its color and width, and the points in the order they
 * were drawn, which Drawing replays as a chain of line segments.
 */
package com.pribelio.ebag.parents.draw;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一笔笔迹，用 Gson 存成 JSON：画笔类型、颜色、线宽和按顺序的点
 */
public class Track implements Serializable {

	public int type;			// 0 画笔, 6 橡皮
	public String color;		// "#rrggbb"
	public float width;			// 线宽(px)
	/**
	 * Starts empty so a new track can add points straight away.
	 */
	public ArrayList<Point> points = new ArrayList<Point>();

	public static class Point implements Serializable {
		public float x;
		public float y;

		/**
		 * A no-argument constructor for deserializers that build objects by reflection.
		 */
		public Point() {
		}

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
}
