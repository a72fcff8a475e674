package com.pribelio.ebag.parents.util;

/**
 * 正则校验
 */
public class RegexUtil {

	/** 手机号：1 开头，第二位 3-9，共 11 位 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}
}
