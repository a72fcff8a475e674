/*
 * Serializable tree node for a curriculum outline: each node has an id, code, level, name and
 * parent reference, and holds its children as a list of the same type. Walking the outline means
 * recursing into getCurriculumVoList until a node's list is null or empty.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CurriculumVoList implements Serializable{
	private static final long serialVersionUID = 917269241570974219L;
	private int id;                                      // ID
	private String code;                                 // 编码
	/**
	 * Null, not empty, when no children were set, so recursive walks must check it before
	 * iterating.
	 */
	private ArrayList<CurriculumVoList> curriculumVoList; // 子节
	private String disabled;                             // 加密
	private String level;                                // 级别
	private String name;                                 // 名称
	private int page;                                    // 第几页
	private int pageSize;                                // 每页数量
	/**
	 * A String while id is an int; this class never checks it against any other node.
	 */
	private String pid;                                  // 父级
	private String removed;                              // 是否已移除
	
	/**
	 * Reads the id field; bean-style tools see this property as bookTocId, not id.
	 */
	public int getBookTocId() {
		return id;
	}
	public String getCode() {
		return code;
	}
	public ArrayList<CurriculumVoList> getCurriculumVoList() {
		return curriculumVoList;
	}
	public String getDisabled() {
		return disabled;
	}
	public String getLevel() {
		return level;
	}
	public String getName() {
		return name;
	}
	public int getPage() {
		return page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getPid() {
		return pid;
	}
	public String getRemoved() {
		return removed;
	}
	public void setBookTocId(int bookTocId) {
		this.id = bookTocId;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCurriculumVoList(ArrayList<CurriculumVoList> curriculumVoList) {
		this.curriculumVoList = curriculumVoList;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setRemoved(String removed) {
		this.removed = removed;
	}
	
}
