package log;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * Analytics events, written to the app's log.
 */
public class JLog {

    /**
     * Logs the event name with its pairs, given as key, value, key, value.
     */
    public static void onGAEvent(String name, String[] pairs) {
        StringBuilder sb = new StringBuilder("JLog:" + name);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append(i == 0 ? ":" : ",").append(pairs[i]).append("=").append(pairs[i + 1]);
        }
        SDKWrapper.n7jlog(sb.toString());
    }
}
