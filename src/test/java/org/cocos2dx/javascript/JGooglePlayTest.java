/*
 * Robolectric tests of JGooglePlay's static entry points: sign-in through Facebook and Google,
 * text share, and opening store or web pages. Each test starts AppActivity first, so the modules
 * are set up and SDKWrapper holds the activity. Each then checks what reached the script engine,
 * the log or the activity's started intents. The helpers register package-manager matches so a
 * test can choose which store or browser handler exists.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class JGooglePlayTest {
    private AppActivity activity;

    @Before
    public void startApp() {
        activity = TestApp.start();
    }

    @Test
    public void startTakesTheEmptyDeferredAppLink() {
        assertTrue(TestApp.logs().contains("JP:onCreate"));
        // Starting the app makes exactly one deferred app-link request, seen as one AppLinkData
        // log entry.
        assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag("AppLinkData").size());
    }

    @Test
    public void facebookLoginOutcomesReachTheScript() {
        // Only the first login uses the account set here; the second, with nothing set, is
        // reported as cancelled.
        LoginManager.getInstance().setNextAccount("u1", "t1");
        JGooglePlay.login("fb");
        JGooglePlay.login("fb");
        LoginManager.getInstance().setNextError("network");
        JGooglePlay.login("fb");
        // An unknown provider name sends nothing, so only three scripts are expected.
        JGooglePlay.login("x");
        assertEquals(Arrays.asList("sdk_fb.logined('0,u1,t1')", "sdk_fb.logined('1,')",
                "sdk_fb.logined('-1,network')"), TestApp.scripts());
    }

    @Test
    public void googleLoginOutcomesReachTheScript() {
        GoogleSignIn.setNextAccount("g1", "tok");
        JGooglePlay.login("gp");
        JGooglePlay.login("gp");
        // The error's code and text reach the script as the exception message "7: network".
        GoogleSignIn.setNextError(7, "network");
        JGooglePlay.login("gp");
        assertEquals(Arrays.asList("sdk_gp.logined('0,g1,tok')", "sdk_gp.logined('1,')",
                "sdk_gp.logined('-1,7: network')"), TestApp.scripts());
    }

    @Test
    public void shareStartsATextShare() {
        JGooglePlay.share("hello");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("text/plain", started.getType());
        assertEquals("hello", started.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Makes the package manager answer intent with one activity in packageName, so a check for a
     * handler finds one.
     */
    private void resolves(String packageName, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Store-app intent pinned to the Play Store package.
     */
    private static Intent storeApp(String id) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)).setPackage("com.android.vending");
    }

    private static Intent storePage(String id) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
    }

    @Test
    public void evaluateAppOpensStoreAppElseBrowserElseNothing() {
        ShadowActivity shadow = shadowOf(activity);
        // With no handler registered, nothing is started and JLog records the attempt with
        // respondcode 0.
        JGooglePlay.evaluateApp("");
        assertNull(shadow.getNextStartedActivity());
        assertTrue(TestApp.logs().contains("JLog:eaginrad_:name =,respondcode=0"));

        // A browser handler for the web store page is used while no store app answers.
        resolves("com.browser", storePage("com.note7g.merge"));
        JGooglePlay.evaluateApp("");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.note7g.merge"), shadow.getNextStartedActivity().getData());

        // Once the store app also resolves, it is preferred over the browser.
        resolves("com.android.vending", storeApp("com.note7g.merge"));
        JGooglePlay.evaluateApp("");
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.note7g.merge"), started.getData());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void jumpAppOpensTheSuffixedStorePage() {
        resolves("com.browser", storePage("com.a.b.lite"));
        // The parts split on | give the package and a suffix appended to it: com.a.b plus .lite
        // opens com.a.b.lite; the middle part does not appear in the URL.
        JGooglePlay.jumpApp("com.a.b|u|.lite");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.a.b.lite"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void jumpUrlViewsTheFirstPartOrLogsTheFailure() {
        // Only the part before the first | is opened.
        JGooglePlay.jumpUrl("https://example.org/x|y");
        assertEquals(Uri.parse("https://example.org/x"), shadowOf(activity).getNextStartedActivity().getData());
        // checkActivities makes startActivity fail when no handler resolves. The second call
        // therefore takes the not-found branch, which only logs.
        shadowOf(activity.getApplication()).checkActivities(true);
        JGooglePlay.jumpUrl("https://example.org/x|y");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(TestApp.logs().contains("jumpUrl Intent not found"));
        assertEquals(Collections.emptyList(), TestApp.scripts());
    }
}
