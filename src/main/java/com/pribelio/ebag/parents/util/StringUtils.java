/*
 * Null-safe emptiness check; a string made only of spaces counts as non-empty.
 */
package com.pribelio.ebag.parents.util;

/**
 * 字符串
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
