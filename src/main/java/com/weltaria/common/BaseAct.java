package com.weltaria.common;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The base of the game activity: the engine's activity, which MainGameAct extends.
 */
public class BaseAct extends Cocos2dxActivity {
}
