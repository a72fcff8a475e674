package com.pribelio.ebag.parents.bean;

/**
 * 试题选项
 * Whether it takes effect, the meanings of each field should be provided bolow:<br/>
 * <parent node="content">选项内容</parent>
 */
public class QuestionItem1 {
	/**
	 * Public fields with no equals, so list lookups compare options by identity.
	 */
	public int questionId;
	public int id;
	public String itemCode;
	public String content;
}
