/*
 * Empty serializable placeholder bean that declares only a serialization version ID.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 书的攻略（Book.strategy，暂无字段）
 */
public class Strategy implements Serializable {
	private static final long serialVersionUID = 1L;

}
