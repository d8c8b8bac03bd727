/*
 * Stand-in for the DAU ad aggregator's entry point (com.lorlatra.adsjh). Banner and interstitial
 * are served by the platform that DAULocalConfig names (114, the project's own Uniplay adapters):
 * this class makes the adapter, starts its request, gives the banner adapter a container on the
 * activity, passes the adapter's reports on to the game's listener and times out a request that
 * gets no answer in time. Splash, rewarded video and native ads it plays itself with plain views;
 * their requests answer on the main looper after DAULocalConfig.netLatencyMs and fail when the
 * device has no active network.
 */
package com.lorlatra.adsjh.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlatra.adsjh.adapters.DAUBannerAdapter;
import com.lorlatra.adsjh.adapters.DAUInterstitialAdapter;
import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.adapters.UniplayBannerAdapter;
import com.lorlatra.adsjh.adapters.UniplayInterstitialAdapter;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAULocalConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

public class DAUAdzManager {
    /** Tags of the views this class lays out. */
    public static final String TAG_BANNER = "dau_banner";
    public static final String TAG_SPLASH = "dau_splash";
    public static final String TAG_SPLASH_SKIP = "dau_splash_skip";
    public static final String TAG_VIDEO = "dau_video";
    public static final String TAG_VIDEO_CLOSE = "dau_video_close";

    public static final String ICON_URL = "http://adserver.example/img/icon.png";
    public static final String IMAGE_URL = "http://adserver.example/img/image.png";

    private static DAUAdzManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context bannerCtx;
    private DAUBannerListener bannerListener;
    private FrameLayout bannerRoot;
    private DAUBannerAdapter bannerAdapter;
    private Runnable bannerTimeOut;

    private Context interCtx;
    private DAUInterstitialListener interListener;
    private DAUInterstitialAdapter interAdapter;
    private Runnable interTimeOut;

    private Context videoCtx;
    private DAUVideoListener videoListener;
    private boolean isVideoLoading = false;
    private boolean isVideoReady = false;
    private View videoView;
    private Runnable videoEnd;

    private final List<DAUNativeAdsInfo> nativeAds = new ArrayList<DAUNativeAdsInfo>();

    public static DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
        }
        return instance;
    }

    public void initialize(Context ctx) {
        log("initialize " + ctx.getPackageName());
    }

    /////////////////////////////// 模拟网络

    private interface Answer {
        void onSuccess();

        void onFail(String error);
    }

    private void requestAd(final Context ctx, final Answer answer) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    answer.onSuccess();
                } else {
                    answer.onFail("network unavailable");
                }
            }
        }, DAULocalConfig.netLatencyMs);
    }

    /////////////////////////////// 开屏

    public void showSplash(final ViewGroup container, final Context ctx, final DAUSplashListener listener) {
        log("showSplash");
        requestAd(ctx, new Answer() {
            @Override
            public void onSuccess() {
                listener.onReceiveAdSuccess();
                final FrameLayout splash = new FrameLayout(ctx);
                splash.setTag(TAG_SPLASH);
                splash.setBackgroundColor(Color.rgb(240, 160, 40));
                splash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClickAd();
                    }
                });
                TextView text = new TextView(ctx);
                text.setText("开屏广告");
                text.setTextSize(28);
                splash.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                // 展示时间到或点跳过即关闭
                final Runnable close = new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(splash);
                        listener.onCloseAd();
                    }
                };
                TextView skip = new TextView(ctx);
                skip.setTag(TAG_SPLASH_SKIP);
                skip.setText("跳过");
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeCallbacks(close);
                        close.run();
                    }
                });
                splash.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

                container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onShowAd();
                handler.postDelayed(close, DAULocalConfig.splashShowMs);
            }

            @Override
            public void onFail(String error) {
                listener.onReceiveAdFailed(error);
            }
        });
    }

    /////////////////////////////// banner

    /** Lays the banner container on the activity, hidden until showBanner. */
    public void initBanner(Context ctx, DAUBannerListener listener) {
        hiddenBanner();
        bannerCtx = ctx;
        bannerListener = listener;
        bannerRoot = new FrameLayout(ctx);
        bannerRoot.setTag(TAG_BANNER);
        bannerRoot.setVisibility(View.GONE);
        ((Activity) ctx).addContentView(bannerRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** gravity: 2 at the top of the screen, any other (the game's 1) at the bottom. */
    public void showBanner(int gravity) {
        log("showBanner " + gravity);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerRoot.getLayoutParams();
        params.gravity = (gravity == 2 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        bannerRoot.setLayoutParams(params);
        bannerRoot.setVisibility(View.VISIBLE);
        if (bannerAdapter == null) {
            requestBanner();
        }
    }

    /** Hides the container and clears the banner; the next showBanner requests a new one. */
    public void hiddenBanner() {
        log("hiddenBanner");
        if (bannerRoot != null) {
            bannerRoot.setVisibility(View.GONE);
        }
        if (bannerAdapter != null) {
            handler.removeCallbacks(bannerTimeOut);
            bannerAdapter.finish();
            bannerAdapter = null;
        }
    }

    private void requestBanner() {
        DAUBannerConfig config = DAULocalConfig.banner;
        log("banner request, platform " + config.adPlatDistribConfig.platId);
        final DAUBannerAdapter adapter = new UniplayBannerAdapter(bannerRoot, bannerCtx, config,
                config.adPlatDistribConfig, bannerCoreListener);
        bannerAdapter = adapter;
        if (!adapter.startRequestAd()) {
            bannerAdapter = null;
            bannerListener.onReceiveAdFailed("request not started");
            return;
        }
        bannerTimeOut = new Runnable() {
            @Override
            public void run() {
                log("banner request time out");
                adapter.isTimeOut = true;
                adapter.requestTimeOut();
                bannerAdapter = null;
                bannerListener.onReceiveAdFailed("request time out");
            }
        };
        handler.postDelayed(bannerTimeOut, config.reqOutTime);
    }

    private DAUBannerCoreListener bannerCoreListener = new DAUBannerCoreListener() {
        @Override
        public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
            if (adapter == bannerAdapter) {
                handler.removeCallbacks(bannerTimeOut);
            }
            bannerListener.onReceiveAdSuccess();
        }

        @Override
        public void onReceiveAdFailed(DAUBannerAdapter adapter, String error) {
            if (adapter == bannerAdapter) {
                handler.removeCallbacks(bannerTimeOut);
                bannerAdapter = null;
            }
            bannerListener.onReceiveAdFailed(error);
        }

        @Override
        public void onShowAd(DAUBannerAdapter adapter) {
            bannerListener.onShowAd();
        }

        @Override
        public void onClickAd(DAUBannerAdapter adapter) {
            bannerListener.onClickAd();
        }
    };

    /////////////////////////////// 插屏

    public void initInterstitial(Context ctx, DAUInterstitialListener listener) {
        if (interAdapter != null) {
            handler.removeCallbacks(interTimeOut);
            interAdapter.finish();
            interAdapter = null;
        }
        interCtx = ctx;
        interListener = listener;
    }

    /** Requests an interstitial unless one is loading, ready or showing, or none is set up yet. */
    public void loadInterstitial() {
        if (interAdapter != null || interListener == null) {
            return;
        }
        DAUInterstitialConfig config = DAULocalConfig.interstitial;
        log("interstitial request, platform " + config.adPlatDistribConfig.platId);
        final DAUInterstitialAdapter adapter = new UniplayInterstitialAdapter(interCtx, config,
                config.adPlatDistribConfig, interCoreListener);
        interAdapter = adapter;
        if (!adapter.startRequestAd()) {
            interAdapter = null;
            interListener.onReceiveAdFailed("request not started");
            return;
        }
        interTimeOut = new Runnable() {
            @Override
            public void run() {
                log("interstitial request time out");
                adapter.isTimeOut = true;
                adapter.requestTimeOut();
                interAdapter = null;
                interListener.onReceiveAdFailed("request time out");
            }
        };
        handler.postDelayed(interTimeOut, config.reqOutTime);
    }

    public boolean isInterstitialReady() {
        return interAdapter != null && interAdapter.isLoaded();
    }

    /** Shows a ready interstitial; with none ready, requests one for the next time. */
    public void showInterstitial() {
        if (isInterstitialReady()) {
            interAdapter.startShowAd();
        } else {
            log("interstitial not ready");
            loadInterstitial();
        }
    }

    private DAUInterstitialCoreListener interCoreListener = new DAUInterstitialCoreListener() {
        @Override
        public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
            if (adapter == interAdapter) {
                handler.removeCallbacks(interTimeOut);
            }
            interListener.onReceiveAdSuccess();
        }

        @Override
        public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error) {
            if (adapter == interAdapter) {
                handler.removeCallbacks(interTimeOut);
                interAdapter = null;
            }
            interListener.onReceiveAdFailed(error);
        }

        @Override
        public void onShowAd(DAUInterstitialAdapter adapter) {
            interListener.onShowAd();
        }

        @Override
        public void onClickAd(DAUInterstitialAdapter adapter) {
            interListener.onClickAd();
        }

        @Override
        public void onCloseAd(DAUInterstitialAdapter adapter) {
            interListener.onCloseAd();
            // 关闭后清掉这条, 请求下一条
            if (adapter == interAdapter) {
                interAdapter.finish();
                interAdapter = null;
                loadInterstitial();
            }
        }
    };

    /////////////////////////////// 激励视频

    public void initVideo(Context ctx, DAUVideoListener listener) {
        videoCtx = ctx;
        videoListener = listener;
    }

    /** Requests a video unless one is loading or ready. */
    public void loadVideo() {
        if (isVideoLoading || isVideoReady) {
            return;
        }
        isVideoLoading = true;
        requestAd(videoCtx, new Answer() {
            @Override
            public void onSuccess() {
                isVideoLoading = false;
                isVideoReady = true;
                videoListener.onVideoAdLoaded();
            }

            @Override
            public void onFail(String error) {
                isVideoLoading = false;
                videoListener.onVideoAdFailedToLoad(error);
            }
        });
    }

    public boolean isVideoReady() {
        return isVideoReady;
    }

    /**
     * Plays a ready video over the activity: rewarded and completed once played through
     * (DAULocalConfig.videoPlayMs); the close control closes it at any time.
     */
    public void showVideo() {
        if (!isVideoReady) {
            log("video not ready");
            return;
        }
        isVideoReady = false;
        Activity act = (Activity) videoCtx;
        FrameLayout screen = new FrameLayout(act);
        screen.setTag(TAG_VIDEO);
        screen.setBackgroundColor(Color.BLACK);
        screen.setClickable(true);
        TextView text = new TextView(act);
        text.setText("激励视频");
        text.setTextColor(Color.WHITE);
        screen.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(act);
        close.setTag(TAG_VIDEO_CLOSE);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideo();
            }
        });
        screen.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        act.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView = screen;

        videoEnd = new Runnable() {
            @Override
            public void run() {
                videoListener.onVideoRewarded("video reward");
                videoListener.onVideoCompleted();
            }
        };
        videoListener.onVideoStarted();
        handler.postDelayed(videoEnd, DAULocalConfig.videoPlayMs);
    }

    private void closeVideo() {
        // 未播完就关闭: 没有奖励
        handler.removeCallbacks(videoEnd);
        ((ViewGroup) videoView.getParent()).removeView(videoView);
        videoView = null;
        videoListener.onVideoAdClosed();
    }

    /////////////////////////////// 原生

    /** Answers with up to num ads (at most DAULocalConfig.nativeFill). */
    public void requestNativeAds(final String posId, final int num, Context ctx, final DAUNativeListener listener) {
        log("requestNativeAds " + posId + " " + num);
        requestAd(ctx, new Answer() {
            @Override
            public void onSuccess() {
                List<DAUNativeAdsInfo> list = new ArrayList<DAUNativeAdsInfo>();
                int count = Math.min(num, DAULocalConfig.nativeFill);
                for (int i = 0; i < count; i++) {
                    DAUNativeAdsInfo info = new DAUNativeAdsInfo(posId + " 广告 " + (nativeAds.size() + 1),
                            "DAU 推荐", ICON_URL, IMAGE_URL, "DAU");
                    list.add(info);
                    nativeAds.add(info);
                }
                listener.onReceiveNativeAdSuccess(list);
            }

            @Override
            public void onFail(String error) {
                listener.onReceiveNativeAdFailed(error);
            }
        });
    }

    /** Every native ad handed out so far, oldest first. */
    public List<DAUNativeAdsInfo> getNativeAds() {
        return nativeAds;
    }

    /////////////////////////////// 生命周期

    public void pause(Context ctx) {
        if (bannerAdapter != null) {
            bannerAdapter.onPause();
        }
    }

    public void resume(Context ctx) {
        if (bannerAdapter != null) {
            bannerAdapter.onResume();
        }
    }

    public void onConfigurationChanged(Context ctx, Configuration newConfig) {
        log("onConfigurationChanged orientation " + newConfig.orientation);
    }

    /** A playing video takes the back key and closes. */
    public boolean onBackPressed() {
        if (videoView != null) {
            closeVideo();
            return true;
        }
        return false;
    }

    /** Clears the banner, the interstitial and the video and drops the answers still pending. */
    public void onDestroy() {
        hiddenBanner();
        if (interAdapter != null) {
            interAdapter.finish();
            interAdapter = null;
        }
        handler.removeCallbacksAndMessages(null);
        isVideoLoading = false;
        isVideoReady = false;
        videoView = null;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug("DAUAdzManager " + msg);
    }
}
