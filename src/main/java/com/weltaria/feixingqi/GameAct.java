package com.weltaria.feixingqi;

import android.os.Bundle;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAct extends Cocos2dxActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a restored app initialises ads and payment here, once per process (a recreated
		// GameAct is no longer restored). This happens before the ad request, which runs in
		// every case.
		if (UserApp.curApp().isRestored()) {
			UserApp.curApp().onAppStart();
			AdsManager.getInstance().initAds(this);
			PayManager.getInstance().init(this);
		}

		//---------------------------------------请求广告代码---------------------------------------------------------
		AdsManager.getInstance().startRquestAds(this);
		PayManager.getInstance().init(this);
	}

}
