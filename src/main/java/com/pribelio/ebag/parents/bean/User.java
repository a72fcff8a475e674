/*
 * Read-only serializable bean for the user returned by login or registration: ID, token, account,
 * password, nickname, avatar and role. There are no setters, so values are filled when the object
 * is deserialized.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 登录/注册接口返回的用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 用户ID
	private String token;
	private String loginId;	// 账号
	private String password;	// 密码
	private String nickname;	// 昵称
	private String headUrl;	// 头像
	private String roleCode;	// 角色

	public int getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getRoleCode() {
		return roleCode;
	}
}
