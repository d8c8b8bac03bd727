/*
 * Stand-in for the Uniplay ad SDK's banner listener (com.uniplay.adsdk): what AdView reports.
 */
package com.uniplay.adsdk;

public interface AdBannerListener {
    void onAdError(String error);

    void onAdClick();

    void onAdShow(Object adView);
}
