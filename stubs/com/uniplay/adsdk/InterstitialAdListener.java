/*
 * Stand-in for the Uniplay ad SDK's interstitial listener (com.uniplay.adsdk): what
 * InterstitialAd reports.
 */
package com.uniplay.adsdk;

public interface InterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdClose();

    void onInterstitialAdFailed(String error);
}
