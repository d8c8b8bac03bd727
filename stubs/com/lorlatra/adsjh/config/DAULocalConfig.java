/*
 * Stand-in for the config that the DAU ad aggregator (com.lorlatra.adsjh) would get from its
 * server: banner and interstitial are served by platform 114 (Uniplay, ids "appid,pid"), and the
 * aggregator's own splash, video and native ads come from a simulated network. All are plain
 * static fields, read at each request.
 */
package com.lorlatra.adsjh.config;

public class DAULocalConfig {
    public static DAUBannerConfig banner = new DAUBannerConfig("BANNER", 5000,
            new DAUAdPlatDistribConfig(114, "uniplay_app,uniplay_banner"));
    public static DAUInterstitialConfig interstitial = new DAUInterstitialConfig("INTERSTITIAL", 5000,
            new DAUAdPlatDistribConfig(114, "uniplay_app,uniplay_interstitial"));

    /** 开屏、视频、原生广告的模拟网络延迟 (毫秒) */
    public static long netLatencyMs = 500;
    /** 开屏展示时长 (毫秒), 之后自动关闭 */
    public static long splashShowMs = 3000;
    /** 激励视频时长 (毫秒), 播完才有奖励 */
    public static long videoPlayMs = 15000;
    /** 网络每次最多给的原生广告条数 */
    public static int nativeFill = 5;
}
