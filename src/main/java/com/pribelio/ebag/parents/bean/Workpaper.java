/*
 * Serializable report body pairing the student's paper record, with its scores and remarks, and
 * the list of questions; both are read-only.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 作业/试卷报告（getExamPaperReport 的 body）
 */
public class Workpaper implements Serializable {
	private static final long serialVersionUID = 1L;

	private StudentExam studentExamPaper;	// 学生试卷（成绩与评语）
	private List<Question> questionList;	// 试题

	public StudentExam getStudentExamPaper() {
		return studentExamPaper;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}
}
