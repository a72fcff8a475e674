/*
 * Read-only pair used for subjects and grades: keyName is what is shown, and keyValue is the code
 * sent back.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 基础数据项（科目、年级）
 */
public class CourseType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String keyName;	// 名称
	private String keyValue;	// 编码

	public String getKeyName() {
		return keyName;
	}

	public String getKeyValue() {
		return keyValue;
	}
}
