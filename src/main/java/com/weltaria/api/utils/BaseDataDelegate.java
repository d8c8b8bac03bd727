package com.weltaria.api.utils;

/**
 * API数据请求回调
 */
public interface BaseDataDelegate {
	/**
	 * Receives BaseData's result, either the parsed ad or a failure message, called on the main
	 * thread by Volley.
	 */
	void onRecieveSuccess(ResponseData data);

	void onRecieveFailed(String msg);
}
