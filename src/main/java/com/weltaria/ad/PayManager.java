/*
 * Payment hooks with no payment SDK behind them: the lifecycle calls only log under TAG, and exit
 * finishes the given activity. getInstance creates the single instance on first use.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.UserApp;

/**
 * This game sells nothing and has no payment SDK: the hooks only log, and exit ends the game.
 */
public class PayManager extends PayManagerTemplate {

	private static final String TAG = "PayManager";
	private static PayManager payManager;

	public static PayManager getInstance() {
		if (payManager == null) {
			payManager = new PayManager();
		}
		return payManager;
	}

	public void init(Context ctx) {
		UserApp.LogD(TAG, "init, no payment SDK");
	}

	@Override
	public void resume() {
		UserApp.LogD(TAG, "resume");
	}

	@Override
	public void pause() {
		UserApp.LogD(TAG, "pause");
	}

	@Override
	public void stop() {
		UserApp.LogD(TAG, "stop");
	}

	// 没有支付 SDK 的退出页，直接结束游戏
	@Override
	public void exit(Activity act) {
		// The activity finishes at once, with no confirmation step and no SDK exit screen.
		act.finish();
	}
}
