/*
 * Extracts a zip archive into a directory and collects the image files under a directory tree.
 * Extraction checks each entry's resolved path before writing, creates directories as needed and
 * copies file data in 8 KB chunks. Image listing walks subdirectories recursively and matches
 * files by extension.
 */
package com.pribelio.ebag.parents.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 课本压缩包：解压，列出图片
 */
public class ZipUtils {

	/** 把 zip 解压到 destDir */
	public static void upZipFile(File zip, String destDir) throws ZipException, IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(destDir, entry.getName());
				String destPath = new File(destDir).getCanonicalPath();
				String outPath = out.getCanonicalPath();
				// Canonical paths resolve ".." and links, so an entry such as "../x.png" resolves
				// outside destDir and stops extraction with an IOException; files written before
				// it remain.
				if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// File entries need not come after their directory entries, so parent directories
				// are created for each file.
				out.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				try {
					OutputStream os = new FileOutputStream(out);
					try {
						byte[] buf = new byte[8192];
						int len;
						while ((len = in.read(buf)) != -1) {
							os.write(buf, 0, len);
						}
					} finally {
						os.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}

	/** dir 下(含子目录)所有图片的绝对路径 */
	public static ArrayList<String> getAllImgs(String dir) {
		ArrayList<String> list = new ArrayList<String>();
		addImgs(new File(dir), list);
		return list;
	}

	private static void addImgs(File dir, ArrayList<String> list) {
		File[] files = dir.listFiles();
		// listFiles returns null for a missing path, a non-directory or an I/O error; such paths
		// add nothing to the list.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				addImgs(f, list);
			} else {
				// Locale.US keeps lowercasing independent of the device language, so "IMG.JPG"
				// matches ".jpg".
				String name = f.getName().toLowerCase(Locale.US);
				if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
						|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
					list.add(f.getAbsolutePath());
				}
			}
		}
	}
}
