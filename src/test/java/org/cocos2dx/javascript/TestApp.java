package org.cocos2dx.javascript;

import ad.N7Ad;
import ad.intf.n7ad_interface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as its host does, and reads what reached the script engine and the log. */
public class TestApp {

    public static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The scripts that the engine stand-in was handed, in order. */
    public static List<String> scripts() {
        return messages("evalString");
    }

    /** The app's log lines, in order. */
    public static List<String> logs() {
        return messages("n7");
    }

    private static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    /** Wraps N7Ad's backend so that each call to it is recorded by name, then handed on. */
    public static List<String> recordAdBackend() throws Exception {
        Field field = N7Ad.class.getDeclaredField("__interface");
        field.setAccessible(true);
        final Object backend = field.get(null);
        final List<String> calls = new ArrayList<>();
        field.set(null, Proxy.newProxyInstance(n7ad_interface.class.getClassLoader(),
                new Class<?>[]{n7ad_interface.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    try {
                        return method.invoke(backend, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        return calls;
    }
}
