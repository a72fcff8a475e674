/*
 * Serializable paper summary with an id, total score, title and chapter. Only the id has a setter.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 试卷信息（StudentExam.examPaperVo）
 */
public class ExamPaperVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 试卷ID
	/**
	 * The total score is an int.
	 */
	private int score;	// 总分
	private String title;	// 标题
	private String catalogName;	// 章节

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getScore() {
		return score;
	}

	public String getTitle() {
		return title;
	}

	public String getCatalogName() {
		return catalogName;
	}
}
