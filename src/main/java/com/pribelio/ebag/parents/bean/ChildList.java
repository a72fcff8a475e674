/*
 * Serializable wrapper that holds the list of Child objects from a children query response.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的孩子列表（searchMychildren 的 body）
 */
public class ChildList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Child> childrenList;	// 孩子

	public List<Child> getChildrenList() {
		return childrenList;
	}
}
