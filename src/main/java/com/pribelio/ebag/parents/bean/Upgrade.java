/*
 * Release record for an app update: name, package url, version fields, type code, note, and
 * disabled and removed flags, plus page and pageSize for list queries. Unlike the album and
 * dictionary beans it does not implement Serializable, so it cannot go through Java serialization.
 * Each getter and setter stores or returns its value unchanged.
 */
package com.pribelio.ebag.parents.bean;

/**
 * 升级
 * Whether it takes effect, the meanings of each field should be provided bolow:<br/>
 * <parent node="appName">App名称</parent>
 * <parent node="createDate">创建时间</parent>
 * <parent node="id">编号</parent>
 * <parent node="mark">说明</parent>
 * <parent node="type">状态1：设置 2：建议  3：系统更新  5：家长学生升级</parent>
 * <parent node="url">软件包路径</parent>
 * <parent node="versionCode">更新时间</parent>
 * <parent node="removed">是否删除</parent>
 * <parent node="versionNumber">版本号</parent>
 */
public class Upgrade {
	private String appName;
	private String createDate;
	/**
	 * disabled is not in the header's field list; it stays null until set.
	 */
	private String disabled;
	private int id;
	private String mark;
	private int page;
	private int pageSize;
	private String removed;
	/**
	 * type is a String, so the status codes listed above are matched as text such as "5", not as
	 * numbers.
	 */
	private String type;
	private String url;
	/**
	 * versionCode and versionNumber are both Strings and nothing here parses them, so any
	 * comparison between releases has to convert them first.
	 */
	private String versionCode;
	private String versionNumber;
	public void setAppName(String appName){
		this.appName=appName;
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
	public void setMark(String mark){
		this.mark=mark;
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
	public void setType(String type){
		this.type=type;
	}
	public void setUrl(String url){
		this.url=url;
	}
	public void setVersionCode(String versionCode){
		this.versionCode=versionCode;
	}
	public void setVersionNumber(String versionNumber){
		this.versionNumber=versionNumber;
	}
	public String getAppName(){
		return appName;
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
	public String getMark(){
		return mark;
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
	public String getType(){
		return type;
	}
	public String getUrl(){
		return url;
	}
	public String getVersionCode(){
		return versionCode;
	}
	public String getVersionNumber(){
		return versionNumber;
	}
	
}
