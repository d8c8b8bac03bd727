package com.weltaria.api.utils;

import android.view.View;

/**
 * 广告View状态回调
 */
public interface DBTDelegate {
	/**
	 * Callbacks an ad view makes as its ad is received, fails, is displayed, clicked or closed;
	 * every one except onSpreadPrepareClosed passes the view concerned.
	 */
	void onSpreadPrepareClosed();

	void onRecieveSuccess(View view);

	void onRecieveFailed(View view, String err);

	void onDisplayed(View view);

	void onClosedAd(View view);

	void onClicked(View view);
}
