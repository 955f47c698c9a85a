/*
 * Robolectric tests of AppActivity's startup and event forwarding. One test checks, by log lines,
 * that starting the activity registers it with SDKWrapper and starts the ad backend, billing and
 * the Google Play module. Another swaps both module singletons for recording subclasses to check
 * the order in which lifecycle events fan out. The rest check that an activity result reaches
 * JGooglePlay and that script arguments are escaped.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pay.YunbuPay;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsEveryModuleGoing() {
        AppActivity activity = TestApp.start();
        assertSame(activity, SDKWrapper.getAppActivity());
        assertTrue(TestApp.logs().contains("YunbuAd:init"));
        assertTrue(TestApp.logs().contains("YunbuAd:init.onFinish"));
        assertTrue(TestApp.logs().contains("YunbuPay:onSetupSuccess"));
        assertTrue(TestApp.logs().contains("JP:onCreate"));
    }

    @Test
    public void lifecycleReachesAdBackendAndBothModules() throws Exception {
        final List<String> events = new ArrayList<>();
        // Assigned before the activity is built, because onCreate takes the modules from the
        // getInstance singletons.
        JGooglePlay.mInstace = new JGooglePlay() {
            @Override public void onResume() { events.add("gp.resume"); }
            @Override public void onPause() { events.add("gp.pause"); }
            @Override public void onDestroy() { events.add("gp.destroy"); }
        };
        YunbuPay.mInstace = new YunbuPay() {
            @Override public void onResume() { events.add("pay.resume"); }
            @Override public void onPause() { events.add("pay.pause"); }
            @Override public void onDestroy() { events.add("pay.destroy"); }
            @Override public void onActivityResult(Context c, int requestCode, int resultCode, Intent data) {
                events.add("pay.result" + requestCode);
            }
        };
        // The finally block clears both singletons so that later tests build real ones.
        try {
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
            // Recording starts after create, so calls made during setup are not counted; resume,
            // pause and destroy are the only backend calls expected.
            List<String> backend = TestApp.recordAdBackend();
            controller.start().resume().pause().stop().destroy();
            assertEquals(Arrays.asList("onResume", "onPause", "onDestroy"), backend);
            // Within each event JGooglePlay is called before YunbuPay, matching the order of the
            // modules array.
            assertEquals(Arrays.asList("gp.resume", "pay.resume", "gp.pause", "pay.pause", "gp.destroy", "pay.destroy"), events);
        } finally {
            JGooglePlay.mInstace = null;
            YunbuPay.mInstace = null;
        }
    }

    @Test
    public void activityResultReachesJGooglePlay() {
        AppActivity activity = TestApp.start();
        Intent enter = new Intent(activity, EnterActivity.class);
        // Request code 7, together with EnterActivity's result id 89762, is the pair JGooglePlay
        // is expected to log as 7,89762.
        activity.startActivityForResult(enter, 7);
        shadowOf(activity).receiveResult(enter, EnterActivity.s_iActivityResultId, new Intent());
        assertTrue(TestApp.logs().contains("JGooglePlay:onActivityResult:7,89762"));
    }

    @Test
    public void scriptCallPassesArgumentAsOneEscapedString() {
        TestApp.start();
        // The Java literal holds a'b\c; the quote and backslash are escaped once more, giving
        // a\'b\\c inside one JavaScript string.
        SDKWrapper.n7calltojs("sdk_gp.payed", "0,a'b\\c");
        assertEquals(Arrays.asList("sdk_gp.payed('0,a\\'b\\\\c')"), TestApp.scripts());
    }
}
