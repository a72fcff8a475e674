/*
 * Uploads bytes with an HTTP PUT to an object storage URL built from a fixed bucket and endpoint,
 * a folder key and a file name. Bitmaps are compressed to JPEG in memory and sent on the caller's
 * thread. Files are streamed on a new thread, and the result is posted to a Handler. Both paths
 * end in put, which returns true only for a 2xx response.
 */
package com.pribelio.ebag.parents.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.pribelio.ebag.parents.log.LogApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传到 OSS：HTTP PUT 到 http://<bucket>.<endpoint>/<key>/<fileName>
 */
public class UploadUtils {

	private static final String TAG = UploadUtils.class.getSimpleName();

	private static final String BUCKET = "ebag-public-resource";
	private static final String ENDPOINT = "oss-cn-shenzhen.aliyuncs.com";

	private static UploadUtils instance;

	/**
	 * Created lazily; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized UploadUtils getInstance() {
		if (instance == null) {
			instance = new UploadUtils();
		}
		return instance;
	}

	/** 上传图片(JPEG)，阻塞，在工作线程调用 */
	public static boolean UploadPhotoToOSS(Bitmap bitmap, String folderKey, String fileName) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Compressing into memory first gives the exact byte count that fixed-length streaming
		// needs.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] data = bos.toByteArray();
		return put(folderKey, fileName, "image/jpeg", data.length, new ByteArrayInputStream(data));
	}

	/** 异步上传文件，结果发给 handler：what 1 成功，2 失败 */
	public void uploadFileToOss(final File file, final String folderKey, final String path, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				boolean ok;
				try {
					// A missing or unreadable file throws here and is reported as failure, message
					// 2.
					ok = put(folderKey, path, "application/octet-stream", file.length(), new FileInputStream(file));
				} catch (Exception e) {
					LogApi.e(TAG, "upload failed: " + file, e);
					ok = false;
				}
				handler.sendEmptyMessage(ok ? 1 : 2);
			}
		}.start();
	}

	private static boolean put(String folderKey, String fileName, String contentType, long length, InputStream in) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL("http://" + BUCKET + "." + ENDPOINT + "/" + folderKey + "/" + fileName);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// The declared length must equal the bytes written; otherwise the connection throws
			// and put returns false.
			conn.setFixedLengthStreamingMode(length);
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			LogApi.e(TAG, "upload failed: " + folderKey + "/" + fileName, e);
			return false;
		} finally {
			try {
				// The input stream is closed on every path, including failures, so callers never
				// close it themselves.
				in.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
