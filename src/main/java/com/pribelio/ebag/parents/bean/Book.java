/*
 * Serializable record of one textbook: catalogue data such as name, type, grade, phase, subject
 * and publisher, purchase state and price, paging values, audit fields, and strings for its cover
 * images, table of contents and book file. It also carries two nested objects, a Strategy kept
 * beside the numeric strategyId and an Index. Nothing here fills either one from any id, so
 * callers set them directly. Every accessor is a plain read or write with no checks, and unset
 * ints read as 0 and unset objects as null.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

public class Book implements Serializable {
	/**
	 * A fixed id lets serialized Book objects be read back after compatible field changes;
	 * altering it makes earlier serialized copies unreadable.
	 */
	private static final long	serialVersionUID	= 4001457714525753634L;
	private String				bookName;		// 书名
	private String				bookType;		// 课程分类
	/**
	 * Held as a plain int, so values outside the three noted codes are stored without complaint.
	 */
	private int					bought;			// 购买情况 0 未购买 1 已购买 2 已过期
	private String				createBy;		// 创建人
	private String				createDate;		// 创建时间
	private String				disabled;		// 加密
	private int					fileIndex;		// 章节索引
	private String				grade;			// 年级
	private int					id;				// ID
	private String				images;			// 图片地址
	/**
	 * Paging values travel on each record; nothing here checks page against pageCount or requires
	 * pageSize to be positive.
	 */
	private int					page;			// 第几页
	private int					pageCount;		// 页数
	private int					pageSize;		// 每页数量
	private String				phase;			// 学段
	/**
	 * Binary floating point: a price such as 0.1 is stored only approximately, so round before
	 * showing or comparing amounts.
	 */
	private double				price;			// 价格
	private String				published;		// 出版社
	private String				removed;		// 是否已移除
	private String				status;			// 当前状态
	/**
	 * Kept apart from the strategy object; setting either one leaves the other unchanged.
	 */
	private int					strategyId;		// 策略ID
	private String				subjectType;	// 科目
	private String				toc;			// 目录地址
	private String				updateBy;		// 最后修改人
	private String				updateDate;		// 更新时间
	private String				bookUrl;
	
	/**
	 * Written along with the book when a Book is serialized, so a Strategy that is not
	 * Serializable makes writeObject throw NotSerializableException.
	 */
	private Strategy			strategy;
	private Index				index;
		

	public void setStrategy(Strategy strategy) {
		this.strategy = strategy;
	}
	public void setIndex(Index index) {
		this.index = index;
	}
	public Index getIndex() {
		return index;
	}
	public Strategy getStrategy() {
		return strategy;
	}
	public String getBookUrl() {
		return bookUrl;
	}
	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
	public String getBookName() {
		return bookName;
	}
	public String getBookType() {
		return bookType;
	}
	public int getBought() {
		return bought;
	}
	public String getCreateBy() {
		return createBy;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getDisabled() {
		return disabled;
	}
	public int getFileIndex() {
		return fileIndex;
	}
	public String getGrade() {
		return grade;
	}
	public int getId() {
		return id;
	}
	public String getImages() {
		return images;
	}
	public int getPage() {
		return page;
	}
	public int getPageCount() {
		return pageCount;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getPhase() {
		return phase;
	}
	public double getPrice() {
		return price;
	}
	/**
	 * Publisher as a single String here, whereas BaseTypeList keeps publishers as Published
	 * objects.
	 */
	public String getPublished() {
		return published;
	}
	public String getRemoved() {
		return removed;
	}
	public String getStatus() {
		return status;
	}
	public int getStrategyId() {
		return strategyId;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public String getToc() {
		return toc;
	}
	public String getUpdateBy() {
		return updateBy;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
	public void setBought(int bought) {
		this.bought = bought;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setPhase(String phase) {
		this.phase = phase;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setPublished(String published) {
		this.published = published;
	}
	public void setRemoved(String removed) {
		this.removed = removed;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStrategyId(int strategyId) {
		this.strategyId = strategyId;
	}
	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}
	public void setToc(String toc) {
		this.toc = toc;
	}
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	
	
}
