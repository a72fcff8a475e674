/*
 * Serializable wrapper around the Homework question list; the getter returns the stored list
 * itself, which is null until set.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

public class HomeworkList implements Serializable {
	private static final long serialVersionUID = 6883333500796146455L;
	
	private List<Homework> questionList;

	public List<Homework> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<Homework> questionList) {
		this.questionList = questionList;
	}
}
