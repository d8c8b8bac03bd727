/*
 * Drives BaseView through its BannerView and InsertView subclasses against the ApiCase server. The
 * tests cover platform choice from a configured list, rotation and status for a config-built
 * InsertView, and clicks that prefer a deep link over the URL. They also cover download
 * confirmation, the gdtclick.do flow, and install reporting after a download completes. Most tests
 * call load, which waits until the view holds data in ShowAPI status. They then call tapAd, which
 * taps the image view for img ads and the root view otherwise. Server requests are checked with
 * asked and untilAsked by URL fragment.
 */
package com.weltaria.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.weltaria.api.ApiCase;
import com.weltaria.api.utils.Constant;
import com.weltaria.api.view.BannerView;
import com.weltaria.api.view.InsertView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BaseViewTest extends ApiCase {

	@Test
	public void platformByLevelThenRatio() {
		// Traced through the asserts: the platform whose third value is 0 is never handed out. The
		// two sharing 1 with 50 each come first, one per call in either order, then platform 4,
		// and a fifth call returns null.
		config(ads("ban", pl(1, 1, 0, "a"), pl(2, 1, 50, "b"), pl(3, 1, 50, "c"), pl(4, 3, 10, "d")));
		BaseView v = new BannerView(act, 9, "demo", "x");
		assertEquals(Set.of(2, 3), Set.of(v.getPlatform(act).getId(), v.getPlatform(act).getId()));
		assertEquals(4, v.getPlatform(act).getId());
		assertNull(v.getPlatform(act));
	}

	@Test
	public void configIntervalStatusBeforeAnswerRotationAfterPauseAndHtmlError() {
		config(ads("itst", pl(1, 1, 100, "itst_html")));
		InsertView v = new InsertView(act);
		assertEquals(20, v.defalutRotateTime);
		assertFalse(v.isLoadAds());	// no answer yet
		// Pausing and then resuming turns rotation on even though no ad answer has arrived.
		v.onPause();
		v.onResume();
		assertTrue(v.isRotate);
		until(() -> v.rootView.getChildCount() > 0);
		WebView web = v.rootView.findViewById(Constant.VIEEWID_WEBVIEW);
		// An error from the WebView client followed by full progress must still leave the status
		// at RequestFail, so reaching 100% does not count as a successful load.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "file:///x");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(BaseView.AdStatus.RequestFail, v.adStatus);
	}

	@Test
	public void deepLinkFirstThenUrl() throws Exception {
		BaseView b = load("ban_img");
		// With checkActivities on, startActivity throws when no activity resolves the intent, so a
		// deep link that no app takes shows up as a failed start.
		shadowOf(act.getApplication()).checkActivities(true);
		// Only http is resolvable at first, so the fallback URL can open; the demoapp scheme is
		// registered later.
		handle("http");
		b.data.setAdDeepLink("demoapp://open");
		b.data.getTracking().put("Track_deeplink", new ArrayList<>(List.of("http://tracker.example/deeplink")));
		tapAd(b);	// no app takes the deep link: the ad's URL opens
		assertEquals("http://adserver.example/land/index.html", shadowOf(act).getNextStartedActivity().getDataString());
		handle("demoapp");
		tapAd(b);
		assertEquals("demoapp://open", shadowOf(act).getNextStartedActivity().getDataString());
		// The deep-link tracking URL is requested only once the deep link has actually opened.
		untilAsked("tracker.example/deeplink");
		b.data.setAdDeepLink(null);
		b.data.getUrlAction().put("atu", "market://details?id=demo");
		tapAd(b);	// a non-http URL no app takes goes to the web
		// The market URL's scheme is swapped for http and the rest of the string is kept.
		assertEquals("http://details?id=demo", shadowOf(act).getNextStartedActivity().getDataString());
		// Each of the three taps reports one click, whichever target opened.
		until(() -> asked("click?ad=ban_img") == 3);
	}

	@Test
	public void downloadWithConfirmAndGdtClick() {
		BaseView b = load("ban_txt");
		// With confirmation on, the tap only shows a dialog, and the download starts on its
		// positive button.
		b.data.setShowDownloadConfirm(true);
		tapAd(b);
		assertEquals(0, downloads().getRequestCount());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> downloads().getRequestCount() == 1);
		untilAsked("download?ad=ban_txt&step=begin");

		BaseView g = load("ban_img_txt");
		g.data.getUrlAction().put("atu", "http://adserver.example/AdsApiServer/gdtclick.do?apk=none.apk");
		tapAd(g);	// GDT answers an error: nothing happens
		untilAsked("gdtclick.do?apk=none.apk");
		settle();
		// After the error answer, the action type is still 3 and no second download has been
		// queued.
		assertEquals("3", g.data.getActionType());
		assertEquals(1, downloads().getRequestCount());
		g.data.getUrlAction().put("atu", "http://adserver.example/AdsApiServer/gdtclick.do?apk=demo.apk");
		tapAd(g);
		until(() -> downloads().getRequestCount() == 2);
		// A successful gdtclick.do answer sets the action type to 2 and starts the second
		// download.
		assertEquals("2", g.data.getActionType());
		untilAsked("download?ad=ban_img_txt&step=begin&clickid=");
		untilAsked("click?ad=ban_img_txt");
		// The click-id placeholder must be filled in before any report goes out, in both raw and
		// URL-encoded form.
		assertEquals(0, asked("{DBT_CLICK_ID}") + asked("%7BDBT_CLICK_ID%7D"));
		assertEquals(1, asked("click?ad=ban_img_txt"));
	}

	@Test
	public void downloadedApkInstallIsReported() throws Exception {
		tapAd(load("ban_txt"));
		until(() -> downloads().getRequestCount() == 1);
		// The device's part: the download manager saves the APK and says so; the APK names its package.
		ShadowDownloadManager.ShadowRequest req = shadowOf(downloads().getRequest(0));
		try (InputStream in = new URL(req.getUri().toString()).openStream()) {
			Files.copy(in, Paths.get(req.getDestination().getPath()));
		}
		// The file, its successful status and the archive's package info are all set before the
		// completion broadcast, which is followed by the access report.
		req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		PackageInfo apk = new PackageInfo();
		apk.applicationInfo = new ApplicationInfo();
		apk.applicationInfo.packageName = "com.example.demo";
		shadowOf(act.getPackageManager()).setPackageArchiveInfo(req.getDestination().getPath(), apk);
		act.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		untilAsked("download?ad=ban_txt&step=access");
		// The added package matches the archive info given above, and the install step is then
		// reported for ban_txt.
		act.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo")));
		untilAsked("download?ad=ban_txt&step=install");
	}

	private BaseView load(String adsId) {
		BannerView b = new BannerView(act, 1, "demo", adsId);
		b.setDelegate(delegate());
		root.addView(b);
		until(() -> b.data != null && b.adStatus == BaseView.AdStatus.ShowAPI);
		// Turned off after the ad is shown, before any of the test's taps.
		b.data.setClickRquestNext(false);
		return b;
	}

	private void tapAd(BaseView b) {
		// The four numbers are down x, down y, up x and up y, as the click URLs in InsertViewTest
		// show.
		tap("img".equals(b.data.getAdType()) ? b.rootView.findViewById(Constant.VIEEWID_IMAGE) : b.rootView, 10, 20, 30, 40);
	}

	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private void handle(String scheme) throws Exception {
		// Registers app.<scheme>/app.Main with a VIEW filter in the DEFAULT and BROWSABLE
		// categories for the scheme, so intents with that scheme resolve; for example,
		// handle("http") adds app.http.
		ComponentName c = new ComponentName("app." + scheme, "app.Main");
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addCategory(Intent.CATEGORY_BROWSABLE);
		f.addDataScheme(scheme);
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(c, f);
	}
}
