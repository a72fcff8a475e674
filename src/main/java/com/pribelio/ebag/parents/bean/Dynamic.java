/*
 * Read-only, serializable class feed item holding its content, publish time, publisher name,
 * avatar and publisher id.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 班级动态（公告、事件）
 */
public class Dynamic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;	// 内容
	private String createDate;	// 发布时间
	private String nickName;	// 发布人
	private String headUrl;	// 头像
	/**
	 * The publisher id is a String here, unlike the int ids in the other beans.
	 */
	private String createBy;	// 发布人ID

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getCreateBy() {
		return createBy;
	}
}
