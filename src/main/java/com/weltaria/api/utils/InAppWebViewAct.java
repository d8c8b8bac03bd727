/*
 * An activity that fills the screen with a CustomWebView and loads the "url" extra of its intent,
 * keeping link navigation inside that view.
 */
package com.weltaria.api.utils;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内置浏览器，打开intent中的"url"
 */
public class InAppWebViewAct extends Activity {
	private CustomWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new CustomWebView(this);
		//页面内跳转仍在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the link itself instead of handing it to
				// another app.
				return false;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, while the activity is still alive.
		webView.destroy();
		super.onDestroy();
	}
}
