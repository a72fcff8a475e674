/*
 * Read-only, serializable supporter entry with a nickname, an avatar and an amount.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 众筹支持者
 */
public class CrowSupportUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nickname;	// 昵称
	private String headUrl;	// 头像
	/**
	 * The supporter's amount is a String here, while CrowFund keeps its amounts as floats.
	 */
	private String amount;	// 金额

	public String getNickname() {
		return nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getAmount() {
		return amount;
	}
}
