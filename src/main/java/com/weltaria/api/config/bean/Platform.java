package com.weltaria.api.config.bean;

/**
 * 广告平台：请求参数和轮转参数
 */
public class Platform {
	/**
	 * One platform entry filled by Gson: its numeric id, its Netset and its RotateParams. The
	 * nested objects are null when their keys are absent.
	 */
	private int id;
	private Netset netset;
	private RotateParams rotateParams;

	public int getId() {
		return id;
	}

	public Netset getNetset() {
		return netset;
	}

	public RotateParams getRotateParams() {
		return rotateParams;
	}
}
