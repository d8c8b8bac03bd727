/*
 * Robolectric tests that start GameAct and drive the ads through AdsManager by advancing the main
 * looper clock. They cover banner placement, click and hide, timeouts and network loss,
 * interstitial show and close, and rewarded video with and without a reward. Before each test the
 * two manager singletons are cleared by reflection and the bridge's record of evaluated script is
 * emptied, so each test acts like a fresh process. Results are read from views found by tag, from
 * counts of exact log lines under "DAU-SDK" and from the script strings sent to the game.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.uniplay.adsdk.AdNetwork;
import com.uniplay.adsdk.AdView;
import com.uniplay.adsdk.InterstitialAd;
import com.weltaria.feixingqi.GameAct;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Banner, interstitial and rewarded video from the game's start (a restored start inits the ads in GameAct). */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private AdsManager ads;

    // 每个测试是新的进程: 单例重新创建 (Robolectric 在测试之间保留静态字段)
    @Before
    public void newProcess() throws Exception {
        // The static field names differ between the two classes, so the name is chosen per class.
        // A rename in either class makes getDeclaredField throw NoSuchFieldException.
        for (Class<?> cls : new Class<?>[]{AdsManager.class, DAUAdzManager.class}) {
            Field field = cls.getDeclaredField(cls == AdsManager.class ? "adsManager" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The bridge record is cleared before getInstance, so no script from an earlier test is
        // counted.
        Cocos2dxJavascriptJavaBridge.evaluated().clear();
        ads = AdsManager.getInstance();
    }

    private static Activity startGame() {
        // setup() runs create, start and resume and makes the activity visible, so the ad start-up
        // in GameAct runs here.
        return Robolectric.buildActivity(GameAct.class).setup().get();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due within
        // that time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static View find(Activity act, String tag) {
        return act.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static int logged(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DAU-SDK")) {
            // Only exact matches count, so a log line with different spacing or extra text is not
            // counted.
            n += item.msg.equals(msg) ? 1 : 0;
        }
        return n;
    }

    private static void setNetwork(Activity act, NetworkInfo info) {
        // Passing null makes the shadow ConnectivityManager report no active network.
        shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    @Test
    public void bannerShowsAtTheBottomClicksAndHides() {
        Activity act = startGame();
        idle(1000);
        View banner = find(act, AdView.TAG_BANNER);
        assertTrue(banner.isShown());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) find(act, DAUAdzManager.TAG_BANNER).getLayoutParams();
        // Only the vertical gravity bits are compared, so any horizontal gravity passes.
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        banner.performClick();
        assertEquals(1, logged("AdsManager  banner click"));
        ads.hiddenBanner();
        assertFalse(banner.isShown());
    }

    @Test
    public void lateOrFailedAnswersShowNothingAndTheNextShowRequestLoadsAgain() {
        // 超时之后才到的应答被丢弃
        AdNetwork.latencyMs = 6000;
        Activity act = startGame();
        // With 6000 ms latency the answers arrive after the request timeout. 7000 ms lets both the
        // timeout and the late answer pass, and the late answer must show nothing.
        idle(7000);
        // The latency is reset so that the later requests answer in time.
        AdNetwork.latencyMs = 500;
        assertEquals(1, logged("AdsManager  banner fail error request time out"));
        assertEquals(1, logged("AdsManager  inters 请求失败 error request time out"));
        assertEquals(0, logged("AdsManager banner show"));
        assertEquals(0, logged("AdsManager  inters 请求成功"));
        assertNull(find(act, AdView.TAG_BANNER));
        ads.willShowInterstitial();
        assertNull(find(act, InterstitialAd.TAG_INTERSTITIAL));
        // 没有准备好的插屏时, 展示请求会请求下一条
        idle(1000);
        ads.willShowInterstitial();
        assertTrue(find(act, InterstitialAd.TAG_INTERSTITIAL).isShown());

        // 无网络: banner 请求失败, 容器被移除
        setNetwork(act, null);
        ads.showBanner(1);
        idle(1000);
        // The message is matched literally, including "codenetwork" written as one word.
        assertEquals(1, logged("AdsManager  banner fail error error codenetwork unavailable"));
        assertNull(find(act, AdView.TAG_BANNER));
    }

    @Test
    public void interstitialShowsWhenReadyAndClosesAlsoOnClick() {
        Activity act = startGame();
        idle(1000);
        ads.willShowInterstitial();
        // A tap on close removes the interstitial and logs one close.
        find(act, InterstitialAd.TAG_CLOSE).performClick();
        assertNull(find(act, InterstitialAd.TAG_INTERSTITIAL));
        assertEquals(1, logged("AdsManager  inters 点击关闭"));

        idle(1000);
        ads.willShowInterstitial();
        // A tap on the ad itself also closes it, so the close count rises to 2 along with one jump
        // log.
        find(act, InterstitialAd.TAG_AD).performClick();
        assertNull(find(act, InterstitialAd.TAG_INTERSTITIAL));
        assertEquals(1, logged("AdsManager  inters 点击跳转"));
        assertEquals(2, logged("AdsManager  inters 点击关闭"));

        // 退出插屏: 展示后结束游戏
        idle(1000);
        ads.exitInterstitial();
        assertTrue(find(act, InterstitialAd.TAG_INTERSTITIAL).isShown());
        assertTrue(act.isFinishing());
    }

    @Test
    public void rewardedVideoHandsItsFlagToTheGame() {
        Activity act = startGame();
        idle(1000);
        ads.showVideo(act, 7);
        // 15 s lets the video run to its end, and closing after that sends videoReward(7) to the
        // game exactly once.
        idle(15000);
        find(act, DAUAdzManager.TAG_VIDEO_CLOSE).performClick();
        assertEquals(Arrays.asList("videoReward(7)"), Cocos2dxJavascriptJavaBridge.evaluated());
    }

    @Test
    public void videoClosedEarlyGivesNoRewardAndAFailedLoadRetriesAfterAMinute() {
        Activity act = startGame();
        idle(1000);
        ads.showVideo(act, 3);
        // Closing after only 1 s counts as early, so no script is evaluated even after 15 s more.
        idle(1000);
        find(act, DAUAdzManager.TAG_VIDEO_CLOSE).performClick();
        idle(15000);
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated().isEmpty());

        // 关闭后加载下一条; 加载失败一分钟后重试
        NetworkInfo net = act.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        setNetwork(act, null);
        ads.showVideo(act, 3);
        find(act, DAUAdzManager.TAG_VIDEO_CLOSE).performClick();
        idle(1000);
        setNetwork(act, net);
        // The retry is due one minute after the failed load, so at 59 s the video is not ready yet
        // and one more second makes it ready.
        idle(59000);
        assertFalse(ads.isVideoReady(act));
        idle(1000);
        assertTrue(ads.isVideoReady(act));
    }
}
