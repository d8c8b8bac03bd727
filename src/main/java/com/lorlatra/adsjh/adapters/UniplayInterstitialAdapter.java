/*
 * Loads and shows a Uniplay full-screen interstitial and relays its events to the base adapter.
 * startRequestAd reads the app ID from the comma-separated config and, on the UI thread, creates
 * an InterstitialAd, attaches interstitialAdListener and starts loading. isLoaded and startShowAd
 * then ask the SDK whether the ad is ready. The listener reports readiness as request success and
 * maps show, click and close events onto the notify methods, ignoring load results that arrive
 * after a timeout; onFinishClearCache detaches the listener and drops both references.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;

public class UniplayInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 114;
    private static String TAG = ADPLAT_ID + "------Uniplay Interstitial ";
    /**
     * Created only on the UI thread inside startRequestAd; null before that runs and after
     * onFinishClearCache.
     */
    InterstitialAd interstitialAd;

    public UniplayInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                      DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean isLoaded() {
        // False before the posted load has run, since both an ad object and the SDK's ready flag
        // are required.
        return interstitialAd != null && interstitialAd.isInterstitialAdReady();
    }

    @Override
    public void onFinishClearCache() {
        if (interstitialAd != null) {
            interstitialAd.setInterstitialAdListener(null);
            interstitialAd = null;
        }
        if (interstitialAdListener != null) {
            interstitialAdListener = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log("---开启请求广告");
        boolean result = false;
        // Same "appid,pid" format as the banner: fewer than two comma parts returns false, and
        // only ids[0] is passed to the SDK.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            result = true;
            final String appid = ids[0];
            String pid = ids[1];


            log("appid : " + appid);
            log(" pid : " + pid);
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return result;
            }

            // ctx must be an Activity; when it is finishing nothing is loaded and false is
            // returned.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd = new InterstitialAd(ctx, appid);
                    interstitialAd.setInterstitialAdListener(interstitialAdListener);
                    interstitialAd.loadInterstitialAd();
                }
            });

        }
        return result;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Shows only when the SDK reports ready; otherwise the call does nothing and no event is
        // sent.
        if (interstitialAd.isInterstitialAdReady()) {
            interstitialAd.showInterstitialAd(((Activity) ctx));
        }
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialAdReady() {
            // Readiness after a timeout or with a finishing activity is not reported, so a late
            // load cannot turn a timed-out request into a success.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onInterstitialAdReady");
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdShow() {
            log("onInterstitialAdShow");
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdClick() {
            log("onInterstitialAdClick");
            notifyClickAd();
            // A click is reported as both a click and a close, in that order.
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdClose() {
            log("onInterstitialAdClose");
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdFailed(String error) {
            // Failures are dropped under the same timeout and activity guard as readiness.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onInterstitialAdFailed:" + error);
            notifyRequestAdFail(error);
        }


    };


    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
