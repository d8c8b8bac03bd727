/*
 * Robolectric tests of the feed-ad path from the game's start. The helper's static entry points
 * set up the positions, the ads come from DAUAdzManager, and their images are downloaded in the
 * background; the game gets each ad as JSON only once its image is saved. Before each test the
 * three singletons are nulled so that each builds its state afresh, and a GameAct is set up before
 * any init call. Shows and clicks are checked on the counters of the DAU native ad objects, and
 * the first test routes http through a local AdServer so that the image download gets an answer.
 */
package com.weltaria.game.feed;

import android.app.Activity;
import android.view.View;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.config.DAULocalConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.weltaria.ad.AdsManager;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.feixingqi.GameAct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
/** Feed ads from the game's start: asked from DAU, images saved, handed to the game, show and click tracked. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdsGameUtilsTest {

    // 每个测试是新的进程: 单例重新创建 (Robolectric 在测试之间保留静态字段)
    @Before
    public void newProcess() throws Exception {
        for (Class<?> cls : new Class<?>[]{AdsManager.class, DAUAdzManager.class, FeedAdsGameUtils.class}) {
            // AdsManager keeps its singleton in adsManager and the other two in instance; a rename
            // makes getDeclaredField throw and fails every test.
            Field field = cls.getDeclaredField(cls == AdsManager.class ? "adsManager" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void idle() {
        // Advances the main looper clock by one second and runs whatever has come due, such as
        // delayed requests.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    // 图片在后台下载, 存好后广告才给游戏
    private static String showWhenSaved(int adsId, int scene) throws InterruptedException {
        String json = "";
        // Up to 100 rounds of 50 ms; "" means the ad is not saved yet, and if it stays empty the
        // caller's JSON parse fails.
        for (int i = 0; i < 100 && json.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
            json = FeedAdsGameHelper.getAndShowFeedAdsStatic(adsId, scene);
        }
        return json;
    }

    @Test
    public void feedAdReachesTheGameAsJsonAndDauSeesShowAndClick() throws Exception {
        AdServer server = AdServer.start();
        try {
            Robolectric.buildActivity(GameAct.class).setup();
            FeedAdsGameHelper.initFeedAdsStatic(2, 2);
            FeedAdsGameHelper.initGameOverBigAdsStatic();
            idle();
            showWhenSaved(9, 0);    // the same game id shown on the start page first
            JSONObject ad = new JSONObject(showWhenSaved(9, 2));
            // Scene 2 gives back the same game id with type 1. The saved file has the same length
            // as the served image, and an id that was never set up gives "".
            assertEquals(9, ad.getInt("gameAdsId"));
            assertEquals(1, ad.getInt("gameAdsType"));
            assertEquals(new File("stubs/adserver/data/img/image.png").length(), new File(ad.getString("filePath")).length());
            assertEquals("", FeedAdsGameHelper.getAndShowFeedAdsStatic(10, 2));

            FeedAdsGameHelper.clickFeedAdsStatic(9);
            List<DAUNativeAdsInfo> dauAds = DAUAdzManager.getInstance().getNativeAds();
            // The last native ad DAU made is the one shown at scene 2; exactly one show and one
            // click reach it.
            DAUNativeAdsInfo big = dauAds.get(dauAds.size() - 1);
            assertEquals(big.getContent().get("title"), ad.getString("title"));
            assertEquals(1, big.getShowCount());
            assertEquals(1, big.getClickCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyAnswerFailsAndTrackPastTheListIsIgnored() {
        Activity act = Robolectric.buildActivity(GameAct.class).setup().get();
        // This static config survives between tests, unlike the nulled singletons, so it is set
        // back to 5 right after the empty request.
        DAULocalConfig.nativeFill = 0;
        FeedAdsGameHelper.initGameOverBigAdsStatic();
        idle();
        DAULocalConfig.nativeFill = 5;
        // The first log line under the FeedAdsGameUtils tag is the failure for the big position.
        assertEquals("信息流广告请求失败 NATIVE_BIG : Feed adList is empty", ShadowLog.getLogsForTag("FeedAdsGameUtils").get(0).msg);

        FeedAdsGameHelper.initGameOverBigAdsStatic();
        idle();
        View view = act.findViewById(android.R.id.content);
        // With a single ad, index 1 is past the list and no click is counted; index 0 counts it.
        AdsManager.getInstance().trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, 1, view);
        DAUNativeAdsInfo only = DAUAdzManager.getInstance().getNativeAds().get(0);
        assertEquals(0, only.getClickCount());
        AdsManager.getInstance().trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, 0, view);
        assertEquals(1, only.getClickCount());
    }
}
