/*
 * Robolectric tests that open real screens, run the main looper until ad callbacks have fired, and
 * then check which ad containers are visible and whether the shared interstitial is held.
 * TestSupport selects the ad network and storage state before each screen opens.
 * StandInAds.shownOver records which activity an ad was shown over. The interstitial and app-open
 * tests drive back presses and lifecycle changes to check when an ad is shown.
 */
package com.midevel.whatssaver.statusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.MyPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ads every screen shows through AdmobApplication, and the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * shownOver is static and the interstitial field lives on the app, so both are reset to keep
     * one test's ad from leaking into the next.
     */
    @Before
    public void setUp() {
        TestSupport.storageAccess(true);
        StandInAds.shownOver = null;
        AdmobApplication.admobApp.mInterstitialAd = null;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Ad loads answer through posted callbacks, so the looper is run until idle before any
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void googleNativeAdFillsItsContainerAndHidesTheAudienceNetworkOne() {
        TestSupport.googleAds();
        MainActivity home = open(MainActivity.class);

        // On the Google path the banner shows, and the native frame holds the NativeAdView that
        // loadNativeAd added.
        assertEquals(View.VISIBLE, visibility(home, R.id.adbanner_view));
        assertTrue(((ViewGroup) home.findViewById(R.id.adnative_banner_view)).getChildAt(0) instanceof NativeAdView);
        assertEquals(View.GONE, visibility(home, R.id.adbanner_fb_view));
    }

    @Test
    public void audienceNetworkAdsFillTheirContainersAndHideTheGoogleOnes() {
        TestSupport.facebookAds();
        MainActivity home = open(MainActivity.class);
        assertEquals(View.GONE, visibility(home, R.id.adbanner_view));
        assertEquals(View.VISIBLE, visibility(home, R.id.adbanner_fb_view));
        // The rendered native banner is the container's only child.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.native_banner_ad_container)).getChildCount());

        Wa_all_media_Activity statuses = open(Wa_all_media_Activity.class);
        assertEquals(View.GONE, visibility(statuses, R.id.adbanner_view));
        assertEquals(1, ((ViewGroup) statuses.findViewById(R.id.fb_banner_container)).getChildCount());
    }

    @Test
    public void anAdThatFailsToLoadHidesItsContainer() {
        TestSupport.googleAds();
        // An empty banner id makes the load fail, which hides the container. The next screen uses
        // a non-empty id, so its banner loads and shows.
        AdmobApplication.adbanner_id = "";
        Wa_all_media_Activity statuses = open(Wa_all_media_Activity.class);
        assertEquals(View.GONE, visibility(statuses, R.id.adbanner_view));
        AdmobApplication.adbanner_id = "unit";
        assertEquals(View.VISIBLE, visibility(open(Wa_all_media_Activity.class), R.id.adbanner_view));
    }

    @Test
    public void offlineHidesBothAdContainers() {
        TestSupport.googleAds();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device is offline, so neither banner container shows and
        // no interstitial is held.
        shadowOf(cm).setActiveNetworkInfo(null);
        FolderActivity folders = open(FolderActivity.class);
        assertEquals(View.GONE, visibility(folders, R.id.adbanner_view));
        assertEquals(View.GONE, visibility(folders, R.id.adbanner_fb_view));
        assertFalse(AdmobApplication.admobApp.isAdLoaded());
    }

    @Test
    public void interstitialLoadedOnAScreenIsShownOverItOnBackThenTheScreenCloses() throws Exception {
        TestSupport.googleAds();
        File statuses = TestSupport.files("WhatsApp/Media/.Statuses", StatusesTest.PHOTO);
        // The same intent goes to every screen, because ImageViewActivity needs the ImageFile path
        // of an existing status.
        Intent photo = new Intent().putExtra("ImageFile", new File(statuses, StatusesTest.PHOTO).getPath());
        List<Class<? extends Activity>> screens = List.of(FolderActivity.class, HowToDownloadActivity.class,
                Main_Menu_MainActivity.class, AppInformation.class, ImageViewActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen, photo).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AdmobApplication.admobApp.isAdLoaded());
            List<Boolean> finishingWhenShown = new ArrayList<>();
            // Replaces the loaded ad to record whether the screen was already finishing when the
            // ad was shown. List.of(false) means the ad was shown first.
            AdmobApplication.admobApp.mInterstitialAd = new InterstitialAd() {
                @Override
                public void show(Activity over) {
                    finishingWhenShown.add(over.isFinishing());
                    super.show(over);
                }
            };

            activity.onBackPressed();

            assertSame(activity, StandInAds.shownOver);
            // The screen name is the failure message, so a failing loop pass names its screen.
            assertEquals(screen.getSimpleName(), List.of(false), finishingWhenShown);
            // After showing, the shared ad is gone and the screen has closed, so the next screen
            // loads a fresh one.
            assertNull(AdmobApplication.admobApp.mInterstitialAd);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void onTheAudienceNetworkPathBackLeavesTheFolderScreenAndTheMenuForTheFolderScreen() {
        TestSupport.facebookAds();
        FolderActivity folders = open(FolderActivity.class);
        // The folder screen holds its own Audience Network interstitial. After back it is no
        // longer loaded, which shows it was displayed.
        assertTrue(folders.interstitialAd.isAdLoaded());
        folders.onBackPressed();
        assertFalse("the interstitial was shown", folders.interstitialAd.isAdLoaded());
        assertTrue(folders.isFinishing());
        assertNull(shadowOf(folders).getNextStartedActivity());

        Main_Menu_MainActivity menu = open(Main_Menu_MainActivity.class);
        menu.onBackPressed();
        // Back on the menu opens the folder screen instead of simply closing.
        assertEquals(FolderActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void adFreeUserGetsNoAd() {
        TestSupport.googleAds();
        // Once ad-free is set, the screen shows neither banner container and no interstitial is
        // held. The flag also holds for the Audience Network screen that follows.
        MyPurchase.SetPro(true);
        HowToDownloadActivity howTo = open(HowToDownloadActivity.class);
        assertEquals(View.GONE, visibility(howTo, R.id.adbanner_view));
        assertEquals(View.GONE, visibility(howTo, R.id.adbanner_fb_view));
        assertFalse(AdmobApplication.admobApp.isAdLoaded());

        TestSupport.facebookAds();
        Wa_all_media_Activity statuses = open(Wa_all_media_Activity.class);
        assertEquals(View.GONE, visibility(statuses, R.id.adbanner_fb_view));
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackToTheForegroundButNeverOverTheSplashOrForAnAdFreeUser() {
        // The process lifecycle observer that the app-open ad relies on starts only through this
        // provider.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        TestSupport.googleAds();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // On the first start no app-open ad is shown over the screen.
        assertNull("nothing is loaded yet on the first start", StandInAds.shownOver);

        leaveAndComeBack(home);
        assertSame(home.get(), StandInAds.shownOver);

        StandInAds.shownOver = null;
        MyPurchase.SetPro(true);
        leaveAndComeBack(home);
        assertNull(StandInAds.shownOver);

        MyPurchase.SetPro(false);
        // Home is destroyed first, so the splash screen is the only one that leaves and comes
        // back.
        home.pause().stop().destroy();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        leaveAndComeBack(splash);
        assertNull(StandInAds.shownOver);
    }

    private static void leaveAndComeBack(ActivityController<?> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop();
        // ProcessLifecycleOwner reports the app as stopped only after a short delay, so the clock
        // is moved one second forward before the screen returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
