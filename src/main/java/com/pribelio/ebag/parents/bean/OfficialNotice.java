/*
 * Public-field holder for one official notice: a String id, a title and content text.
 */
package com.pribelio.ebag.parents.bean;

/**
 * 官方通知
 * 
 *
 */
public class OfficialNotice
{
	public String                  id;                             //通知ID
	public String                  title;                          //通知标题
	public String                  content;                        //通知内容
}
