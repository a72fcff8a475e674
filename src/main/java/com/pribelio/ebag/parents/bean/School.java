package com.pribelio.ebag.parents.bean;

/**
 *
 * 学校Bean
 * @see 有些字段没有定义，暂时用不到
 *
 */
public class School {
	/**
	 * @see 学校名字
	 */

	public String name;

	/**
	 * @see 学校ID
	 */
	public String id;
}
