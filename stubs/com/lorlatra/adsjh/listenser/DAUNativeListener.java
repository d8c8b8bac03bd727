/*
 * Stand-in for the DAU ad aggregator's native ad listener (com.lorlatra.adsjh): the answer to
 * DAUAdzManager.requestNativeAds.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;

import java.util.List;

public interface DAUNativeListener {
    void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> infoList);

    void onReceiveNativeAdFailed(String error);
}
