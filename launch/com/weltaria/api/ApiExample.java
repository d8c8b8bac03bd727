/*
 * Runs the API ad views end to end under Robolectric and prints what they show. After AdServer
 * starts, it waits for DobestAdsManager's config, adds a BannerView and an InsertView to a
 * FrameLayout, and steps the main looper until their DBTDelegate callbacks arrive. Each delegate
 * made by delegate() appends a "name event" string to the shared events list, and the runUntil
 * checks poll that list. After insert.show() and its display it prints the events, each view tree
 * and the URLs AdServer logged, then asserts both views loaded. AdServer is stopped in finally
 * even when a wait or the assertion fails.
 */
package com.weltaria.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.api.base.BaseView;
import com.weltaria.api.config.DobestAdsManager;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.BannerView;
import com.weltaria.api.view.InsertView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/**
 * The API ad library's example (not a test): starts the ad server stand-in, shows a BannerView and an
 * InsertView in a plain activity and prints what each shows. Run: mvn -B test -Dtest=ApiExample
 */
@RunWith(RobolectricTestRunner.class)
public class ApiExample {
	/**
	 * Delegate callbacks fill this on the main looper and Check conditions read it. It is never
	 * cleared, so one instance covers one run.
	 */
	private final List<String> events = new ArrayList<String>();

	@Test
	public void showBannerAndInsert() throws Exception {
		// Started before any view exists so that config and ad requests find a server; requests()
		// later lists every URL it served.
		AdServer server = AdServer.start();
		try {
			// setup() runs create, start and resume, so the activity is resumed before any view is
			// attached.
			final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
			FrameLayout root = new FrameLayout(act);
			act.setContentView(root);

			// 广告配置在后台取得
			DobestAdsManager.getInstance().getConfig(act);
			// The first getConfig call queued the request and returned null. Polling does not
			// queue a second request while one is pending, but it does retry after a failed one.
			// It turns non-null once the response is parsed on the main looper.
			runUntil(new Check() {
				public boolean done() {
					return DobestAdsManager.getInstance().getConfig(act) != null;
				}
			});
			System.out.println("config: " + (DobestAdsManager.getInstance().getConfig(act) != null ? "loaded" : "none"));

			final BannerView banner = new BannerView(act);
			banner.setDelegate(delegate("banner"));
			// Gravity.BOTTOM with a WRAP_CONTENT height keeps the banner at the foot of the root,
			// under the full-size insert view.
			root.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

			final InsertView insert = new InsertView(act);
			insert.setDelegate(delegate("insert"));
			root.addView(insert, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));

			// The insert is only loaded at this point and is shown on request below. If an event
			// never comes, runUntil returns after 10 s and the final assertion decides the
			// outcome.
			runUntil(new Check() {
				public boolean done() {
					return events.contains("banner displayed") && events.contains("insert received");
				}
			});
			// The value show() returns is printed as it is. The display it starts is awaited next
			// through the "insert displayed" event.
			System.out.println("insert.show(): " + insert.show());
			runUntil(new Check() {
				public boolean done() {
					return events.contains("insert displayed");
				}
			});

			System.out.println("---- events");
			for (String e : events) System.out.println("  " + e);
			System.out.println("---- banner (loaded " + banner.isLoadAds() + ")");
			print(banner, "  ");
			System.out.println("---- insert (loaded " + insert.isLoadAds() + ")");
			print(insert, "  ");
			System.out.println("---- ad server requests");
			for (String url : server.requests()) System.out.println("  " + url);

			// Passes only if both views report isLoadAds. A failure here skips the onDestroy
			// calls, but finally still stops the server.
			assertTrue(banner.isLoadAds() && insert.isLoadAds());
			banner.onDestroy();
			insert.onDestroy();
		} finally {
			server.stop();
		}
	}

	/**
	 * Every callback records the name plus the event; for example,
	 * delegate("banner").onDisplayed(v) adds "banner displayed", the exact string the Check
	 * conditions look for. The view argument is ignored.
	 */
	private DBTDelegate delegate(final String name) {
		return new DBTDelegate() {
			public void onSpreadPrepareClosed() {
				events.add(name + " prepare closed");
			}

			public void onRecieveSuccess(View view) {
				events.add(name + " received");
			}

			public void onRecieveFailed(View view, String err) {
				events.add(name + " failed: " + err);
			}

			public void onDisplayed(View view) {
				events.add(name + " displayed");
			}

			public void onClosedAd(View view) {
				events.add(name + " closed");
			}

			public void onClicked(View view) {
				events.add(name + " clicked");
			}
		};
	}

	/**
	 * The condition polled by runUntil, implemented with anonymous classes above.
	 */
	private interface Check {
		boolean done();
	}

	// 运行主线程消息，等待Volley在后台取回数据，最多10秒
	private void runUntil(Check check) throws InterruptedException {
		// The condition is checked before each round, so an already-true check only costs the
		// final idle. On timeout the method returns without an error.
		long end = System.currentTimeMillis() + 10000;
		while (!check.done() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// This last idle runs tasks posted by the callback that made the check true, so printing
		// sees the settled view state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void print(View view, String indent) {
		// Views that are not VISIBLE are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		String line = indent + view.getClass().getSimpleName() + (view.getId() != View.NO_ID ? " id=" + view.getId() : "")
				+ " " + view.getWidth() + "x" + view.getHeight();
		if (view instanceof ImageView) {
			Drawable d = ((ImageView) view).getDrawable();
			if (d instanceof BitmapDrawable) {
				Bitmap bm = ((BitmapDrawable) d).getBitmap();
				// Reads the pixel at (width/2, height/2) and masks it with 0xffffff to drop alpha,
				// so opaque red 0xffff0000 prints "#ff0000". toHexString drops leading zeros, so
				// opaque blue prints "#ff".
				line += " image " + bm.getWidth() + "x" + bm.getHeight() + " centre colour #"
						+ Integer.toHexString(bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2) & 0xffffff);
			}
		} else if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof WebView) {
			line += " url " + ((WebView) view).getUrl();
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}
}
