/*
 * Serializable filter group made up of a group name, a type string and its list of Condition
 * entries, with getters and setters for each field.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 题海筛选条件组
 */
public class Filter implements Serializable {
	private static final long serialVersionUID = 1L;

	private String group;	// 组名
	private String type;	// 类型
	private ArrayList<Condition> conditions;	// 条件

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<Condition> getConditions() {
		return conditions;
	}

	public void setConditions(ArrayList<Condition> conditions) {
		this.conditions = conditions;
	}
}
