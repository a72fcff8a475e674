/*
 * Read-only, serializable wrapper around the list of StudentExam entries shown for homework
 * correction.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 批改作业列表（searchStudentExamList 的 body）
 */
public class CorrectHomework implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<StudentExam> studentExamList;	// 学生作业

	public List<StudentExam> getStudentExamList() {
		return studentExamList;
	}
}
