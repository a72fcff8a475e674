package com.pribelio.ebag.parents.draw;

/**
 * 一页笔记（本地表 track 的一行）
 */
public class TrackTable {
	public String book_id;
	public int book_page;		// 从 1 开始
	public int is_sync;			// 1 已同步到服务器
	public String track_data;	// ArrayList<Track> 的 JSON
	public String time_stamp;	// 毫秒
	public String update_date;	// yyyy-MM-dd HH:mm:ss
}
