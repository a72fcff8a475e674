/*
 * Read-only, serializable record for a single member, holding only a name.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 基金成员
 */
public class FundMemberVoList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;	// 姓名

	public String getName() {
		return name;
	}
}
