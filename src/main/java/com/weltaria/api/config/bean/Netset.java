package com.weltaria.api.config.bean;

/**
 * 平台的请求参数
 */
public class Netset {
	/**
	 * Request parameters of one platform, the app id and the ad location id, filled by Gson and
	 * null when absent.
	 */
	private String appId;
	private String adsLocationId;

	public String getAppId() {
		return appId;
	}

	public String getAdsLocationId() {
		return adsLocationId;
	}
}
