package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 写作
 *
 * Whether it takes effect, the meanings of each field should be provided bolow:<br/>
 * <parent node="demand">写作要求</parent>
 * <parent node="newWord">生词</parent>
 *
 */
public class Write implements Serializable{
	
	/**
	 * Changing this UID stops earlier serialized Write objects from being read back.
	 */
	private static final long serialVersionUID = -7973609438646118166L;
	
	private String demand;
	private String newWord;
	
	public String getDemand() {
		return demand;
	}
	public void setDemand(String demand) {
		this.demand = demand;
	}
	public String getNewWord() {
		return newWord;
	}
	public void setNewWord(String newWord) {
		this.newWord = newWord;
	}

}
