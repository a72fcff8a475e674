/*
 * Serializable holder for a composition assignment's requirement text, with a getter and a setter.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 作文作业要求（本地保存）
 */
public class Composition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String demand;	// 要求

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}
}
