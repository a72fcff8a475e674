/*
 * Serializable wrapper holding one list of HomeworkProgress entries. The getter and setter pass
 * the reference through unchanged, so callers share the list and see null before any set.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

public class HomeworkProgressList implements Serializable {
	private static final long serialVersionUID = -7365076296421707100L;
	
	private List<HomeworkProgress> homeworkProgresses;
	
	
	public List<HomeworkProgress> getHomeworkProgresses() {
		return homeworkProgresses;
	}


	public void setHomeworkProgresses(List<HomeworkProgress> homeworkProgresses) {
		this.homeworkProgresses = homeworkProgresses;
	}
}
