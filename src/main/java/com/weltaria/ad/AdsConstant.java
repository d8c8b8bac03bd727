/*
 * Holds app-wide boolean switches, small integer settings and ID and key strings as static fields
 * that other code reads directly; there are no methods. The public static final booleans, ints and
 * String literals are compile-time constants, which Java copies into every class that reads them.
 * Changing one therefore needs those classes rebuilt, not just this one.
 */
package com.weltaria.ad;

/* 修改广告是改变广告位的ID和是否显示广告 */
public class AdsConstant {

	public static final String PrivacyPolicyUrl = "";

	public static final String WIFI_MD5_KEY = "YOUR_WIFI_MD5_KEY";
	public static final String WIFI_AES_KEY = "YOUR_WIFI_AES_KEY";
	public static final String WIFI_AES_IV = "YOUR_WIFI_AES_IV";
	public static final String WIFI_APP_ID = "YOUR_WIFI_APP_ID";

	public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
	public static final String BUGLY_KEY = "YOUR_BUGLY_APP_KEY";
	
	/**
	 * Because these switches are constant, a reader's if block on one that is false can be left
	 * out of the compiled code entirely, so turning it on later needs a rebuild.
	 */
	public static final boolean ShowSplashAd =  true;
	public static final boolean ShowBannerAd = true;
	public static final boolean ShowInterstitialAd =  true; //插页
	public static final boolean ShowVideoAd =  true; //视频 激励
	public static final boolean ShowLockAd = false; 
	public static final boolean ShowExitInterstitialAd =  false;
	public static final boolean ShowBannerCloseButton = true;

	public static final int ShareMode = 0;
	public static final String SHARE_SDK_KEY = "YOUR_SHARE_SDK_KEY";
	public static final String SHARE_SDK_SECRET = "YOUR_SHARE_SDK_SECRET";


	/**
	 * Not final, unlike its neighbours, so it can be changed at runtime, and every reader sees the
	 * current value rather than a copied constant.
	 */
	public static boolean SplashAdCallback = true;
	public static final boolean ShowFeedback = true;
	public static final boolean ShowShare = true; //分享
	public static final boolean ShowRealNameRegistration = true;
	public static final boolean ShowContactInformation = true;
	public static final boolean SupportPay = false;
	public static final boolean isShowBuyPriceMoreThen30 = true;
	public static final boolean ShowPayExit = false;
	public static final boolean ShowAdsBuyItems = false;
	public static final int  AppLocation = 0;
	public static final boolean IsBeiAnApp =  true;
	public static final String  VIDEO_UNPLAY_ID = "YOUR_UNIPLAY_APP_ID";
	public static final int  InterstititalIntervalTime = 1;
	public static final boolean ShowPushAd =  false;
	public static final boolean isShowOneEntraceForMoreGame =  false;
	public static final int  ShowMoreTabDelay = 0;
	public static final boolean IsShowSplashBanhao = true;


	public static final String VIDEO_ID="YOUR_VIDEO_APP_ID";
	public static final String VIDEO_KEY="YOUR_VIDEO_APP_KEY";
	/**
	 * Slot IDs are kept as String rather than int, so readers pass them on as text exactly as
	 * written.
	 */
	public static final String  ALIMAMA_BANNER_SLOTID = "63020555";
	public static final String ALIMAMA_INSTERTITAL_SLOTID = "63034257";
	public static final String ALIMAMA_NATIVE_SLOTID = "";
	public static final String ALIMAMA_NATIVE_SLOTID2 = "";
	public static final String ALIMAMA_NATIVE_SLOTID_BIG = "";
	public static final String ALIMAMA_SPLASH_SLOTID = "63024566";




	public static final String ALIMAMA_BANNER_SLOTID_HUAWEI = "";
	public static final String ALIMAMA_SPLASH_SLOTID_HUAWEI = ""; // 开屏

	public static final String  ALIMAMA_BANNER_SLOTID_WIFI = "";  // 底部横幅
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI = "";
	public static final String ALIMAMA_INSTERTITAL_SLOTID_WIFI = "";
	public static final String ALIMAMA_SPLASH_SLOTID_WIFI = ""; // 开屏
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI2 = "";


	public static final String  ALIMAMA_BANNER_SLOTID_WIFI_FEED = "";
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI_FEED = "";
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI_FEED2 = "";
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI_FEED_BIG = "";
	public static final String ALIMAMA_INSTERTITAL_SLOTID_WIFI_FEED = "";
	public static final String ALIMAMA_SPLASH_SLOTID_WIFI_FEED = "";


	public static final String  ALIMAMA_BANNER_SLOTID_WIFI_PUSH = "";  // 底部横幅
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI_PUSH = "";
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI_PUSH2 = "";
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI_PUSH_BIG = "";
	public static final String ALIMAMA_INSTERTITAL_SLOTID_WIFI_PUSH = "";
	public static final String ALIMAMA_SPLASH_SLOTID_WIFI_PUSH = "";

	public static final String  ALIMAMA_BANNER_SLOTID_WIFI_ORTHER = "";
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI_ORTHER = "";
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI_ORTHER2 = "";
	public static final String ALIMAMA_NATIVE_SLOTID_WIFI_ORTHER_BIG = "";
	public static final String ALIMAMA_INSTERTITAL_SLOTID_WIFI_ORTHER = "";
	public static final String ALIMAMA_SPLASH_SLOTID_WIFI_ORTHER = "";


	public static final boolean isOppoAdsSDK =  false;
	/**
	 * Also not final, so other code can switch it at runtime; readers get whatever value was last
	 * assigned.
	 */
	public static boolean isDobestJH =  true;
	public static final boolean isWifiReaderApp = false;
}
