/*
 * Public-field holder for one friend circle: a numeric id, a name, an introduction and a
 * circle-number count.
 */
package com.pribelio.ebag.parents.bean;

/**
 * 好友圈子
 * 
 *
 */
public class Circle
{
	public int                  id;                             //圈子ID
	public String               name;                           //圈子名称
	public String               introduce;                      //圈子介绍
	public int                  circleNo;                       //圈号数量
}
