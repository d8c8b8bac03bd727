/*
 * Stand-in for the Cocos2d-x engine's script bridge, through which Java hands results to the
 * game's scripts. There is no script engine here: each script is printed and kept.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> scripts = new ArrayList<String>();

    /**
     * Unlike the engine's native evalString, this runs no script and always returns 1.
     */
    public static int evalString(String value) {
        System.out.println("[game script] " + value);
        scripts.add(value);
        return 1;
    }

    /** What the game was given so far, oldest first. */
    public static List<String> evaluated() {
        return scripts;
    }
}
