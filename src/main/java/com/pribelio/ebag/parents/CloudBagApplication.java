/*
 * Keeps the single Application instance in a static field, initialises xUtils at start and reads
 * the package's version code and name into static fields. It also supplies directories under the
 * app's internal files directory for books, downloads and voice, creating them on demand. It holds
 * the WeChat trade number from the moment a payment starts until its result is read.
 */
package com.pribelio.ebag.parents;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.xutils.x;

import java.io.File;

/**
 * 应用入口：初始化 xUtils，记录版本号，提供书、文件、语音的本地目录
 */
public class CloudBagApplication extends Application {

	/**
	 * Assigned in onCreate; the static path helpers dereference it.
	 */
	private static CloudBagApplication instance;

	public static int versionCode;		// 版本号
	public static String versionName;	// 版本名称

	/** 阅读器是否已提示过（本次运行内） */
	public static boolean isFristRead = false;

	/** 微信支付的商户订单号 */
	private String wxTradeNo;

	public static CloudBagApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// x.http()、x.image()、x.view() 之前必须初始化
		x.Ext.init(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, versionCode keeps 0 and versionName stays null.
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getWxTradeNo() {
		return wxTradeNo;
	}

	public void setWxTradeNo(String wxTradeNo) {
		this.wxTradeNo = wxTradeNo;
	}

	/**
	 * 书的目录：files/book/<bookId>/，以分隔符结尾
	 */
	public static String getBookPath(String bookId) {
		// Example: bookId "12" gives the absolute path of files/book/12 followed by a separator.
		return getDir("book" + File.separator + bookId) + File.separator;
	}

	/** 下载文件目录（如安装包） */
	public static String getFilePath() {
		return getDir("download");
	}

	/** 语音目录，以分隔符结尾 */
	public static String getVoicePath() {
		return getDir("voice") + File.separator;
	}

	private static String getDir(String name) {
		File dir = new File(instance.getFilesDir(), name);
		// mkdirs also creates missing parents, such as book for a per-book folder; its result is
		// not checked.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
