/*
 * Application subclass for this game that adds nothing to its parent's startup.
 */
package com.weltaria.feixingqi;

public class GameApp extends com.weltaria.game.GameApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
