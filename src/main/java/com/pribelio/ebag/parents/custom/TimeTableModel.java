/*
 * Holds one lesson of a weekly timetable as a serializable bean: its weekday, the first and last
 * period it covers, and its name, which TimeTableView reads to place the lesson in the grid.
 */
package com.pribelio.ebag.parents.custom;

import java.io.Serializable;

/**
 * 课程表的一节课
 */
public class TimeTableModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Only written here; no getter exists for it, so the grid never reads it.
	 */
	private int id;	// ID
	private int week;	// 星期 1..7
	private int startnum;	// 开始节次
	private int endnum;	// 结束节次
	private String name;	// 课程名

	public void setId(int id) {
		this.id = id;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getStartnum() {
		return startnum;
	}

	public void setStartnum(int startnum) {
		this.startnum = startnum;
	}

	public int getEndnum() {
		return endnum;
	}

	public void setEndnum(int endnum) {
		this.endnum = endnum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
