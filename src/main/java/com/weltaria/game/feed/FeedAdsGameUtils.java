/*
 * Requests feed ads for three scenes from AdsManager and stores each as a FeedAdsGameInfo in that
 * scene's list. A worker thread then downloads its icon (scenes 0 and 1) or big image (scene 2)
 * into the cache dir. init must set the three placement ids before any request. The game calls
 * getAndShowAds to take the first unshown ad whose file is saved, returned as JSON, and later
 * calls clickAds with the id it gave that ad. shownAds keeps display order, so a click goes to the
 * latest ad with that id.
 */
package com.weltaria.game.feed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.common.UserApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the game's feed ads by scene: 0 the start page, 1 the game over page (icon ads), 2 the
 * game over cover (one big image ad). An ad is handed to the game once its image is saved.
 */
public class FeedAdsGameUtils {
    private static final String TAG = "FeedAdsGameUtils";
    private static final int SCENE_START = 0;   //开始页
    private static final int SCENE_OVER = 1;    //结束页
    private static final int SCENE_BIG = 2;     //结束页大封面

    private static FeedAdsGameUtils instance;
    /**
     * Indexed by the SCENE_ constants and null until init, so a request made before init passes a
     * null placement.
     */
    private final String[] posIds = new String[3];     //各场景的广告位
    /**
     * One list per scene, created in the constructor, so get(scene) works for scenes 0 to 2.
     */
    private final List<List<FeedAdsGameInfo>> sceneAds = new ArrayList<List<FeedAdsGameInfo>>();
    private final List<FeedAdsGameInfo> shownAds = new ArrayList<FeedAdsGameInfo>();   //已展示的广告，按展示先后
    /**
     * Download threads post the saved path through this handler, so filePath is written on the
     * main thread, where getAndShowAds reads it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FeedAdsGameUtils() {
        for (int i = 0; i < posIds.length; i++) {
            sceneAds.add(new ArrayList<FeedAdsGameInfo>());
        }
    }

    public static FeedAdsGameUtils getInstance() {
        if (instance == null) {
            instance = new FeedAdsGameUtils();
        }
        return instance;
    }

    public void init(String startPos, String overPos, String bigPos) {
        posIds[SCENE_START] = startPos;
        posIds[SCENE_OVER] = overPos;
        posIds[SCENE_BIG] = bigPos;
    }

    /**
     * The start and over scenes are asked for their own counts, while the big-image scene is
     * requested separately with a count of 1.
     */
    public void initFeedAds(Context ctx, int start, int over) {
        requestAds(ctx, SCENE_START, start);
        requestAds(ctx, SCENE_OVER, over);
    }

    public void initGameOverBigAds(Context ctx) {
        requestAds(ctx, SCENE_BIG, 1);
    }

    private void requestAds(final Context ctx, final int scene, int num) {
        AdsManager.getInstance().requestFeedAds(ctx, posIds[scene], num, new AdsManagerTemplate.AdsFeedCallback() {
            @Override
            public void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> infoList) {
                for (FeedAdsInfo feedInfo : infoList) {
                    FeedAdsGameInfo info = new FeedAdsGameInfo();
                    // info.id comes from feedInfo.index and also becomes part of the cache file
                    // name.
                    info.id = feedInfo.index;
                    info.manager = AdsManager.getInstance();
                    info.title = feedInfo.title;
                    info.sub_title = feedInfo.sub_title;
                    info.iconUrl = feedInfo.iconUrl;
                    info.imageUrl = feedInfo.imageUrl;
                    info.company = feedInfo.company;
                    info.requestTime = feedInfo.requestTime;
                    // gameAdsType 1 marks the big-image scene and selects imageUrl for download,
                    // and 0 selects the icon.
                    info.gameAdsType = scene == SCENE_BIG ? 1 : 0;
                    // The ad is listed before its image exists. getAndShowAds skips it until
                    // filePath is set, and an ad whose download fails stays listed but is never
                    // handed out.
                    sceneAds.get(scene).add(info);
                    saveImage(ctx, info, info.gameAdsType == 0 ? info.iconUrl : info.imageUrl);
                }
            }

            @Override
            public void onRequestFeedAdFail(String msg, int code) {
                UserApp.LogD(TAG, "信息流广告请求失败 " + posIds[scene] + " : " + msg);
            }
        });
    }

    // 下载广告图片存到文件，存好后广告才能给游戏
    private void saveImage(Context ctx, final FeedAdsGameInfo info, final String url) {
        // The name joins "feed_", the ad id and the URL's last path segment. For example, id 3 and
        // ".../img/a.png?x=1" give feed_3_a.png.
        final File file = new File(ctx.getCacheDir(), "feed_" + info.id + "_" + Uri.parse(url).getLastPathSegment());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // try-with-resources closes both streams even when the copy throws.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    // filePath is set only after the whole file has been written, so the game is
                    // never given a half-written file.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            info.filePath = file.getAbsolutePath();
                        }
                    });
                } catch (IOException e) {
                    UserApp.LogD(TAG, "广告图片保存失败 " + url + " : " + e);
                }
            }
        }).start();
    }

    // 取该场景一条未展示且图片已存好的广告，记录展示，返回给游戏的 JSON；没有时返回 ""
    public String getAndShowAds(Context ctx, int adsId, int scene, View parent) {
        // The scan runs in insertion order, so the oldest ready ad of the scene is used first. A
        // scene outside 0 to 2 makes get throw.
        for (FeedAdsGameInfo info : sceneAds.get(scene)) {
            // Only ads still in DEFAULT status that have a saved file qualify.
            if (info.status == FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT && !TextUtils.isEmpty(info.filePath)) {
                // adsId is the game's own id for the slot, and clickAds looks it up later.
                info.gameAdsId = adsId;
                info.trackShow(parent);
                shownAds.add(info);
                UserApp.LogD(TAG, info.toString());
                return toJson(info);
            }
        }
        return "";
    }

    // 游戏点击了 id 为 gameAdsId 的广告，找最近展示的那条
    public void clickAds(int id, View parent) {
        // The search runs from the end, so if the game reused an id, the most recently shown ad
        // gets the click. An unknown id does nothing.
        for (int i = shownAds.size() - 1; i >= 0; i--) {
            FeedAdsGameInfo info = shownAds.get(i);
            if (info.gameAdsId == id) {
                info.trackClick(parent);
                return;
            }
        }
    }

    /**
     * A JSONException returns "", the same value as "no ad", so the game sees both cases alike.
     */
    private String toJson(FeedAdsGameInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("gameAdsId", info.gameAdsId);
            json.put("gameAdsType", info.gameAdsType);
            json.put("filePath", info.filePath);
            json.put("title", info.title);
            json.put("sub_title", info.sub_title);
            json.put("iconUrl", info.iconUrl);
            json.put("imageUrl", info.imageUrl);
            json.put("company", info.company);
            json.put("requestTime", info.requestTime);
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
