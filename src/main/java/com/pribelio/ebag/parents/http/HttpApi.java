/*
 * Downloads files, one new thread per downloadBook call, streaming the body to savePath. Every
 * callback is posted to one main-thread Handler, so they run on the UI thread in the order posted:
 * onStart, progress at most every 300 ms, a final progress report, then onSuccess; failures post
 * onFailure instead and delete any partial file if an exception is thrown.
 */
package com.pribelio.ebag.parents.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pribelio.ebag.parents.log.LogApi;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：工作线程 GET 到 savePath，回调都在主线程
 */
public class HttpApi {

	private static final String TAG = HttpApi.class.getSimpleName();

	private static HttpApi instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpApi getInstance() {
		if (instance == null) {
			instance = new HttpApi();
		}
		return instance;
	}

	/**
	 * 下载课本压缩包：onStart, onLoading(总长度, 已下载), 然后 onSuccess(文件) 或 onFailure
	 */
	public void downloadBook(final String url, final String savePath, final AjaxCallBack<File> callBack) {
		// Posted before the thread starts, so onStart is queued ahead of any progress or failure
		// callback.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				final File file = new File(savePath);
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					final int code = conn.getResponseCode();
					// Any non-2xx status is a failure with the status as errorNo; nothing is
					// written, and the finally block still disconnects.
					if (code < 200 || code >= 300) {
						failure(callBack, new Exception("HTTP " + code), code, "下载失败(" + code + ")");
						return;
					}
					// -1 when the server sends no Content-Length.
					final long total = conn.getContentLengthLong();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long current = 0;
					// Both streams are closed before onSuccess is posted, so the file is complete
					// when the caller receives it.
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						// Since uptimeMillis counts from boot, the first chunk always reports;
						// with later chunks at 100 ms and 350 ms after it, only the 350 ms one
						// reports.
						long last = 0;
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
							current += len;
							// 进度最多每 300ms 报一次
							long now = SystemClock.uptimeMillis();
							if (now - last >= 300) {
								last = now;
								loading(callBack, total, current);
							}
						}
					}
					// Always reports once more at the end; with no length known the total becomes
					// the bytes read, e.g. onLoading(5000000, 5000000).
					loading(callBack, total < 0 ? current : total, current);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (Exception e) {
					LogApi.e(TAG, "download failed: " + url, e);
					// Removes the partial file; errorNo 0 marks a thrown error rather than an HTTP
					// status.
					file.delete();
					failure(callBack, e, 0, "下载失败，请检查网络");
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void failure(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
