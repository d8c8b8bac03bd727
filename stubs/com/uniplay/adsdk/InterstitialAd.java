/*
 * Stand-in for the Uniplay ad SDK's interstitial (com.uniplay.adsdk). loadInterstitialAd asks the
 * (simulated) ad network; showInterstitialAd lays a plain full-screen view over the activity's
 * content. A click on the ad is a click (the ad then goes, as it would open its page); the close
 * control is a close.
 */
package com.uniplay.adsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAd {
    /** Tags of the shown interstitial: the full-screen view, the ad in it and its close control. */
    public static final String TAG_INTERSTITIAL = "uniplay_interstitial";
    public static final String TAG_AD = "uniplay_interstitial_ad";
    public static final String TAG_CLOSE = "uniplay_interstitial_close";

    private final Context ctx;
    private final String appid;
    private InterstitialAdListener listener;
    private boolean isReady = false;

    public InterstitialAd(Context ctx, String appid) {
        this.ctx = ctx;
        this.appid = appid;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        isReady = false;
        AdNetwork.request(ctx, new AdNetwork.Answer() {
            @Override
            public void onLoaded() {
                isReady = true;
                if (listener != null) {
                    listener.onInterstitialAdReady();
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onInterstitialAdFailed(error);
                }
            }
        });
    }

    public boolean isInterstitialAdReady() {
        return isReady;
    }

    public void showInterstitialAd(Activity act) {
        // 一条广告只展示一次
        isReady = false;
        final FrameLayout screen = new FrameLayout(act);
        screen.setTag(TAG_INTERSTITIAL);
        screen.setBackgroundColor(Color.argb(160, 0, 0, 0));
        screen.setClickable(true);

        TextView ad = new TextView(act);
        ad.setTag(TAG_AD);
        ad.setText("Uniplay 插屏广告 " + appid);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.WHITE);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(screen);
                if (listener != null) {
                    listener.onInterstitialAdClick();
                }
            }
        });
        float density = act.getResources().getDisplayMetrics().density;
        screen.addView(ad, new FrameLayout.LayoutParams((int) (300 * density), (int) (250 * density), Gravity.CENTER));

        TextView close = new TextView(act);
        close.setTag(TAG_CLOSE);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(screen);
                if (listener != null) {
                    listener.onInterstitialAdClose();
                }
            }
        });
        screen.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        act.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onInterstitialAdShow();
        }
    }

    private void remove(View screen) {
        if (screen.getParent() != null) {
            ((ViewGroup) screen.getParent()).removeView(screen);
        }
    }
}
