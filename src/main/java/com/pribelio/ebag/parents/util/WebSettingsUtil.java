/*
 * Configures a WebView with JavaScript, DOM storage and a page-fitting viewport, keeps link
 * navigation inside the view, and mirrors load progress onto a ProgressBar.
 */
package com.pribelio.ebag.parents.util;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView 设置：页面在本 WebView 内打开，加载进度显示在 progressBar 上
 */
public class WebSettingsUtil {

	/** zoom：是否允许缩放 */
	public static void SetWebSeting(WebView webView, final ProgressBar progressBar, boolean zoom) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		// Together with the wide viewport, this zooms pages out to fit the screen width.
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(zoom);
		settings.setBuiltInZoomControls(zoom);
		// A plain WebViewClient makes links load in this WebView instead of being handed to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears with the next load's first progress below
				// 100.
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
