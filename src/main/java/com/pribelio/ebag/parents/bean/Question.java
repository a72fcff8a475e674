/*
 * Serializable bean for one test question as shown in a report: stem, options, analysis, correct
 * and student answers, type and score. Most values are kept as the text received, so favourite
 * status and score are strings rather than boolean or number. Several fields, such as count, type,
 * main point, requirements, score and options, have getters only.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 试题
 */
public class Question implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 题目ID
	/**
	 * There is no setter, so this stays 0 unless deserialization or reflection fills it.
	 */
	private int count;	// 数量
	private String content;	// 题干（HTML）
	private String analytical;	// 解析
	private String rightAnswer;	// 正确答案
	private String studentAnswer;	// 学生答案
	private String questionType;	// 题型
	/**
	 * The setter stores whatever text it is given and does not check that it is Y or N.
	 */
	private String isFavorite;	// 是否收藏 Y|N
	private String mainPoint;	// 要点
	private String requirements;	// 要求
	private String studentScore;	// 得分
	private List<QuestionItem> questionItemList;	// 选项

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnalytical() {
		return analytical;
	}

	public void setAnalytical(String analytical) {
		this.analytical = analytical;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public String getStudentAnswer() {
		return studentAnswer;
	}

	public void setStudentAnswer(String studentAnswer) {
		this.studentAnswer = studentAnswer;
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getMainPoint() {
		return mainPoint;
	}

	public String getRequirements() {
		return requirements;
	}

	public String getStudentScore() {
		return studentScore;
	}

	public List<QuestionItem> getQuestionItemList() {
		return questionItemList;
	}
}
