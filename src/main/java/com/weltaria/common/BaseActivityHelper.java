/*
 * Static helpers the game activity calls: reading the notch size once at launch, hiding the system
 * bars for immersive full screen, opening the store page for a rating and opening a mail app for
 * feedback. The two intent helpers catch ActivityNotFoundException and only log it, so a device
 * without a store or mail app does not crash.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weltaria.common.utils.NotchInScreen;

public class BaseActivityHelper {
    private static final String TAG = "BaseActivityHelper";

    // 游戏启动时取一次刘海屏大小
    public static void initGameStatic(Activity act) {
        // The returned instance is not kept; the call matters only for what getInstance does with
        // act.
        NotchInScreen.getInstance(act);
    }

    // 隐藏虚拟导航栏，沉浸式全屏
    public static void hideVirtualNavigation(Activity act) {
        // The LAYOUT_ flags lay the content out under the bars so it doesn't jump when they
        // appear. IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide
        // again.
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Opens this package's page in an app store. False when no app takes the intent.
     */
    public static boolean showComment(Activity act) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));
        try {
            act.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            UserApp.LogD(TAG, "no app store: " + e.getMessage());
            return false;
        }
    }

    // 意见反馈：打开邮件应用，主题为应用名
    public static void showFeedback(Context ctx) {
        // ACTION_SENDTO with a bare mailto: URI leaves only mail apps to handle the intent.
        // NEW_TASK is added because ctx may not be an activity.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UserApp.LogD(TAG, "no mail app: " + e.getMessage());
        }
    }
}
