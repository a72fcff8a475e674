/*
 * Serializable record of one class message post: author id, nickname and avatar, text content,
 * like count, image and media lists, a comment list, and paging and audit fields. Getters return
 * the stored lists themselves, so a caller's edits change this post.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With the warning suppressed and no declared id, Java derives the serial id from the class shape,
 * so adding or renaming a field changes it and older serialized posts no longer read back.
 */
@SuppressWarnings("serial")
public class ClassTalk implements Serializable {
	private String headUrl;
	/**
	 * A stored number only; no method here adds or removes likes.
	 */
	private int likeCount;
	/**
	 * MsgAliyun and MsgImg declare no fields, so these lists carry no data beyond their element
	 * count.
	 */
	private List<MsgAliyun> aliyunList;
	private int classId;
	private String content;
	private String createBy;
	private String createDate;
	/**
	 * Null until set, not an empty list, so check before iterating.
	 */
	private List<Comment> disList;
	private String disabled;
	private int id;
	private List<MsgImg> imgList;
	private String nickName;
	private int page;
	private int pageSize;
	private String removed;
	/**
	 * One String, not a List; this class never splits or parses it.
	 */
	private String urlList;
	private int userId;

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public List<MsgAliyun> getAliyunList() {
		return aliyunList;
	}

	public int getClassId() {
		return classId;
	}

	public String getContent() {
		return content;
	}

	public String getCreateBy() {
		return createBy;
	}

	public String getCreateDate() {
		return createDate;
	}

	public List<Comment> getDisList() {
		return disList;
	}

	public String getDisabled() {
		return disabled;
	}

	public int getId() {
		return id;
	}

	public List<MsgImg> getImgList() {
		return imgList;
	}

	public String getNickName() {
		return nickName;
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

	public String getUrlList() {
		return urlList;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setAliyunList(List<MsgAliyun> aliyunList) {
		this.aliyunList = aliyunList;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setDisList(List<Comment> disList) {
		this.disList = disList;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgList(List<MsgImg> imgList) {
		this.imgList = imgList;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public void setUrlList(String urlList) {
		this.urlList = urlList;
	}

}
