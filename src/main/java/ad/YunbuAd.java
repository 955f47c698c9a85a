/*
 * Adapts the CyteNiaAds SDK to n7ad_interface. The constructor registers init and reward-load
 * listeners that only log, then initializes the SDK with the given Activity. showRewardAd plays a
 * reward video when one is ready and reports errors and qualifying closes through the callback.
 * The interstitial and banner calls only log, and the lifecycle hooks are empty. openAdInspector
 * sets Google Mobile Ads test devices and opens its inspector, and onLogined and callFun handle
 * consent prompts.
 */
package ad;

import ad.intf.n7ad_callback;
import ad.intf.n7ad_interface;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.cytenia.ads.api.CyteNiaAds;
import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.SDKWrapper;

public class YunbuAd implements n7ad_interface {
    private Context context;
    private n7ad_callback callback;

    /**
     * When true, the constructor passes testDeviceIds to the SDK as test device hashes; otherwise
     * it passes an empty list.
     */
    private static boolean isDebug = false;
    private static String[] testDeviceIds = new String[]{"311D2AF7AB93A49DCEC6C74771069E08","2411d9af75b0330519bbb0edf1cf947ff"};

    private void  msgbox(String s){
        SDKWrapper.n7jlog("YunbuAd:"+s);
    }
    /**
     * context must be an Activity: it is cast for init, for showing videos and for posting to the
     * UI thread, and a plain Context throws ClassCastException.
     */
    public YunbuAd(Context context, final n7ad_callback cb) {
        this.context = context;

        callback = cb;

        List<String> deviceIds = new ArrayList<String>();

        if(isDebug){
            deviceIds = Arrays.asList(testDeviceIds);
        }
        CyteNiaAds.getInstance()
                .setInitListener(new InitListener() {
                    @Override
                    public void onFinish() {
                        msgbox("init.onFinish");
                    }

                    @Override
                    public void onFailed(String i) {
                        msgbox("initonFailed");
                    }
                })
                .setRewardAdLoadListener(new RewardAdLoadListener() {
                    @Override
                    public void onRewardAdReady() {
                        msgbox("onRewardAdReady");
                    }

                    @Override
                    public void onRewardAdLoadFailed(int i, String s) {
                        msgbox("onRewardAdLoadFailed.i: " + i + ",s: " + s);
                    }
                })
                .setTestDeviceHashIds(deviceIds)
                .init((Activity) this.context);

        msgbox("init");
    }

    @Override
    public void showIntersitialAd(String s) {
        msgbox("showIntersitialAd: "+s);
    }

    @Override
    public void shBanners(boolean b) {
        msgbox("shBanners: "+b);
    }

    @Override
    public boolean showRewardAd(final String s) {
        msgbox("showRewardAd: "+s);

        // The click is reported before the availability check, so the SDK records it even when no
        // video is ready.
        CyteNiaAds.getInstance().onRVButtonClick(s);
        if (CyteNiaAds.getInstance().hasRewardVideoAd()) {
            // The listener reports through the stored callback. An SDK error becomes
            // adsError("error_<code>_<message>"), so code 3 with message "timeout" gives
            // "error_3_timeout".
            CyteNiaAds.getInstance().showRewardVideoAd((Activity) this.context, s, new RewardVideoAdListener() {
                @Override
                public void onAdShow() {
                    msgbox("showRewardAd.onAdShow");
                }

                @Override
                public void onAdError(int i, String s) {
                    msgbox("showRewardAd.onAdError.i: " + i + ",s: " + s);
                    callback.adsError("error_"+i+"_"+s);
                }

                @Override
                public void onVideoPlayStart() {
                    msgbox("showRewardAd.onVideoPlayStart");

                }

                @Override
                public void onVideoPlayFinish() {
                    msgbox("showRewardAd.onVideoPlayFinish");
                }

                @Override
                public void onAdClose(boolean b) {
                    msgbox("showRewardAd.onAdClose.b: " + b);
                    // Only a close with b true sends adsFinish("0"); a close with false sends
                    // nothing to script.
                    if(b)
                        callback.adsFinish("0");
                }
            });
            // true only means playback was requested; the outcome arrives later through the
            // listener.
            return true;
        }
        msgbox("showRewardAd: "+s);
        return false;
    }

    @Override
    public void centerBanner(String s) {
        msgbox("centerBanner: "+s);
    }

    @Override
    public void onMainShowed() {

    }

    @Override
    public int[] canAdVideo() {
        return new int[0];
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void openAdInspector(final String id) {
        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deviceId = id;
                // An empty id falls back to a fixed device hash; a null id throws.
                if(deviceId.equals("")){
                    deviceId="2411d9af75b0330519bbb0edf1cf947ff";
                }
                msgbox("openAdInspector.deviceId: "+deviceId);
                // device ids are separated by '|'
                List<String> deviceIds;
                // The '|' is escaped because split takes a regex, so "a|b" yields [a, b]. The
                // resulting list replaces the test device ids in the global request configuration.
                deviceIds = Arrays.asList(deviceId.split("\\|"));
                MobileAds.setRequestConfiguration(
                        new RequestConfiguration
                                .Builder()
                                .setTestDeviceIds(deviceIds)
                                .build());
                MobileAds.openAdInspector(context, new OnAdInspectorClosedListener() {
                    @Override
                    public void onAdInspectorClosed(AdInspectorError adInspectorError) {
                        msgbox("onAdInspectorClosed");
                    }
                });
            }
        });
    }

    @Override
    public void onLogined() {
        // When the SDK says consent is required, script receives onFirebaseRemoteCfg with gdpr=1;
        // otherwise nothing is sent.
        if (CyteNiaAds.getInstance().isCMPRequired()) {

            SDKWrapper.n7calltojs("onFirebaseRemoteCfg","gdpr=1");
        }
    }

    @Override
    public void callFun(String js) {
        // input is "name" or "name=value"
        String fn = js;
        String obj = "";

        int b = js.indexOf('=');
        // b>0 needs a non-empty name before '=': "open=x" gives fn "open", while "=x" or plain
        // "open" keeps the whole string as fn.
        if(b>0){
            fn = js.substring(0,b);
            obj = js.substring(b+1);
        }
        // Only "open" is acted on, and it opens the consent prompt for an existing user; other
        // names are ignored.
        if (fn.equals("open")) {
            msgbox("open showCmpForExistingUser");
            CyteNiaAds.getInstance().showCMPForExistUser((Activity) this.context);
        }
    }
}
