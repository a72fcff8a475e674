/*
 * Read-only, serializable topic comment. The items field holds its replies as Comment objects of
 * the same shape, so a comment can contain nested comments.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级话题的评论，items 为其下的回复
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;	// 评论ID
	private int replyBy;	// 评论人ID
	private String replyContent;	// 内容
	private String replyName;	// 评论人
	/**
	 * userName is the person being replied to, while replyName is the author.
	 */
	private String userName;	// 被回复人
	private List<Comment> items;	// 回复

	public int getId() {
		return id;
	}

	public int getReplyBy() {
		return replyBy;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getReplyName() {
		return replyName;
	}

	public String getUserName() {
		return userName;
	}

	public List<Comment> getItems() {
		return items;
	}
}
