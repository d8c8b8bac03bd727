/*
 * Stand-in for the DAU ad aggregator's logger (com.lorlatra.adsjh). Logs to logcat; in test mode
 * (IFTEST) the game also asks for a log view laid over its screen, which then shows each line.
 */
package com.lorlatra.adsjh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DAULogger {
    private static final String TAG = "DAU-SDK";
    /** 测试模式: 游戏在屏幕上显示日志 */
    public static boolean IFTEST = false;
    private static TextView logView;

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
        if (logView != null) {
            logView.append(msg + "\n");
        }
    }

    public static void setLogView(Context context) {
        Activity act = (Activity) context;
        logView = new TextView(act);
        logView.setTextSize(10);
        logView.setTextColor(Color.GREEN);
        logView.setBackgroundColor(Color.argb(100, 0, 0, 0));
        act.addContentView(logView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
