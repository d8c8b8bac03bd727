/*
 * Keeps one Volley RequestQueue for each application Context, shared by every request in the API
 * code.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的Volley请求队列，建在Application Context上
 */
public class VolleySingleton {
	private static VolleySingleton instance = null;

	private Context appCtx;
	private RequestQueue requestQueue;

	private VolleySingleton(Context appCtx) {
		this.appCtx = appCtx;
		this.requestQueue = Volley.newRequestQueue(appCtx);
	}

	/**
	 * The method is synchronized, so threads do not race to build the queue. Any context maps to
	 * its application context, so all activities of one app share the queue. A different
	 * application context replaces the instance with a new queue.
	 */
	public static synchronized VolleySingleton getInstance(Context ctx) {
		Context appCtx = ctx.getApplicationContext();
		// 一个Application一个队列
		if(instance == null || instance.appCtx != appCtx) {
			instance = new VolleySingleton(appCtx);
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}
}
