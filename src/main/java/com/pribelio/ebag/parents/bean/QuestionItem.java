/*
 * Serializable bean for one answer option of a question, exposing its HTML content read-only.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 试题选项
 */
public class QuestionItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;	// 选项内容（HTML）

	public String getContent() {
		return content;
	}
}
