/*
 * Robolectric tests of the N7Ad ad bridge. Each test drives the ad SDK's hooks, calls a static
 * N7Ad entry point, and checks what reached the script engine, the log or the SDK. The @Before
 * step starts AppActivity so vinit2 has wired the backend. It also clears the recorded button
 * clicks, because the SDK instance is shared between tests. The script payloads checked here are
 * the contract with the script side: '0' for a finished reward ad, error_code_message for a failed
 * show, and -99 when no video is loaded.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytenia.ads.api.CyteNiaAds;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class N7AdTest {
    /**
     * The same singleton that N7Ad uses, so its recorded state carries over from test to test
     * unless it is reset.
     */
    private final CyteNiaAds sdk = CyteNiaAds.getInstance();

    @Before
    public void startApp() {
        TestApp.start();
        sdk.rvButtonClicks.clear();
    }

    @Test
    public void rewardAdShownToItsEndFinishesWithZero() {
        // Loading first makes a reward video available; the log line confirms the ready callback
        // reached the backend before the show.
        sdk.loadRewardVideo();
        assertTrue(TestApp.logs().contains("YunbuAd:onRewardAdReady"));
        N7Ad.showRewardAd("p1");
        assertEquals(Arrays.asList("n7ads.onfinish('0')"), TestApp.scripts());
        // The placement id is recorded as a button click whether or not the show succeeds, as the
        // next two tests also check.
        assertEquals(Arrays.asList("p1"), sdk.rvButtonClicks);
    }

    @Test
    public void rewardAdFailingToShowReportsCodeAndMessage() {
        sdk.loadRewardVideo();
        sdk.failNextShow(3, "no fill");
        N7Ad.showRewardAd("p1");
        // Code 3 and the message "no fill" are joined with underscores behind "error".
        assertEquals(Arrays.asList("n7ads.onerror('error_3_no fill')"), TestApp.scripts());
        assertEquals(Arrays.asList("p1"), sdk.rvButtonClicks);
    }

    @Test
    public void rewardAdWithoutVideoReportsMinus99() {
        N7Ad.showRewardAd("p1");
        // With no video loaded, no show is attempted and -99 is sent instead.
        assertEquals(Arrays.asList("n7ads.onerror('-99')"), TestApp.scripts());
        assertEquals(Arrays.asList("p1"), sdk.rvButtonClicks);
    }

    @Test
    public void interstitialAndBannerCallsReachTheBackend() {
        N7Ad.showIntersitialAd("i1");
        // The strings "1" and "0" reach the backend as true and false.
        N7Ad.shBanners("1");
        N7Ad.shBanners("0");
        N7Ad.centerBanner("c");
        assertTrue(TestApp.logs().containsAll(Arrays.asList("YunbuAd:showIntersitialAd: i1",
                "YunbuAd:shBanners: true", "YunbuAd:shBanners: false", "YunbuAd:centerBanner: c")));
    }

    @Test
    public void canAdVideoAnswersWithEmptyPayload() {
        N7Ad.canAdVideo();
        // The answer carries an empty payload.
        assertEquals(Arrays.asList("n7ads.canad('')"), TestApp.scripts());
    }

    @Test
    public void onLoginedSendsGdprOnlyWhenConsentIsRequired() {
        N7Ad.onLogined();
        // While the SDK does not require consent, onLogined sends nothing.
        assertEquals(Collections.emptyList(), TestApp.scripts());
        sdk.setCMPRequired(true);
        N7Ad.onLogined();
        // Reset at once, because this SDK state outlives the test.
        sdk.setCMPRequired(false);
        assertEquals(Arrays.asList("onFirebaseRemoteCfg('gdpr=1')"), TestApp.scripts());
    }

    @Test
    public void adInspectorTakesTestDeviceIds() {
        N7Ad.openAdInspector("a|b");
        // The argument is split on | into the list of test device ids; an empty argument falls
        // back to a single fixed id.
        assertEquals(Arrays.asList("a", "b"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertTrue(TestApp.logs().contains("YunbuAd:onAdInspectorClosed"));
        N7Ad.openAdInspector("");
        assertEquals(Arrays.asList("2411d9af75b0330519bbb0edf1cf947ff"), MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    @Test
    public void callFunOpensConsentFormOnlyForOpen() {
        int shown = sdk.cmpFormsShown;
        // Two of the three calls open the form: both "open" and "open=1" count, "close" does not.
        N7Ad.callFun("open");
        N7Ad.callFun("open=1");
        N7Ad.callFun("close");
        assertEquals(shown + 2, sdk.cmpFormsShown);
    }

    @Test
    public void mainshowedAndLifecycleReachTheBackend() throws Exception {
        // The backend is wrapped in a recording proxy after start, so only the calls below are
        // counted.
        List<String> calls = TestApp.recordAdBackend();
        N7Ad.mainshowed("");
        N7Ad.onResume();
        N7Ad.onPause();
        N7Ad.onDestroy();
        assertEquals(Arrays.asList("onMainShowed", "onResume", "onPause", "onDestroy"), calls);
    }

    @Test
    public void everyCallDoesNothingBeforeVinit2() throws Exception {
        // Clearing the private backend field by reflection returns N7Ad to its state before
        // vinit2, in which every entry point must do nothing.
        Field backend = N7Ad.class.getDeclaredField("__interface");
        backend.setAccessible(true);
        backend.set(null, null);
        int shown = sdk.cmpFormsShown;
        N7Ad.showRewardAd("p1");
        N7Ad.showIntersitialAd("i1");
        N7Ad.shBanners("1");
        N7Ad.centerBanner("c");
        N7Ad.canAdVideo();
        N7Ad.onLogined();
        N7Ad.openAdInspector("a");
        N7Ad.callFun("open");
        N7Ad.mainshowed("");
        N7Ad.onResume();
        assertEquals(Collections.emptyList(), TestApp.scripts());
        assertEquals(Collections.emptyList(), sdk.rvButtonClicks);
        assertEquals(shown, sdk.cmpFormsShown);
        // Only the init lines written during startup may appear; any other backend log line would
        // mean a call got through.
        assertTrue(TestApp.logs().stream().noneMatch(l -> l.startsWith("YunbuAd:") && !l.startsWith("YunbuAd:init")));
    }
}
