/*
 * Runs the splash screen against a local HTTP server that TestSupport.serveAdConfig starts with a
 * given body, and checks the ad ids stored in AdmobApplication and when MainActivity starts. setUp
 * grants storage access, resets every ad id with setAllIds and turns the Google-ad flag off, so
 * each test starts from the same static state. tearDown stops the server. Time is driven through
 * the main looper: idleUntil waits for a condition, while advance moves the clock by a fixed
 * amount, which is how the three- and fifteen-second bounds are checked.
 */
package com.midevel.whatssaver.statusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.MyPurchase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Null when no server is running, so tearDown skips it.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        TestSupport.storageAccess(true);
        TestSupport.setAllIds("");
        AdmobApplication.Show_G_Ad = false;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Uses peek, so checking does not take the intent off the queue; only a started MainActivity
     * counts.
     */
    private static boolean startedMain(Activity splash) {
        Intent next = shadowOf(splash).peekNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void servedGoogleConfigSetsTheIdsAndOpensHomeBehindTheInterstitial() throws Exception {
        // g_ad "1" selects Google ads; the interstitial, banner and other banner ids are copied
        // into the static fields checked below.
        server = TestSupport.serveAdConfig("{\"ad_id\":[{\"g_ad\":\"1\",\"adinterstial_id\":\"inter-1\",\"adbanner_id\":\"banner-1\",\"adfbbanner_id\":\"fb-1\"}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TestSupport.idleUntil(() -> startedMain(splash));

        assertTrue(AdmobApplication.Show_G_Ad);
        assertEquals("inter-1", AdmobApplication.adinterstial_id);
        assertEquals("banner-1", AdmobApplication.adbanner_id);
        assertEquals("fb-1", AdmobApplication.adfbbanner_id);
        // The interstitial was shown and dismissed, which closes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void servedFacebookConfigOpensHomeBehindTheAudienceNetworkInterstitial() throws Exception {
        // g_ad "0" leaves the Google flag off and only the other network's interstitial id is
        // stored.
        server = TestSupport.serveAdConfig("{\"ad_id\":[{\"g_ad\":\"0\",\"adfbinterstial_id\":\"fb-inter\"}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TestSupport.idleUntil(() -> startedMain(splash));

        assertFalse(AdmobApplication.Show_G_Ad);
        assertEquals("fb-inter", AdmobApplication.adfbinterstial_id);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void configThatIsNotJsonStillOpensHomeOnceTheAdFailsToLoad() throws Exception {
        // The flag is forced on while every id is still reset, so the splash tries a Google
        // interstitial, and the test expects home to open once that fails to load.
        AdmobApplication.Show_G_Ad = true;
        server = TestSupport.serveAdConfig("<html>maintenance</html>");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Waits until a delayed task is scheduled while home has not started yet; the 3000 ms that
        // follow must be enough for that task to open home.
        TestSupport.idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0 && !startedMain(splash));
        advance(3000);

        assertTrue(startedMain(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adFreeUserGetsNoInterstitialAndReachesHomeAtTheFifteenSecondBound() throws Exception {
        // An ad-free user gets no interstitial, so only the fifteen-second bound can open home.
        MyPurchase.SetPro(true);
        server = TestSupport.serveAdConfig("{\"ad_id\":[{\"g_ad\":\"0\",\"adfbinterstial_id\":\"fb-inter\"}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the config to be parsed, then drains the looper so any posted work has run
        // before the clock is moved.
        TestSupport.idleUntil(() -> "fb-inter".equals(AdmobApplication.adfbinterstial_id));
        shadowOf(Looper.getMainLooper()).idle();

        // At 14,900 ms the splash must still be showing; 200 more make 15,100 ms, past the 15 s
        // bound.
        advance(14_900);
        assertFalse(startedMain(splash));
        advance(200);
        assertTrue(startedMain(splash));
    }

    @Test
    public void unreachableConfigOpensHomeAtOnce() throws Exception {
        server = TestSupport.serveAdConfig("{}");
        // Stopped straight after starting, so requests to that address fail and the splash must
        // open home without waiting.
        server.stop(0);
        server = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TestSupport.idleUntil(() -> startedMain(splash));

        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineOpensHomeAfterThreeSeconds() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, nothing must start by 2900 ms and home must start by 3100 ms.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        advance(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        advance(200);
        assertTrue(startedMain(splash));
    }

    @Test
    public void storageAccessIsAskedForAndARefusalShowsTheToast() {
        TestSupport.storageAccess(false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        Intent asked = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.getAction());
        // The request points at this app's own package in the access settings.
        assertEquals("package:" + splash.getPackageName(), asked.getDataString());

        shadowOf(splash).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast());
        // 20 s pass after the refusal; the settings intent, also queued as a plain start, must be
        // the only thing started, so home never opens.
        advance(20_000);
        assertEquals(asked, shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
