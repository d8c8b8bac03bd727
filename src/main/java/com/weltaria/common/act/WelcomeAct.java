/*
 * The start screen checks readiness every 100 ms on the main looper. onCreate marks the app as
 * started, builds the layout, runs initAppTask and then schedules checkReady. checkReady calls
 * initSuccess as soon as bIsInitReady is 1, or initFail once the wait limit is reached. The base
 * initAppTask is ready at once, so without a subclass the screen finishes on the first check.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.UserApp;
import com.weltaria.game.R;

/**
 * The welcome screen. Subclasses set bIsInitReady to 1 when the start work is done; the screen
 * checks it on the main thread and calls initSuccess, or initFail once MAX_WAIT has passed.
 */
public class WelcomeAct extends Activity {
    private static final long CHECK_INTERVAL = 100;  //检查间隔 ms
    private static final long MAX_WAIT = 8000;       //最长等待 ms

    public int bIsInitReady = 0;   //1 表示初始化完成
    private long waited = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comes first so that UserApp.isRestored reports false for this process.
        UserApp.curApp().onAppStart();

        initControls();
        initAppTask();
        // In 100 ms steps, waited reaches 8000 after 80 reschedules, so initFail fires on the 81st
        // check, about 8.1 s after onCreate.
        handler.postDelayed(checkReady, CHECK_INTERVAL);
    }

    // 欢迎页布局，带闪屏广告的容器
    protected void initControls() {
        setContentView(R.layout.welcome);
    }

    // 没有启动任务时直接就绪
    public void initAppTask() {
        bIsInitReady = 1;
    }

    public void initSuccess() {
        finish();
    }

    public void initFail() {
        finish();
    }

    private Runnable checkReady = new Runnable() {
        @Override
        public void run() {
            // The screen is closing: no more checks.
            if (isFinishing()) {
                return;
            }
            if (bIsInitReady == 1) {
                initSuccess();
            } else if (waited >= MAX_WAIT) {
                initFail();
            } else {
                // waited counts scheduled delays only, not real elapsed time, so a slow main
                // thread stretches the wait.
                waited += CHECK_INTERVAL;
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };
}
