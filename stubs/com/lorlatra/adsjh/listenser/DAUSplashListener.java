/*
 * Stand-in for the DAU ad aggregator's splash listener (com.lorlatra.adsjh): what DAUAdzManager
 * reports to the game about its splash ad.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUSplashListener {
    void onShowAd();

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onCloseAd();

    void onClickAd();
}
