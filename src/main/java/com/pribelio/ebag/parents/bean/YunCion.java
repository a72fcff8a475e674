package com.pribelio.ebag.parents.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 云币
 * Whether it takes effect, the meanings of each field should be provided bolow:<br/>
 * <parent node="expend">月支出云币</parent>
 * <parent node="income">月收入云币</parent>
 * <parent node="list">交易记录</parent>
 */
public class YunCion implements Serializable{
	/**
	 * Keep this UID fixed so serialized coin summaries remain readable.
	 */
	private static final long serialVersionUID = 1126321013840671482L;
	private int expend;
	private int income;
	/**
	 * Serializing needs every YunCionItem in the list to be Serializable, or writing throws
	 * NotSerializableException.
	 */
	private ArrayList<YunCionItem> list;
	public void setExpend(int expend){
		this.expend=expend;
	}
	public void setIncome(int income){
		this.income=income;
	}
	public void setList(ArrayList<YunCionItem> list){
		this.list=list;
	}
	public int getExpend(){
		return expend;
	}
	public int getIncome(){
		return income;
	}
	public ArrayList<YunCionItem> getList(){
		return list;
	}

}
