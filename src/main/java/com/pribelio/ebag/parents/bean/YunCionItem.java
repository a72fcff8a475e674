/*
 * Serializable read-only record of one coin transaction: its description, a signed amount and the
 * time, kept as text.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 云币交易记录（YunCion.list 的元素）
 */
public class YunCionItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String remark;	// 说明
	private int count;	// 云币数，支出为负
	private String createDate;	// 时间

	public String getRemark() {
		return remark;
	}

	public int getCount() {
		return count;
	}

	public String getCreateDate() {
		return createDate;
	}
}
