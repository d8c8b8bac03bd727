/*
 * Handles feed ads without building any views: it reports show, click, deep-link and download
 * events through TrackUtils. trackUtils is created in requestFeed, so requestFeed must run before
 * attachAdView, onClickAd or the download callbacks. A click first tries the ad's deep link. If
 * that is empty, a web URL, or fails to launch, it opens the "atu" URL by action type: an in-app
 * web view, a download (optionally confirmed by dialog), or an external ACTION_VIEW. The
 * DownLoadListener callbacks map each download stage to its own track event.
 */
package com.weltaria.api.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.weltaria.api.base.BaseData;
import com.weltaria.api.utils.BaseDataDelegate;
import com.weltaria.api.utils.DownLoadUtils;
import com.weltaria.api.utils.InAppWebViewAct;
import com.weltaria.api.utils.Constant;
import com.weltaria.api.utils.Logger;
import com.weltaria.api.utils.Position;
import com.weltaria.api.utils.ResponseData;
import com.weltaria.api.utils.TrackUtils;
import com.weltaria.api.utils.TypeUtil;

public class NativeAds extends BaseData implements DownLoadUtils.DownLoadListener {


    /**
     * Stays null until the first requestFeed call.
     */
    private TrackUtils trackUtils;

    public NativeAds(Context context) {
        // "feed" is passed to the base as the position type and is later used as positionType in
        // logs and tracking.
        super(context, "feed");
    }

    @Override
    public void requestFeed(int apiID, String appKey, String spaceId, BaseDataDelegate delegate) {
        // Created only once, so later calls reuse the apiID from the first request.
        if (trackUtils == null) {
            trackUtils = new TrackUtils(ctx, volleySingleton, apiID, positionType);
        }
        super.requestFeed(apiID, appKey, spaceId, delegate);
    }


    public void attachAdView(ResponseData data, ViewGroup view) {
        // Only records a show event for the given ad data.
        trackUtils.doTrack(data, "Track_Show");
    }

    public void onClickAd(ResponseData data, Position pos) {
        // A null ad is ignored, with no tracking.
        if (data == null) {
            return;
        }
        String dpUrl = data.getAdDeepLink();
        // The click URL is read from the "atu" key of the URL action map, defaulting to null.
        String url = TypeUtil.ObjectToStringDef(data.getUrlAction().get("atu"),
                null);
        // A successful deep link ends handling here, so the URL is neither opened nor
        // click-tracked.
        if (deepLink(dpUrl, data)) {
            Logger.warn(positionType, "deeplink成功，不在继续打开URL.");
        } else if (url == null || url.isEmpty()) {
            Logger.warn(positionType, "点击广告URL为空");
        } else {
            if (pos != null)
                Logger.info(positionType, String.format(
                        "点击广告,位置为：down(%d, %d),up(%d, %d), url=%s", pos.down_x,
                        pos.down_y, pos.up_x, pos.up_y, url));
            // The action type string is parsed as an integer to choose between in-app web view,
            // download, and any other value, which opens the URL in an external ACTION_VIEW.
            if (Constant.DBTActionType.WEBVIEWINAPP == Integer.parseInt(data.getActionType())) {
                Intent intent = new Intent(ctx, InAppWebViewAct.class);
                intent.putExtra("url", url);
                ctx.startActivity(intent);
            } else if (Constant.DBTActionType.DOWNLOAD == Integer.parseInt(data.getActionType())) {
                downloadApp(ctx, url, data);
            } else {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                ctx.startActivity(it);
            }
            // A click is recorded only after the URL has been handed off.
            trackUtils.doTrack(data, "Track_Click", pos);
        }
    }


    private void downloadApp(final Context ctx, final String url, final ResponseData data) {
        // When the ad data asks for it, the download starts only after the user confirms in a
        // dialog. Cancelling just closes the dialog.
        if (data.isShowDownloadConfirm()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage("下载提示框");
            builder.setPositiveButton("确定下载",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            downloadAppAction(ctx, url, data);
                            dialog.dismiss();
                        }
                    });

            builder.setNeutralButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            downloadAppAction(ctx, url, data);
        }

    }

    private void downloadAppAction(final Context ctx, final String url, final ResponseData data) {
        // This object is passed as the listener, so download progress comes back through the
        // callbacks below.
        DownLoadUtils downLoadUtils = new DownLoadUtils(ctx, url, data, this);
        downLoadUtils.downloadAPK();
    }

    private boolean deepLink(final String deepLinkUrl, final ResponseData data) {
        boolean ret = true;
        if (deepLinkUrl == null || deepLinkUrl.length() == 0) {
            return false;
        }
        // Empty, http and ftp links return false so they are handled as normal URLs.
        if (deepLinkUrl.startsWith("http") || deepLinkUrl.startsWith("ftp")) {
            return false;
        }
        try {
            Logger.info(positionType,
                    "使用Deeplink:" + deepLinkUrl);
            // Parsed with URI_INTENT_SCHEME. BROWSABLE is added, and component and selector are
            // cleared, so the target is resolved only from the link's own data.
            Intent intent = Intent.parseUri(deepLinkUrl,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            ctx.startActivity(intent);
            // The deep-link event is tracked only if startActivity did not throw.
            trackUtils.doTrack(data, "Track_deeplink");
        } catch (Exception e) {
            // Any exception from parsing or launching counts as failure, so the click falls back
            // to the URL.
            ret = false;
        }
        return ret;
    }

    protected void onDestroy() {
        // Only logs; nothing is released here.
        Logger.info(positionType, "销毁广告:onDestroy");
    }

    /**
     * The callbacks below map each download stage to one track event: begin, fail, access, install
     * and open.
     */
    @Override
    public void downloadStart(String url, ResponseData data) {
        Logger.info(positionType, "开始上报");
        trackUtils.doTrack(data, "download_begin");
    }

    @Override
    public void downloadFail(String url, String error, ResponseData data) {
        Logger.info(positionType, "下载失败上报");
        trackUtils.doTrack(data, "download_fail");
    }

    @Override
    public void downloadSuccess(String localPath, ResponseData data) {
        Logger.info(positionType, "下载完成上报");
        trackUtils.doTrack(data, "download_access");
    }

    @Override
    public void install(String pkg, ResponseData data) {
        Logger.info(positionType, "安装完成上报：" + pkg);
        trackUtils.doTrack(data, "download_install");
    }

    @Override
    public void open(String pkg, ResponseData data) {
        Logger.info(positionType, "打开App上报：" + pkg);
        trackUtils.doTrack(data, "download_open");
    }

}
