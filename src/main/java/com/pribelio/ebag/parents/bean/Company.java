/*
 * Serializable record of one company: name, introduction and image, with id, paging values, and
 * disabled and removed fields, all held as set through plain getters and setters.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

public class Company implements Serializable {
	/**
	 * A declared id keeps serialized companies readable after compatible field changes.
	 */
	private static final long serialVersionUID = -1213921980972205035L;
	private String companyName;           //公司名称
	private String disabled;                //加密
	private int         id;                          //ID
	private String image;
	private String introduce;          //公司介绍
	/**
	 * Unset page and pageSize read as 0; nothing here treats 0 specially or checks the range.
	 */
	private int         page;          //第几页
	private int         pageSize;              //每页数量
	/**
	 * A String, not a boolean, so callers compare the text themselves.
	 */
	private String removed;                 //是否已移除
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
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
	public String getCompanyName() {
		return companyName;
	}
	public String getDisabled() {
		return disabled;
	}
	public int getId() {
		return id;
	}
	public String getIntroduce() {
		return introduce;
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

}
