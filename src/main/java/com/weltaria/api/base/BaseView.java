/*
 * Loads one ad for a position type, shows it inside a RelativeLayout, reports its lifecycle and
 * rotates between ad platforms. A request, either for a platform picked from the config or for one
 * passed in, goes through BaseData, and on success doApiData builds child views in rootView
 * according to the ad type. setAdStatus turns each status change into delegate callbacks and
 * tracking. For every position type except "itst" it also calls show() automatically on success. A
 * Handler that calls back into this class drives the skip countdown, rotation ticks and deferred
 * show tracking; close() and onDestroy() clear it and detach the views. Subclasses supply the
 * layout and retry policy by overriding the empty protected hooks.
 */
package com.weltaria.api.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.api.config.DobestAdsManager;
import com.weltaria.api.config.bean.AdsList;
import com.weltaria.api.config.bean.ConfigRootBean;
import com.weltaria.api.config.bean.Platform;
import com.weltaria.api.utils.BaseDataDelegate;
import com.weltaria.api.utils.Constant;
import com.weltaria.api.utils.CustomWebView;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.DownLoadUtils;
import com.weltaria.api.utils.FileUtils;
import com.weltaria.api.utils.GDTClickDelegate;
import com.weltaria.api.utils.GDTClickUtils;
import com.weltaria.api.utils.InAppWebViewAct;
import com.weltaria.api.utils.Logger;
import com.weltaria.api.utils.Position;
import com.weltaria.api.utils.RequestUtil;
import com.weltaria.api.utils.ResponseData;
import com.weltaria.api.utils.SDKCommonFunc;
import com.weltaria.api.utils.TrackUtils;
import com.weltaria.api.utils.TypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements Handler.Callback so that every message posted to handler arrives in handleMessage.
 * Implements DownLoadListener so that download progress from DownLoadUtils becomes tracking
 * events.
 */
public class BaseView extends RelativeLayout implements Handler.Callback, DownLoadUtils.DownLoadListener{
	protected Context ctx;
	/**
	 * Response for the ad now shown. Null until the first successful request. The GDT click path
	 * can replace it.
	 */
	protected ResponseData data;
	/**
	 * Null until the first transition. show() and isLoadAds() test it, and show() relies on the
	 * declaration order of AdStatus.
	 */
	protected AdStatus adStatus;
	/**
	 * When null, getDelegate() replaces it with a delegate that only logs.
	 */
	private DBTDelegate listener = null;

	/**
	 * Set to null by close() and onDestroy(). After that, handleMessage and addCloseButton do
	 * nothing.
	 */
	protected Handler handler;
	private String positionType;		//广告位置，开屏/Banner/弹出....
	/**
	 * Holds the ad content, logo, "ad" badge and close button. Set to null once close() or
	 * onDestroy() detaches it from a parent.
	 */
	protected RelativeLayout rootView;
	/**
	 * Created on the first request with that request's platform id. It is kept for all later
	 * requests, even when a different platform is rotated in.
	 */
	private TrackUtils trackUtils;
	protected VolleySingleton volleySingleton;

	protected boolean isRotate = true;  //开启广告轮转(默认开启)
	/**
	 * The value rotateTime returns to on reset. getAdsList overwrites it with the config's rotate
	 * interval each time it finds this position's list.
	 */
	protected int defalutRotateTime = 30; //默认的轮转时间
	/**
	 * Decremented once per banner rotate tick, and the next platform is requested once it drops
	 * below zero. From 30 that takes 31 counted ticks, because the request fires when it reaches
	 * -1.
	 */
	protected int rotateTime = 30;		//轮转时间
	/**
	 * Rotate order (level) being consulted. getPlatform raises it while levels are empty and
	 * returns null after level 10. resetRotateMsg puts it back to 1.
	 */
	protected int adsLevel = 1;						//广告等级，当前为一级
	/**
	 * Platform ids of the current level that have not been picked yet. Null means getPlatform must
	 * rebuild the list from the config.
	 */
	private List<Integer> adsLevelIDList = null;	//当前等级广告平台ID

	/**
	 * Rotation mode: the platform comes from the config through initData. The handler and rootView
	 * are created inside initData, so it must run before startRotateCountDown.
	 */
	public BaseView(Context ctx, String positionType) {
		super(ctx);
		this.ctx =ctx;
		this.positionType = positionType;

		this.volleySingleton = VolleySingleton.getInstance(this.ctx);
		initData();
		startRotateCountDown();
	}

	/**
	 * Fixed-platform mode: requests the given platform directly instead of asking the config
	 * rotation.
	 */
	public BaseView(Context ctx, String positionType, int platform, String appId, String adsId) {
		super(ctx);
		this.ctx =ctx;
		this.positionType = positionType;

		this.volleySingleton = VolleySingleton.getInstance(this.ctx.getApplicationContext());
		this.handler = new Handler(this);
		this.rootView = new RelativeLayout(ctx);
		// Stays hidden until show() succeeds and makes it visible.
		rootView.setVisibility(View.GONE);
		request(platform, appId, adsId);
		startRotateCountDown();
	}

	/**
	 * Also called by close() when closeRequestAgain() is true, so that it gets a fresh handler and
	 * rootView. If no platform is available, request(Platform) only logs and nothing loads.
	 */
	private void initData() {
		handler = new Handler(this);
		this.rootView = new RelativeLayout(this.ctx);
		Platform rotatePl = getPlatform(ctx);
		request(rotatePl);
	}

	/**
	 * Refuses until the ad has loaded. Because the ordinal test accepts every status from
	 * RequestSuccess onward, the handler null check is what blocks a closed or destroyed ad. The
	 * show report goes through a handler message so that handleMessage can wait for the app to be
	 * in the foreground.
	 */
	public boolean show(){
		boolean result = true;
		if(adStatus == null || adStatus.ordinal() < AdStatus.RequestSuccess.ordinal() || handler == null) {
			result = false;
			Logger.info(positionType, "广告未加载成功，请确定在加载成功之后在调用show函数");
		} else {
			rootView.setVisibility(View.VISIBLE);
			// addRootView is a hook. In this class it attaches nothing, so a subclass must place
			// rootView on screen.
			addRootView(rootView);
			Logger.info(positionType, "广告View设置为Visible");
			Message msg = new Message();
			msg.what = MsgWhat.MSG_TRACK_SHOW.ordinal();
			handler.sendMessage(msg);
		}
		return result;
	}

	/**
	 * Unlike show(), this excludes CloseAPI and Destory, so a closed ad counts as not loaded.
	 */
	public boolean isLoadAds () {
		return adStatus == AdStatus.RequestSuccess
				|| adStatus == AdStatus.ShowAPI
				|| adStatus == AdStatus.ClickAPI;
	}

	/**
	 * Sets the status first, so the delegate's onClosedAd runs while the views still exist. After
	 * that it tears down the web view, stops all pending messages and removes rootView's parent
	 * container from its own parent.
	 */
	public void close () {
		Logger.info(positionType, "关闭广告");

		setAdStatus(AdStatus.CloseAPI);
		if(rootView != null) {
			if(data != null && "html".equals(data.getAdType())) {
				WebView webView = (WebView)SDKCommonFunc.getChildViewByTag(rootView, Constant.VIEEWID_WEBVIEW);
				webView.clearHistory();
				webView.clearCache(true);
				webView.destroy();
			}

			if(handler != null) {
				// Passing null removes every pending callback and message, which stops the skip
				// countdown, rotation ticks and show polling. Nulling the field makes later
				// messages no-ops.
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}

			// rootView's parent is the container placed by addRootView, and that container's
			// parent is the host. If rootView was never attached, nothing is removed and rootView
			// keeps its value.
			ViewGroup childView = (ViewGroup)rootView.getParent();
			if(childView != null) {
				ViewGroup parentView = (ViewGroup)childView.getParent();
				rootView.removeAllViews();
				childView.removeAllViews();
				if(parentView != null)
					parentView.removeView(childView);
				rootView = null;

				// If a subclass asks for a reload, initData builds a new handler and rootView and
				// requests the next platform. The emptied container is then put back into the same
				// host.
				if(closeRequestAgain()) {
					initData();
					if(parentView != null && childView != null) {
						parentView.addView(childView);
					}
				}
			}
		}
	}

	/**
	 * Changes only the default. rotateTime takes the new value at the next resetRotateMsg.
	 */
	protected void setRotateTimes(int time) {
		defalutRotateTime = time;
	}

	/**
	 * Hook for subclasses to start their rotation messages. The base class posts none, so without
	 * an override no rotation ticks run.
	 */
	protected void startRotateCountDown() {

	}

	/**
	 * A null platform means no ad is configured or every level is exhausted. The slot then waits
	 * for the next rotation.
	 */
	protected void request(Platform pl) {
		if(pl ==null) {
			Logger.info(positionType, "轮转平台为空，等待下一次轮转");
		} else {
			request(pl.getId(), pl.getNetset().getAppId(), pl.getNetset().getAdsLocationId());
		}
	}

	/**
	 * Both ids are trimmed, so they must be non-null. The result comes back through the delegate:
	 * success goes to doApiData, and failure sets LoadAPIFail, which notifies the listener and
	 * calls failRequestAgain.
	 */
	protected void request (int platform, String apId, String adslocationId) {
		Logger.info(positionType, "-------------------开始请求" + platform + "广告平台的数据");
		if(trackUtils == null) trackUtils = new TrackUtils(ctx, volleySingleton, platform, positionType);
		BaseData baseData = new BaseData(ctx, positionType);
		baseData.request(platform, apId.trim(), adslocationId.trim(), new BaseDataDelegate(){
			@Override
			public void onRecieveSuccess(ResponseData _data) {
				doApiData(_data);
			}

			@Override
			public void onRecieveFailed(String msg) {					//api请求失败
				setAdStatus(AdStatus.LoadAPIFail, "API数据请求错误:"+msg);
			}
		});
	}

	/**
	 * LoadAPICuccess only stores the status. For "video" or any unknown type no view is built, so
	 * the status never reaches RequestSuccess and show() returns false.
	 */
	private void doApiData(ResponseData _data) {
		Logger.info(positionType, "数据获取成功，开始处理数据。");
		setAdStatus(AdStatus.LoadAPICuccess);
		this.data = _data;
		if("html".equals(data.getAdType())) {  	 	//html广告处理
			doHtml();
		} else if("img".equals(data.getAdType())) {	//图片广告处理
			doImage();
		} else if("txt".equals(data.getAdType())) {	//文字广告处理
			doTxt();
		} else if("img_txt".equals(data.getAdType())) {
			doImageTxt(null);
		} else if("video".equals(data.getAdType())) {
			Logger.info(positionType, "视频广告待定");
		}
	}

	/**
	 * The counters are reset per HTML load. They make sure success or failure is reported only
	 * once, even though WebView callbacks can fire several times per load.
	 */
	private int startCount = 0; // html广告开始加载计数
	private int finishCount = 0;
	private int errorCount = 0;
	private void doHtml() {
		Logger.info(positionType, "开始处理html广告");
		startCount = 0;
		finishCount = 0;
		errorCount = 0;

		WebViewClient webClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				Logger.info(positionType, "点击html广告:" + url);
				adsClickAction(null, url, url);
				return true;
			}

			public boolean shouldOverrideKeyEvent(WebView webview, KeyEvent e) {
				Logger.info(positionType, "shouldOverrideKeyEvent");
				return super.shouldOverrideKeyEvent(webview, e);
			}

			public void onPageStarted(WebView webview, String url, Bitmap bit) {
				startCount++;
				super.onPageStarted(webview, url, bit);
			}

			public void onPageFinished(WebView webview, String url) {
				super.onPageFinished(webview, url);
			}

			@Override
			public void onReceivedError(WebView webview, int code, String description, String failingUrl) {
				Logger.info(positionType, "html广告，onReceivedError:code = "  +   code  +  " description = " + description);
				// Only the first error sets RequestFail, so the delegate failure and
				// failRequestAgain run once per load.
				if(errorCount == 0) setAdStatus(AdStatus.RequestFail);
				errorCount++;
			}

			@Override
			public void onReceivedSslError(WebView webview, SslErrorHandler sslhandle, SslError sslError) {
				Logger.info(positionType, "html广告，onReceivedSslError = " + sslError.toString());
				if(errorCount == 0) setAdStatus(AdStatus.RequestFail);
				errorCount++;
				// WebViewClient's default for an SSL error cancels the load.
				super.onReceivedSslError(webview, sslhandle, sslError);
			}

			@Override
			public void onLoadResource(WebView webview, String s) {
				super.onLoadResource(webview, s);
			}

			@Override
			public void doUpdateVisitedHistory(WebView webview, String s, boolean flag) {
				super.doUpdateVisitedHistory(webview, s, flag);
			}
		};

		WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int progress) {
				super.onProgressChanged(webView, progress);
				// Progress 100 is used as the completion signal. Success is reported only on the
				// first 100 and only if no error was seen first. Later reloads raise finishCount
				// and are ignored.
				if(progress == 100) {
					if(finishCount == 0 && errorCount == 0) {
						Logger.info(positionType, "html广告onPageFinished");
						setAdStatus(AdStatus.RequestSuccess);
						addLogo(webView);
						addAdsFont();
					}
					finishCount++;
				}
			}
		};


		// Removes the previous rotation's views before the new web view goes in.
		rootView.removeAllViews();
		CustomWebView webView = new CustomWebView(ctx);
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(chromeClient);
		rootView.addView(webView, getHtmlLayoutParams());
		addHtml(webView);
	}

	/**
	 * In Volley's ImageRequest, a max width and height of 0 mean no downscaling. Success goes to
	 * doImageSuccess, and failure sets RequestFail.
	 */
	private void doImage() {
		Logger.info(positionType, "开始处理图片广告");
		String url = data.getUrl();
		ImageRequest ir = new ImageRequest(url, doImageSuccess, 0, 0,
				ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, doImageFail);
		volleySingleton.addToRequestQueue(ir);
	}

	/**
	 * The web view fills rootView, with no margins.
	 */
	protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rp.setMargins(0, 0, 0, 0);
		return rp;
	}

	/**
	 * Hooks: in this class, txt and img_txt responses build nothing and never set RequestSuccess
	 * unless a subclass does.
	 */
	protected void doImageTxt(Bitmap bitmap) {
	}

	protected void doTxt() {
	}

	protected void addRootView(RelativeLayout rootView) {
	}

	/**
	 * Writes the HTML to a file named after the position type and loads the returned path. The
	 * view id is set so that the logo, badge and close button can be aligned to it.
	 */
	protected void addHtml(WebView webView) {
		//加载html内容
		String path = SDKCommonFunc.writeHtml2File(ctx, positionType + ".html", data.getHtmlUrl());
		webView.loadUrl(path);
		webView.setId(Constant.VIEEWID_WEBVIEW);

		//给view增加监听，点击的时候记录点击位置，通过UrlAction中的atu（actionTrackingUrl）字段判断是否要添加监听
		String actionTrackingUrl = TypeUtil.ObjectToStringDef(data.getUrlAction().get("atu"), null);
		if(SDKCommonFunc.isUrl(actionTrackingUrl)) {
			webView.setOnTouchListener(onTouchListener);
		}

		// The close button is added as soon as loading starts, before success is known.
		addCloseButton(webView);
	}

	/**
	 * In this class it only reports success. Putting the bitmap on screen is left to overrides.
	 */
	protected void addImages(Bitmap bitmap) {
		setAdStatus(AdStatus.RequestSuccess);
	}

	protected void addIcon(Bitmap bitmap) {
	}

	protected void addText(View lastView, String title, String contenet) {
	}

	/**
	 * Looks for a cached logo named after the last part of the logo URL. When getLogoFile rejects
	 * the path or the file is missing, the logo is fetched from the network, and doLogoSuccess
	 * caches it.
	 */
	protected void addLogo(View lastView) {
		String logoPath = SDKCommonFunc.getUrlFileName(data.getLogoUrl());

		File file = getLogoFile(FileUtils.getLocatDirPath(), logoPath);
		if(file == null || !file.exists()) {
			String url = data.getLogoUrl();
			Logger.info(positionType, "本地logo不存在,尝试获取网络logo:"+url);
			ImageRequest logoRequest = new ImageRequest(url, doLogoSuccess, 0,0,
					ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, doLogoFail);
			volleySingleton.addToRequestQueue(logoRequest);
		} else {
			Logger.info(positionType, "读取本地logo:" + logoPath);
			// If the cached file cannot be decoded, no logo is shown and no network fetch is
			// tried.
			Bitmap bm = BitmapFactory.decodeFile(file.getPath());
			if(bm != null) addLogoToView(bm);
		}
	}

	/**
	 * Adds a small grey-on-dark "ad" label at the bottom-left of the ad view, or of rootView when
	 * no ad view is found.
	 */
	protected void addAdsFont() {
		TextView tv_adStr = new TextView(ctx);
		tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
		tv_adStr.setTextColor(Color.rgb(180,180,180));
		tv_adStr.setTextSize(9);
		tv_adStr.setText("广告");

		View adview = null;
		int id = -1;
		if("html".equals(data.getAdType())) {
			adview = SDKCommonFunc.getChildViewByTag(rootView, Constant.VIEEWID_WEBVIEW);
			if(adview != null) id = adview.getId();
		} else if ("img".equals(data.getAdType())) {
			adview = SDKCommonFunc.getChildViewByTag(rootView, Constant.VIEEWID_IMAGE);
			if(adview != null) id = adview.getId();
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A view that never received an id also returns View.NO_ID, which is -1, so it falls back
		// to parent alignment the same way.
		if(id == -1) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
		} else {
			params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
			params.addRule(RelativeLayout.ALIGN_LEFT, id);
		}
		rootView.addView(tv_adStr, params);
	}

	/**
	 * Places the logo at the bottom-right of the ad view, or of rootView when no ad view is found.
	 */
	private void addLogoToView(Bitmap bitmap) {
		int id = -1;
		View adview = null;
		if("html".equals(data.getAdType())) {
			adview = SDKCommonFunc.getChildViewByTag(rootView, Constant.VIEEWID_WEBVIEW);
			if(adview != null) id = adview.getId();
		} else if ("img".equals(data.getAdType())) {
			adview = SDKCommonFunc.getChildViewByTag(rootView, Constant.VIEEWID_IMAGE);
			if(adview != null) id = adview.getId();
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		if(id == -1) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		} else {
			params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
			params.addRule(RelativeLayout.ALIGN_RIGHT, id);
		}

		ImageView imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setPadding(0, 0, 0, 0);
		rootView.addView(imageView, params);
	}

	/**
	 * Adds nothing once the handler is gone, that is after close or destroy. The transparent type
	 * has no branch here, so it adds no button.
	 */
	protected void addCloseButton(View lastView) {
		if(handler != null) {
			Logger.info(positionType, "开始添加关闭按钮");

			int id = -1;
			if(lastView != null) id = lastView.getId();

			CloseButtomType type = getCloseButtomType();
			if(CloseButtomType.CLOSEBUTTONTYPE_HIDDEN.equals(type)) { 	//不添加关闭按钮
				Logger.info(positionType, "不添加关闭按钮");
			} else if(CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW.equals(type)) {//广告内部显示关闭按钮
				int id_img_close = SDKCommonFunc.getIdByName(ctx, "drawable", "ic_ad_close");
				Drawable dw = ctx.getResources().getDrawable(id_img_close);
				Button button = new Button(ctx);
				button.setBackgroundDrawable(dw);
				button.setPadding(0, 0, 0, 0);
				button.setId(Constant.VIEEWID_CLOSE_IN_VIEW);
				button.setOnClickListener(closeClick);
				int w = LayoutParams.WRAP_CONTENT;		//关闭按钮宽和高，需要server端下发
				int h = LayoutParams.WRAP_CONTENT;
				// Server sizes are used only when both are non-zero. Either is converted by
				// changeDensity before use.
				int ww = data.getCloseBtnWdith();
				int hh = data.getCloseBtnHeight();
				if(ww !=0 && hh != 0) {
					w = ww;
					h = hh;
				}
				w = RequestUtil.changeDensity(ctx, w);
				h = RequestUtil.changeDensity(ctx, h);
				Logger.info(positionType, "关闭按钮在广告View内，Server配置大小:" + w + "-" + h);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(w, h);
				if(id == -1) {
					rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				} else {
					rp.addRule(RelativeLayout.ALIGN_TOP, id);
					rp.addRule(RelativeLayout.ALIGN_RIGHT, id);
				}
				rp.setMargins(0, 0, 0, 0);
				rootView.addView(button, rp);
			} else if(CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW.equals(type)){//广告外部显示关闭按钮
				Logger.info(positionType, "广告样式为：广告外部");
				int id_img_close = SDKCommonFunc.getIdByName(ctx, "drawable", "ic_ad_close_outview");
				Drawable dw = ctx.getResources().getDrawable(id_img_close);
				final Button button = new Button(ctx);
				button.setBackgroundDrawable(dw);
				button.setId(Constant.VIEEWID_CLOSE_OUT_VIEW);
				button.setPadding(0, 0, 0, 0);
				button.setOnClickListener(closeClick);
				int w = LayoutParams.WRAP_CONTENT;
				int h = LayoutParams.WRAP_CONTENT;
				final RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(w, h);
				if(id == -1) {
					rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				} else {
					rp.addRule(RelativeLayout.ALIGN_TOP, id);
					rp.addRule(RelativeLayout.ALIGN_RIGHT, id);
				}
				rp.setMargins(0, 0, 0, 0);
				rootView.addView(button, rp);
				// 布局完成后按按钮高度上移，使其显示在广告外部
				button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						rp.setMargins(0, -button.getHeight(), 0, 0);
						button.setLayoutParams(rp);
						button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});

			} else if(CloseButtomType.CLOSEBUTTONTYPE_SKIP.equals(type)) {				//跳过显示
				Logger.info(positionType, "广告样式为：跳过广告");
				int id_img_skip = SDKCommonFunc.getIdByName(ctx, "drawable", "ic_ad_skip");
				Drawable dw = ctx.getResources().getDrawable(id_img_skip);
				RelativeLayout skip_layout = new RelativeLayout(ctx);
				skip_layout.setBackgroundDrawable(dw);
				skip_layout.setPadding(0, 0, 0, 0);
				skip_layout.setId(Constant.VIEEWID_CLOSE_SKIP);

				// Sized to the skip drawable's own dimensions and offset 20px from the top and
				// 40px from the right of rootView.
				int w = dw.getIntrinsicWidth();
				int h = dw.getIntrinsicHeight();
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(w, h);
				rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rp.setMargins(0, 20, 40, 0);
				rootView.addView(skip_layout, rp);

				RelativeLayout.LayoutParams rp_countDown = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rp_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				rp_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				// Insets scale with the skip image width: for a width of 200 the countdown sits
				// 30px from the left and the "skip" label 44px from the right.
				rp_countDown.setMargins((int)(w*0.15F), 0, 0, 0);

				TextView tv_countDown = new TextView(ctx);
				// The countdown is in milliseconds and integer division truncates: 5000 and 5999
				// both show "5".
				tv_countDown.setText(Integer.toString(data.getCountDown()/1000));
				tv_countDown.setTextColor(Color.WHITE);
				skip_layout.addView(tv_countDown, rp_countDown);

				RelativeLayout.LayoutParams rp_skip = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rp_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rp_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				rp_skip.setMargins(0, 0, (int)(w*0.22F), 0);

				TextView tv_skip = new TextView(ctx);
				tv_skip.setText(Constant.Ln_Skip);
				tv_skip.setTextColor(Color.WHITE);
				skip_layout.addView(tv_skip, rp_skip);
				tv_skip.setOnClickListener(closeClick);

				// The first tick comes after one second. handleMessage reads the remaining seconds
				// back from this TextView rather than from a field.
				Message msg = new Message();
				msg.what = MsgWhat.MSG_SKIP_COUNTDOWN.ordinal();
				msg.obj = tv_countDown;
				handler.sendMessageDelayed(msg, 1000);
			}
		}
	}

	/**
	 * 点击广告
	 * @param position
	 */
	protected void adsClickAction(Position position) {
		if(data != null) {
			String dpurl = data.getAdDeepLink();
			String url = TypeUtil.ObjectToStringDef(data.getUrlAction().get("atu"), null);
			adsClickAction(position, dpurl, url);
		}
	}

	protected void adsClickAction(Position position, String dpurl, String url) {
		if(data != null) {
			if(SDKCommonFunc.deepLink(ctx, dpurl) == 1) {		 //成功通过dpurl打开app，不再往后走，并且上报
				Logger.warn(positionType, "deeplink成功，不在继续打开URL.");
				trackUtils.doTrack(data, "Track_deeplink");	//上报deeplink
				trackUtils.doTrack(data, "Track_Click", position);		//上报点击
			} else {
				if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
					int retCode = SDKCommonFunc.deepLink(ctx, url);
					if( retCode == 1) {
						trackUtils.doTrack(data, "Track_Click", position);
						Logger.warn(positionType, "url不是一个正常的url，尝试使用deeplink打开。");
						return;
					}
					else if (retCode == 2) {
						String[] list = url.split("://");
						if(list.length > 1)
							url = url.replace(list[0], "http");
					}
				}
				if (TextUtils.isEmpty(url)) {
					Logger.warn(positionType, "点击广告URL为空");
				} else {
					if(position != null) {		//打印点击位置信息
						Logger.info(positionType, String.format(
								"点击广告,位置为：down(%d, %d),up(%d, %d), url=",
								position.down_x, position.down_y,
								position.up_x, position.up_y, url));
					}

					// The action type is parsed as an int, so it must be a numeric string.
					if (Constant.DBTActionType.DOWNLOAD_GDT == Integer.parseInt(data.getActionType())) {
						//跳转地址由GDTClickUtils获取，获取成功后以新数据重新处理点击
						GDTClickUtils gdtUtil = new GDTClickUtils();
						// Asynchronous: on code 1 with data, the response is replaced and the
						// click is handled again from the new data's deep link and URL. The click
						// is reported by that second pass, not here.
						gdtUtil.getGDTApkUrl(ctx, volleySingleton, data, new GDTClickDelegate() {
							@Override
							public void onComplate(int code, ResponseData gdtData) {
								if(code == 1 && gdtData != null) {
									BaseView.this.data = gdtData;
									adsClickAction(position);
								}
							}
						});
					} else {
						// The in-app browser gets the URL as the "url" extra, direct download goes
						// through downloadApp, and any other action type opens the URL with
						// ACTION_VIEW.
						if (Constant.DBTActionType.WEBVIEWINAPP == Integer.parseInt(data.getActionType())) { 	//内置浏览器打开
							Intent intent = new Intent(ctx, InAppWebViewAct.class);
							intent.putExtra("url", url);
							ctx.startActivity(intent);
						} else if (Constant.DBTActionType.DOWNLOAD == Integer.parseInt(data.getActionType())) { //直接下载
							downloadApp(ctx, url, data);
						} else {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							ctx.startActivity(intent);
						}
						trackUtils.doTrack(data, "Track_Click", position);
					}
					// Set for every non-empty URL, including the GDT path before its async lookup
					// has finished.
					setAdStatus(AdStatus.ClickAPI, "");
				}
			}
		}
	}

	/**
	 * 直接下载App
	 */
	private void downloadApp(final Context ctx, final String url, final ResponseData data) {
		if(data.isShowDownloadConfirm()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage("下载提示框");
			builder.setPositiveButton("确定下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadAppAction(ctx, url, data);
					dialog.dismiss();
				}
			});

			builder.setNeutralButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dlog = builder.create();
			dlog.show();
		} else {
			downloadAppAction(ctx, url, data);
		}
	}

	/**
	 * Passing this class as listener routes the download lifecycle to the tracking callbacks
	 * further down.
	 */
	private void downloadAppAction(Context ctx, String url, ResponseData data) {
		DownLoadUtils downLoadUtils = new DownLoadUtils(ctx, url, data, BaseView.this);
		downLoadUtils.downloadAPK();
	}

	/**
	 * AdStatus 设置,默认message为空
	 * @param adStatus
	 */
	protected void setAdStatus(AdStatus adStatus) {
		setAdStatus( adStatus, "");
	}

	/**
	 * AdStatus 设置
	 * @param adStatus
	 * @param mesage
	 */
	protected void setAdStatus(AdStatus adStatus, String mesage) {
		this.adStatus = adStatus;
		if(AdStatus.RequestStart.equals(adStatus) || AdStatus.LoadAPICuccess.equals(adStatus)) {

		} else if(AdStatus.LoadAPIFail.equals(adStatus)) {
			Logger.info(positionType, "API请求失败:" + mesage);
			getDelegate().onRecieveFailed(this, mesage);
			failRequestAgain();
		} else if(AdStatus.RequestFail.equals(adStatus)) {
			Logger.info(positionType, "广告请求失败:" + mesage);
			getDelegate().onRecieveFailed(this, mesage);
			failRequestAgain();
		} else if(AdStatus.RequestSuccess.equals(adStatus)) {
			Logger.info(positionType, "广告请求成功");
			// trackUtils exists here because request() creates it before any response can arrive.
			trackUtils.doTrack(data, "Track_draw");
			resetRotateMsg();

			getDelegate().onRecieveSuccess(this);

			//插屏广告不在此处调用show
			if(!"itst".equals(positionType)) {
				show();
			}
		} else if(AdStatus.ShowAPI.equals(adStatus)) {
			getDelegate().onDisplayed(this);
		} else if(AdStatus.ClickAPI.equals(adStatus)) {
			getDelegate().onClicked(this);
		} else if(AdStatus.CloseAPI.equals(adStatus)) {
			getDelegate().onClosedAd(this);
		}
	}

	/**
	 * The server code is read by enum ordinal: 0 hidden, 1 skip, 2 transparent, 3 inside, 4
	 * outside. Any other value, such as 7, falls back to hidden.
	 */
	protected CloseButtomType getCloseButtomType() {
		int type = data.getCloseType();
		if(type == CloseButtomType.CLOSEBUTTONTYPE_HIDDEN.ordinal()) {
			return  CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
		} else if(type == CloseButtomType.CLOSEBUTTONTYPE_SKIP.ordinal()) {
			return CloseButtomType.CLOSEBUTTONTYPE_SKIP;
		} else if(type == CloseButtomType.CLOSEBUTTONTYPE_TRNSPARENT.ordinal()) {
			return CloseButtomType.CLOSEBUTTONTYPE_TRNSPARENT;
		} else if(type == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW.ordinal()) {
			return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
		} else if(type == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW.ordinal()){
			return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW;
		} else {
			return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
		}
	}


	//设置监听器
	public void setDelegate(DBTDelegate delegate) {
		listener = delegate;
	}

	private DBTDelegate getDelegate() {
		if(listener == null) {
			listener = new DBTDelegate() {
				@Override
				public void onSpreadPrepareClosed() {
					Logger.info(positionType, "DBTListener onSpreadPrepareClosed");
				}

				@Override
				public void onRecieveSuccess(View view) {
					Logger.info(positionType, "DBTListener onRecieveSuccess");
				}

				@Override
				public void onRecieveFailed(View view, String err) {
					Logger.info(positionType, "DBTListener onSpreadPrepareClosed");
				}

				@Override
				public void onDisplayed(View view) {
					Logger.info(positionType, "DBTListener onDisplayed");
				}

				@Override
				public void onClosedAd(View view) {
					Logger.info(positionType, "DBTListener onClosedAd");
				}

				@Override
				public void onClicked(View view) {
					Logger.info(positionType, "DBTListener onClicked");
				}
			};
		}
		return listener;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(handler != null) {
			Message nextMsg = new Message();
			nextMsg.what = msg.what;
			nextMsg.obj = msg.obj;
			// The next tick is scheduled before the decrement, and the decrement happens only
			// while the app is in the foreground, so the countdown pauses in the background.
			// Starting from "5", the text drops by one each second and the ad closes on the tick
			// after it shows 0, about six seconds in.
			if(msg.what == MsgWhat.MSG_SKIP_COUNTDOWN.ordinal()) {
				TextView tv_countDown = (TextView)msg.obj;
				int time = Integer.parseInt(tv_countDown.getText().toString());

				if(time != 0) {
					handler.sendMessageDelayed(nextMsg, 1000);
					if(SDKCommonFunc.isForeground(ctx)) {
						int timeDown = time - 1;
						tv_countDown.setText(Integer.toString(timeDown));
					}
				} else {
					close();
				}
			} else if(msg.what == MsgWhat.MSG_BANNER_ROTATE.ordinal()){
				if(SDKCommonFunc.isForeground(ctx) && isRotate) {
					rotateTime--;
				}

				if(rotateTime < 0) {
					Logger.info(positionType, "本次广告结束,开始下一轮广告轮转。");
					handler.removeMessages(msg.what);
					resetRotateMsg();
					Platform pl = getPlatform(ctx);
					request(pl);
				}
				handler.sendMessageDelayed(nextMsg, 1000);
			}else if(msg.what == MsgWhat.MSG_INSERT_ROTATE.ordinal()) {
				resetRotateMsg();
				Platform pl = getPlatform(ctx);
				request(pl);
			} else if(msg.what == MsgWhat.MSG_TRACK_SHOW.ordinal()) {	//判断是否满足显示条件
				if (SDKCommonFunc.isForeground(ctx)
						|| Constant.DBTActionType.DOWNLOAD == Integer.parseInt(data.getActionType())) {//直接下载广告不要求前台活动
					Logger.info(positionType, "满足条件，开始上报展示.");
					handler.removeMessages(msg.what);
					trackUtils.doTrack(data, "Track_Show");
					setAdStatus(AdStatus.ShowAPI);
				} else {
					handler.sendMessageDelayed(nextMsg, 1000);
				}
			}
		}
		return false;
	}

	/**
	 * Works like close(), but the Destory status fires no delegate callback and nothing is
	 * requested again. The handler is cleared even when rootView is already null.
	 */
	public void onDestroy () {
		Logger.info(positionType, "销毁广告:onDestroy");
		setAdStatus(AdStatus.Destory);
		if(rootView != null) {
			if(data != null && "html".equals(data.getAdType())) {
				WebView webView = (WebView)SDKCommonFunc.getChildViewByTag(rootView, Constant.VIEEWID_WEBVIEW);
				webView.clearHistory();
				webView.clearCache(true);
				webView.destroy();
			}

			ViewGroup childView = (ViewGroup)rootView.getParent();
			if(childView != null) {
				rootView.removeAllViews();
				childView.removeAllViews();
				ViewGroup parentView = (ViewGroup)childView.getParent();
				if(parentView != null)
					parentView.removeView(childView);
				rootView = null;
			}
		}

		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * Each download callback maps to one tracking event. The ResponseData parameter shadows the
	 * field, so the event carries the data DownLoadUtils was given at click time.
	 */
	@Override
	public void downloadStart(String url, ResponseData data) {
		Logger.info(positionType, "开始上报");
		trackUtils.doTrack(data, "download_begin");		//上报开始下载
	}

	@Override
	public void downloadFail(String url, String err, ResponseData data) {
		Logger.info(positionType, "下载失败上报");
		trackUtils.doTrack(data, "download_fail");		//下载失败
	}

	@Override
	public void downloadSuccess(String savePath, ResponseData data) {
		Logger.info(positionType, "下载完成上报");
		trackUtils.doTrack(data, "download_access");		//下载成功
	}

	@Override
	public void install(String bagName, ResponseData data) {
		Logger.info(positionType, "安装完成上报：" + bagName);
		trackUtils.doTrack(data, "download_install");		//安装完成
	}

	@Override
	public void open(String bagName, ResponseData data) {
		Logger.info(positionType, "打开App上报：" + bagName);
		trackUtils.doTrack(data, "download_open");			//打开
	}

	/**
	 * The declaration order matters: show() treats every status from RequestSuccess onward as
	 * loaded.
	 */
	public enum AdStatus {
		RequestStart, LoadAPIFail, LoadAPICuccess, RequestFail, RequestSuccess, ShowAPI, ClickAPI, CloseAPI, Destory;
	}
	/**
	 * The ordinals are the server's close type codes read by getCloseButtomType.
	 */
	public enum CloseButtomType {
		CLOSEBUTTONTYPE_HIDDEN,				//全屏隐藏关闭按钮
		CLOSEBUTTONTYPE_SKIP,				//全屏显示跳过按钮
		CLOSEBUTTONTYPE_TRNSPARENT,			//透明关闭按钮
		CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW,	//广告内部显示关闭按钮
		CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW	//广告外部显示关闭按钮
	}

	/**
	 * The ordinals are used as Message.what values.
	 */
	public enum MsgWhat {
		MSG_SKIP_COUNTDOWN, MSG_BANNER_ROTATE, MSG_INSERT_ROTATE, MSG_TRACK_SHOW

	}


	/**
	 * A null bitmap is only logged: the status stays LoadAPICuccess and no failure callback fires.
	 */
	private Response.Listener<Bitmap> doImageSuccess = new Response.Listener<Bitmap>() {
		@Override
		public void onResponse(Bitmap bitmap) {
			if(bitmap == null) {
				Logger.warn(positionType, "图片广告bitmap为空");
			} else {
				addImages(bitmap);
			}
		}
	};

	private Response.ErrorListener doImageFail = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			setAdStatus(AdStatus.RequestFail, "图片广告请求错误:" + volleyError.getMessage());
		}
	};

	/**
	 * One Position instance is reused across gestures, so the down values are still present when
	 * the up event reports the click. Type 1 records absolute screen coordinates. Other types
	 * record view-relative coordinates plus per-mille ratios: x 160 on a 320-wide view gives 500.
	 * Returning true while data exists consumes each event, so the view's own touch handling does
	 * not run.
	 */
	protected OnTouchListener onTouchListener = new OnTouchListener() {
		Position position = new Position();
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(data != null) {
				int[] location = {0, 0};
				v.getLocationOnScreen(location);

				int[] size = {v.getWidth(), v.getHeight()};

				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if(data.getClickPositionType() == 1) {
							position.down_x = (int)(location[0] + event.getX());
							position.down_y = (int)(location[1] + event.getY());
						} else {
							position.down_x = (int)event.getX();
							position.down_y = (int)event.getY();
							position.down_r_x = (int)(event.getX()/size[0]*1000);
							position.down_r_y = (int)(event.getY()/size[1]*1000);
						}
						break;
					case MotionEvent.ACTION_UP:
						if(data.getClickPositionType() == 1) {
							position.up_x = (int)(location[0] + event.getX());
							position.up_y = (int)(location[1] + event.getY());
						} else {
							position.up_x = (int)event.getX();
							position.up_y = (int)event.getY();
							position.up_r_x = (int)(event.getX()/size[0]*1000);
							position.up_r_y = (int)(event.getY()/size[1]*1000);
						}
						// A click is reported on every ACTION_UP, whatever the distance moved
						// since the down event.
						adsClickAction(position);
						break;
				}
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Shows the downloaded logo, then caches it as a PNG. PNG is lossless, so the quality argument
	 * 90 is ignored.
	 */
	private Response.Listener<Bitmap> doLogoSuccess = new Response.Listener<Bitmap>() {
		@Override
		public void onResponse(Bitmap bitmap) {
			if(bitmap == null) {
				Logger.info(positionType, "尝试获取网络Logo图片失败");
			} else {
				Logger.info(positionType, "尝试获取网络Logo图片成功");
				addLogoToView(bitmap);

				String locatDir = FileUtils.getLocatDirPath();
				if (locatDir != null) {
					String logoPath = SDKCommonFunc.getUrlFileName(data.getLogoUrl());
					File file = getLogoFile(locatDir, logoPath);
					// No file is written when the name would resolve outside the local directory.
					if (file == null) return;
					try {
						FileOutputStream fos = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Returns the file only if its canonical path stays inside locatDir. "../x.png" resolves
	 * outside and yields null. The trailing separator stops a sibling such as ".../logo2/x" from
	 * passing a prefix check against ".../logo".
	 */
	private File getLogoFile(String locatDir, String logoPath) {
		File file = new File(locatDir + "/" + logoPath);
		try {
			String base = new File(locatDir + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) base += File.separator;
			if (file.getCanonicalPath().startsWith(base)) return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Response.ErrorListener doLogoFail = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			Logger.info(positionType, "尝试获取网络Logo图片失败");
		}
	};

	/**
	 * Shared by the inside, outside and skip buttons, so each of them goes through close().
	 */
	private View.OnClickListener closeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.info(positionType, "手动关闭广告");
			close();
		}
	};

	/**
	 * 获取轮转的广告平台,广告平台为空表示当前无可展示广告
	 * @return
	 */
	protected Platform getPlatform(Context ctx) {
		Platform plateform = null;
		AdsList adsList = getAdsList(ctx);
		if(adsList != null) {
			List<Platform> adLists = adsList.getPlatform();

			if(adsLevelIDList == null) {
				adsLevelIDList = getAdsLevelIDList(adLists,  adsLevel);
			}

			if(adsLevelIDList.size() == 0) {		//当前等级无广告平台
				adsLevelIDList = null;
				adsLevel ++;
				if(adsLevel <= 10) {
					return getPlatform(ctx);
				}
			} else if(adsLevelIDList.size() == 1) { //当前等级只有一个广告平台
				int id = adsLevelIDList.get(0).intValue();
				plateform = getPlatform(adLists, id);
				Logger.info(positionType, "当前等级：" + adsLevel + ", 轮转列表：" + adsLevelIDList.toString() + ", 轮转平台为：" + plateform.getId());
				adsLevelIDList.clear();
			} else {	//当前等级有多个广告平台
				int totalRatio = getTotalRatio(adLists, adsLevelIDList);
				// Draws an integer from 1 to totalRatio inclusive. With ratios 30 and 70 the range
				// is 1 to 100.
				int radom = (int)(1 + Math.random()*(totalRatio - 1 + 1));
				plateform = getPlatform(adLists, adsLevelIDList, radom);
				Logger.info(positionType, "当前等级：" + adsLevel + ", 轮转列表：" + adsLevelIDList.toString() + ", 随机数:" + radom + ", 轮转平台为：" + plateform.getId());
				removeLevelID(plateform.getId());
			}
		}
		return plateform;
	}


	/**
	 * 删除轮转广告平台ID
	 * @param platorm
	 */
	private void removeLevelID(int platorm) {
		Iterator<Integer> it = adsLevelIDList.iterator();
		while(it.hasNext()) {
			int lvid = it.next().intValue();
			if(lvid == platorm) it.remove();
		}
	}

	/**
	 * 获取轮转的广告平台
	 * @param adLists 广告平台列表
	 * @param id 广告平台id
	 * @return
	 */
	private Platform getPlatform(List<Platform> adLists, int id) {
		if(adLists.size() == 0) return null;
		for(Platform adPlatform : adLists) {
			if(adPlatform.getId() == id) return adPlatform;
		}
		return null;
	}

	/**
	 * 根据广告平台等级，以及随机数获取广告平台（一到多个平台）
	 * @param adLists	广告平台列表
	 * @param adsLevelIdList 广告平台id
	 * @param value	随机数
	 * @return
	 */
	private Platform getPlatform(List<Platform> adLists, List<Integer> adsLevelIdList, int value) {
		if(adLists.size() == 0) return null;
		int ratio = 0;
		for(int id:adsLevelIdList) {
			for(Platform adPlatform : adLists) {
				if(adPlatform.getId() == id) {
					ratio += adPlatform.getRotateParams().getRatio();
					if(value <= ratio && ratio > (ratio - adPlatform.getRotateParams().getRatio()))
						return adPlatform;
				}
			}
		}
		return null;
	}

	/**
	 * 通过当前等级广告平台ID列表获取其总的轮转比例
	 * @param adLists 广告平台列表
	 * @param adsLevelIDList 轮转平台系列
	 * @return
	 */
	private int getTotalRatio(List<Platform> adLists, List<Integer> adsLevelIDList) {
		if(adLists.size() == 0) return 0;
		int ratio = 0;
		for(int id:adsLevelIDList) {
			for(Platform adPlatform : adLists) {
				if(adPlatform.getId() == id) {
					ratio += adPlatform.getRotateParams().getRatio();
				}
			}
		}
		return ratio;
	}

	/**
	 * 获取当前等级的广告平台ID
	 * @param adLists	广告平台列表
	 * @param adsLevel 广告平台等级
	 * @return
	 */
	private List<Integer> getAdsLevelIDList(List<Platform> adLists, int adsLevel) {
		if(adLists.size() == 0) return null;
		List<Integer> adsLevelIDList = new ArrayList<Integer>();
		for(Platform adPlatform : adLists) {
			if(adPlatform.getRotateParams().getOrder() == adsLevel && adPlatform.getRotateParams().getRatio() > 0) {
				adsLevelIDList.add(adPlatform.getId());
			}
		}
		return adsLevelIDList;
	}

	/**
	 * 获取当前位置ID的广告列表
	 * @param ctx
	 * @return
	 */
	private AdsList getAdsList(Context ctx) {
		ConfigRootBean config = DobestAdsManager.getInstance().getConfig(ctx);
		if(config !=null && config.getCode() == 200) {
			List<AdsList> listAdsList = config.getAdsList();
			for(AdsList adsList : listAdsList) {
				if(positionType.equals(adsList.getAdType())) {
					setRotateTimes(config.getRotateInterval());
					return adsList;
				}
			}
		}
		return null;
	}

	/**
	 * Restarts rotation: full countdown, level 1, and a candidate list rebuilt on the next pick.
	 */
	protected void resetRotateMsg() {
		rotateTime = defalutRotateTime;
		adsLevel = 1;
		adsLevelIDList = null;
	}

	/**
	 * Hook called after LoadAPIFail or RequestFail. The base class retries nothing.
	 */
	protected void failRequestAgain() {

	}

	/**
	 * When a subclass returns true, close() reloads the slot through initData.
	 */
	protected boolean closeRequestAgain () {
		return false;
	}

	/**
	 * These flags gate only the banner rotation countdown. The skip countdown and show polling
	 * check foreground state instead.
	 */
	public void onResume() {
		if(!isRotate)
			isRotate = true;
	}

	public void onPause() {
		if(isRotate)
			isRotate = false;
	}

	public void setRotate(boolean flag) {
		isRotate = flag;
	}
}
