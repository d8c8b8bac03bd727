/*
 * Stand-in for the DAU ad aggregator's native ad (com.lorlatra.adsjh): its content (title,
 * sub_title, icon_url, img_url, company; the images are on the ad server stand-in) and the
 * show and click that the game reports, logged and counted.
 */
package com.lorlatra.adsjh.adapters;

import android.view.View;

import com.lorlatra.adsjh.utils.DAULogger;

import java.util.HashMap;
import java.util.Map;

public class DAUNativeAdsInfo {
    private final Map<String, Object> content = new HashMap<String, Object>();
    private int showCount = 0;
    private int clickCount = 0;

    public DAUNativeAdsInfo(String title, String subTitle, String iconUrl, String imgUrl, String company) {
        content.put("title", title);
        content.put("sub_title", subTitle);
        content.put("icon_url", iconUrl);
        content.put("img_url", imgUrl);
        content.put("company", company);
    }

    public Map<String, Object> getContent() {
        return content;
    }

    /** 广告已展示在 view 上 */
    public void attachAdView(View view) {
        showCount++;
        DAULogger.LogDByDebug("native show : " + content.get("title"));
    }

    public void onClickAd(View view) {
        clickCount++;
        DAULogger.LogDByDebug("native click : " + content.get("title"));
    }

    public int getShowCount() {
        return showCount;
    }

    public int getClickCount() {
        return clickCount;
    }
}
