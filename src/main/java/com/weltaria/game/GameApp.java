package com.weltaria.game;

import com.weltaria.common.UserApp;

/**
 * The game's application: UserApp as it is; the game's own GameApp extends this.
 */
public class GameApp extends UserApp {
}
