/*
 * Runs the requests described above on a new thread for each call. connectCount is kept balanced
 * on the main thread, and the generation counter lets stop() discard the results of every request
 * started before it without interrupting the threads.
 */
package com.pribelio.ebag.parents.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pribelio.ebag.parents.log.LogApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络请求：start 在主线程回调 beforeThreadRun，工作线程里 POST bean 的 JSON 文本并读回返回，
 * 回调 onParseDataRun，再回到主线程先减少进行中的请求数，然后回调 onAfterUIRun
 */
public class ExchangeBase {

	private static final String TAG = ExchangeBase.class.getSimpleName();

	/**
	 * Bound to the main Looper, so onAfterUIRun always runs on the UI thread whichever thread
	 * called start.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 进行中的请求数，只在主线程改动 */
	private int connectCount = 0;

	/** stop() 加一，之前开始的请求结果被丢弃 */
	private volatile int generation = 0;

	public void setContext(Context context) {
	}

	/** 只用到 "2"：POST JSON 文本 */
	public void setRequestType(String requestType) {
	}

	public int getConnectCount() {
		return connectCount;
	}

	/** 丢弃进行中请求的结果 */
	public void stop() {
		generation++;
	}

	/**
	 * Call on the main thread: beforeThreadRun runs here directly and connectCount is raised here.
	 */
	public void start(final IExchangeListener listener, final ExchangeBean bean) {
		listener.beforeThreadRun();
		connectCount++;
		// A stop() after this point makes gen differ: start at generation 0, stop raises it to 1,
		// and both callbacks for this request are skipped.
		final int gen = generation;
		new Thread() {
			@Override
			public void run() {
				// Blocks on the network, which is why it runs on the worker thread.
				post(bean);
				if (gen == generation) {
					listener.onParseDataRun(bean);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Decremented whether or not the result is discarded, so the count still
						// returns to zero after stop().
						connectCount--;
						if (gen == generation) {
							listener.onAfterUIRun(bean);
						}
					}
				});
			}
		}.start();
	}

	private void post(ExchangeBean bean) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// A null body is sent as an empty one.
			String content = bean.getPostContent() == null ? "" : bean.getPostContent();
			OutputStream out = conn.getOutputStream();
			out.write(content.getBytes(StandardCharsets.UTF_8));
			out.close();
			int code = conn.getResponseCode();
			// For 4xx and 5xx the error stream is read, so the server's error text also lands in
			// callBackContent and state is still "0", meaning a reply came back.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			bean.callBackContent = in == null ? "" : readText(in);
			bean.setState("0");
		} catch (Exception e) {
			LogApi.e(TAG, "request failed: " + bean.getUrl(), e);
			bean.setState("-1");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		// Collects all the bytes before decoding, so a UTF-8 character split across two reads
		// still decodes correctly.
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}
}
