/*
 * Stand-in for the Uniplay ad SDK's network (com.uniplay.adsdk). The real SDK asks its ad
 * network for each banner and interstitial; here a request answers on the main looper after
 * latencyMs: it fails when the device has no active network (ConnectivityManager), otherwise
 * an ad is there.
 */
package com.uniplay.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdNetwork {
    /** 模拟的网络延迟 (毫秒) */
    public static long latencyMs = 500;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    interface Answer {
        void onLoaded();

        void onFailed(String error);
    }

    static void request(final Context ctx, final Answer answer) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    answer.onLoaded();
                } else {
                    answer.onFailed("network unavailable");
                }
            }
        }, latencyMs);
    }
}
