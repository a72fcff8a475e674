package com.pribelio.ebag.parents.bean;

/**
 *
 * 作业Bean
 * @see 有些字段没有定义，暂时用不到
 *
 */
public class Zuoye {
	/**
	 * @see 作业的Id
	 */
	public String id;

	/**
	 * @see 科目的ID（subject）
	 */
	public String subjectType;

	/**
	 * @see 布置作业的老师的 note
	 */
	public String note;

	/**
	 * @see 主要知识点
	 */
	public String mainPoint;

	/**
	 * @see 作业的title名字
	 */
	public String title;

	/**
	 * @see 作业的结束时间
	 */
	public String endTime;

	/**
	 * @see 作业的开始时间
	 */
	public String beginTime;

	/**
	 * @see 作业的要求
	 */
	public String require;

	/**
	 * @see 作业的状态是否过期或者做过了
	 */
	public String status;

	/**
	 * @see 试卷的ID
	 */
	public String studentExamPaperId;
}
