/*
 * Static helpers for the ad code: they find a direct child view by id, write HTML to app-private
 * storage and return a file URL, check and split URLs, resolve resource ids by name, check whether
 * the app process is in the foreground, open deep links, size banner images, scale bitmaps and
 * show toasts. The methods keep no state and don't call each other, so they can be called in any
 * order.
 */
package com.weltaria.api.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SDKCommonFunc {

	/**
	 * 按id取直接子View
	 */
	public static View getChildViewByTag(ViewGroup parent, int id) {
		// Only direct children are checked, not deeper descendants. The match is on getId(), not
		// on a view tag. The first match in child order wins, and null means no child had that id.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child.getId() == id) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 把html广告内容写入本地文件，返回可加载的file地址
	 */
	public static String writeHtml2File(Context ctx, String fileName, String html) {
		// The file goes under fileName in the app's private files dir, so a second call with the
		// same name overwrites it.
		File file = new File(ctx.getFilesDir(), fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(html.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "file://" + file.getAbsolutePath();
	}

	public static boolean isUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * url中最后一段文件名(不含参数)
	 */
	public static String getUrlFileName(String url) {
		String name = url;
		int index = name.indexOf('?');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	public static int getIdByName(Context ctx, String type, String name) {
		// getIdentifier returns 0 when this package has no resource of that type and name.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	/**
	 * 应用进程是否在前台
	 */
	public static boolean isForeground(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and that counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Only the process whose name equals the package name decides the result. Other
			// processes of the app have different names and are passed over.
			if (ctx.getPackageName().equals(info.processName)) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 尝试用deeplink打开其他App
	 * @return 0 无deeplink或为http地址, 1 打开成功, 2 没有App能打开
	 */
	public static int deepLink(Context ctx, String url) {
		// Any url starting with "http", which includes "https", is left to the caller as code 0,
		// as is an empty or null url.
		if (TextUtils.isEmpty(url) || url.startsWith("http")) {
			return 0;
		}
		try {
			// Adding the browsable category and clearing the component and selector keep the
			// parsed intent from aiming at a named component. Parse errors and a missing handler
			// both end in code 2.
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			ctx.startActivity(intent);
			return 1;
		} catch (Exception e) {
			Logger.info(Constant.PARAMEXMLName, "deeplink打开失败:" + url);
			return 2;
		}
	}

	/**
	 * 图片在Banner中的显示大小：高为Banner高度(100dp)，宽不超过屏幕宽度，保持比例
	 */
	public static AdSize getBannerSize(Context ctx, int width, int height) {
		int maxWidth = RequestUtil.getDeviceSceenWidth(ctx);
		// The scale first fits the height to 100dp. Example with density 2 and a 320x50 image:
		// scale = 200/50 = 4, giving a width of 1280. On a 1080-wide screen that is too wide, so
		// scale becomes 1080/320 = 3.375 and the result is 1080x168.
		float scale = (float) RequestUtil.changeDensity(ctx, 100) / (float) height;
		if (width * scale > maxWidth) {
			scale = (float) maxWidth / (float) width;
		}
		return new AdSize((int) (width * scale), (int) (height * scale));
	}

	/**
	 * 按比例缩放图片，长边为size
	 */
	public static Bitmap resizeImage(Context ctx, Bitmap bitmap, int size) {
		// The longer side sets the scale. A 400x200 bitmap with size 100 gets scale 0.25 and
		// becomes 100x50, and a size larger than the longer side enlarges the bitmap.
		float scale = (float) size / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
	}

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
