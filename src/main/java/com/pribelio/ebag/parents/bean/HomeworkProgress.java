/*
 * Empty serializable placeholder bean that declares only a serialization version ID.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 作业进度（HomeworkProgressList 的元素，暂无字段）
 */
public class HomeworkProgress implements Serializable {
	private static final long serialVersionUID = 1L;

}
