/*
 * Stand-in for the DAU ad aggregator's interstitial platform adapter base (com.lorlatra.adsjh).
 * DAUAdzManager makes a platform's adapter, calls startRequestAd, asks isLoaded, calls
 * startShowAd, and on no answer in time sets isTimeOut and calls requestTimeOut. The adapter
 * reports through the notify* calls; finish() clears it.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;

public abstract class DAUInterstitialAdapter {
    protected Context ctx;
    protected DAUInterstitialConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected DAUInterstitialCoreListener coreListener;
    /** 核心层判定请求超时后为 true */
    public boolean isTimeOut = false;

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                  DAUInterstitialCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    /** false: the request could not be started. */
    public abstract boolean startRequestAd();

    public abstract void startShowAd();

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

    protected void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}
