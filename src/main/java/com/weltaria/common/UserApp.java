/*
 * The Application subclass keeps the single process-wide instance, set in onCreate, plus a log
 * helper and an activity-start helper. isAppStarted stays false until a start screen calls
 * onAppStart. That is how isRestored tells a start through the welcome screen apart from a process
 * the system recreated straight into the game.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UserApp extends Application {
    private static final String TAG = "UserApp";
    private static UserApp app = null;
    private boolean isAppStarted = false;  //是否经过启动页
    private Activity mainAct = null;

    public static UserApp curApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // curApp() returns null until this line has run.
        app = this;
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void startActivity(Activity act, Class<?> cls, boolean finishAct, Bundle extras) {
        Intent intent = new Intent(act, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        act.startActivity(intent);
        // finish runs after startActivity, so the target is launched while act is still live.
        if (finishAct) {
            act.finish();
        }
    }

    /**
     * Marks a start through a start screen.
     */
    public void onAppStart() {
        isAppStarted = true;
    }

    /**
     * True while no start screen ran in this process: the system brought the game back straight
     * into the game activity.
     */
    public boolean isRestored() {
        return !isAppStarted;
    }

    public void setMainAct(Activity act) {
        mainAct = act;
    }
}
