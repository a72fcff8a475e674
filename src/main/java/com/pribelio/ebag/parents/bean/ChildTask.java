/*
 * Serializable record of one task set for a child: the child, the task content, the target
 * textbook and its title, planned counts and completion, plus paging and audit fields. Every
 * member is a plain getter or setter, so values come back exactly as set, with no validation.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

public class ChildTask implements Serializable {
	/**
	 * Fixed serialization id; change it only when older serialized tasks should stop
	 * deserializing.
	 */
	private static final long serialVersionUID = 3788894387569301603L;
	
	/**
	 * childId names the child, while id below names this record; unset ints read as 0, which
	 * cannot be told apart from a real id of 0.
	 */
	private int childId; 		// 儿童ID
	private int id;				// ID
	private String createBy;	// 创建人
	private String createDate;	// 创建日期
	private String disabled;	// 加密
	private String removed;		// 是否已移除
	private int	pageSize; 		// 每页数量
	private int page;   		// 第几页
	/**
	 * No range is enforced; nothing here relates sum to count or caps it.
	 */
	private int sum;			// 任务完成度
	private int count;			// 计划次数
	/**
	 * A String rather than a number or boolean, so any parsing is left to the caller.
	 */
	private String completed;	// 本周完成
	private String content;		// 内容
	/**
	 * Paired with title; setting one leaves the other unchanged.
	 */
	private int targetId;		// 课本ID
	private String nickname;	// 姓名
	private String title;		// 课本
	private int yunCount;		// 计划次数

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public void setCompleted(String completed) {
		this.completed = completed;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRemoved(String removed) {
		this.removed = removed;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setYunCount(int yunCount) {
		this.yunCount = yunCount;
	}

	public int getChildId() {
		return childId;
	}

	public String getCompleted() {
		return completed;
	}

	public String getContent() {
		return content;
	}

	public int getCount() {
		return count;
	}

	public String getCreateBy() {
		return createBy;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getDisabled() {
		return disabled;
	}

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getRemoved() {
		return removed;
	}

	public int getSum() {
		return sum;
	}

	public int getTargetId() {
		return targetId;
	}

	public String getTitle() {
		return title;
	}

	public int getYunCount() {
		return yunCount;
	}
	
	
	
}
