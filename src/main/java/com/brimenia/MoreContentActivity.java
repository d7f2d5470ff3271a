/*
 * Web page screen that loads the URL from the intent's "url" extra with JavaScript enabled.
 * Navigation is handled by BrowserWebViewClient and downloads by ContentDownloadListener, and the
 * initial zoom is chosen from the screen width.
 */
package com.brimenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import unnamed.ContentDownloadListener;
import unnamed.BrowserWebViewClient;
import unnamed.AppConfig;

public class MoreContentActivity extends Activity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_content_layout);
		// Sets the shared download flag every time this screen is created.
		AppConfig.isDownloading = true;
		webView = (WebView) findViewById(R.id.home_web_view);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);// 设置js可用
		
		//获取intent中的url参数，并打开url
		Intent intent=getIntent();
		String url=intent.getStringExtra("url");
		webView.loadUrl(url);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		int screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		// Only widths of exactly 240, 320 or 480 pixels get a fixed initial scale; any other width
		// keeps the WebView default.
		if (screenWidth == 240) {
			webView.setInitialScale(27);
		} else if (screenWidth == 320) {
			webView.setInitialScale(37);
		} else if (screenWidth == 480) {
			webView.setInitialScale(55);
		}
		webView.setDownloadListener(new ContentDownloadListener(
				this));
		
	}
}
