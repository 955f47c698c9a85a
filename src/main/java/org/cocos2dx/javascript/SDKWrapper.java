package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Static link between the Java side and the script side: the app's log line, calls into the
 * script engine, and the running AppActivity.
 */
public class SDKWrapper {
    private static final String TAG = "n7";
    private static AppActivity appActivity;

    public static void init(AppActivity activity) {
        appActivity = activity;
    }

    public static AppActivity getAppActivity() {
        return appActivity;
    }

    public static void n7jlog(String s) {
        Log.d(TAG, s);
    }

    /**
     * Calls the script function fn with arg as one string literal, on the engine's GL thread.
     */
    public static void n7calltojs(String fn, String arg) {
        final String script = fn + "('" + arg.replace("\\", "\\\\").replace("'", "\\'") + "')";
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
