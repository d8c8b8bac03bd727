/*
 * Stand-in for the Uniplay ad SDK's banner view (com.uniplay.adsdk). It asks the (simulated) ad
 * network for a banner as soon as it is made; a plain text banner shows when the answer comes
 * (onAdShow), a failed request is reported by onAdError, a click on the banner is a click.
 */
package com.uniplay.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    /** Tag of every Uniplay banner view. */
    public static final String TAG_BANNER = "uniplay_banner";

    private AdBannerListener adListener;

    public AdView(final Context context, final String appid) {
        super(context);
        setTag(TAG_BANNER);
        AdNetwork.request(context, new AdNetwork.Answer() {
            @Override
            public void onLoaded() {
                TextView banner = new TextView(context);
                banner.setText("Uniplay 广告 " + appid);
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.rgb(30, 110, 200));
                int height = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
                addView(banner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClick();
                        }
                    }
                });
                if (adListener != null) {
                    adListener.onAdShow(AdView.this);
                }
            }

            @Override
            public void onFailed(String error) {
                if (adListener != null) {
                    adListener.onAdError(error);
                }
            }
        });
    }

    public void setAdListener(AdBannerListener listener) {
        adListener = listener;
    }
}
