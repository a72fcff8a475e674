/*
 * Maps animation progress 0..1 onto an exponential curve, easing in, out or both according to the
 * type fixed at construction.
 */
package com.pribelio.ebag.parents.custom.panel;

import android.view.animation.Interpolator;

/**
 * 指数缓动
 */
public class ExpoInterpolator implements Interpolator {

	private final EasingType.Type type;

	public ExpoInterpolator(EasingType.Type type) {
		this.type = type;
	}

	@Override
	public float getInterpolation(float t) {
		switch (type) {
			case IN:
				// The end points are returned exactly, because 2^-10 is about 0.001 and not 0.
				return t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
			case OUT:
				return t == 1 ? 1 : 1 - (float) Math.pow(2, -10 * t);
			default:
				if (t == 0 || t == 1) {
					return t;
				}
				// INOUT stretches t to 0..2 and runs each half at half scale: t = 0.25 becomes
				// 0.5, giving 0.5 * 2^-5 = 0.015625.
				t *= 2;
				return t < 1 ? 0.5f * (float) Math.pow(2, 10 * (t - 1))
						: 0.5f * (2 - (float) Math.pow(2, -10 * (t - 1)));
		}
	}
}
