/*
 * Connects the game's ad hooks, inherited from AdsManagerTemplate, to the DAUAdzManager SDK
 * singleton for splash, banner, interstitial, rewarded video and native feed ads. Each overridden
 * hook forwards to the SDK. The listener fields turn SDK events back into state changes: the
 * welcome screen's ready flag, the video status, reward payout and banner visibility.
 * showBannerView stores mContext and bannerPosition, and the interstitial listener reads them
 * along with isShowBanner and isShowInsert to restore the banner after an interstitial when the
 * isOppoAdsSDK constant is true. Native ad objects are kept in mInfoList, and the game refers to
 * them by integer index.
 */
package com.weltaria.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.game.R;
import com.weltaria.game.feed.FeedAdsGameUtils;

import java.util.ArrayList;
import java.util.List;

public class AdsManager extends AdsManagerTemplate{

	private static AdsManager adsManager;
	private Context mContext;
	/**
	 * Cleared when a video starts and set by the reward callback; the close callback reads it to
	 * decide whether videoReward is paid.
	 */
	private boolean isVideoReward = false;
	/**
	 * Records whether the game asked for the banner through showBanner or hiddenBanner; hiding the
	 * banner for an interstitial does not clear it, so the close callback knows to bring the
	 * banner back.
	 */
	private boolean isShowBanner = false;
    /**
     * True while an interstitial the SDK reported ready is being shown under the Oppo flag;
     * cleared on init, load failure and close.
     */
    private boolean isShowInsert = false;
	/**
	 * Gravity last passed to showBannerView, reused when the banner is restored after an
	 * interstitial closes.
	 */
	private int bannerPosition = 1;

	private boolean isAdsManagerInit = false;

	public static void setLogLayout(Context context){
		DAULogger.setLogView(context);
	}
   
    /**
     * Created lazily on the first call and returned on every later call.
     */
    public static AdsManager getInstance() {
		if (adsManager == null) {
			adsManager = new AdsManager();
		}
		return adsManager;
	}

	@Override
	public void initAds(Context ctx) {

		DAULogger.LogDByDebug("AdsManager initAds isAdsManagerInit : " + isAdsManagerInit);

		// On any call after the first, the given context is cast to Activity and finished, and no
		// SDK setup runs again; a non-Activity context would throw ClassCastException here.
		if(isAdsManagerInit){
			((Activity)ctx).finish();
			return;
		}else{
			isAdsManagerInit = true;
		}

		DAULogger.LogDByDebug("AdsManager  initAds");

		DAUAdzManager.getInstance().initialize(ctx);
        FeedAdsGameUtils.getInstance().init("NATIVE_START","NATIVE_OVER","NATIVE_BIG");


		// Runs after the SDK is initialized, so the template's own setup happens against an
		// initialized SDK.
		super.initAds(ctx);
	}

	@Override
	public void initSplash(final Context ctx) {
		if(DAULogger.IFTEST){
			setLogLayout(ctx);
		}


		// Only failure and close set bIsInitReady to 1, so the welcome screen is released once the
		// splash ends or fails to load; ctx must be a WelcomeAct or these casts throw.
		DAUSplashListener splashListener = new DAUSplashListener() {
			@Override  //展示之后回调
			public void onShowAd() {
				DAULogger.LogDByDebug("splash 展示成功");
			}

			@Override	//请求成功回调
			public void onReceiveAdSuccess() {
				DAULogger.LogDByDebug("splash 请求成功");
			}

			@Override  //请求失败或没广告回调
			public void onReceiveAdFailed(String error) {
				((WelcomeAct)ctx).bIsInitReady = 1;
				DAULogger.LogDByDebug("splash 请求失败" + error);
			}

			@Override
			public void onCloseAd() {
				((WelcomeAct)ctx).bIsInitReady = 1;
				DAULogger.LogDByDebug("splash 点击关闭");
			}

			@Override
			public void onClickAd() {
				DAULogger.LogDByDebug("splash 点击跳转");

			}
		};

		// The splash container is looked up in the Activity's decor view, so ctx must be an
		// Activity whose layout holds this id.
		ViewGroup viewGroup = ((Activity) ctx).getWindow()
				.getDecorView().findViewById(R.id.alimama_layout_iv);

		DAUAdzManager.getInstance().showSplash(viewGroup, ctx,splashListener);  //展示闪屏广告

		super.initSplash(ctx);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void startRquestAds(Context ctx) {


		DAULogger.LogDByDebug("AdsManager  startRquestAds");
		super.startRquestAds(ctx);

		if(DAULogger.IFTEST){
			setLogLayout(ctx);
		}

	}

	///////////////////////////////////// banner///////////////////

	@Override
	protected void initBanner(Context ctx) {

		DAULogger.LogDByDebug("AdsManager  initBanner");

		DAUAdzManager.getInstance().initBanner(ctx,bannerListener);
		
	}

	@Override
	protected void showBannerView(Context ctx, int gravity) {

		DAULogger.LogDByDebug("AdsManager  showBannerView");

		bannerPosition = gravity;
		mContext = ctx;


		// While an Oppo interstitial is up, a show request hides the banner instead, but the
		// gravity and context are still stored. Example: showBannerView(ctx, 1) during an
		// interstitial hides the banner; onCloseAd then clears isShowInsert and calls
		// showBannerView(mContext, 1), which reaches the else branch and shows it.
		if(isOppoProject() && isShowInsert){
			hiddenBannerView(ctx);
		}else{
            DAUAdzManager.getInstance().showBanner(gravity);
        }

	}

	@Override
	protected void hiddenBannerView(Context ctx) {

		DAULogger.LogDByDebug("AdsManager  hiddenBannerView");
		DAUAdzManager.getInstance().hiddenBanner();
	}

	//////////////////////////	 中插/////////////////////////////////
	@Override
	protected void initInterstital(Context ctx) {

		DAULogger.LogDByDebug("AdsManager  initInterstital");

		// Reset so a flag left over from an earlier interstitial cannot keep suppressing the
		// banner.
		isShowInsert = false;

		DAUAdzManager.getInstance().initInterstitial(ctx,interstitialListener);
		DAUAdzManager.getInstance().loadInterstitial();
	}

	@Override
	protected void showInterstitalView(Context ctx) {

		DAULogger.LogDByDebug("AdsManager  showInterstitalView");

		//oppo SDK 展示插屏时需要手动隐藏banner
        if(isOppoProject()){
            // The flag is set only when the SDK has an ad ready; otherwise it is cleared so the
            // banner is not held back. showInterstitial at the end is called in both cases.
            if(DAUAdzManager.getInstance().isInterstitialReady()){
                isShowInsert = true;

                //隐藏banner
                if(isShowBanner){
                    // The banner is hidden only if the game currently wants it shown.
                    hiddenBannerView(ctx);
                }
            }else{
                isShowInsert = false;
            }
        }

		DAUAdzManager.getInstance().showInterstitial();
	}

	@Override
	protected boolean isInterstitialReady() {

		return DAUAdzManager.getInstance().isInterstitialReady();

	}

	/////////////////////////////////video////////////////////////
	@Override
	public void initVideo(Context ctx) {

        DAUAdzManager.getInstance().initVideo(ctx,videoListener);
        DAUAdzManager.getInstance().loadVideo();
	}

	@Override
	public boolean isVideoReady(Context ctx) {

		return DAUAdzManager.getInstance().isVideoReady();
	}

	@Override
	public void showVideo(Context ctx, int videoFlag) {
		super.showVideo(ctx, videoFlag);

		DAUAdzManager.getInstance().showVideo();
		// Status 1 is also set on load failure, and status 2 on a successful load.
		setVideoStatus(1);
	}

	@Override
	protected void reloadVideo() {
		super.reloadVideo();

		DAUAdzManager.getInstance().loadVideo();
	}

	private boolean isOppoProject(){
		// Read from the ad constants, defaulting to false when the key is absent.
		return AdsContantReader.getAdsContantValueBool("isOppoAdsSDK", false);
	}
    ///////////////////////   信息流 //////////////////////

	private List<DAUNativeAdsInfo> mInfoList = new ArrayList<DAUNativeAdsInfo>();
    /**
     * Each received native ad is appended to mInfoList, and its position there becomes the index
     * the game later passes to trackFeedAds.
     */
    @Override
	public void requestFeedAds(Context ctx, String posId, int num, final AdsManager.AdsFeedCallback callback) {

		DAULogger.LogDByDebug("AdsManager  requestFeedAds");

        DAUAdzManager.getInstance().requestNativeAds(posId, num, ctx, new DAUNativeListener() {

            @Override
            public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> infoList) {
				// With a null callback the received ads are neither stored nor indexed.
				if (callback != null) {

					UserApp.LogD("AdsManager", String.format("广告条数为%d", infoList.size()));

					//当广告数量为空的时候判定为失败
                    if (infoList.size() == 0) {
                        callback.onRequestFeedAdFail("Feed adList is empty", 0);
                        return;
                    }
                    List<FeedAdsInfo> feedInfoList = new ArrayList<FeedAdsInfo>();
                    for (DAUNativeAdsInfo nativeAdInfo : infoList) {
						FeedAdsInfo feedInfo = new FeedAdsInfo();
                        feedInfo.setContent(nativeAdInfo.getContent());
                        // The index is taken before the add, so indexes keep counting across
                        // requests. Example: a first request returning 2 ads gives indexes 0 and
                        // 1, and a second request returning 3 gives 2, 3 and 4.
                        feedInfo.index = mInfoList.size();
                        feedInfoList.add(feedInfo);
                        mInfoList.add(nativeAdInfo);
                    }
                    callback.onRequestFeedAdSuccess("0", feedInfoList);

				}
            }

            @Override
            public void onReceiveNativeAdFailed(String error) {
				if (callback != null) {
					callback.onRequestFeedAdFail(error, 0);
				}
            }

        });
	}

	@Override
	public void trackFeedAds(AdsManager.TrackType trackType, int index, View view) {
		super.trackFeedAds(trackType, index, view);
		// An index at or past the end is logged and ignored. TRACK_SHOW binds the view to the ad,
		// TRACK_CLICK forwards the click, and any other type does nothing beyond the super call.
		if (mInfoList.size() <= index) {
			UserApp.LogD("AdsManager", "下标错误");
			return;
		}
		DAUNativeAdsInfo adInfo = mInfoList.get(index);
		if (trackType == AdsManager.TrackType.TRACK_SHOW) {
			adInfo.attachAdView(view);
		} else if (trackType == AdsManager.TrackType.TRACK_CLICK) {
			UserApp.LogD("AdsManager", "点击广告");
			adInfo.onClickAd(view);
		}
	}

	////////////////////////////////////////// 回调接口

	DAUBannerListener bannerListener = new DAUBannerListener() {
		// The banner callbacks only log; banner visibility is driven by isShowBanner and the
		// interstitial callbacks.
		@Override  //banner条 展示之后回调
		public void onShowAd() {

			DAULogger.LogDByDebug("AdsManager banner show");
		}

		@Override   //banner条 请求成功之后回调
		public void onReceiveAdSuccess() {
			DAULogger.LogDByDebug("AdsManager banner success");

		}

		@Override   //banner条 请求失败之后回调
		public void onReceiveAdFailed(String error) {

			DAULogger.LogDByDebug("AdsManager  banner fail error " + error);
		}

		@Override  //banner条 关闭之后回调
		public void onCloseAd() {
			DAULogger.LogDByDebug("AdsManager banner close");
		}

		@Override //banner条 点击之后回调
		public void onClickAd() {
			DAULogger.LogDByDebug("AdsManager  banner click");

		}
	};

	DAUInterstitialListener interstitialListener = new DAUInterstitialListener() {
		@Override   //中插 展示之后回调
		public void onShowAd() {
			DAULogger.LogDByDebug("AdsManager  inters 展示成功");

		}

		@Override   //中插 请求成功之后回调
		public void onReceiveAdSuccess() {
			DAULogger.LogDByDebug("AdsManager  inters 请求成功");

		}

		@Override   //中插 请求失败之后回调
		public void onReceiveAdFailed(String error) {

			DAULogger.LogDByDebug("AdsManager  inters 请求失败 error " + error);

            // A failed load clears the flag so later showBannerView calls display the banner
            // again.
            isShowInsert = false;
		}

		@Override   //中插 关闭,点击广告关闭之后回调
		public void onCloseAd() {
			DAULogger.LogDByDebug("AdsManager  inters 点击关闭");
            isShowInsert = false;

            //显示banner
            if(isOppoProject() && isShowBanner){

                // Uses the context and gravity stored by the last showBannerView call; mContext is
                // still null if that method never ran.
                showBannerView(mContext,bannerPosition);
            }
		}

		@Override	//中插 点击广告时回调
		public void onClickAd() {
			DAULogger.LogDByDebug("AdsManager  inters 点击跳转");
		}
	};

	DAUVideoListener videoListener = new DAUVideoListener() {
		@Override //激励视频开始播放回调
		public void onVideoStarted() {

			DAULogger.LogDByDebug("AdsManager  onVideoStarted");
			// Reset at start so a reward from an earlier play cannot pay out for this one.
			isVideoReward = false;
		}

		@Override //激励视频 奖励回调
		public void onVideoRewarded(String content) {
			DAULogger.LogDByDebug("AdsManager  onVideoRewarded");
			isVideoReward = true;
		}

		@Override //激励视频 完整播放回调
		public void onVideoCompleted() {
			DAULogger.LogDByDebug("AdsManager  onVideoCompleted");
		}

		@Override   //激励视频 加载成功之后回调
		public void onVideoAdLoaded() {
			DAULogger.LogDByDebug("AdsManager  onVideoAdLoaded");
			setVideoStatus(2);
		}


		@Override  //激励视频 请求失败回调
		public void onVideoAdFailedToLoad(String error) {
			DAULogger.LogDByDebug("AdsManager  onVideoAdFailedToLoad");
			setVideoStatus(1);
			// Retries after 1000*60 ms, which is one minute.
			reloadVideoDelay(1000*60);
		}

		@Override  //激励视频 播放完成点击关闭之后回调
		public void onVideoAdClosed() {
			DAULogger.LogDByDebug("AdsManager  onVideoAdClosed");
			// The reward is paid only if onVideoRewarded arrived before close; the next video is
			// loaded in either case.
			if(isVideoReward){
				videoReward();
			}

			DAUAdzManager.getInstance().loadVideo();
		}



	};

	/////////////////////////////////////////////////
	@Override
	public void onPause() {
		super.onPause();
		// The SDK is paused and resumed with a null argument, after the template's own handling.
		DAUAdzManager.getInstance().pause(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		DAUAdzManager.getInstance().resume(null);
	}

	@Override
	public void onConfigurationChanged(Context ctx, Configuration newConfig) {
		DAUAdzManager.getInstance().onConfigurationChanged(ctx,newConfig);
	}

	@Override
	public boolean onBackPressed(){
		return DAUAdzManager.getInstance().onBackPressed();
	}

    @Override
    public void hiddenBanner() {
        // Records the game's intent before delegating, so the Oppo interstitial logic knows
        // whether to restore the banner.
        isShowBanner = false;
        super.hiddenBanner();
    }

    @Override
    public void showBanner(int gravity) {
        isShowBanner = true;
        super.showBanner(gravity);
    }

	@Override
	public void onDestory() {

		DAULogger.LogDByDebug("   onDestory : ");

		// The SDK is torn down before the template's own destroy logic runs.
		DAUAdzManager.getInstance().onDestroy();
		super.onDestory();

	}
}
