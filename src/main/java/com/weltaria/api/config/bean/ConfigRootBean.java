package com.weltaria.api.config.bean;

import java.util.List;

/**
 * 广告配置根节点(apiconfig.do返回的JSON)
 */
public class ConfigRootBean {
	/**
	 * The root of the configuration JSON as Gson fills it: a code, the banner rotation interval in
	 * seconds, and one AdsList per position. Absent keys leave 0 or null.
	 */
	private int code;
	private int rotateInterval;		//Banner轮转时间(秒)
	private List<AdsList> adsList;

	public int getCode() {
		return code;
	}

	public int getRotateInterval() {
		return rotateInterval;
	}

	public List<AdsList> getAdsList() {
		return adsList;
	}
}
