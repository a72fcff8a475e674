/*
 * Serializable response body listing a student's papers together with an unfinished count. The
 * count is read from the response and is not derived from the list.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学生作业/试卷列表（getStudentExamPaperList 的 body）
 */
public class StudentExamList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<StudentExam> studentExamList;	// 作业
	private int unFinishedCount;	// 未完成数

	public List<StudentExam> getStudentExamList() {
		return studentExamList;
	}

	public int getUnFinishedCount() {
		return unFinishedCount;
	}
}
