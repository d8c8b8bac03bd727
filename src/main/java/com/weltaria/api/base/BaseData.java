/*
 * Requests one ad for a position from the ad server and parses the reply with Gson. request builds
 * a GET URL from Constant.URL with the position, platform id, app id, ad id, package and version,
 * and queues a Volley StringRequest on the shared queue. It reports to BaseDataDelegate: success
 * with the ad when result equals Constant.ResultSuccess, otherwise failure with a message.
 * requestFeed takes the same path.
 */
package com.weltaria.api.base;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.weltaria.api.utils.BaseDataDelegate;
import com.weltaria.api.utils.Constant;
import com.weltaria.api.utils.Logger;
import com.weltaria.api.utils.ResponseData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * API数据请求：向Server请求当前位置的一条广告，解析为ResponseData
 */
public class BaseData {
	protected Context ctx;
	protected String positionType;		//广告位置，ban/itst/feed....
	protected VolleySingleton volleySingleton;

	public BaseData(Context ctx, String positionType) {
		this.ctx = ctx;
		this.positionType = positionType;
		// The queue is looked up once per BaseData. VolleySingleton keys it by application
		// context, so all instances share it.
		this.volleySingleton = VolleySingleton.getInstance(ctx);
	}

	/**
	 * 请求一条广告
	 * @param platform 广告平台id
	 * @param appId	平台的appId
	 * @param adsId 广告位id
	 */
	public void request(int platform, String appId, String adsId, final BaseDataDelegate delegate) {
		// Every string value is URL-encoded, while the int platform and Constant.VERSION go in as
		// they are. For example, positionType "ban" with appId "a b" gives "pos=ban" and
		// "appid=a+b". A null appId or adsId makes URLEncoder throw NullPointerException.
		String url = Constant.URL + "?pos=" + encode(positionType) + "&apiid=" + platform
				+ "&appid=" + encode(appId) + "&adsid=" + encode(adsId)
				+ "&pkg=" + encode(ctx.getPackageName()) + "&ver=" + Constant.VERSION;
		Logger.info(positionType, "API请求:" + url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				// Volley delivers responses on the main thread, so the delegate is called there.
				Result result;
				try {
					// JsonSyntaxException is a JsonParseException and is caught here. An empty
					// body makes fromJson return null, which the next check reports as empty data.
					result = new Gson().fromJson(json, Result.class);
				} catch (JsonParseException e) {
					delegate.onRecieveFailed("API数据解析错误:" + e.getMessage());
					return;
				}
				if(result != null && Constant.ResultSuccess.equals(result.result)) {
					delegate.onRecieveSuccess(result.ad);
				} else {
					// A failure reply without "msg" passes a null message to the delegate.
					delegate.onRecieveFailed(result == null ? "API数据为空" : result.msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A VolleyError such as a timeout may carry no message, so its toString, which
				// starts with the class name, is used instead.
				delegate.onRecieveFailed(error.getMessage() != null ? error.getMessage() : error.toString());
			}
		});
		volleySingleton.addToRequestQueue(request);
	}

	/**
	 * 信息流广告请求，与其他位置相同
	 */
	public void requestFeed(int platform, String appId, String adsId, BaseDataDelegate delegate) {
		request(platform, appId, adsId, delegate);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Server返回：{"result":"success","ad":{...}} 或 {"result":"failure","msg":"..."}
	 */
	private static class Result {
		/**
		 * Gson fills these fields by name, and keys absent from the reply leave them null.
		 */
		String result;
		String msg;
		ResponseData ad;
	}
}
