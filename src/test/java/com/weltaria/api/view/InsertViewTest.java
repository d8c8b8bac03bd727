/*
 * Tests InsertView across several cases. An image interstitial loads but is not shown until show()
 * is called, opens its URL in InAppWebViewAct on a tap, and closes with its own button. An html
 * interstitial is loaded from a file into a WebView, and text and image-text ads are rejected. A
 * failed platform gives way to the next one, and the whole list is asked again after 30 s. Events
 * from delegate() are compared as ordered lists, so these tests depend on callbacks arriving in
 * the listed order.
 */
package com.weltaria.api.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weltaria.api.ApiCase;
import com.weltaria.api.utils.Constant;
import com.weltaria.api.utils.InAppWebViewAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InsertViewTest extends ApiCase {

	@Test
	public void showsOnlyOnShowClicksInAppAndCloses() {
		InsertView v = new InsertView(act, 1, "demo", "itst_img");
		v.setDelegate(delegate());
		root.addView(v);
		// show() returns false while no ad has arrived.
		assertFalse(v.show());
		until(() -> events.contains("ok"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Two seconds after loading, nothing is attached and no show is reported; showing waits
		// for show().
		assertEquals(0, v.getChildCount());
		assertEquals(0, asked("show?ad=itst_img"));
		assertTrue(v.show());
		untilAsked("show?ad=itst_img");
		ViewGroup ad = (ViewGroup) v.getChildAt(0);
		View img = ad.findViewById(Constant.VIEEWID_IMAGE);
		int w = img.getWidth(), h = img.getHeight();
		tap(img, w / 4f, h / 2f, w / 2f, h);
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(InAppWebViewAct.class.getName(), it.getComponent().getClassName());
		assertEquals("http://adserver.example/land/index.html", it.getStringExtra("url"));
		// The down and up points appear as floats, for example w/4 and h/2 for the down point,
		// followed by rdx 250, rdy 500, rux 500 and ruy 1000 for this tap.
		untilAsked("click?ad=itst_img&dx=" + w / 4 + ".0&dy=" + h / 2 + ".0&ux=" + w / 2 + ".0&uy=" + h + ".0&rdx=250&rdy=500&rux=500&ruy=1000");
		ad.findViewById(Constant.VIEEWID_CLOSE_IN_VIEW).performClick();
		// Close comes after click, and the view is left empty afterwards.
		assertEquals(List.of("ok", "shown", "click", "closed"), events);
		assertEquals(0, v.getChildCount());
	}

	@Test
	public void htmlAdLoadsItsFileAndTxtAdsFail() throws Exception {
		InsertView v = new InsertView(act, 1, "demo", "itst_html");
		v.setDelegate(delegate());
		// rootView is not reachable from this package, so it is read by reflection.
		ViewGroup ad = ReflectionHelpers.getField(v, "rootView");
		until(() -> ad.getChildCount() > 0);
		WebView web = ad.findViewById(Constant.VIEEWID_WEBVIEW);
		String file = shadowOf(web).getLastLoadedUrl();
		// The last loaded URL is a file URI whose contents refer to img/image.png.
		assertTrue(new String(Files.readAllBytes(Paths.get(URI.create(file))), "UTF-8").contains("img/image.png"));
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// Full progress yields ok alone; this view is never added to root.
		assertEquals(List.of("ok"), events);
		assertTrue(ad.findViewById(Constant.VIEEWID_CLOSE_OUT_VIEW) != null);	// close button outside the ad
		// A link followed inside the ad opens as a VIEW intent with that URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://adserver.example/land/a.html");
		assertEquals("http://adserver.example/land/a.html", shadowOf(act).getNextStartedActivity().getDataString());
		// the stand-in keeps its txt and img_txt ads under ban/
		new InsertView(act, 1, "demo", "../ban/ban_txt").setDelegate(delegate());
		new InsertView(act, 1, "demo", "../ban/ban_img_txt").setDelegate(delegate());
		until(() -> events.size() == 4);
		// Both failure messages must be present, in whichever order they arrived.
		assertTrue(events.containsAll(List.of("fail:插屏暂不支持使用文本拼装广告", "fail:插屏暂不支持使用图文拼装广告")));
	}

	@Test
	public void failedPlatformMovesOnAndWholeListIsAskedAgainAfter30s() {
		// The first platform's ad id has no ad, so its failure is reported and the second platform
		// supplies the ad.
		config(ads("itst", pl(1, 1, 100, "none"), pl(2, 2, 100, "itst_img")));
		new InsertView(act).setDelegate(delegate());
		until(() -> events.contains("ok"));
		assertEquals(List.of("fail:API数据请求错误:no ad for itst/none", "ok"), events);
		config(ads("itst", pl(1, 1, 100, "none")));
		new InsertView(act).setDelegate(delegate());
		until(() -> events.size() == 3);
		// One request for none from each config makes 2 after 29 s; the 30th second brings a
		// third.
		ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
		assertEquals(2, asked("adsid=none"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		until(() -> asked("adsid=none") == 3);
	}
}
