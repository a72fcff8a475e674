/*
 * Serializable bean for the logged-in user kept on the device, also reused as the author of a
 * topic with the topic text and images. Its field names differ from User's (userId, passWord,
 * nickName, role), so copying between them is done field by field. Every field except the password
 * has both a getter and a setter.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 本地保存的登录用户；也用作话题的发布人
 */
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userId;	// 用户ID
	private String token;
	private String loginId;	// 账号
	private String passWord;	// 密码
	private String nickName;	// 昵称
	private String headUrl;	// 头像
	private String role;	// 角色
	/**
	 * Kept as text here, while StudentExam holds its class ID as an int.
	 */
	private String classId;	// 班级ID
	private String content;	// 话题内容
	private String photoUrl;	// 头像地址
	/**
	 * The setter stores the caller's list itself, so later changes to that list show up through
	 * getImgList.
	 */
	private ArrayList<String> imgList;	// 话题图片

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * Password can be set but has no getter in this class.
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}
}
