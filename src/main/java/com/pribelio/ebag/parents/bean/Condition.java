/*
 * Public key/value pair describing one job requirement, with a String id.
 */
package com.pribelio.ebag.parents.bean;

/**
 * 岗位条件
 * 
 *
 */
public class Condition
{
	public String                   id;
	public String                   keyName;                //条件名词
	public String                   keyValue;               //条件内容
}
