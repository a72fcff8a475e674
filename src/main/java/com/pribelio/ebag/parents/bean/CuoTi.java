/*
 * Public-field holder for one wrong-question-book category's id and name.
 */
package com.pribelio.ebag.parents.bean;

/**
 * 错题本分类
 * 
 *
 */
public class CuoTi
{
	public String                  id;                             //分类ID
	public String                  name;                           //分类名称
}
