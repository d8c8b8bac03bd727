/*
 * Result of getGDTApkUrl: code 1 with the rewritten ad on success, or code 0 with null on failure.
 */
package com.weltaria.api.utils;

/**
 * GDT点击地址获取回调，code为1时成功
 */
public interface GDTClickDelegate {
	void onComplate(int code, ResponseData data);
}
