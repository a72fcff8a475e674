/*
 * Reports whether a package is installed by asking PackageManager for its ApplicationInfo and
 * treating NameNotFoundException as not installed.
 */
package com.pribelio.ebag.parents.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用安装检查
 */
public class APKUtil {

	/** 是否安装了 packageName 的应用 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			// Flags 0: only whether the lookup succeeds matters.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
