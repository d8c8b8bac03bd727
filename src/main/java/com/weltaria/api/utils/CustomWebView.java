/*
 * A WebView subclass that turns on JavaScript, DOM storage and related settings when it is built,
 * hides its scroll bars, and hands any download the page starts to the system as a view intent.
 * The constructor stores the context before calling initWebView, and the download listener later
 * uses that context to launch the intent.
 */
package com.weltaria.api.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint({ "InlinedApi", "SetJavaScriptEnabled" })
public class CustomWebView extends WebView {
	private static final String Tag = "API CustomWebView";


	@SuppressWarnings("deprecation")
	public CustomWebView(Context context) {
		super(context);
		ctx = context;

		initWebView();
	}


	public void initWebView(){
		setWebViewSetting(this);

		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		this.setDownloadListener(new CustomWebViewDownLoadListener());

		// The pre-draw listener removes itself on its first call and returns true, so it runs only
		// once and never cancels a frame.
		ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
    		@Override
    		public boolean onPreDraw() {
    			getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
    		}
        });
	}
	

	
	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@SuppressLint("NewApi")
	private void setWebViewSetting(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDomStorageEnabled(true);

		// Mixed content mode exists only from Lollipop onward, so older versions skip the call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}
	

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	

	
	private class CustomWebViewDownLoadListener implements  DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// A null or empty URL is logged and dropped without launching anything.
			if(url == null || url.length() == 0){
				Logger.info(Constant.PARAMEXMLName, "onDownloadStart url is null");
				return;
			}
				
				try
				{
					Logger.info(Constant.PARAMEXMLName, "onDownloadStart url :" + url);
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The new-task flag is required because ctx may not be an activity. Any
					// failure, such as no app handling the URI, is printed and swallowed so the
					// page keeps running.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				}catch (Exception e) { 
					e.printStackTrace();
				}
				
		}
	}

	private Context ctx;
}
