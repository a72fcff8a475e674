/*
 * Read-only, serializable member entry that carries a user id and nickname.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 班级成员（UserList.userList 的元素）
 */
public class ClassUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 用户ID
	private String nickname;	// 昵称

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}
}
