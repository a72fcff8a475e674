/*
 * Wraps a list of ClazzList items behind one getter and setter; not Serializable.
 */
package com.pribelio.ebag.parents.bean;

import java.util.List;

public class ClazzListList {
	private List<ClazzList> clazzList;
	public List<ClazzList> getClazzList() {
		return clazzList;
	}

	public void setClazzList(List<ClazzList> clazzList) {
		this.clazzList = clazzList;
	}
	
}
