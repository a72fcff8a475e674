/*
 * Read-only, serializable entry for one of a child's current assignments. It carries the
 * student-homework id, the paper id, the student id, the finish time and the subject code.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 孩子当前作业（getStudentCurrentHomework 的 homeworkList 元素）
 */
public class CurrentHomework implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This id names the student's assignment, which is separate from examPaperId, the shared
	 * paper.
	 */
	private int id;	// 学生作业ID
	private int examPaperId;	// 试卷ID
	private int studentId;	// 学生ID
	private String endTime;	// 完成时间
	private String subjectType;	// 科目 yw|sx|yy

	public int getId() {
		return id;
	}

	public int getExamPaperId() {
		return examPaperId;
	}

	public int getStudentId() {
		return studentId;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getSubjectType() {
		return subjectType;
	}
}
