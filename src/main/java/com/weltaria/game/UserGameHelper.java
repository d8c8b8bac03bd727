/*
 * Tells the game's script that commenting is done by evaluating afterComment(1) through the
 * cocos2d-x JavaScript bridge.
 */
package com.weltaria.game;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class UserGameHelper {

    // 评论完成，通知游戏
    public static void afterComment() {
        Cocos2dxJavascriptJavaBridge.evalString("afterComment(1)");
    }
}
