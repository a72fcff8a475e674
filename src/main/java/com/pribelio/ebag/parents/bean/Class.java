/*
 * Serializable class record with an id, name, verification code, member count kept as a String,
 * and a list of Student entries. It provides getters and setters for every field.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级（教学班）；StorageUtil 保存，id 为 0 表示没有
 */
public class Class implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 班级ID
	private String name;	// 班级名称
	private String classNo;	// 验证码
	private String number;	// 人数
	private ArrayList<Student> stuList;	// 学生

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassNo() {
		return classNo;
	}

	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public ArrayList<Student> getStuList() {
		return stuList;
	}

	public void setStuList(ArrayList<Student> stuList) {
		this.stuList = stuList;
	}
}
