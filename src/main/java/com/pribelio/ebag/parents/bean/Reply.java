/*
 * Serializable bean for one reply in a topic thread. The public type text tells whether it answers
 * the topic itself or another reply, and sendName is meant for the second case. IDs of users are
 * strings, while friendId is an int.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 圈子话题的回复；type "0" 回复话题，"1" 回复某条回复（有 sendName）
 */
public class Reply implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Public and compared as text, so callers must use the string "0" or "1", not a number.
	 */
	public String type;	// 0 回复话题，1 回复回复
	private String content;	// 内容
	private String replyName;	// 评论人，或被回复人
	private String userId;	// 话题人ID
	/**
	 * Has a setter but no getter in this class.
	 */
	private String replyUserId;	// 回复人ID
	private String sendName;	// 回复人（type 1）
	private int friendId;	// 被回复的评论ID

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}
}
