/*
 * Shows an interstitial ad over a full-screen translucent overlay that swallows touches. Image and
 * HTML ads are scaled to fit within 80% of the screen, keeping their aspect ratio. Text and
 * icon-plus-text ads are rejected with a failed status. After a failure it keeps requesting
 * further ads in the list. Once adsLevel passes 10, it instead posts MSG_INSERT_ROTATE so the
 * whole list is retried 30 seconds later.
 */
package com.weltaria.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltaria.api.base.BaseView;
import com.weltaria.api.config.bean.Platform;
import com.weltaria.api.utils.Constant;
import com.weltaria.api.utils.Logger;
import com.weltaria.api.utils.RequestUtil;

/********************************************************************
 * 文件名 ：    InsertView.java
 * <p/>
 * 作用：插屏广告总控制类
 * ********************************************************************/

public class InsertView extends BaseView {

    /**
     * Passed to the base constructors as the ad type and used as the log tag.
     */
    private static final String ADAPTERTYPE = "itst";

    public InsertView(Context ctx, int apiID, String appId, String spaceId) {
        super(ctx, ADAPTERTYPE, apiID, appId, spaceId);
    }

    public InsertView(Context ctx) {
        super(ctx, ADAPTERTYPE);
    }

    @Override
    protected void addRootView(RelativeLayout rootView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // ARGB colour with alpha 0xb0 (176 of 255), which dims the content behind the ad.
        this.rootView.setBackgroundColor(0xb0000000);
        // 阻止点击透传
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay, so views underneath never
                // receive it.
                return true;
            }
        });
        addView(this.rootView, layoutParams);
    }

    @Override
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        int width = data.getWidth();
        int height = data.getHeight();
        // If the ad data has no usable size, a 480x700 default is fitted instead.
        if (width <= 0 || height <= 0) {
            width = 480;
            height = 700;
        }

        // 取手机分辨率的80%作为最大尺寸
        int deviceWidth = (int) (RequestUtil.getDeviceSceenWidth(ctx)
                * 0.8);

        int deviceHeight = (int) (RequestUtil
                .getDeviceSceenHeight(ctx) * 0.8);

        float scaleX = 1f;
        // Fits the ad into 80% of the screen. If scaling to the full allowed width keeps the
        // height inside the limit, width is used; otherwise height is used. Example: 1080x1920
        // gives a limit of 864x1536, and a 480x700 ad scales by 1.8 to 864x1260.
        if ((float) deviceWidth / (float) width * (float) height < deviceHeight) {
            scaleX = (float) deviceWidth / (float) width;
        } else {
            scaleX = (float) deviceHeight / (float) height;
        }

        width = (int) (scaleX * (float) width);
        height = (int) (scaleX * (float) height);

        // WAP页面尺寸设置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layoutParams.setMargins(0, 0, 0, 0);
        Logger.info(ADAPTERTYPE, "html webview size:" + width + "-" + height);
        return layoutParams;
    }

    @Override
    protected void addImages(Bitmap bitmap) {
        Logger.info(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // 取手机分辨率的80%作为最大尺寸
        int deviceWidth = (int) (RequestUtil
                .getDeviceSceenWidth(ctx) * 0.8);

        int deviceHeight = (int) (RequestUtil
                .getDeviceSceenHeight(ctx) * 0.8);

        float scaleX = 1f;
        // Same fit as the HTML case, using the bitmap's pixel size. Example: on a 1920x1080
        // landscape screen the limit is 1536x864, and a 600x500 bitmap scales by 1.728 to
        // 1036x864.
        if ((float) deviceWidth / (float) w * (float) h < deviceHeight) {
            scaleX = (float) deviceWidth / (float) w;
        } else {
            scaleX = (float) deviceHeight / (float) h;
        }

        w = (int) (scaleX * (float) w);
        h = (int) (scaleX * (float) h);

        // 设置广告居中显示
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, 0, 0);
        ImageView imageView = new ImageView(ctx);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(Constant.VIEEWID_IMAGE);
        imageView.setPadding(0, 0, 0, 0);
        rootView.addView(imageView, layoutParams);

        // LOGO
        addLogo(imageView);
        // 提示广告字样
        addAdsFont();
        // 关闭按钮
        addCloseButton(imageView);
        // 事件绑定
        imageView.setOnTouchListener(onTouchListener);

        // Called after the image and its decorations are added; null is passed because the bitmap
        // is already shown.
        super.addImages(null);
    }

    /**
     * 插屏失败时继续请求下一组广告，超过10组后延迟30秒重新请求整个列表
     */
    @Override
    protected void failRequestAgain() {
        // Base handling runs first, then adsLevel decides between trying the next ad now and
        // pausing before a full retry.
        super.failRequestAgain();
        Platform platform = getPlatform(ctx);
        // 如果当前轮询数大于10组还是失败，则延迟后重新请求
        if (adsLevel > 10) {
            Logger.info(ADAPTERTYPE, "插屏整个列表失败，即将重新请求");
            Message msg = new Message();
            msg.what = BaseView.MsgWhat.MSG_INSERT_ROTATE.ordinal();
            // 30000 ms delay before the whole list is requested again, instead of looping straight
            // away.
            handler.sendMessageDelayed(msg, 30000);
            return;
        }
        // 否则继续请求下一个广告
        request(platform);
    }

    @Override
    protected boolean closeRequestAgain() {
        // Whether to request again after closing follows the isRotate flag from the base class.
        return isRotate;
    }

    /**
     * 插屏不支持图文广告，直接返回失败
     */
    @Override
    protected void doImageTxt(Bitmap bitmap) {
        //Image-Txt广告不适合插屏
        setAdStatus(AdStatus.RequestFail, "插屏暂不支持使用图文拼装广告");
    }

    /**
     * 插屏不支持文本广告，直接返回失败
     */
    @Override
    protected void doTxt() {
        // Reported as a failure so the base failure path can move on to another ad.
        setAdStatus(AdStatus.RequestFail, "插屏暂不支持使用文本拼装广告");
    }

}
