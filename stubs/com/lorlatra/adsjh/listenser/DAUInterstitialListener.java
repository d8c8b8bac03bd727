/*
 * Stand-in for the DAU ad aggregator's interstitial listener (com.lorlatra.adsjh): what DAUAdzManager
 * reports to the game about its interstitial ad.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUInterstitialListener {
    void onShowAd();

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onCloseAd();

    void onClickAd();
}
