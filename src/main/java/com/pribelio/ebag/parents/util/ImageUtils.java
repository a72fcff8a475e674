/*
 * Writes a Bitmap to a JPEG named after the current milliseconds in the java.io.tmpdir directory
 * and returns the file's path.
 */
package com.pribelio.ebag.parents.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件
 */
public class ImageUtils {

	/** 把图片存成 JPEG 文件(应用的临时目录)，返回绝对路径，失败返回 null */
	public static String getPhotoFile(Bitmap bitmap) {
		File file = new File(System.getProperty("java.io.tmpdir"), "IMG_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 is the highest JPEG setting, giving the largest files.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
