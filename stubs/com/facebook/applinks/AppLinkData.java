/*
 * Stand-in for Facebook's deferred app links, an ad service that can't be reached here: no
 * deferred link can be fetched, so the handler hears none.
 */
package com.facebook.applinks;

import android.content.Context;
import android.util.Log;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        Log.d("AppLinkData", "fetchDeferredAppLinkData: none");
        completionHandler.onDeferredAppLinkDataFetched(null);
    }
}
