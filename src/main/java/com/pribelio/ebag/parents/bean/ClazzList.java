/*
 * Read-only, serializable description of one class: its name, grade, head teacher, intro, school,
 * separate student and teacher invite codes, student count, and subject teachers. It exposes
 * getters only, so its values come from deserialization.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个班级（ClazzListList.clazzList 的元素）
 */
public class ClazzList implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 班级ID
	private String className;	// 班级名称
	/**
	 * The grade is kept as a String, not an int.
	 */
	private String grade;	// 年级 1..6
	private String name;	// 班主任
	private String remark;	// 班级简介
	private String schoolName;	// 学校
	private String studentCode;	// 学生邀请码
	private String teacherCode;	// 老师邀请码
	/**
	 * Unlike Class.number, the student count here is an int.
	 */
	private int stuCount;	// 学生人数
	private List<CtList> ctList;	// 任课老师

	public int getId() {
		return id;
	}

	public String getClassName() {
		return className;
	}

	public String getGrade() {
		return grade;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public String getTeacherCode() {
		return teacherCode;
	}

	public int getStuCount() {
		return stuCount;
	}

	public List<CtList> getCtList() {
		return ctList;
	}
}
