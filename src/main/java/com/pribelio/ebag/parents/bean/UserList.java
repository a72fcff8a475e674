/*
 * Wraps a list of ClassUserInfo entries; the setter keeps the given reference, and the getter
 * returns null until it is set.
 */
package com.pribelio.ebag.parents.bean;

import java.util.List;

/**
 *
 * 个人列表
 *
 */
public class UserList {

	private List<ClassUserInfo> userList;

	public List<ClassUserInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<ClassUserInfo> userList) {
		this.userList = userList;
	}
	
}
