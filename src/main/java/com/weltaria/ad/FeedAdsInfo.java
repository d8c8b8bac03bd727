/*
 * Plain holder for one feed ad's texts and image URLs, filled from the SDK's content map by
 * setContent. index leads back to the SDK's ad for tracking.
 */
package com.weltaria.ad;

import java.util.Map;

/**
 * One feed ad as AdsManager hands it to the game side; index finds the SDK's ad again for
 * trackFeedAds.
 */
public class FeedAdsInfo {
	public int index = 0;           //在 AdsManager 广告列表中的下标
	public String title = "";
	public String sub_title = "";
	public String iconUrl = "";
	public String imageUrl = "";
	public String company = "";
	public long requestTime = 0;    //广告返回的时间

	// content 为 SDK 广告的内容：title, sub_title, icon_url, img_url, company
	public void setContent(Map<String, Object> content) {
		// The casts expect String values. A key missing from the map sets the field to null,
		// replacing the "" default, and a value of another type throws ClassCastException.
		title = (String) content.get("title");
		sub_title = (String) content.get("sub_title");
		iconUrl = (String) content.get("icon_url");
		imageUrl = (String) content.get("img_url");
		company = (String) content.get("company");
		// Records the time the content was filled in, in epoch milliseconds.
		requestTime = System.currentTimeMillis();
	}
}
