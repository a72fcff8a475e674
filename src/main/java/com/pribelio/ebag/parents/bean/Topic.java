package com.pribelio.ebag.parents.bean;

import java.util.ArrayList;

/**
 *
 * 话题Bean
 * @see 有些字段没有定义，暂时用不到
 *
 */
public class Topic {

	public UserEntity user;

	public int id;//讨论id
	/**
	 * Unset list fields stay null, so code iterating replys must check for null first.
	 */
	public ArrayList<Reply> replys;//回复讨论列表
}
