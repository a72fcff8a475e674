/*
 * Serializable bean for one practice question: an ID, the stem text and a list of QuestionItem
 * options. Getters and setters store values as given with no checks, so the option list may be
 * null or empty.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 练习题（HomeworkList.questionList 的元素）
 */
public class Homework implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 题目ID
	private String content;	// 题干
	private List<QuestionItem> questionItemList;	// 选项

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<QuestionItem> getQuestionItemList() {
		return questionItemList;
	}

	public void setQuestionItemList(List<QuestionItem> questionItemList) {
		this.questionItemList = questionItemList;
	}
}
