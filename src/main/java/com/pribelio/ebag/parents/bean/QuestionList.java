/*
 * Serializable wrapper holding a list of Question objects, exposed through a getter only.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 试题列表
 */
public class QuestionList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Question> questionList;	// 试题

	public List<Question> getQuestionList() {
		return questionList;
	}
}
