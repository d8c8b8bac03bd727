/*
 * Caches the ad configuration fetched from the server. The first getConfig call queues a Volley
 * request and returns null, and calls made while that request is pending also return null without
 * a new request. A successful parse keeps config for good. After a network error or a parse error,
 * loading is cleared, so the next getConfig tries again.
 */
package com.weltaria.api.config;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weltaria.api.config.bean.ConfigRootBean;
import com.weltaria.api.utils.Constant;
import com.weltaria.api.utils.Logger;

/**
 * 广告配置管理：第一次取配置时在后台向Server请求，取到后保存，之后直接返回
 */
public class DobestAdsManager {
	private static DobestAdsManager instance = null;

	private ConfigRootBean config = null;
	private boolean loading = false;	//请求中，不再重复请求

	/**
	 * Only creation is synchronized. getConfig and the Volley callbacks share config and loading
	 * without locks, and the callbacks run on the main thread.
	 */
	public static synchronized DobestAdsManager getInstance() {
		if(instance == null) {
			instance = new DobestAdsManager();
		}
		return instance;
	}

	/**
	 * 取广告配置，尚未取到时返回null(并开始请求)
	 */
	public ConfigRootBean getConfig(Context ctx) {
		// Returns the cached value without any network call once config is set.
		if(config == null && !loading) {
			loadConfig(ctx);
		}
		return config;
	}

	private void loadConfig(Context ctx) {
		loading = true;
		// The query carries the package name and Constant.CONFIGVERSION.
		String url = Constant.CONFIGURL + "?pkg=" + ctx.getPackageName() + "&ver=" + Constant.CONFIGVERSION;
		Logger.info(Constant.PARAMEXMLName, "开始请求广告配置:" + url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				// loading is cleared before parsing, so a parse error still allows a retry. An
				// empty body parses to null and leaves config null, so that also retries.
				loading = false;
				try {
					config = new Gson().fromJson(json, ConfigRootBean.class);
					Logger.info(Constant.PARAMEXMLName, "广告配置获取成功");
				} catch (JsonSyntaxException e) {
					Logger.warn(Constant.PARAMEXMLName, "广告配置解析错误:" + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				//失败后下次取配置时重新请求
				loading = false;
				Logger.warn(Constant.PARAMEXMLName, "广告配置请求错误:" + error);
			}
		});
		// Uses the application-wide queue shared with the ad requests.
		VolleySingleton.getInstance(ctx).addToRequestQueue(request);
	}
}
