/*
 * Main game activity that connects the ad, payment, share, statistics and optional Bluetooth
 * services to the Android lifecycle. onCreate runs initMainAct first, then the window and SDK
 * setup, and registers a receiver for system-dialog closes that onDestroy unregisters. Resume,
 * pause, activity results and configuration changes are passed to the ad and payment singletons.
 * Bluetooth calls happen only when the isBluetoothGames setting read in onCreate is true. Key
 * handling is split: onKeyDown may swallow keys, onKeyUp drives music volume, and leaving the game
 * goes through showExitGame.
 */
package com.weltaria.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.weltaria.ad.AdsContantReader;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.BaseAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.helpers.AppUpdateHelper;
import com.weltaria.share.DBTShare;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainGameAct extends BaseAct {
    /**
     * Static, so it holds for every instance; while true, onKeyDown reports every key-down as
     * handled without passing it to the superclass.
     */
    public static boolean isGameManageBackKey = true; // 游戏中否自行管理退出游戏
    private boolean isBluetoothGames = false;   //是否有蓝牙功能

    /**
     * Registers this activity with the app and starts the update check; it returns true here, and
     * an override that returns false makes onCreate skip the rest of its setup.
     */
    protected boolean initMainAct() {
        BaseActivityHelper.initGameStatic(this);
        UserApp.curApp().onAppStart();
        UserApp.curApp().setMainAct(this);

        // 检测AppUpdate
        AppUpdateHelper.checkUpdate(MainGameAct.this, false, 3);
        return true;
    }

    /**
     * Static entry that needs only the Cocos2d-x context; when that context is null no update
     * check runs, otherwise it is cast to Activity for the check.
     */
    public static void initGame() {
        UserApp.LogD("init Game");
        Context ctx = Cocos2dxActivity.getContext();
        if (ctx != null) {
            AppUpdateHelper.checkUpdate((Activity) ctx, false, 3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before any of the window, SDK, Bluetooth or receiver setup below if initialisation
        // declines.
        if (!initMainAct())
            return;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GameActHelper.initShareSDK(this);
        DBTShare.getInstance().init(this);

        GameActHelper.setSamsungSplitScene();
        BaseActivityHelper.hideVirtualNavigation(this);

        // Read once per creation; the same flag gates the Bluetooth calls in onDestroy and
        // onActivityResult, so they are made only when init ran here.
        isBluetoothGames = AdsContantReader.getAdsContantValueBool("isBluetoothGames", false);
        if(isBluetoothGames) {
            BluetoothLibrary.getInstance().init(this);
        }

        // home键监听广播接收者的 注册
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // 全面屏适配
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdsManagerTemplate.getInstance().onResume();
        PayManagerTemplate.getInstance().resume();
        BaseActivityHelper.hideVirtualNavigation(this);
        GameActHelper.baiduStatisticsOnResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            BaseActivityHelper.hideVirtualNavigation(this);
        }
    }

    @Override
    public void onPause() {
        // Ad, payment and statistics are paused before the superclass, the reverse of onResume,
        // which calls super first.
        AdsManagerTemplate.getInstance().onPause();
        PayManagerTemplate.getInstance().pause();
        GameActHelper.baiduStatisticsOnPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // home键监听广播接收者的 解除
        unregisterReceiver(mHomeKeyEventReceiver);

        if (isBluetoothGames)
            BluetoothLibrary.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ads see every result first, Bluetooth only when enabled, then the superclass.
        AdsManagerTemplate.getInstance().onActivityResult(requestCode, resultCode, data);
        if (isBluetoothGames)
            BluetoothLibrary.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsManagerTemplate.getInstance().onConfigurationChanged(this, newConfig);
    }

    /**
     * Exactly one exit path runs, checked in order: the payment exit when ShowPayExit is set, else
     * the exit interstitial when ShowExitInterstitialAd is set, else a confirmation dialog. With
     * both flags set, only the payment exit runs.
     */
    public void showExitGame() {
        if (AdsContantReader.getAdsContantValueBool("ShowPayExit", false)) {
            PayManagerTemplate.getInstance().exit(this);
        } else if (AdsContantReader.getAdsContantValueBool("ShowExitInterstitialAd", false)) {
            AdsManagerTemplate.getInstance().exitInterstitial();
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.quit)
                    .setMessage(R.string.quit_hint)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Confirming releases the ad and payment managers before
                                    // dismissing and finishing; the negative button has no
                                    // listener, so it only closes the dialog.
                                    AdsManagerTemplate.getInstance().onDestory();
                                    PayManagerTemplate.getInstance().stop();
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return isGameManageBackKey ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys are consumed here and change the music stream with the system volume UI
        // shown, so game audio follows the keys; every other key goes to the superclass, whose
        // answer is returned.
        boolean ret = true;
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    //显示评论，成功后处理评论返回结果
    public static void showCommentForResult(Activity act) {
        // afterComment runs only when showComment reports that the comment screen could be shown.
        boolean canShowComment = BaseActivityHelper.showComment(act);
        if (canShowComment) {
            UserGameHelper.afterComment();
        }
    }

    //显示意见反馈
    public static void showFeedback(Context ctx) {
        BaseActivityHelper.showFeedback(ctx);
    }


    //----------------------------------------------HomeKey事件监听-----------------------------------------------------------
    private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // Extra key and values carried by ACTION_CLOSE_SYSTEM_DIALOGS: a reason of homekey means a
        // Home press, recentapps the recent-apps key; any other reason is ignored.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals accepts a null reason, so a missing extra simply matches
                // neither case.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    onHomeKeyEvent();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    onHomeKeyLongEvent();
                }
            }
        }
    };

    public void onHomeKeyEvent() {
        // A Home press asks the ad manager to consider an interstitial; the long-press handler
        // below does nothing.
        AdsManagerTemplate.getInstance().willShowInterstitial();
    }

    public void onHomeKeyLongEvent() {
    }

    //延迟初始化第3方SDK
    public void delayInitThirtySDK() {
    }
}
