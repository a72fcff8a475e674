/*
 * Serializable dictionary entry: a named key inside a group, with a string value, a text value, a
 * parent value for nesting and a sort position. Each field has a plain getter and setter with no
 * checks. page and pageSize let the same object carry paging values for a list request.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 *
 * 字典
 * Whether it takes effect, the meanings of each field should be provided bolow:<br/>
 * <parent node="disabled">是否禁用</parent>
 * <parent node="groupName">组名</parent>
 * <parent node="id">主键id</parent>
 * <parent node="keyGroup">键组</parent>
 * <parent node="keyName">键名称</parent>
 * <parent node="keyString">字符串键值</parent>
 * <parent node="keyType">键类型</parent>
 * <parent node="keyValue">整型键值</parent>
 * <parent node="parentValue">父节点</parent>
 * <parent node="removed">是否删除</parent>
 * <parent node="sort">排序</parent>
 *
 */
public class Published implements Serializable{


	/**
	 * Fixed so that serialized entries stay readable when fields change.
	 */
	private static final long serialVersionUID = 3381550687175388777L;
	
	private String disabled;
	private String groupName;
	private int id;
	private String keyGroup;
	private String keyName;
	private String keyString;
	private String keyType;
	/**
	 * keyValue is a String, not an int, so any numeric use must parse it and cope with null or
	 * non-numeric text.
	 */
	private String keyValue;
	private int page;
	private int pageSize;
	private String parentValue;
	private String removed;
	/**
	 * sort is an int that defaults to 0, so entries whose sort was never set all hold 0 and tie
	 * with each other.
	 */
	private int sort;
	public void setDisabled(String disabled){
		this.disabled=disabled;
	}
	public void setGroupName(String groupName){
		this.groupName=groupName;
	}
	public void setId(int id){
		this.id=id;
	}
	public void setKeyGroup(String keyGroup){
		this.keyGroup=keyGroup;
	}
	public void setKeyName(String keyName){
		this.keyName=keyName;
	}
	public void setKeyString(String keyString){
		this.keyString=keyString;
	}
	public void setKeyType(String keyType){
		this.keyType=keyType;
	}
	public void setKeyValue(String keyValue){
		this.keyValue=keyValue;
	}
	public void setPage(int page){
		this.page=page;
	}
	public void setPageSize(int pageSize){
		this.pageSize=pageSize;
	}
	public void setParentValue(String parentValue){
		this.parentValue=parentValue;
	}
	public void setRemoved(String removed){
		this.removed=removed;
	}
	public void setSort(int sort){
		this.sort=sort;
	}
	public String getDisabled(){
		return disabled;
	}
	public String getGroupName(){
		return groupName;
	}
	public int getId(){
		return id;
	}

	public String getKeyGroup(){
		return keyGroup;
	}
	public String getKeyName(){
		return keyName;
	}
	public String getKeyString(){
		return keyString;
	}
	public String getKeyType(){
		return keyType;
	}
	public String getKeyValue(){
		return keyValue;
	}
	public int getPage(){
		return page;
	}
	public int getPageSize(){
		return pageSize;
	}
	public String getParentValue(){
		return parentValue;
	}
	public String getRemoved(){
		return removed;
	}
	public int getSort(){
		return sort;
	}
}
