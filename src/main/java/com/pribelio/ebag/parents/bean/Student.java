/*
 * Serializable bean for a student. Name and avatar can be read back, while ID, class ID and class
 * name have setters only, so other code can fill them but cannot read them through this class.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 学生
 */
public class Student implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;	// 姓名
	private String headImage;	// 头像
	private String id;	// ID
	private String classId;	// 班级ID
	private String className;	// 班级名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
