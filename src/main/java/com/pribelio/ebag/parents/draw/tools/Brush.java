/*
 * Keeps one shared Paint for drawing strokes: getPen hands out the single instance, initPen sets
 * its color and width, and reset restores anti-aliased, dithered, round-jointed black strokes two
 * pixels wide.
 */
package com.pribelio.ebag.parents.draw.tools;

import android.graphics.Color;
import android.graphics.Paint;

public class Brush extends Paint {

	private static Brush brush=new Brush();
	private Brush(){
	}
	
	public static Brush getPen(){
		return brush;
	}
	public void initPen(String color,int width){
			brush.setColor(Color.parseColor(color));
			brush.setStrokeWidth(width);
	}
	
	@Override
	public void reset() {
		brush.setAntiAlias(true);
		brush.setDither(true);
		brush.setColor(Color.parseColor("#000000"));
		brush.setStyle(Paint.Style.STROKE);//描边效果
		brush.setStrokeJoin(Paint.Join.ROUND);//拐角
		brush.setStrokeCap(Paint.Cap.ROUND);
		brush.setStrokeWidth(2);
	}

}
