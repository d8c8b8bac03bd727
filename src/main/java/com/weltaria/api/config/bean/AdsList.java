package com.weltaria.api.config.bean;

import java.util.List;

/**
 * 一个广告位置(ban/itst...)的平台列表
 */
public class AdsList {
	/**
	 * A Gson-filled bean for one ad position, holding its adType and the platforms configured for
	 * it. platform is null when the key is absent.
	 */
	private String adType;
	private List<Platform> platform;

	public String getAdType() {
		return adType;
	}

	public List<Platform> getPlatform() {
		return platform;
	}
}
