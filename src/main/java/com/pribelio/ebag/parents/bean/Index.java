/*
 * Serializable description of one stored file: bucket, extra and intra domain strings, a key and a
 * length, plus id, paging and removal fields. Book keeps one as its nested index, so serializing a
 * Book writes this object too.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

public class Index implements Serializable{
	/**
	 * Fixed serialization id for stored or transferred copies.
	 */
	private static final long serialVersionUID = 5182890489154211803L;
	
	/**
	 * No method here joins bucket, domains and key into an address; callers build any path
	 * themselves.
	 */
	private String 	bucket;        		//存储地址
	private String	disabled;			// 加密
	private String	extraDomain;		// 项目分类
	private int		id;					// Id
	private String	intraDomain;		// 文件路径
	private String	key;				// 密钥
	/**
	 * An int, so values above 2147483647 cannot be held; unset, it reads as 0.
	 */
	private int		length;				// 长度
	private int		page;				// 第几页
	private int		pageSize;			// 每页数量
	private String	removed;        	// 是否已移除
	
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public void setExtraDomain(String extraDomain) {
		this.extraDomain = extraDomain;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIntraDomain(String intraDomain) {
		this.intraDomain = intraDomain;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setRemoved(String removed) {
		this.removed = removed;
	}
	public String getBucket() {
		return bucket;
	}
	public String getDisabled() {
		return disabled;
	}
	public String getExtraDomain() {
		return extraDomain;
	}
	public int getId() {
		return id;
	}
	public String getIntraDomain() {
		return intraDomain;
	}
	public String getKey() {
		return key;
	}
	public int getLength() {
		return length;
	}
	public int getPage() {
		return page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getRemoved() {
		return removed;
	}

}
