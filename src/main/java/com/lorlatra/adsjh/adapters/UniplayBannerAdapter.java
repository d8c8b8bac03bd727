/*
 * Shows a Uniplay banner inside the host's root view and reports its lifecycle to the base adapter
 * through the notify methods. startRequestAd splits the platform's comma-separated ID string, then
 * on the UI thread builds an AdView, wraps it in a FrameLayout and adds it to rootView. The SDK
 * calls back into adBannerListener, which turns the first show into a success-and-show report, and
 * turns an error into a failure report after removing the container. The fields adView, container
 * and isShowAd are shared by the request, the listener and onFinishClearCache, and ctx is cast to
 * Activity throughout.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.uniplay.adsdk.AdBannerListener;
import com.uniplay.adsdk.AdView;

public class UniplayBannerAdapter extends DAUBannerAdapter {
    /**
     * Platform number, also put in front of every log line through TAG.
     */
    public static final int ADPLAT_ID = 114;
    private static String TAG = ADPLAT_ID + "------Uniplay Banner ";
    private AdView adView;
    private FrameLayout container;
    /**
     * Guards against repeated onAdShow callbacks: it is set after the first success-and-show
     * report and cleared by a new request or an error, so a refreshing banner reports success once
     * per request.
     */
    private boolean isShowAd = false;

    public UniplayBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("---开启请求广告Banner");
        isShowAd = false;
        boolean result = false;
        // adIdVals is read as "appid,pid": "A1,P9" gives {"A1","P9"}, while "A1," gives {"A1"}
        // because split drops trailing empty parts, so it returns false. Only ids[0] reaches the
        // SDK; pid is only logged and checked.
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

            // ctx is cast to Activity here and in every callback, so it must be one; a finishing
            // activity aborts with false before any view is built.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView = new AdView(ctx, appid);
                    adView.setAdListener(adBannerListener);
                    container = new FrameLayout(ctx);
                    // The AdView sits in its own FrameLayout so the whole banner can be hidden and
                    // detached as one view in onAdError and onFinishClearCache.
                    container.addView(adView);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    // Without a rootView the banner is built but never attached.
                    if (rootView != null) {
                        rootView.addView(container, params);
                    }
                }
            });

        }
        return result;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        // Teardown is posted to the UI thread because it touches views, and it is skipped entirely
        // when the activity is gone.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("onFinishClearCache container : " + String.valueOf(container));
                    if (container != null) {
                        container.setVisibility(View.GONE);
                        if (rootView != null) {
                            rootView.removeView(container);
                        }
                    }
                    if (adBannerListener != null) {
                        adBannerListener = null;
                    }
                    if (adView != null) {
                        adView = null;
                    }
                }
            });
        }
    }

    @Override
    public void requestTimeOut() {
        log("Banner请求超时");
        // finish() from the base class ends the request; while isTimeOut is set, the listener
        // ignores late errors and shows.
        finish();
    }

    /**
     * Converts dp to pixels by screen density, rounding to nearest: 25dp at density 1.5 gives
     * (int)(37.5 + 0.5) = 38.
     */
    private int dip2px(float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private AdBannerListener adBannerListener = new AdBannerListener() {
        @Override
        public void onAdError(String error) {
            // Errors arriving after a timeout or while the activity finishes are dropped without
            // touching the view or reporting.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("onAdFailed container : " + String.valueOf(container));
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                    if (rootView != null) {
                        rootView.removeView(container);
                    }
                }
            });
            // For an error "E1" the reported message is "error codeE1", with no separator.
            String errorcode = "error code" + error;
            isShowAd = false;
            log("Banner请求发生了错误：" + errorcode);
            notifyRequestAdFail(errorcode);
        }

        @Override
        public void onAdClick() {
            log("Banner被点击了");
            notifyClickAd();
        }

        @Override
        public void onAdShow(Object o) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("Banner显示了");
            if (!isShowAd) {
                // Success is reported before show, in that order, once per request.
                notifyRequestAdSuccess();
                notifyShowAd();
                isShowAd = true;
            }
        }

    };


    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
