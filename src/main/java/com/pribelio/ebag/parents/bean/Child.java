/*
 * Serializable holder for one child account, carrying its ids, display name, avatar, account
 * number and class details. It provides getters and setters for the ids, nickname, avatar and
 * account; className, schoolName, mobile and sex have setters only.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 孩子（家长名下的学生账号）；Gson 读 childrenList 的元素，也由 StorageUtil 保存为当前孩子
 */
public class Child implements Serializable {
	/**
	 * Fixing the UID keeps earlier serialized copies readable after compatible field changes;
	 * changing it makes stored copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int userId;	// 用户ID
	private int classId;	// 班级ID
	private String nickname;	// 昵称
	private String headUrl;	// 头像
	private String userAccount;	// 书包号
	private String className;	// 班级名称
	private String schoolName;	// 学校名称
	private String mobile;	// 手机号
	private String sex;	// 性别

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
