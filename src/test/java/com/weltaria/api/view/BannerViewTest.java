/*
 * Exercises BannerView end to end against the server's config and ads. A default banner shows an
 * image ad, reports the show only while the app is in the foreground, and then rotates. Text and
 * image-text layouts are checked, along with the failure paths for an unknown ad and an empty
 * config. load waits for one more shown event than existed before, so it works after earlier views
 * have already produced events. texts gathers the text of every TextView under a group, depth
 * first in child order.
 */
package com.weltaria.api.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.api.ApiCase;
import com.weltaria.api.utils.Constant;
import com.weltaria.api.config.DobestAdsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BannerViewTest extends ApiCase {

	@Test
	public void showsServerAdTracksShowInForegroundAndRotates() {
		until(() -> DobestAdsManager.getInstance().getConfig(act) != null);
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(act.getPackageName(), 1, null);
		proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		// A single cached-importance process makes the app look like it is in the background while
		// the ad appears.
		shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proc));
		BannerView b = new BannerView(act);
		b.setDelegate(delegate());
		root.addView(b);
		until(() -> events.contains("ok"));
		ViewGroup ad = (ViewGroup) b.getChildAt(0);
		ImageView img = ad.findViewById(Constant.VIEEWID_IMAGE);
		assertEquals(640, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		until(() -> ad.getChildCount() == 3 && texts(ad).contains("广告"));	// image, mark, logo
		// Three seconds in the background produce no show report.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(0, asked("show?ad=ban_img"));
		proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// After the process turns foreground, one more second of idling lets the show and draw
		// reports go out.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		until(() -> events.contains("shown"));
		untilAsked("show?ad=ban_img");
		untilAsked("draw?ad=ban_img");
		// the config's rotateInterval is 20 s, counted in the foreground only
		ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
		// After 19 s there is still only the first ad request; the 20th second brings the second
		// request.
		assertEquals(1, asked("adsid=ban_img&"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		until(() -> asked("adsid=ban_img&") == 2);
	}

	@Test
	public void txtAndImgTxtAdsAreLaidOut() {
		BannerView txt = load("ban_txt"), imgTxt = load("ban_img_txt");
		assertTrue(texts(txt).containsAll(List.of("新版飞行棋上线", "点击下载，立即体验", "广告")));
		ViewGroup ad = (ViewGroup) imgTxt.getChildAt(0);
		assertEquals(100, ((BitmapDrawable) ((ImageView) ad.getChildAt(0)).getDrawable()).getBitmap().getWidth());	// 128px icon
		assertTrue(texts(ad).containsAll(List.of("飞行棋大师", "四人同桌，一掷定胜负")));
	}

	@Test
	public void serverFailureAndEmptyConfigShowNothing() {
		BannerView b = new BannerView(act, 1, "demo", "none");
		b.setDelegate(delegate());
		// The delegate gets a single failure message built from the server's error text.
		until(() -> !events.isEmpty());
		assertEquals(List.of("fail:API数据请求错误:no ad for ban/none"), events);
		config("{code:200,rotateInterval:5,adsList:[]}");
		new BannerView(act);
		// With an empty ads list, 40 s of idling bring neither a child view nor a second api.do
		// request.
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		assertEquals(0, b.getChildCount());
		assertEquals(1, asked("api.do"));
	}

	private BannerView load(String adsId) {
		BannerView b = new BannerView(act, 1, "demo", adsId);
		b.setDelegate(delegate());
		root.addView(b);
		// Counting before the view is added makes load wait for this view's own show event, not
		// one left by an earlier view.
		int n = Collections.frequency(events, "shown");
		until(() -> Collections.frequency(events, "shown") > n);
		return b;
	}

	static List<String> texts(ViewGroup g) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			// TextViews are read directly and other groups are walked recursively, so nested
			// layouts are flattened into one list.
			if (g.getChildAt(i) instanceof TextView) out.add(((TextView) g.getChildAt(i)).getText().toString());
			else if (g.getChildAt(i) instanceof ViewGroup) out.addAll(texts((ViewGroup) g.getChildAt(i)));
		}
		return out;
	}
}
