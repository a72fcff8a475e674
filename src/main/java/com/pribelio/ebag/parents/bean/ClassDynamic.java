/*
 * Serializable page of class feed results: the class id, the total item and page counts, and a
 * list of Dynamic entries.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassDynamic implements Serializable {
	
	private static final long serialVersionUID = 1617592977061076157L;
	private int classId; //班级id
	/**
	 * Stored as supplied; for 45 items at 20 per page the caller passes 3 as totalPages, since
	 * nothing here derives it.
	 */
	private int totalCount; //动态数量
	private int totalPages;  //页数
	private ArrayList<Dynamic> dynamicList;  //班级动态数组
	
	/**
	 * Static, returning the same constant for every instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public ArrayList<Dynamic> getDynamicList() {
		return dynamicList;
	}
	public int getClassId() {
		return classId;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public int getTotalPages() {
		return totalPages;
	}
	public void setDynamicList(ArrayList<Dynamic> dynamicList) {
		this.dynamicList = dynamicList;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}  
}
