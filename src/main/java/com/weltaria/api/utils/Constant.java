/*
 * Holds the SDK's shared constants: endpoint addresses, version numbers, view ids, result strings,
 * and the string keys for placements, tracking events, URL placeholders and ad data kinds. Every
 * member is static, so callers read values straight off the class or its nested classes without
 * creating an instance. Two fields, requestAdsCount and Ln_Skip, are not final, so any caller can
 * change them at runtime and every other reader sees the change.
 */
package com.weltaria.api.utils;

/**
 * Sdk 全局常用变量
 */
public class Constant {
	public static final String PARAMEXMLName = "API";
	public static final String URL = "http://adserver.example/AdsApiServer/api.do";
	public static final float VERSION = 4.15f;
	/**
	 * Not final, so this count is shared mutable state; it starts at 1 and any code may overwrite
	 * it.
	 */
	public static int requestAdsCount = 1;
	public static final String CONFIGURL = "http://adserver.example/AdsApiServer/apiconfig.do";
	public static final String DBTTRACKURL =  "http://adserver.example/AdsApiServer/track.do";

	public static final float CONFIGVERSION = 1.0f;
	public static final int DBVERSION = 1;
	public static final String PARAMEKEY_DBVERSION = "DBVersion";
	public static final String PARAMEKEY_UUID = "uuid";

	/**
	 * The view ids run from 100 to 106 with no gaps or repeats, so a new id must take an unused
	 * number to stay distinguishable.
	 */
	public static final int VIEEWID_IMAGE = 100;  //图片
	public static final int VIEEWID_WEBVIEW = 101; //html页面
	public static final int VIEEWID_SKIP = 102;  //跳过
	public static final int VIEEWID_CLOSE_IN_VIEW = 103; //关闭
	public static final int VIEEWID_CLOSE_OUT_VIEW = 104; //关闭按钮
	public static final int VIEEWID_CLOSE_SKIP = 105;

	public static final int VIEEWID_ICON = 106;  //图标


	public static final String ResultSuccess = "success";
	public static final String ResultFail = "failure";
	/**
	 * Not final, so the skip label text can be reassigned at runtime.
	 */
	public static String Ln_Skip = "跳过";

	/**
	 * Unlike the other nested classes, this one is static and holds ints 0 to 3. The others are
	 * inner classes, which may still declare static final String fields because those are
	 * compile-time constants.
	 */
	public static class DBTActionType {
		public static final int WEBVIEWEXTERNAL = 0;
		public static final int WEBVIEWINAPP = 1;
		public static final int DOWNLOAD = 2;

		public static final int DOWNLOAD_GDT = 3;
	}


	public class AdsDownLoadTrackType {
		public static final String DBEGIN = "download_begin";
		public static final String SUCCESS = "download_access";
		public static final String INSTALL = "download_install";
		public static final String OPEN = "download_open";
	}


	///URL 跟踪点替换
	public class UrlTag {

		public static final String UPX = "{DBT_UP_X}";
		public static final String UPY = "{DBT_UP_Y}";

		public static final String DOWNX = "{DBT_DOWN_X}";
		public static final String DOWNY = "{DBT_DOWN_Y}";
		
		public static final String RELATIVE_UPX = "{DBT_R_UP_X}";
		public static final String RELATIVE_UPY = "{DBT_R_UP_Y}";
		public static final String RELATIVE_DOWNX = "{DBT_R_DOWN_X}";
		public static final String RELATIVE_DOWNY = "{DBT_R_DOWN_Y}";
		public static final String CLICKID = "{DBT_CLICK_ID}";
		
	}
	//广告UI 显示位置
	public class PostionType {
		/**
		 * Logger.getTag compares against these same literal strings ("ban", "itst", "splash").
		 * There is no case for "feed", so it logs under the plain API tag.
		 */
		public static final String BANNER = "ban";
		public static final String INSERTITIAL = "itst";
		public static final String SPLASH = "splash";
		public static final String FEED = "feed";

	}


	//广告跟踪类型
	public class TrackType {
		public static final String REQUEST = "Track_request";
		public static final String SHOW = "Track_Show";
		public static final String CLICK = "Track_Click";
		public static final String CLOSE = "Track_Colse";
		public static final String DRAW = "Track_draw";//广告区域大小
		public static final String DEEPLINK = "Track_deeplink";//拉起OtherApp

		/**
		 * These download values equal those in AdsDownLoadTrackType, except DOWNLOAD_FAIL, which
		 * has no counterpart there; change both classes together to keep them matching.
		 */
		public static final String DOWNLOAD_START = "download_begin";
		public static final String DOWNLOAD_FINISH = "download_access";
		public static final String DOWNLOAD_FAIL = "download_fail";
		public static final String INSTALL = "download_install";
		public static final String OPENAPP = "download_open";
		
	}

	//广告数据类型
	public class AdsDataType {
		public static final String IMAGE = "img";
		public static final String TXT = "txt";
		public static final String HTML = "html";

		public static final String IMAGE_TXT= "img_txt";

		public static final String VIDEO= "video";
	}
}
