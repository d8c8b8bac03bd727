package com.weltaria.api.config.bean;

/**
 * 平台的轮转参数：等级(order)和同等级内的比例(ratio)
 */
public class RotateParams {
	/**
	 * Rotation values of one platform as Gson reads them; missing keys leave 0.
	 */
	private int ratio;
	private int order;

	public int getRatio() {
		return ratio;
	}

	public int getOrder() {
		return order;
	}
}
