/*
 * Names the three easing directions that ExpoInterpolator switches on.
 */
package com.pribelio.ebag.parents.custom.panel;

/**
 * 缓动方式
 */
public class EasingType {
	public enum Type {
		IN, OUT, INOUT
	}
}
