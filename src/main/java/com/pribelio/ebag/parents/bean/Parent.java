/*
 * Public-field holder for one relative or friend: id, nickname, relation to the user and avatar.
 */
package com.pribelio.ebag.parents.bean;

/**
 * 亲友
 * 
 *
 */
public class Parent
{
	public String               id;                              //亲友ID
	public String               name;                            //亲友昵称
	public String               relation;                        //与用户的关系
	public String               headImage;                       //亲友头像
}
