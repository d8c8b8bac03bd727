/*
 * Stand-in for the DAU ad aggregator's interstitial position config (com.lorlatra.adsjh): the position,
 * how long a request may take before it counts as timed out, and the platform that serves it.
 */
package com.lorlatra.adsjh.config;

public class DAUInterstitialConfig {
    public String adzId;
    /** 请求超时 (毫秒) */
    public long reqOutTime;
    public DAUAdPlatDistribConfig adPlatDistribConfig;

    public DAUInterstitialConfig(String adzId, long reqOutTime, DAUAdPlatDistribConfig adPlatDistribConfig) {
        this.adzId = adzId;
        this.reqOutTime = reqOutTime;
        this.adPlatDistribConfig = adPlatDistribConfig;
    }
}
