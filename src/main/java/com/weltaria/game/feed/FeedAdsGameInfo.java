/*
 * Record for one feed ad, holding its ids, texts, image sources and display status. trackShow and
 * trackClick set status and report the event to the owning manager under id; with no manager set
 * they change nothing.
 */
package com.weltaria.game.feed;

import android.view.View;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.AdsManagerTemplate;

public class FeedAdsGameInfo {
    public int id = 0;      //广告对应的id
    public AdsManager manager = null;       //广告管理器
    public int gameAdsId = 0;       //广告id
    /**
     * toString picks iconUrl when this is 0 and imageUrl for any other value.
     */
    public int gameAdsType = 0;     //广告类型，0 使用iconUrl，其他使用imageUrl
    public String filePath = "";    //广告缓存，图像路径
    public String title = "";       //广告标题
    public String sub_title = "";   //广告子标题
    public String iconUrl = "";     //广告iconUrl
    public String imageUrl = "";    //广告图片图像url
    public long requestTime = 0;    //广告请求时间
    public String company = "GDT";  //广告公司

    /**
     * Holds the last tracked event, not a one-way progression: trackShow after trackClick sets it
     * back to SHOW.
     */
    public FEEDADSSTATUS status = FEEDADSSTATUS.DEFAULT;

    public enum FEEDADSSTATUS {
        DEFAULT, //默认状态
        SHOW,   //已展示
        CLICK,  //已点击
    }

    @Override
    public String toString() {
        if (gameAdsType == 0) {
            // Status is printed as its ordinal, so DEFAULT, SHOW and CLICK appear as 0, 1 and 2.
            return String.format("信息流广告, id = %d, title= %s, status = %d, filePath = %s, iconUrl = %s",
                    gameAdsId, title, status.ordinal(), filePath, iconUrl);
        } else {
            return String.format("信息流广告, id = %d, title= %s, status = %d, filePath = %s, imageUrl = %s",
                    gameAdsId, title, status.ordinal(), filePath, imageUrl);
        }
    }

    // 记录广告展示
    public void trackShow(View feedView) {
        // Without a manager the status stays unchanged, so it changes only for events that were
        // reported.
        if (manager != null) {
            status = FEEDADSSTATUS.SHOW;
            manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_SHOW, id, feedView);
        }
    }

    // 记录广告点击
    public void trackClick(View feedView) {
        if (manager != null) {
            status = FEEDADSSTATUS.CLICK;
            manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, id, feedView);
        }
    }
}
