/*
 * Plain serializable record for one album post: author, text, attachment path and status flags. It
 * also has page and pageSize, so the same object can carry paging values for a list query. Every
 * member is a field whose getter and setter store or return the value unchanged, with no checks.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 相册
 * Whether it takes effect, the meanings of each field should be provided bolow:<br/>
 * <parent node="content">圈子内容</parent>
 * <parent node="createBy">创建人</parent>
 * <parent node="createDate">创建时间</parent>
 * <parent node="headUrl">用户头像</parent>
 * <parent node="id">圈子编号</parent>
 * <parent node="nickname">微信昵称</parent>
 * <parent node="uri">附件路径</parent>
 * <parent node="disabled">是否禁用</parent>
 * <parent node="removed">是否删除</parent>
 */
public class PhotoAlbum implements Serializable{
	/**
	 * The fixed version id keeps earlier serialized instances readable after fields are added;
	 * changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -2999691263331713873L;
	private String headUrl;
	private String content;
	private String createBy;
	/**
	 * classId is not in the header's field list. Like id, page and pageSize, it holds 0 until set.
	 */
	private int classId;
	private String createDate;
	/**
	 * disabled and removed are flags kept as Strings, not booleans, so callers compare text
	 * values; both stay null until set.
	 */
	private String disabled;
	private int id;
	private String nickname;
	private int page;
	private int pageSize;
	private String removed;
	private String uri;
	public void setHeadUrl(String headUrl){
		this.headUrl=headUrl;
	}
	public String getHeadUrl(){
		return headUrl;
	}
	public void setContent(String content){
		this.content=content;
	}
	public String getContent(){
		return content;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public int getClassId(){
		return classId;
	}
	public String getCreateDate(){
		return createDate;
	}
	public String getDisabled(){
		return disabled;
	}
	public int getId(){
		return id;
	}
	public String getNickname(){
		return nickname;
	}
	public int getPage(){
		return page;
	}
	public int getPageSize(){
		return pageSize;
	}
	public String getRemoved(){
		return removed;
	}
	public String getUri(){
		return uri;
	}
	public void setClassId(int classId){
		this.classId=classId;
	}
	public void setCreateDate(String createDate){
		this.createDate=createDate;
	}
	public void setDisabled(String disabled){
		this.disabled=disabled;
	}
	public void setId(int id){
		this.id=id;
	}
	public void setNickname(String nickname){
		this.nickname=nickname;
	}
	public void setPage(int page){
		this.page=page;
	}
	public void setPageSize(int pageSize){
		this.pageSize=pageSize;
	}
	public void setRemoved(String removed){
		this.removed=removed;
	}
	public void setUri(String uri){
		this.uri=uri;
	}
}
