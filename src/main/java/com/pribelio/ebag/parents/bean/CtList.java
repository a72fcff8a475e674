/*
 * Serializable record placing one person in a class against a textbook: nickname, avatar, role
 * code and name, the class and book ids, and the teacher's id and name, plus paging and removal
 * fields. All members are plain getters and setters with no checks.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

public class CtList implements Serializable{
	/**
	 * A fixed serialization id keeps earlier serialized copies readable after compatible changes.
	 */
	private static final long serialVersionUID = 8629687490710413471L;
	private String disabled;	// 加密
	private String headUrl;		// 头像
	/**
	 * Unset ids read as 0, so 0 cannot be told apart from a missing class or book.
	 */
	private int	bookId;			// 课本ID
	private int	classId;		// 班级ID
	private int	id;  			// ID
	private String nickname;	// 姓名
	private int	page;  			// 第几页
	private int	pageSize;  		// 每页数量
	private String removed;		// 是否已移除
	/**
	 * Code and display name are separate fields; setting one never updates the other.
	 */
	private String	roleCode;	// 角色编码 
	private String roleName;	// 角色名称
	/**
	 * The same holds for the teacher: id and name are stored independently and may disagree.
	 */
	private int	 teacherId;  	// 老师ID 
	private String teacherName;	// 老师姓名 
	
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public int getId() {
		return id;
	}
	public String getNickname() {
		return nickname;
	}
	public String getRemoved() {
		return removed;
	}
	public String getRoleCode() {
		return roleCode;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRemoved(String removed) {
		this.removed = removed;
	}
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public int getBookId() {
		return bookId;
	}
	public int getClassId() {
		return classId;
	}
	public int getPage() {
		return page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getTeacherId() {
		return teacherId;
	}
	public String getDisabled() {
		return disabled;
	}
	public String getTeacherName() {
		return teacherName;
	}
	
}
