/*
 * Welcome screen that starts ads, saves the launching intent and then either marks startup ready
 * or hands off to the splash ad.
 */
package com.weltaria.game;

import android.os.Bundle;
import android.view.KeyEvent;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.act.WelcomeAct;

public class WelcomeGameAct extends WelcomeAct{
	public void onCreate(Bundle savedInstanceState, boolean isLauncherAct) {
        super.onCreate(savedInstanceState);
        // When opened as the launcher entry but not as the root of its task, another activity
        // already sits below it, so this copy finishes at once.
        if(isLauncherAct && !isTaskRoot()) {
        	this.finish();
        	return;
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, true);
	}

	@Override
	protected void initControls() {
		super.initControls();

        AdsManagerTemplate.getInstance().initAds(WelcomeGameAct.this);
        //存储intent
        GameActHelper.setGlobeIntent(getIntent());
	}

	@Override
	public void initAppTask() {
		if (AdsManagerTemplate.isNoSplash()) {
			// With no splash there is nothing to wait for, so startup is marked ready directly.
			bIsInitReady = 1; //没有闪屏加载，直接进入主页
		} else {
			AdsManagerTemplate.getInstance().willInitSplash(WelcomeGameAct.this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so this screen cannot be left with it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
	}
}
