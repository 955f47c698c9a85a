/*
 * Bridges script-side calls to one ad backend. vinit2 creates a YunbuAd with the shared callback
 * and stores it in __interface. Each other static method forwards to that object only when it is
 * non-null, so calls made before vinit2 do nothing. The callback logs each ad event and passes its
 * payload unchanged to JavaScript as n7ads.onstart, onfinish, onclick or onerror. Banner centering
 * and callFun run on the UI thread of the app activity.
 */
package ad;

import ad.intf.n7ad_callback;
import ad.intf.n7ad_interface;

import android.content.Context;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONObject;

public class N7Ad {
    /**
     * Holds the single backend; it stays null until vinit2 runs and is replaced if vinit2 runs
     * again.
     */
    private static n7ad_interface __interface;

    public static void vinit(Context ctx,JSONObject cb){
    }

    public static void vinit2(Context ctx){
        // ctx must be an Activity, because YunbuAd casts it to one to initialize and show ads.
        __interface = new YunbuAd(ctx,_cb_);
    }

    static private n7ad_callback _cb_ = new n7ad_callback() {
        @Override
        public void adsStart(String j){
            SDKWrapper.n7jlog("ads_start:"+j);
            SDKWrapper.n7calltojs("n7ads.onstart",j);
        }
        @Override
        public void adsFinish(String j){
            SDKWrapper.n7jlog("ads_finish:"+j);
            SDKWrapper.n7calltojs("n7ads.onfinish",j);
        }
        @Override
        public void adsClick(String j){
            SDKWrapper.n7jlog("ads_click:"+j);
            SDKWrapper.n7calltojs("n7ads.onclick",j);
        }
        @Override
        public void adsError(String j){
            SDKWrapper.n7jlog("ads_error:"+j);
            SDKWrapper.n7calltojs("n7ads.onerror",j);
        }
    };

    public static void showIntersitialAd(String j)
    {
        if(__interface!=null)__interface.showIntersitialAd(j);
    }
    public static void showRewardAd(String j)
    {
            if (__interface != null)
                if (!__interface.showRewardAd(j)) {
                    // A false result means no reward video was ready, so script gets n7ads.onerror
                    // with code -99 at once; nothing is sent when there is no backend.
                    SDKWrapper.n7calltojs("n7ads.onerror","-99");
                }
    }
    public static void shBanners(String j)
    {
        // Only the exact string "1" shows banners, and any other value, such as "true", hides
        // them; a null j throws.
        if(__interface!=null)__interface.shBanners(j.equals("1"));
    }

    public static void centerBanner(final String j)
    {
        if(__interface!=null)
            SDKWrapper.getAppActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    __interface.centerBanner(j);
                }
            });
    }
    public static void canAdVideo(){
        if(__interface!=null){
            __interface.canAdVideo();
               // Script is told through n7ads.canad, with an empty payload, after the backend call
               // returns.
               SDKWrapper.n7calltojs("n7ads.canad","");
        }
    }

    public static void mainshowed(String j)
    {
        if(__interface!=null)__interface.onMainShowed();
    }

    public static void onResume()
    {
        if(__interface!=null)__interface.onResume();
    }
    public static void onPause()
    {
        if(__interface!=null)__interface.onPause();
    }
    public static void onDestroy()
    {
        if(__interface!=null)__interface.onDestroy();
    }

    public static void onLogined()
    {
        if(__interface!=null)__interface.onLogined();
    }

    public static void openAdInspector(String j)
    {
        if(__interface!=null)__interface.openAdInspector(j);
    }

    public static void callFun(final String js)
    {
        // The null check runs on the calling thread, while the backend call itself runs later on
        // the UI thread.
        if(__interface!=null)
        SDKWrapper.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                __interface.callFun(js);
            }
        });

    }
}
