/*
 * Stand-in for the Cocos2d-x engine's game activity (org.cocos2dx.lib). The real engine renders
 * the game on a GL surface; here a plain view stands for that surface, so the project's Java side
 * can run under Robolectric.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    /** The running game activity, as the engine hands it to the game's Java helpers. */
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the engine's activity, this loads no native library and starts no renderer.
        super.onCreate(savedInstanceState);
        sContext = this;
        // Stands for the engine's GL surface.
        setContentView(new FrameLayout(this));
    }
}
