/*
 * Base class for the API library's Robolectric tests. Before each test it starts an AdServer,
 * clears the DobestAdsManager singleton and sets up an activity whose content is an empty
 * FrameLayout; after each test it stops the server. Helpers wait on the main looper for network
 * answers, count the requests the server saw, swap in a config parsed from lenient JSON strings
 * and send a tap. delegate() gives a DBTDelegate that records each callback as a short string in
 * events.
 */
package com.weltaria.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.weltaria.api.config.DobestAdsManager;
import com.weltaria.api.config.bean.ConfigRootBean;
import com.weltaria.api.utils.DBTDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/** Shared set-up of the API library's tests: the ad server stand-in, a fresh config and a host activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiCase {
	protected AdServer server;
	protected Activity act;
	protected FrameLayout root;
	protected final List<String> events = new ArrayList<>();

	@Before
	public void startServer() {
		server = AdServer.start();
		// Clearing the field makes the next getInstance build a new manager instead of reusing one
		// from an earlier test.
		ReflectionHelpers.setStaticField(DobestAdsManager.class, "instance", null);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(act);
		act.setContentView(root);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until c holds (the network answers on other threads). */
	protected static void until(BooleanSupplier c) {
		// The loop runs up to 1000 rounds with a 10 ms sleep each, about 10 s plus idle time. The
		// final assert fails the test if c still does not hold.
		for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		assertTrue(c.getAsBoolean());
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Gives answers on the way time to arrive. */
	protected static void settle() {
		// A fixed 30 rounds, about 300 ms of sleep, with no condition, which is useful for
		// checking that nothing more arrives.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	protected long asked(String part) {
		// Counts every request URL that contains part as a substring, so a short part also matches
		// longer paths.
		return server.requests().stream().filter(u -> u.contains(part)).count();
	}

	protected void untilAsked(String part) {
		until(() -> asked(part) > 0);
	}

	/** Puts a config in place of the one the server gives (JSON, lenient). */
	protected static void config(String json) {
		// The parsed config goes straight into the manager's private config field, in place of the
		// one from the server. Gson's lenient parsing accepts the unquoted keys and values that pl
		// and ads build.
		ReflectionHelpers.setField(DobestAdsManager.getInstance(), "config", new Gson().fromJson(json, ConfigRootBean.class));
	}

	protected static String pl(int id, int order, int ratio, String adsId) {
		// Example: pl(5, 1, 50, "x") gives
		// {id:5,netset:{appId:demo,adsLocationId:x},rotateParams:{ratio:50,order:1}}.
		return "{id:" + id + ",netset:{appId:demo,adsLocationId:" + adsId + "},rotateParams:{ratio:" + ratio + ",order:" + order + "}}";
	}

	protected static String ads(String adType, String... platforms) {
		// Wraps the platform entries in a single adsList item with code 200 and rotateInterval 20,
		// joining the entries with commas.
		return "{code:200,rotateInterval:20,adsList:[{adType:" + adType + ",platform:[" + String.join(",", platforms) + "]}]}";
	}

	protected static void tap(View v, float x, float y, float x2, float y2) {
		// Down at one point and up at another, both at time 0, so a test can choose where the
		// touch starts and ends.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	protected DBTDelegate delegate() {
		return new DBTDelegate() {
			public void onSpreadPrepareClosed() {
			}

			public void onRecieveSuccess(View view) {
				events.add("ok");
			}

			public void onRecieveFailed(View view, String err) {
				events.add("fail:" + err);
			}

			public void onDisplayed(View view) {
				events.add("shown");
			}

			public void onClosedAd(View view) {
				events.add("closed");
			}

			public void onClicked(View view) {
				events.add("click");
			}
		};
	}
}
