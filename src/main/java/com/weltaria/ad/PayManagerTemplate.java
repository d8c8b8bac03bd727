/*
 * Abstract payment hooks for the game's lifecycle and exit. getInstance returns PayManager's
 * instance, so callers always get that subclass.
 */
package com.weltaria.ad;

import android.app.Activity;

/**
 * The payment hooks the game calls. PayManager implements them.
 */
public abstract class PayManagerTemplate {

	public static PayManagerTemplate getInstance() {
		return PayManager.getInstance();
	}

	public abstract void resume();

	public abstract void pause();

	public abstract void stop();

	public abstract void exit(Activity act);
}
