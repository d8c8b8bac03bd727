/*
 * Static bridge for the game engine's feed and big-cover ads, passing each call to the
 * FeedAdsGameUtils singleton with the current Cocos2d-x context.
 */
package com.weltaria.game.feed;

import android.app.Activity;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FeedAdsGameHelper {

    //信息流广告，初始化参数
    public static void initFeedAdsStatic(int start, int over) {
        FeedAdsGameUtils.getInstance().initFeedAds(Cocos2dxActivity.getContext(), start, over);
    }

    //信息流广告，获取和显示广告内容控制
    public static String getAndShowFeedAdsStatic(int adsId, int scene) {
        // The context is cast to Activity so the window's content view can serve as the parent for
        // the ad view; the helper returns whatever string getAndShowAds produces.
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return FeedAdsGameUtils.getInstance().getAndShowAds(Cocos2dxActivity.getContext(), adsId, scene, parent);
    }


    //信息流广告，点击后的广告id
    public static void clickFeedAdsStatic(int id) {
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Clicks use the same content-view parent as showing, so the ad is matched against the
        // view it was placed in.
        FeedAdsGameUtils.getInstance().clickAds(id, parent);
    }

    //大封面广告，初始化参数
    public static void initGameOverBigAdsStatic() {
        FeedAdsGameUtils.getInstance().initGameOverBigAds(Cocos2dxActivity.getContext());
    }
}
