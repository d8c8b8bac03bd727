/*
 * Stand-in for the DAU ad aggregator's banner listener (com.lorlatra.adsjh): what DAUAdzManager
 * reports to the game about its banner ad.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUBannerListener {
    void onShowAd();

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onCloseAd();

    void onClickAd();
}
