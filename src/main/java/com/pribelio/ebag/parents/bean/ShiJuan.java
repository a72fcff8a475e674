package com.pribelio.ebag.parents.bean;

/**
 *
 * 试卷Bean
 * @see 有些字段没有定义，暂时用不到
 *
 */
public class ShiJuan {
	/**
	 * @see 试卷名字
	 */
	public String title;

	/**
	 * @see 试卷的ID
	 */
	public int id;

	/**
	 * @see 注释
	 */
	public String note;
	/**
	 * @see isFavorite == 1 说明已经收藏此试卷
	 */
	public String isFavorite;
}
