/*
 * Serializable record of one position: its id and name, a count, and the FundMemberVoList entries
 * under it, plus paging, disabled and removed fields, each stored as given.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.List;

public class FundMenber implements Serializable {
	/**
	 * A declared id keeps earlier serialized copies readable.
	 */
	private static final long serialVersionUID = 435459573334799564L;
	/**
	 * Not tied to fundMemberVoList; a count of 5 can sit beside a list of 3 entries, since nothing
	 * here keeps them in step.
	 */
	private int count;
	private String disabled; 									// 加密
	/**
	 * Null until set; the getter returns this same list, not a copy.
	 */
	private List<FundMemberVoList> fundMemberVoList;
	private int id; 											// 岗位ID
	private int page; 											// 第几页
	private int pageSize; 										// 每页数量
	private String positionName; 								// 岗位
	private String removed; 									// 是否已移除
	
	public void setCount(int count) {
		this.count = count;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public void setFundMemberVoList(List<FundMemberVoList> fundMemberVoList) {
		this.fundMemberVoList = fundMemberVoList;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	public void setRemoved(String removed) {
		this.removed = removed;
	}
	public int getCount() {
		return count;
	}
	public String getDisabled() {
		return disabled;
	}
	public List<FundMemberVoList> getFundMemberVoList() {
		return fundMemberVoList;
	}
	public int getId() {
		return id;
	}
	public int getPage() {
		return page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getPositionName() {
		return positionName;
	}
	public String getRemoved() {
		return removed;
	} 
	
	

}
