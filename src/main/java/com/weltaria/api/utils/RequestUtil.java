package com.weltaria.api.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for dp to px conversion, screen size, query parameter parsing and building the
 * tracking URL with URL-encoded parameters.
 */
public class RequestUtil {
	//自有上报地址，TrackUtils只在本地计数
	private static final String DBT_TRACK_URL = "http://tracker.example/AdsApiServer/track.do";

	/**
	 * dp转px，MATCH_PARENT/WRAP_CONTENT等负值原样返回
	 */
	public static int changeDensity(Context ctx, int dp) {
		// Negative and zero values are returned unchanged, which keeps layout constants such as
		// MATCH_PARENT intact.
		if (dp <= 0) {
			return dp;
		}
		float density = ctx.getResources().getDisplayMetrics().density;
		// Rounds half up: 25 dp at density 1.5 gives 37.5 + 0.5, which becomes 38.
		return (int) (dp * density + 0.5f);
	}

	public static int getDeviceSceenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceSceenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 取url中的参数
	 */
	public static Map<String, String> getUrlParams(String url) {
		Map<String, String> params = new HashMap<String, String>();
		// A URL without '?' gives an empty map. A '#' fragment is not stripped, so it stays in the
		// last value.
		int index = url.indexOf('?');
		if (index < 0) {
			return params;
		}
		for (String pair : url.substring(index + 1).split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs without '=' or with an empty name, and later duplicates overwrite
			// earlier ones. For example, "x?a=1&b&a=%202" gives {a=" 2"}.
			if (eq > 0) {
				params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}
		return params;
	}

	/**
	 * 自有上报地址，tcktype为上报类型
	 */
	public static String getDobestTrackURL(Context ctx, String positionType, String trackType, int apiID) {
		// For example, positionType "ban", trackType "show" and apiID 3 give
		// "adtype=ban&apiid=3&tcktype=show" after the encoded package.
		return DBT_TRACK_URL + "?pkg=" + encode(ctx.getPackageName()) + "&adtype=" + encode(positionType)
				+ "&apiid=" + apiID + "&tcktype=" + encode(trackType);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static String decode(String value) {
		try {
			// URLDecoder also turns '+' into a space. A malformed % escape throws
			// IllegalArgumentException, which is not caught here.
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
