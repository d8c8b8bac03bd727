/*
 * Base of the ad manager the game calls; getInstance hands out AdsManager's instance.
 * startRquestAds stores the game context and, by AdsConstant switches read through
 * AdsContantReader, calls the subclass's init methods and then shows the banner. Later banner and
 * interstitial calls pass that stored context on, so they need startRquestAds first and must not
 * come after onDestory clears it. showVideo records a flag that videoReward sends back to the
 * game's JavaScript, and reloadVideoDelay posts reloadVideo to the main looper.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.weltaria.common.UserApp;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.List;

/**
 * The ad hooks the game calls. AdsManager maps them onto the ad SDK; this class keeps the game
 * activity, the video flag and the video status, and hands the video reward to the game.
 */
public abstract class AdsManagerTemplate {

	private static final String TAG = "AdsManagerTemplate";

	private Context mGameContext;   //游戏 Activity，startRquestAds 时保存
	private int mVideoFlag = 0;     //游戏请求视频时带的标记，奖励时原样返回
	private int mVideoStatus = 0;   //视频状态 1 未就绪 2 已加载

	/**
	 * The kind of feed ad event passed to trackFeedAds.
	 */
	public enum TrackType {
		TRACK_SHOW,     //展示
		TRACK_CLICK,    //点击
	}

	//信息流广告请求结果
	public interface AdsFeedCallback {
		void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> infoList);

		void onRequestFeedAdFail(String msg, int code);
	}

	public static AdsManagerTemplate getInstance() {
		return AdsManager.getInstance();
	}

	/**
	 * True when the ShowSplashAd switch is missing or false.
	 */
	public static boolean isNoSplash() {
		return !AdsContantReader.getAdsContantValueBool("ShowSplashAd", false);
	}

	public void initAds(Context ctx) {
		UserApp.LogD(TAG, "initAds");
	}

	/**
	 * This only forwards to initSplash, so a subclass may override either step.
	 */
	public void willInitSplash(Context ctx) {
		initSplash(ctx);
	}

	public void initSplash(Context ctx) {
		UserApp.LogD(TAG, "initSplash");
	}

	// 游戏界面开始请求广告，按 AdsConstant 的开关初始化，并在底部显示 banner
	public void startRquestAds(Context ctx) {
		mGameContext = ctx;

		// The banner switch is read once and used twice: the banner is initialized before the
		// interstitial and video, and it is shown only after all inits. showBanner(1) passes
		// gravity 1 to showBannerView together with the context just stored.
		boolean showBanner = AdsContantReader.getAdsContantValueBool("ShowBannerAd", false);
		if (showBanner) {
			initBanner(ctx);
		}
		if (AdsContantReader.getAdsContantValueBool("ShowInterstitialAd", false)) {
			initInterstital(ctx);
		}
		if (AdsContantReader.getAdsContantValueBool("ShowVideoAd", false)) {
			initVideo(ctx);
		}
		if (showBanner) {
			showBanner(1);
		}
	}

	///////////////////////////// banner
	protected abstract void initBanner(Context ctx);

	protected abstract void showBannerView(Context ctx, int gravity);

	protected abstract void hiddenBannerView(Context ctx);

	public void showBanner(int gravity) {
		// Uses the stored game context, which is null before startRquestAds and after onDestory.
		showBannerView(mGameContext, gravity);
	}

	public void hiddenBanner() {
		hiddenBannerView(mGameContext);
	}

	///////////////////////////// 插屏
	protected abstract void initInterstital(Context ctx);

	protected abstract void showInterstitalView(Context ctx);

	protected abstract boolean isInterstitialReady();

	// 每次都交给 showInterstitalView：有准备好的插屏就展示，没有就请求下一条
	public void willShowInterstitial() {
		showInterstitalView(mGameContext);
	}

	// 退出插屏：有准备好的插屏就展示，然后结束游戏
	public void exitInterstitial() {
		// finish is called right after the show request, without waiting for the interstitial to
		// close. The cast requires the stored context to be an Activity.
		willShowInterstitial();
		((Activity) mGameContext).finish();
	}

	///////////////////////////// 激励视频
	public abstract void initVideo(Context ctx);

	public abstract boolean isVideoReady(Context ctx);

	public void showVideo(Context ctx, int videoFlag) {
		// The base class only stores the flag, so the flag of the most recent showVideo call is
		// the one videoReward sends.
		mVideoFlag = videoFlag;
	}

	// 奖励交给游戏，带上请求时的标记
	public void videoReward() {
		// For example, showVideo(ctx, 3) followed by videoReward() evaluates "videoReward(3)" in
		// the game's JavaScript. Before any showVideo call the flag is 0.
		Cocos2dxJavascriptJavaBridge.evalString("videoReward(" + mVideoFlag + ")");
	}

	public void setVideoStatus(int status) {
		UserApp.LogD(TAG, "video status " + status);
		mVideoStatus = status;
	}

	protected void reloadVideo() {
		UserApp.LogD(TAG, "reloadVideo, status " + mVideoStatus);
	}

	public void reloadVideoDelay(long delayMillis) {
		// The Handler is bound to the main looper, so reloadVideo runs on the UI thread after the
		// delay whichever thread called. onDestory does not cancel a pending run.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				reloadVideo();
			}
		}, delayMillis);
	}

	///////////////////////////// 信息流
	public abstract void requestFeedAds(Context ctx, String posId, int num, AdsFeedCallback callback);

	public void trackFeedAds(TrackType trackType, int index, View view) {
		UserApp.LogD(TAG, "trackFeedAds " + trackType + " " + index);
	}

	///////////////////////////// 生命周期
	public void onResume() {
		UserApp.LogD(TAG, "onResume");
	}

	public void onPause() {
		UserApp.LogD(TAG, "onPause");
	}

	public abstract void onConfigurationChanged(Context ctx, Configuration newConfig);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UserApp.LogD(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public abstract boolean onBackPressed();

	// 游戏退出，不再持有游戏 Activity
	public void onDestory() {
		// Clearing the context releases the activity; the banner and interstitial calls then pass
		// null.
		mGameContext = null;
	}
}
