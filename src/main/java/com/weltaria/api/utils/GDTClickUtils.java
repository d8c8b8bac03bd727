/*
 * Turns an ad's click URL into a download. It requests the "atu" URL from the ad's urlAction map
 * and parses the {ret, data} reply. When ret is 0, it builds a copy of the ad whose action becomes
 * download, whose atu becomes the returned dstlink and whose tracking URLs have
 * Constant.UrlTag.CLICKID replaced by the clickid. The caller's ResponseData stays unchanged, and
 * GDTClickDelegate is called on the main thread.
 */
package com.weltaria.api.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GDT下载类广告：点击地址返回真正的下载地址(dstlink)和点击id(clickid)
 */
public class GDTClickUtils {

	/**
	 * 请求点击地址，成功时回调(1, 新数据)：直接下载(actionType 2)，atu为下载地址，上报地址中的{DBT_CLICK_ID}换为clickid；失败回调(0, null)
	 */
	public void getGDTApkUrl(Context ctx, VolleySingleton volley, final ResponseData data, final GDTClickDelegate delegate) {
		// urlAction must be non-null here, since get is called on it directly.
		String clickUrl = TypeUtil.ObjectToString(data.getUrlAction().get("atu"));
		Logger.info(Constant.PARAMEXMLName, "GDT点击地址请求:" + clickUrl);
		StringRequest request = new StringRequest(clickUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				ClickResult result;
				try {
					result = new Gson().fromJson(json, ClickResult.class);
				} catch (JsonParseException e) {
					result = null;
				}
				// ret defaults to -1, so a reply without "ret" counts as an error, and an empty
				// body gives a null result.
				if(result == null || result.ret != 0 || result.data == null) {
					Logger.warn(Constant.PARAMEXMLName, "GDT点击地址返回错误:" + json);
					delegate.onComplate(0, null);
					return;
				}
				delegate.onComplate(1, toDownloadData(data, result.data.dstlink, result.data.clickid));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.warn(Constant.PARAMEXMLName, "GDT点击地址请求错误:" + error);
				delegate.onComplate(0, null);
			}
		});
		volley.addToRequestQueue(request);
	}

	private ResponseData toDownloadData(ResponseData data, String dstlink, String clickid) {
		Gson gson = new Gson();
		// A JSON round trip makes a separate copy, so the edits below never touch the caller's
		// object; only fields Gson serializes survive.
		ResponseData gdtData = gson.fromJson(gson.toJson(data), ResponseData.class);	//复制一份
		gdtData.setActionType(Integer.toString(Constant.DBTActionType.DOWNLOAD));
		gdtData.getUrlAction().put("atu", dstlink);
		Map<String, Object> tracking = gdtData.getTracking();
		if(tracking != null) {
			for(Map.Entry<String, Object> entry : tracking.entrySet()) {
				List<String> urls = new ArrayList<String>();
				// Each tracking value must be a list. String.replace swaps every occurrence of the
				// tag for the clickid, and a null clickid makes it throw NullPointerException.
				for(Object url : (List<?>) entry.getValue()) {
					urls.add(TypeUtil.ObjectToString(url).replace(Constant.UrlTag.CLICKID, clickid));
				}
				// setValue does not change the map's structure, so replacing the list during
				// iteration is allowed.
				entry.setValue(urls);
			}
		}
		return gdtData;
	}

	/**
	 * {"ret":0,"data":{"dstlink":"...","clickid":"..."}}
	 */
	private static class ClickResult {
		int ret = -1;
		ClickData data;
	}

	private static class ClickData {
		String dstlink;
		String clickid;
	}
}
