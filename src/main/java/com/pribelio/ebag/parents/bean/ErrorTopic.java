/*
 * Read-only, serializable wrong-answer record. It keeps the question id, type code, stem,
 * explanation, the student's answer, the correct answer, the redo answer and status, the time, and
 * the question's options. All answers are kept as strings.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 错题记录（ErrorTopicList.myQuestionList 的元素）
 */
public class ErrorTopic implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// ID
	private int questionId;	// 题目ID
	/**
	 * The question type is one of the short codes listed in the comment, kept as a String.
	 */
	private String questionType;	// 题型 dx dxs pd tk yd yy
	private String content;	// 题干
	private String analytical;	// 解析
	private String answer;	// 学生答案
	private String rightAnswer;	// 正确答案
	private String redoAnswer;	// 重做答案
	private String redoStatus;	// 重做状态
	private String createDate;	// 时间
	/**
	 * The answer options as QuestionItem objects.
	 */
	private List<QuestionItem> questionItemList;	// 选项

	public int getId() {
		return id;
	}

	public int getQuestionId() {
		return questionId;
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getContent() {
		return content;
	}

	public String getAnalytical() {
		return analytical;
	}

	public String getAnswer() {
		return answer;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public String getRedoAnswer() {
		return redoAnswer;
	}

	public String getRedoStatus() {
		return redoStatus;
	}

	public String getCreateDate() {
		return createDate;
	}

	public List<QuestionItem> getQuestionItemList() {
		return questionItemList;
	}
}
