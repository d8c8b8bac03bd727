/*
 * Lays out a banner ad inside a strip 100dp high and chooses one of three renderings: image, icon
 * plus text, or text only. addImages shows the bitmap centred at the size that
 * SDKCommonFunc.getBannerSize gives. In portrait, if that width is no more than half the screen
 * width, it retags the ad as "img_txt" and hands off to doImageTxt. doImageTxt loads the icon
 * through Volley when no bitmap is supplied. A loaded icon goes to addIcon, while a null bitmap or
 * a request error goes to doTxt. Both paths end in addText, which builds the text lines, adds the
 * logo, ad label and close button, and reports the result through setAdStatus.
 */
package com.weltaria.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.api.base.BaseView;
import com.weltaria.api.utils.AdSize;
import com.weltaria.api.utils.Constant;
import com.weltaria.api.utils.Logger;
import com.weltaria.api.utils.Position;
import com.weltaria.api.utils.RequestUtil;
import com.weltaria.api.utils.SDKCommonFunc;

/********************************************************************
 * 文件名 ：    BannerView.java
 * <p/>
 * 作用：分发层，将不同内容的Banenr广告进行分发显示，或返回广告状态。
 * <p/>
 * 例如：目前Banenr位支持纯文本、图文、图片;则可能返回四种不同内容，本层则负责的对内容进行分发顶替
 * <p/>
 ********************************************************************/


public class BannerView extends BaseView {

    /**
     * Passed to the base constructors as the ad type and used as the log tag throughout.
     */
    private static final String ADAPTERTYPE = "ban";
    /**
     * Set through showClose. When true, getCloseButtomType returns the in-view close button
     * instead of the base class's choice.
     */
    private boolean showClose = false;

    public BannerView(Context ctx) {
        super(ctx, ADAPTERTYPE);
    }

    public BannerView(Context ctx, int apiID, String app_id, String location_id) {
        super(ctx, ADAPTERTYPE, apiID, app_id, location_id);
    }

    @Override
    protected void addRootView(RelativeLayout rootView) {
        // Adding a view that already has a parent throws IllegalStateException, so the field
        // rootView is detached from any earlier parent before it is re-added. Note that the
        // parameter is not used; the field is.
        if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RequestUtil.changeDensity(ctx, 100));
        addView(this.rootView, layoutParams);
    }

    /**
     * Landscape uses a fixed width of 720 converted by changeDensity, and portrait uses the full
     * screen width. Height is always 100 converted the same way. For example, a 1080x1920 portrait
     * screen gives a width of 1080 and a centred strip.
     */
    @Override
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        int deviceWidth = RequestUtil.getDeviceSceenWidth(ctx);
        int deviceHeight = RequestUtil.getDeviceSceenHeight(ctx);
        int width;
        int height = 100;
        // 根据横竖屏，作不同的布局处理
        if (deviceWidth > deviceHeight) {
            width = RequestUtil.changeDensity(ctx, 720);
        } else {
            width = deviceWidth;
        }
        // Wap页面居中显示
        RelativeLayout.LayoutParams image_RlLayoutParams = new RelativeLayout.LayoutParams(width,
                RequestUtil.changeDensity(ctx, height));
        image_RlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        image_RlLayoutParams.setMargins(0, 0, 0, 0);
        // The logged height is the raw 100, before density conversion.
        Logger.info(ADAPTERTYPE, "html webview size:" + width + "-" + height);
        return image_RlLayoutParams;
    }


    @Override
    protected void addImages(Bitmap bitmap) {

        // Clears the previous ad's views so a rotation does not stack a new ad on top of the old
        // one.
        rootView.removeAllViews();

        // 当广告获取到后，从队列中拿到指定内容后作广告显示
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        AdSize bannerSize = SDKCommonFunc.getBannerSize(ctx, width, height);

        // 适配banner广告,图片适配
        if (RequestUtil.getDeviceSceenWidth(ctx) < RequestUtil.getDeviceSceenHeight(ctx)) {
            // Example: on a portrait screen 1080 wide, a banner size of 540 or less is treated as
            // too narrow. The ad is then rebuilt as icon plus text from the ad data's icon URL,
            // because null is passed.
            if (bannerSize.width <= RequestUtil.getDeviceSceenWidth(ctx) / 2) {
                Logger.info(ADAPTERTYPE, String.format("当前Banner图片宽高:(%d, %d), 不适合作为Banenr, 转为图文广告处理。", width, height));
                // The ad type is updated before the fallback so the data matches what is now
                // shown.
                data.setAdType("img_txt");
                doImageTxt(null);
                return;
            }
        }


        // ＝＝＝＝＝＝＝＝成功的代码段＝＝＝＝＝＝＝＝＝＝
        Logger.info(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");
        // 设置广告居中显示
        RelativeLayout.LayoutParams image_RlLayoutParams = new RelativeLayout.LayoutParams(bannerSize.width, bannerSize.height);
        image_RlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        image_RlLayoutParams.setMargins(0, 0, 0, 0);
        ImageView imageView = new ImageView(ctx);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(Constant.VIEEWID_IMAGE);
        imageView.setPadding(0, 0, 0, 0);
        rootView.addView(imageView, image_RlLayoutParams);

        // LOGO
        addLogo(imageView);
        // 提示广告字样
        addAdsFont();
        // 关闭按钮
        addCloseButton(imageView);

        // 事件绑定
        imageView.setOnTouchListener(onTouchListener);
        // Runs only after the image, logo, label and close button are in place. Null is passed
        // because the bitmap is already shown here.
        super.addImages(null);


    }

    /**
     * Volley success callback for the icon request made in doImageTxt. A null bitmap is treated
     * like a failure and falls back to text only.
     */
    private Response.Listener<Bitmap> doIconSuccess = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
            if (response == null) {
                Logger.warn(ADAPTERTYPE, "图文广告bitmap为空,转为文字广告处理.");
                doTxt();
            } else {
                addIcon(response);
            }

        }
    };

    private Response.ErrorListener doIconFail = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any request error also drops to text only, so an icon-plus-text ad can still show
            // its title and text.
            Logger.warn(ADAPTERTYPE, "图文广告bitmap为空,转为文字广告处理.请求错误:" + error.getMessage());
            doTxt();
        }
    };

    /**
     * 当广告获取后，从队列中拿到指定内容后作广告显示
     */
    @Override
    protected void doImageTxt(Bitmap bitmap) {

        // Clears the old content first. With no bitmap, the icon is fetched asynchronously and the
        // layout continues in doIconSuccess or doIconFail. With a bitmap, it goes straight to
        // addIcon.
        rootView.removeAllViews();
        // 当广告获取到后，从队列中拿到指定内容后作广告显示。
        Logger.info(ADAPTERTYPE, "开始处理图文广告");

        if (bitmap == null) {
            // 主动请求imgURL图片
            String iconURL = data.getIconUrl();
            Logger.info(ADAPTERTYPE, "图文广告URL:" + iconURL);
            // A maximum width and height of 0 tells Volley to decode at full size. RGB_565 stores
            // no alpha channel and uses two bytes per pixel.
            ImageRequest imgRequest = new ImageRequest(iconURL, doIconSuccess, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    doIconFail);
            volleySingleton.addToRequestQueue(imgRequest);
        } else {
            addIcon(bitmap);
        }

    }

    /**
     * 当广告获取后，从队列中拿到指定内容后作广告显示
     */
    @Override
    protected void doTxt() {

        // 当广告获取到后，从队列中拿到指定内容后作广告显示。
        Logger.info(ADAPTERTYPE, "开始处理文本广告");
        // No view is cleared here. With a null anchor, the text helpers clear rootView themselves
        // before adding text.
        addText(null, data.getTitle(), data.getText());
        // The listener goes on the whole root because a text-only ad has no image view to attach
        // it to.
        rootView.setOnTouchListener(onTouchListener);

    }

    @Override
    protected void addIcon(Bitmap bitmap) {
        // 当前位置仅做banner的的图文处理,非Banner则做一下限制
        if (!ADAPTERTYPE.equals("ban")) {
            Logger.warn(ADAPTERTYPE, "图文广告只适配banner广告位。");
            data.setAdType("txt");
            setAdStatus(AdStatus.RequestFail);
            return;
        }
        // ＝＝＝＝＝＝＝＝成功的代码段＝＝＝＝＝＝＝＝＝＝
        bitmap = SDKCommonFunc.resizeImage(ctx, bitmap, 100);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger.info(ADAPTERTYPE, "图文广告获取成功,开始填充图文广告");
        RelativeLayout.LayoutParams image_RlLayoutParams = new RelativeLayout.LayoutParams(RequestUtil.changeDensity(ctx, width),
                RequestUtil.changeDensity(ctx, height));
        image_RlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        image_RlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Raw 10px left margin, not density-converted, keeps the icon off the left edge.
        image_RlLayoutParams.setMargins(10, 0, 0, 0);
        ImageView imageView = new ImageView(ctx);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The id is what lets the text views be placed RIGHT_OF the icon.
        imageView.setId(Constant.VIEEWID_IMAGE);
        imageView.setPadding(0, 0, 0, 0);
        rootView.addView(imageView, image_RlLayoutParams);

        // Passing the icon as anchor places the text to its right and stops the text helpers from
        // clearing the root, which would remove the icon.
        addText(imageView, data.getTitle(), data.getText());
        // 事件绑定
        rootView.setOnTouchListener(onTouchListener);

    }

    @Override
    protected void addText(View relativeView, String title, String text) {

        // If both title and text are empty, the request fails and nothing is added, not even the
        // logo or close button.
        if (((title == null || title.length() == 0) && (text == null || text.length() == 0))) {
            setAdStatus(AdStatus.RequestFail, "文本(图文)广告请求错误,文本内容为空");
            return;
        }

        // A single present field gets one centred line. Two fields get title above and text below.
        if ((title == null || title.length() == 0) && (text != null && text.length() > 0)) {
            this.setTextOnlyOneLine(relativeView, text);
        } else if (title != null && title.length() > 0 && (text == null || text.length() == 0)) {
            this.setTextOnlyOneLine(relativeView, title);
        } else {
            this.setTextTwoLine(relativeView, title, text);
        }

        // Null anchors place the logo and close button relative to the root rather than to an
        // image.
        addLogo(null);
        // 提示广告字样
        addAdsFont();
        // 关闭按钮
        addCloseButton(null);
        rootView.setBackgroundColor(Color.WHITE);
        // Success is reported only after all text and decorations have been added.
        setAdStatus(AdStatus.RequestSuccess);

    }

    private void setTextOnlyOneLine(View relativeView, String title) {

        int width = RequestUtil.getDeviceSceenWidth(ctx);
        // Text scales linearly with screen width against a 720 base. For example, a 1080-wide
        // screen gives a factor of 1.5, so 14 becomes a text size of 21.
        float density = (float) width / 720f;
        // 广告标题
        TextView tv_title = new TextView(ctx);
        tv_title.setText(title);
        tv_title.setTextSize(14 * density);
        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        tv_title.getPaint().setFakeBoldText(true);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        // Despite the single-line layout, one long string may wrap to two lines before it is
        // ellipsized.
        tv_title.setMaxLines(2);

        RelativeLayout.LayoutParams params_title = null;
        int viewId_title = -1;
        // A non-null anchor means an icon is already in the root and must be kept. Otherwise the
        // root is cleared for a text-only layout.
        if (relativeView != null) {
            viewId_title = relativeView.getId();
        } else {
            rootView.removeAllViews();
        }
        // Fixed 100px raw height, vertically centred in the strip.
        params_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 100);
        if (viewId_title != -1) {
            params_title.addRule(RelativeLayout.RIGHT_OF, viewId_title);
        }
        params_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params_title.setMargins(15, 0, 0, 0);
        rootView.addView(tv_title, params_title);

    }

    /**
     * Title is pinned to the top and text to the bottom, each 50px high. Both are single-line and
     * ellipsized, with text sizes of 16 and 12 scaled by screen width over 720.
     */
    private void setTextTwoLine(View relativeView, String title, String text) {

        int width = RequestUtil.getDeviceSceenWidth(ctx);
        float density = (float) width / 720f;
        // 广告标题
        TextView tv_title = new TextView(ctx);
        tv_title.setText(title); // 标题
        tv_title.setTextSize(16 * density);
        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        tv_title.getPaint().setFakeBoldText(true);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setSingleLine();
        tv_title.setTextColor(Color.parseColor("#333333"));

        TextView tv_txt = new TextView(ctx);
        tv_txt.setTextSize(12 * density);
        // If the text is empty, the title is shown again in the second line.
        tv_txt.setText(text == null || text.length() == 0 ? title : text);
        tv_txt.setGravity(Gravity.CENTER_VERTICAL);
        tv_txt.setEllipsize(TextUtils.TruncateAt.END);
        tv_txt.setSingleLine();
        tv_txt.setTextColor(Color.parseColor("#333333"));

        RelativeLayout.LayoutParams params_title = null;
        RelativeLayout.LayoutParams params_txt = null;
        int viewId_title = -1;
        if (relativeView != null) {
            viewId_title = relativeView.getId();
        } else {
            rootView.removeAllViews();
        }
        params_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 50);
        // A -1 id, either from no anchor or from an anchor without an id, adds no RIGHT_OF rule,
        // so the text starts at the left edge.
        if (viewId_title != -1) {
            params_title.addRule(RelativeLayout.RIGHT_OF, viewId_title);
        }
        params_title.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params_title.setMargins(15, 0, 0, 0);
        params_txt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 50);
        if (viewId_title != -1) {
            params_txt.addRule(RelativeLayout.RIGHT_OF, viewId_title);
        }
        params_txt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params_txt.setMargins(15, 0, 0, 0);

        rootView.addView(tv_title, params_title);
        rootView.addView(tv_txt, params_txt);

    }

    @Override
    protected void setRotateTimes(int time) {
        // Resets both the default and the current countdown to the same value.
        defalutRotateTime = time;
        rotateTime = defalutRotateTime;
    }

    @Override
    protected void startRotateCountDown() {
        // Posts MSG_BANNER_ROTATE with no delay. The rotation timing itself is handled by
        // BaseView's handler.
        Message msg = new Message();
        msg.what = BaseView.MsgWhat.MSG_BANNER_ROTATE.ordinal();
        handler.sendMessageDelayed(msg, 0);
    }

    @Override
    protected void adsClickAction(Position pos) {
        super.adsClickAction(pos);
        // After the base click handling, a flag in the ad data can trigger an immediate request
        // for the next ad.
        if (data.isClickRquestNext()) {// 点击广告重新请求后续广告
            request(getPlatform(ctx));
        }
    }

    @Override
    protected CloseButtomType getCloseButtomType() {
        if (showClose) {
            return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
        }

        return super.getCloseButtomType();
    }


    /**
     * Takes effect the next time getCloseButtomType is read.
     */
    public void showClose(boolean b) {
        this.showClose = b;
    }

}
