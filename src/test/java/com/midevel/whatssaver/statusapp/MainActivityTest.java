/*
 * Checks the home screen's navigation: each entry starts its activity, and the status entry first
 * asks for all-files access when storage access is missing. It also checks that back must be
 * pressed twice within two seconds to close the screen. setUp grants storage access, so entries
 * start their screens directly unless a test revokes it.
 */
package com.midevel.whatssaver.statusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity home;

    @Before
    public void setUp() {
        TestSupport.storageAccess(true);
        TestSupport.googleAds();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Takes the next started intent off the queue, so successive calls each see only the intent
     * from their own click.
     */
    private String clickAndGetStarted(int id) {
        home.findViewById(id).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        assertEquals(Main_Menu_MainActivity.class.getName(), clickAndGetStarted(R.id.rel_status));
        assertEquals(FolderActivity.class.getName(), clickAndGetStarted(R.id.rel_saved));
        assertEquals(HowToDownloadActivity.class.getName(), clickAndGetStarted(R.id.rel_use));
        assertEquals(AppInformation.class.getName(), clickAndGetStarted(R.id.rel_setting));
    }

    @Test
    public void statusEntryAsksForStorageAccessWhenMissingAndOpensTheMenuOnceGranted() {
        TestSupport.storageAccess(false);
        home.findViewById(R.id.rel_status).performClick();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.getAction());
        // The settings request is also queued as a plain start; dropping it here lets the later
        // getNextStartedActivity return the menu.
        shadowOf(home).getNextStartedActivity();

        shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast());

        // Access is granted before RESULT_OK arrives, so the activity sees it when it handles the
        // result.
        TestSupport.storageAccess(true);
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(Main_Menu_MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        home.onBackPressed();
        assertEquals("Press again to close Whats Saver", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // After two seconds the first press is forgotten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 2100 ms is past the two-second window, so this press counts as a first press again and
        // only shows the toast.
        home.onBackPressed();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
