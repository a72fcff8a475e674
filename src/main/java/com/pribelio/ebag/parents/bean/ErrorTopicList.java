/*
 * Serializable page of wrong-question results: an ErrorTopic list plus a total count and a page
 * count, both stored as given rather than derived from the list.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

public class ErrorTopicList implements Serializable{
	private static final long serialVersionUID = 9197657298374128292L;

	private List<ErrorTopic> myQuestionList; //错题列表

	private int totalCount;//错题数量

	private int totalPages; //页数

	/**
	 * Returns the stored list itself, which is null until set.
	 */
	public List<ErrorTopic> getMyQuestionList() {
		return myQuestionList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setMyQuestionList(List<ErrorTopic> myQuestionList) {
		this.myQuestionList = myQuestionList;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	
}
