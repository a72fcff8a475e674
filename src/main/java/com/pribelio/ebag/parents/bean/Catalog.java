package com.pribelio.ebag.parents.bean;

/**
 * 书籍目录实体类
 * 
 *
 */
public class Catalog
{
	public String          serialNo;           //序列号,
	/**
	 * Valid values are 1 to 5. An unset field reads 0, which matches none of them.
	 */
	public int             type;               //状态1章，2节，3课，4小课 5为大类
	public String          title;              //名称,
	public int             page;               //书本对应页数
}
