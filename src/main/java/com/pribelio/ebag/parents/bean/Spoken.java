/*
 * Serializable bean for a spoken-practice assignment kept on the device, holding its text and its
 * requirements; both are plain strings that may be null.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 口语作业（本地保存）
 */
public class Spoken implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;	// 内容
	private String demand;	// 要求

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}
}
