/*
 * Read-only, serializable crowdfunding project with a float target amount and a float amount
 * raised, a deadline kept as a string, an image, an intro, a name, and its supporters. It exposes
 * getters only.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 众筹项目
 */
public class CrowFund implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 项目ID
	private float amount;	// 目标金额
	private float sum;	// 已筹金额
	private String expireDate;	// 截止日期
	private String image;	// 图片
	private String intro;	// 简介
	private String projectName;	// 项目名称
	private List<CrowSupportUser> crowdfundingUserList;	// 支持者

	public int getId() {
		return id;
	}

	public float getAmount() {
		return amount;
	}

	public float getSum() {
		return sum;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getImage() {
		return image;
	}

	public String getIntro() {
		return intro;
	}

	public String getProjectName() {
		return projectName;
	}

	public List<CrowSupportUser> getCrowdfundingUserList() {
		return crowdfundingUserList;
	}
}
