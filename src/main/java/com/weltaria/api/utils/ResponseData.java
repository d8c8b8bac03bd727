/*
 * A mutable holder for one ad's data: size, close button size, text, image, icon and HTML
 * addresses, display flags, tracking maps and a deep link. Each field is read and written through
 * a plain getter and setter. Most fields start with non-null defaults, so a reader that never set
 * them gets an empty string, false, zero or the shown value; the maps and adDeepLink start as
 * null. Setters store the given reference as is, so a getter returns the same map instance that
 * was set.
 */
package com.weltaria.api.utils;

import java.util.Map;

public class ResponseData {

    
    private int width;  //广告尺寸

    private int height; //广告尺寸

    /**
     * The getter and setter keep the spelling Wdith, so callers must use getCloseBtnWdith and
     * setCloseBtnWdith.
     */
    private int closeBtnWdith;  //关闭按钮尺寸

    private int closeBtnHeight; //关闭按钮尺寸

    private String url = "";

    private String logoUrl = "";

    /**
     * adType is a String whose default is the text "1", so comparisons must use string equality,
     * not numeric checks.
     */
    private String adType = "1";
    
    /**
     * Title, Subhead and Text start with capital letters, so their setters can assign the bare
     * field name; the lower-case parameter names keep this unambiguous.
     */
    private String Title = "";
    
    private String Subhead = "";  //简介
    
    private String Text = "";
    
    private String actionType = "";
    
    /**
     * bgcolor defaults to white in #RRGGBB form.
     */
    private String bgcolor = "#FFFFFF";
    
    private int countDown = 5000;
    
    private String iconUrl = "";

    private String htmlUrl = "";

    /**
     * These flags are Boolean objects, not primitives. A setter may store null, and unboxing that
     * null in a caller's if statement throws NullPointerException.
     */
    private Boolean hiddenCountDown = false;

    private Boolean isClickClose = false;

    private Boolean isShowWebView = true;

    private Boolean isShowCloseButton = false;

    private Boolean isDeBug = false;

    /**
     * closeType starts at 0, like clickPositionType below.
     */
    private int closeType = 0;

    /**
     * Primitive booleans, unlike the Boolean fields above, cannot be null and use is-prefixed
     * getters.
     */
    private boolean clickRquestNext = true;//广告是否需要点击获取下一条数据。

    /**
     * adDeepLink is the only String field that defaults to null, so callers must null-check it
     * rather than test for an empty string.
     */
    private String adDeepLink = null;//广告方DeepLink

    private boolean showDownloadConfirm = false;//是否显示下载确认对话框，默认不显示

    private int clickPositionType = 0;//点击位置，默认为0

    public int getWidth() {
        return width;
    }

    /**
     * Setters accept any value, including negative sizes or null strings, without checking.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public int getCloseBtnWdith() {
        return closeBtnWdith;
    }

    public void setCloseBtnWdith(int closeBtnWdith) {
        this.closeBtnWdith = closeBtnWdith;
    }

    public int getCloseBtnHeight() {
        return closeBtnHeight;
    }

    public void setCloseBtnHeight(int closeBtnHeight) {
        this.closeBtnHeight = closeBtnHeight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }


    /**
     * The three maps are null until set and hold untyped values, so callers cast each value they
     * read.
     */
    private Map<String, Object> urlAction;

    public Map<String, Object> getUrlAction() {
        return urlAction;
    }

    public void setUrlAction(Map<String, Object> urlAction) {
        this.urlAction = urlAction;
    }

    private Map<String, Object> tracking;

    public Map<String, Object> getTracking() {
        return tracking;
    }

    public void setTracking(Map<String, Object> tracking) {
        this.tracking = tracking;
    }

    private Map<String, Object> DLtracking;
    public Map<String, Object> getDLtracking() {
        return DLtracking;
    }

    public void setDLtracking(Map<String, Object> dLtracking) {
        DLtracking = dLtracking;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubhead() {
        return Subhead;
    }

    public void setSubhead(String subhead) {
        Subhead = subhead;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public int getCountDown() {
        return countDown;
    }
    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }


    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public Boolean getHiddenCountDown() {
        return hiddenCountDown;
    }

    public void setHiddenCountDown(Boolean hiddenCountDown) {
        this.hiddenCountDown = hiddenCountDown;
    }

    public Boolean getIsClickClose() {
        return isClickClose;
    }

    public void setIsClickClose(Boolean isClickClose) {
        this.isClickClose = isClickClose;
    }

    public Boolean getIsShowWebView() {
        return isShowWebView;
    }

    public void setIsShowWebView(Boolean isShowWebView) {
        this.isShowWebView = isShowWebView;
    }

    public Boolean getIsShowCloseButton() {
        return isShowCloseButton;
    }

    public void setIsShowCloseButton(Boolean isShowCloseButton) {
        this.isShowCloseButton = isShowCloseButton;
    }

    public Boolean getIsDeBug() {
        return isDeBug;
    }

    public void setIsDeBug(Boolean isDeBug) {
        this.isDeBug = isDeBug;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public boolean isClickRquestNext() {
        return clickRquestNext;
    }

    public void setClickRquestNext(boolean clickRquestNext) {
        this.clickRquestNext = clickRquestNext;
    }

    public String getAdDeepLink() {
        return adDeepLink;
    }

    public void setAdDeepLink(String adDeepLink) {
        this.adDeepLink = adDeepLink;
    }

    public boolean isShowDownloadConfirm() {
        return showDownloadConfirm;
    }

    public void setShowDownloadConfirm(boolean showDownloadConfirm) {
        this.showDownloadConfirm = showDownloadConfirm;
    }

    public int getClickPositionType() {
        return clickPositionType;
    }

    public void setClickPositionType(int clickPositionType) {
        this.clickPositionType = clickPositionType;
    }
}
