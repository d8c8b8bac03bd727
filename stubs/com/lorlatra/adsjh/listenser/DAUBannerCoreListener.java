/*
 * Stand-in for the DAU ad aggregator's core side of a banner platform adapter
 * (com.lorlatra.adsjh): DAUBannerAdapter's notify* calls reach DAUAdzManager through it.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUBannerAdapter;

public interface DAUBannerCoreListener {
    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String error);

    void onShowAd(DAUBannerAdapter adapter);

    void onClickAd(DAUBannerAdapter adapter);
}
