/*
 * Static hooks the game activity calls around its lifecycle. Share and split-screen setup only
 * log. The statistics pair measures how long the activity stayed resumed, using the shared static
 * resumeTime, so each OnPause should follow its OnResume.
 */
package com.weltaria.game;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.weltaria.common.UserApp;

/**
 * Hooks for SDKs that this project does not have (share, Samsung split screen, statistics): each
 * does the little that Android itself offers.
 */
public class GameActHelper {
    private static final String TAG = "GameActHelper";
    private static Intent globeIntent = null;   //启动 intent
    private static long resumeTime = 0;

    /**
     * The intent is kept in a static field and replaced on each call.
     */
    public static void setGlobeIntent(Intent intent) {
        globeIntent = intent;
    }

    // 分享走系统的 ACTION_SEND，无需初始化
    public static void initShareSDK(Activity act) {
        UserApp.LogD(TAG, "share through ACTION_SEND in " + act.getPackageName());
    }

    // 分屏由系统的多窗口支持
    public static void setSamsungSplitScene() {
        UserApp.LogD(TAG, "split screen through the system's multi-window");
    }

    // 统计：记录页面停留时间
    public static void baiduStatisticsOnResume(Activity act) {
        resumeTime = SystemClock.elapsedRealtime();
    }

    public static void baiduStatisticsOnPause(Activity act) {
        // Without a prior OnResume, resumeTime is 0 and the logged figure is the whole time since
        // boot.
        UserApp.LogD(TAG, act.getClass().getSimpleName() + " shown " + (SystemClock.elapsedRealtime() - resumeTime) + " ms");
    }
}
