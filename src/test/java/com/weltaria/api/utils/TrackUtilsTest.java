/*
 * Covers TrackUtils sending tracking URLs and counting them per local day in SqliteHelper. It also
 * covers SqliteHelper handing stored ad data out once and exporting api.db, and CustomWebView
 * passing downloads to an outside activity. Tests change debug logging and the default time zone,
 * and debugOff resets both after each test so later tests see neither change.
 */
package com.weltaria.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.android.volley.VolleySingleton;
import com.google.gson.Gson;
import com.weltaria.api.ApiCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

public class TrackUtilsTest extends ApiCase {

	@After
	public void debugOff() {
		Logger.isDebug = false;
		// Passing null to setDefault returns the JVM to its original default zone.
		TimeZone.setDefault(null);
	}

	@Test
	public void sendsEachUrlOnceAndCountsOwnUrlPerDayInDebug() {
		ResponseData data = new Gson().fromJson("{tracking:{Track_Show:['http://tracker.example/s'],"
				+ "Track_Click:['http://tracker.example/c?x={DBT_DOWN_X}&y={DBT_UP_Y}&r={DBT_R_DOWN_X}']}}", ResponseData.class);
		TrackUtils track = new TrackUtils(act, VolleySingleton.getInstance(act), 7, "ban");
		SqliteHelper.releaseInstance();
		SqliteHelper db = SqliteHelper.getInstance(act);
		// The clock stays still while the zone moves from GMT-12 to GMT+14, so the local date
		// moves on without any waiting.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
		track.doTrack(data, "Track_Show");		// not in debug: not counted
		Logger.isDebug = true;
		Position pos = new Position();
		pos.down_x = 5;
		pos.up_y = 8;
		pos.down_r_x = 500;
		// The placeholders take the Position fields: down_x 5 and up_y 8 appear as 5.0 and 8.0,
		// while down_r_x 500 appears as 500.
		track.doTrack(data, "Track_Click", pos);
		track.doTrack(data, "Track_Click", pos);
		track.doTrack(data, "Track_Colse");		// no URLs of that type
		until(() -> asked("tracker.example/c?") == 2);
		settle();
		assertEquals(2, asked("c?x=5.0&y=8.0&r=500"));
		assertEquals(1, asked("tracker.example/s"));
		// One show and two clicks reach the server; the Track_Colse call adds nothing.
		assertEquals(3, server.requests().size());	// the own URL is counted, not sent
		assertEquals(0, db.queryAll(7, "ban", "Track_Show").size());
		// Both debug clicks land on one row with a count of 2, and the Track_Show call made before
		// debug has no row.
		assertEquals(2, db.queryAll(7, "ban", "Track_Click").get(0).count);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));	// 26 hours on: the next day
		track.doTrack(data, "Track_Click", pos);
		// On the new local day the count starts again at 1.
		assertEquals(1, db.queryAll(7, "ban", "Track_Click").get(0).count);
		data.getTracking().put("Track_Colse", null);
		track.doTrack(data, "Track_Colse");		// a null entry is no URLs
	}

	@Test
	public void adDataIsHandedOutOnceAndDatabaseExported() {
		SqliteHelper.releaseInstance();
		SqliteHelper db = SqliteHelper.getInstance(act);
		db.insertAdData(3, "feed", "{\"Title\":\"a\"}");
		// Data is keyed by both the number and the type, so a different type finds nothing.
		assertNull(db.getAdData(3, "ban"));
		assertEquals("{\"Title\":\"a\"}", db.getAdData(3, "feed"));
		// A second read of the same key returns null, so each stored entry is handed out once.
		assertNull(db.getAdData(3, "feed"));
		SqliteHelper.exportDB(act);
		File out = new File(act.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "api.db");
		assertTrue(out.length() > 0);
		// The exported file in the external Downloads directory has the same length as api.db.
		assertEquals(act.getDatabasePath("api.db").length(), out.length());
		// Only the leading text of the toast is checked.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("广告数据库导出成功"));
	}

	@Test
	public void webViewHandsDownloadToBrowser() {
		DownloadListener listener = shadowOf(new CustomWebView(act)).getDownloadListener();
		// With an empty URL, no activity is started.
		listener.onDownloadStart("", "", "", "", 0);
		assertNull(shadowOf(act).getNextStartedActivity());
		listener.onDownloadStart("http://adserver.example/apk/demo.apk", "", "", "application/vnd.android.package-archive", 1);
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://adserver.example/apk/demo.apk", it.getDataString());
		// The VIEW intent carries FLAG_ACTIVITY_NEW_TASK.
		assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
