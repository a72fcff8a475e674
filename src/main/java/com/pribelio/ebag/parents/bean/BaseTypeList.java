/*
 * Serializable container for three lookup lists: course types, grades and publishers. The getters
 * return the stored lists themselves, so callers share them and can change them.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseTypeList implements Serializable {
	private static final long serialVersionUID = 2889013995503598611L;
	private List<CourseType> course_type;
	/**
	 * Grades reuse the CourseType element type.
	 */
	private List<CourseType> grade;
	/**
	 * An ArrayList field, unlike the two List fields, so its setter accepts only that concrete
	 * type.
	 */
	private ArrayList<Published> published;


	public ArrayList<Published> getPublished() {
		return published;
	}
	public void setPublished(ArrayList<Published> published) {
		this.published = published;
	}
	public List<CourseType> getCourse_type() {
		return course_type;
	}
	public void setCourse_type(List<CourseType> course_type) {
		this.course_type = course_type;
	}
	public List<CourseType> getGrade() {
		return grade;
	}
	public void setGrade(List<CourseType> grade) {
		this.grade = grade;
	}


}
