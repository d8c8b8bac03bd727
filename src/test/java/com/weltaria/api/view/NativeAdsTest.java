/*
 * Checks NativeAds feed handling. requestFeed hands the ResponseData back through
 * BaseDataDelegate, attachAdView leads to a show report, and onClickAd opens the URL in
 * InAppWebViewAct or, once a deep link is set, the deep link. Only the first click is reported to
 * the server.
 */
package com.weltaria.api.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltaria.api.ApiCase;
import com.weltaria.api.utils.BaseDataDelegate;
import com.weltaria.api.utils.InAppWebViewAct;
import com.weltaria.api.utils.Position;
import com.weltaria.api.utils.ResponseData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsTest extends ApiCase {

	@Test
	public void feedDataIsHandedBackAndTracksShowAndClick() {
		NativeAds ads = new NativeAds(act);
		List<ResponseData> got = new ArrayList<>();
		ads.requestFeed(1, "demo", "feed_img_txt", new BaseDataDelegate() {
			public void onRecieveSuccess(ResponseData data) {
				got.add(data);
			}

			public void onRecieveFailed(String msg) {
			}
		});
		until(() -> !got.isEmpty());
		ResponseData data = got.get(0);
		assertEquals("飞行棋经典版", data.getTitle());
		ads.attachAdView(data, root);
		untilAsked("show?ad=feed_img_txt");
		Position pos = new Position();
		pos.down_x = 1;
		pos.up_y = 4;
		ads.onClickAd(data, pos);
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(InAppWebViewAct.class.getName(), it.getComponent().getClassName());
		assertEquals("http://adserver.example/land/index.html", it.getStringExtra("url"));
		// Unset Position fields appear as 0.0; only down_x 1 and up_y 4 were set.
		untilAsked("click?ad=feed_img_txt&dx=1.0&dy=0.0&ux=0.0&uy=4.0");
		data.setAdDeepLink("demoapp://open");
		ads.onClickAd(data, pos);	// the deep link opens instead of the URL
		assertEquals("demoapp://open", shadowOf(act).getNextStartedActivity().getDataString());
		settle();
		// The deep-link click adds no second click report.
		assertEquals(1, asked("click?ad=feed_img_txt"));
	}
}
