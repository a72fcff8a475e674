/*
 * Holds a list of Upgrade records; the list reference is stored unchanged.
 */
package com.pribelio.ebag.parents.bean;

import java.util.List;

public class UpgradeList {
	private List<Upgrade> vList;
	public List<Upgrade> getvList(){
		return vList;
	}
	public void setvList(List<Upgrade> vList){
		this.vList=vList;
	}
}
