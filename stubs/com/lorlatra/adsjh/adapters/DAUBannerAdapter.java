/*
 * Stand-in for the DAU ad aggregator's banner platform adapter base (com.lorlatra.adsjh).
 * DAUAdzManager makes a platform's adapter with the banner container (rootView), calls
 * startRequestAd, and on no answer in time sets isTimeOut and calls requestTimeOut. The adapter
 * reports through the notify* calls; finish() clears it.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;

public abstract class DAUBannerAdapter {
    protected ViewGroup rootView;
    protected Context ctx;
    protected DAUBannerConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected DAUBannerCoreListener coreListener;
    /** 核心层判定请求超时后为 true */
    public boolean isTimeOut = false;

    public DAUBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        this.rootView = rootView;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    /** false: the request could not be started. */
    public abstract boolean startRequestAd();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();

    public void finish() {
        onFinishClearCache();
    }

    protected void notifyRequestAdSuccess() {
        coreListener.onReceiveAdSuccess(this);
    }

    protected void notifyRequestAdFail(String error) {
        coreListener.onReceiveAdFailed(this, error);
    }

    protected void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    protected void notifyClickAd() {
        coreListener.onClickAd(this);
    }
}
