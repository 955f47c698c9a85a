/*
 * Stand-in for the Cocos2d-x engine's script bridge. There is no script engine here: the script
 * that would be evaluated is written to the log under the tag "evalString".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        Log.d("evalString", value);
        return 0;
    }
}
